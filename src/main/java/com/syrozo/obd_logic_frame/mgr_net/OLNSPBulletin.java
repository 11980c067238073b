/*
 * Copies a merchant announcement from the local proclamation model, turning its publish time into
 * epoch seconds.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.SPProclamationModel;

/**商家公告。*/
public class OLNSPBulletin {
    public String title;/**公告标题。*/
    public String desc;/**公告内容。*/
    public int time;/**公告发表时间，epoch时间。*/
    public String[] picIds;

    public void fromSPProclamationModel(SPProclamationModel pro)
    {
        if (pro == null)
            return;
        // A missing publish time becomes 0 rather than keeping an older value.
        if (pro.getPublishTime() != null)
            this.time = (int)(pro.getPublishTime().getTime() / 1000);
        else
            this.time = 0;
        this.title = pro.getTitle();
        this.desc = pro.getContent();
        this.picIds = pro.getImageIDs();
    }
}
