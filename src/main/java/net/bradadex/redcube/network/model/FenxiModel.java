/*
 * Reply whose data stays a raw Gson JsonArray, read key by key by its callers.
 */
package net.bradadex.redcube.network.model;

import com.google.gson.JsonArray;

public class FenxiModel extends BaseModel {
    JsonArray data;

    public JsonArray getData() {
        return data;
    }
}
