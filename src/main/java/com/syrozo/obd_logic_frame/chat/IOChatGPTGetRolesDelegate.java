/*
 * Callback for a roles request: a list of OLRoleItemModel, or an error message.
 */
package com.syrozo.obd_logic_frame.chat;

import java.util.List;

public interface IOChatGPTGetRolesDelegate {
    public void onSuccess(List<OLRoleItemModel> roles);
    public void onError(String error);
}
