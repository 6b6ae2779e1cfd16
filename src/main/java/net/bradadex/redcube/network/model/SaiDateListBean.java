/*
 * One entry of a date list reply: a date value and its display string.
 */
package net.bradadex.redcube.network.model;

public class SaiDateListBean {
    String date;
    String date_str;

    public String getDate() {
        return date;
    }

    public String getDate_str() {
        return date_str;
    }
}
