/*
 * Renders SaiModel rows of the match detail list. Item type 0 is a section title. Types 6, 7, 15,
 * 18, 19, 20 and 22 share one three-column row layout whose left, middle and right texts convert
 * fills from the item's fields. Each row type reads a different SaiModel field, so an item must
 * carry the field its type expects. The helpers turn incident lists and player JSON into
 * newline-separated text.
 */
package net.bradadex.redcube.adapter.sectionadapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import net.bradadex.redcube.R;
import net.bradadex.redcube.app.MyApplication;
import net.bradadex.redcube.model.EventsModel;
import net.bradadex.redcube.model.SaiModel;

public class SaiContentAdapter extends BaseMultiItemQuickAdapter<SaiModel, BaseViewHolder> {

    public SaiContentAdapter(List<SaiModel> data) {
        super(data);
        addItemType(0, R.layout.item_sai_title);
        // Each type registered here has its own case in convert; a row type without one would keep
        // the texts its recycled holder last showed.
        for (int type : new int[]{6, 7, 15, 18, 19, 20, 22}) {
            addItemType(type, R.layout.item_sai_row);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, SaiModel item) {
        switch (item.getItemType()) {
            case 0:
                holder.setText(R.id.tv_title, item.text);
                break;
            case 6:
                // Type 6 needs jsonObject with both master_player and guest_player arrays; each
                // element must be a player object.
                setRow(holder, players(item.jsonObject.getAsJsonArray("master_player")), "", players(item.jsonObject.getAsJsonArray("guest_player")));
                break;
            case 7:
                setRow(holder, item.text, "", "");
                break;
            case 15:
                setRow(holder, item.text, "", item.text2);
                break;
            case 18:
                setRow(holder, events(item.home_list), "", events(item.guest_list));
                break;
            case 19:
                // Type 19 puts the team names stored on MyApplication on the sides and the item's
                // own text between them.
                setRow(holder, MyApplication.getContext().home_name, item.text, MyApplication.getContext().guest_name);
                break;
            case 20:
                // Type 20 needs texts with at least three entries, read as left, middle and right.
                setRow(holder, item.texts.get(0), item.texts.get(1), item.texts.get(2));
                break;
            case 22:
                setRow(holder, player(item.leftJsonObject), "", player(item.rightJsonObject));
                break;
        }
    }

    private void setRow(BaseViewHolder holder, String left, String mid, String right) {
        holder.setText(R.id.tv_left, left);
        holder.setText(R.id.tv_mid, mid);
        holder.setText(R.id.tv_right, right);
    }

    /**
     * Each incident becomes one line, so time 12, type X and player P give "12' X P". Trim drops
     * the last newline, and a null list gives an empty string.
     */
    private String events(List<EventsModel.Incident> incidents) {
        StringBuilder builder = new StringBuilder();
        if (incidents != null) {
            for (EventsModel.Incident incident : incidents) {
                builder.append(incident.getTime()).append("' ").append(incident.getType()).append(' ').append(incident.getPlayer_name()).append('\n');
            }
        }
        return builder.toString().trim();
    }

    private String players(JsonArray array) {
        StringBuilder builder = new StringBuilder();
        for (JsonElement element : array) {
            builder.append(player(element.getAsJsonObject())).append('\n');
        }
        return builder.toString().trim();
    }

    /**
     * Gives the shirt number and name joined by a space, or an empty string for a null object; a
     * present object must have both keys.
     */
    private String player(JsonObject player) {
        return player == null ? "" : player.get("shirt_number").getAsString() + " " + player.get("name").getAsString();
    }
}
