/*
 * A tagged row for the match detail list. The type selects the layout and the fields
 * SaiContentAdapter reads. Each constructor fills only the fields its row types need and leaves
 * the rest null.
 */
package net.bradadex.redcube.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * One row of the match detail list; type picks its layout in SaiContentAdapter.
 */
public class SaiModel implements MultiItemEntity {
    public int type;
    public String text;
    public String text2;
    public List<String> texts;
    public List<EventsModel.Incident> home_list;
    public List<EventsModel.Incident> guest_list;
    /**
     * leftJsonObject and rightJsonObject have no constructor; a type 22 row needs them assigned
     * after building, or both sides render as empty text.
     */
    public JsonObject jsonObject;
    public JsonObject leftJsonObject;
    public JsonObject rightJsonObject;

    public SaiModel(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public SaiModel(int type, String text, String text2) {
        this(type, text);
        this.text2 = text2;
    }

    public SaiModel(int type, List<String> texts) {
        this.type = type;
        this.texts = texts;
    }

    public SaiModel(int type, List<EventsModel.Incident> home_list, List<EventsModel.Incident> guest_list) {
        this.type = type;
        this.home_list = home_list;
        this.guest_list = guest_list;
    }

    public SaiModel(int type, JsonObject jsonObject) {
        this.type = type;
        this.jsonObject = jsonObject;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
