/*
 * Mutable request description: the path to post to and the class to parse the reply into, set by
 * chained calls and read by ApiClient.doPost.
 */
package net.bradadex.redcube.network;

public class ApiBuilder {
    String url;
    Class<?> aClass;

    public ApiBuilder(String url) {
        this.url = url;
    }

    public ApiBuilder setaClass(Class<?> aClass) {
        this.aClass = aClass;
        return this;
    }

    public ApiBuilder Url(String url) {
        this.url = url;
        return this;
    }
}
