/*
 * Common reply envelope; isOk holds only for code 200, and a reply without a code reads as 0.
 */
package net.bradadex.redcube.network.model;

public class BaseModel {
    int code;
    String msg;

    public boolean isOk() {
        return code == 200;
    }
}
