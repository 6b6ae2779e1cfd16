/*
 * Reply envelope whose data lists SaiDateListBean entries, null when omitted.
 */
package net.bradadex.redcube.network.model;

import java.util.List;

public class SaiDateListModel extends BaseModel {
    List<SaiDateListBean> data;

    public List<SaiDateListBean> getData() {
        return data;
    }
}
