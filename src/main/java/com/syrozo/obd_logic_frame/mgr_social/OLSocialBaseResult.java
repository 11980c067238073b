/*
 * Wraps a SocialQABaseResultModel's id and attachment id array; the array is held by reference, so
 * getAttachment_ids exposes the same array the model holds.
 */
package com.syrozo.obd_logic_frame.mgr_social;

import com.telsano.model.SocialQABaseResultModel;

public class OLSocialBaseResult {
    private int     id;
    private Integer[] attachment_ids;

    public OLSocialBaseResult(SocialQABaseResultModel item) {
        fromModel(item);
    }

    public void fromModel(SocialQABaseResultModel item) {
        this.id = item.id;
        this.attachment_ids = item.attachment_ids;
    }

    public Integer[] getAttachment_ids() {
        return attachment_ids;
    }

    public int getID() {
        return id;
    }
}
