/*
 * Callback for a role-config request: one OLRoleItemModel on success, or an error message.
 */
package com.syrozo.obd_logic_frame.chat;

public interface IOChatGPTGetRolesConfigDelegate {
    public void onSuccess(OLRoleItemModel roleItemModel);
    public void onError(String error);
}
