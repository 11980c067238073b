/*
 * Declares the calls a chat parameter view exposes: bind a config item, then report its name,
 * description, required flag and value.
 */
package com.telsano.vehiclemgrui.ui_activity.diag.chatView;

import com.syrozo.obd_logic_frame.chat.OLRoleItemConfigModelItem;

public interface MyChatInterface {
    void setParameterObject(OLRoleItemConfigModelItem parameterObject);
    String getParameterName();
    String getParameterDescription();
    Boolean getParameterIsMust();
    String getParameterValue();
}
