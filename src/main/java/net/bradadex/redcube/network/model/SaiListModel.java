/*
 * Reply envelope for a match list: data holds the SaiListBean rows and is null when the reply
 * omits it.
 */
package net.bradadex.redcube.network.model;

import java.util.List;

import net.bradadex.redcube.model.SaiListBean;

public class SaiListModel extends BaseModel {
    List<SaiListBean> data;

    public List<SaiListBean> getData() {
        return data;
    }
}
