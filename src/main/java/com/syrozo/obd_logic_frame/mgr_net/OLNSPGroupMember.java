/*
 * Copies a provider staff member's name, phone, description and avatar ID from the local waiter
 * model. A null waiter leaves the fields unchanged.
 */
package com.syrozo.obd_logic_frame.mgr_net;

import com.telsano.model.SPWaiterModel;

/**网络商家从业人员信息。*/
public class OLNSPGroupMember {
    public String name;/**从业人员名字。*/
    public String tel;/**电话。*/
    public String brief;/**从业人员简述。*/
    public String avatarId;/**头像服务器ID。*/

    public void fromSPWaiterModel(SPWaiterModel waiter){
        if (waiter == null)
            return;
        this.name = waiter.getName();
        this.tel = waiter.getPhone();
        this.brief = waiter.getDescription();
        this.avatarId = waiter.getAvatarID();
    }
}
