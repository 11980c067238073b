/*
 * Copies a provider hotline's name and phone from the local model; null input changes nothing.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.SPHotlineModel;

/**网络商家组热线。*/
public class OLNSPHotline {
    public String title;/**标题。*/
    public String tel;/**电话。*/

    public void fromSPHotlineModel(SPHotlineModel model)
    {
        if (model == null)
            return;
        this.title = model.getName();
        this.tel = model.getPhone();
    }
}
