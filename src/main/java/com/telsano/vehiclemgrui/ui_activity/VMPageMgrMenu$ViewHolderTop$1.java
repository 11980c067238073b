/*
 * Handles a tap on the menu's top shop entry. It always sends a click event first, then picks one
 * branch. getShowMenuType values 1, 0 and 2 open the shop URL in VMActivityMgrAdv, send it to an
 * external VIEW intent, or open VMActivityMumberType for the selected vehicle. If none of those
 * match, getShowType values 3 and 4 open the URL externally with errors caught, or launch a WeChat
 * mini program parsed from the URL.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.telsano.model.ProductClickItem;
import com.telsano.vehiclemgrui.ui_activity.mumber.VMActivityMumberType;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

class VMPageMgrMenu$ViewHolderTop$1 implements View.OnClickListener {
    /**
     * Must be assigned before the first click, because every branch reads holder.menu for its
     * activity and URL.
     */
    public VMPageMgrMenu.ViewHolderTop holder;

    VMPageMgrMenu$ViewHolderTop$1() {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Sent on every tap, whichever branch runs and even when no branch matches.
        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("vip", "menu_into_shop");
        if (VMPageMgrMenu.getShowMenuType(this.holder.menu).intValue() == 1) {
            Intent intent = new Intent();
            intent.setClass(this.holder.menu.mActivity, VMActivityMgrAdv.class);
            intent.putExtra("url", VMPageMgrMenu.getShopMenuUrl(this.holder.menu));
            this.holder.menu.mActivity.startActivity(intent);
        } else if (VMPageMgrMenu.getShowMenuType(this.holder.menu).intValue() == 0) {
            Uri uri = Uri.parse(VMPageMgrMenu.getShopMenuUrl(this.holder.menu));
            Intent intent2 = new Intent("android.intent.action.VIEW");
            intent2.setData(uri);
            this.holder.menu.mActivity.startActivity(intent2);
        } else if (VMPageMgrMenu.getShowMenuType(this.holder.menu).intValue() == 2) {
            // When not logged in, the tap only sends the click event.
            if (OLMgrCtrl.GetCtrl().IsLogined()) {
                Bundle extras = new Bundle();
                // The currently selected vehicle is passed to the new activity under the key
                // "uuid".
                extras.putParcelable("uuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
                Intent intent3 = new Intent();
                intent3.setClass(this.holder.menu.mActivity, VMActivityMumberType.class);
                intent3.putExtras(extras);
                this.holder.menu.mActivity.startActivity(intent3);
            }
        } else if (VMPageMgrMenu.getShowType(this.holder.menu).intValue() == 3) {
            Uri uri2 = Uri.parse(VMPageMgrMenu.getShopMenuUrl(this.holder.menu));
            Intent intent4 = new Intent("android.intent.action.VIEW", uri2);
            // Unlike the type 0 branch, a failure to start the activity here, such as no app
            // handling the URL, is caught and printed.
            try {
                this.holder.menu.mActivity.startActivity(intent4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (VMPageMgrMenu.getShowType(this.holder.menu).intValue() == 4) {
            String urlSocket = VMPageMgrMenu.getShopMenuUrl(this.holder.menu);
            IWXAPI wxApi = WXAPIFactory.createWXAPI(this.holder.menu.mActivity, "YOUR_WECHAT_APP_ID", false);
            // The 11 skipped characters are the length of "?productId=". By default the product id
            // is everything after it up to the end of the URL.
            String appID = urlSocket.substring(urlSocket.indexOf("?productId=") + 11, urlSocket.length());
            String microID = "YOUR_MINI_PROGRAM_ID";
            int AppletsIDStartIndex = urlSocket.indexOf("&AppletsId=");
            int firstAmpIndex = urlSocket.indexOf("&");
            // Example: "p?productId=42&AppletsId=m1" gives product id "42", mini program id "m1"
            // and path "p?productId=42". If either marker is absent, the default mini program id
            // is kept and the whole URL becomes the path.
            if (firstAmpIndex != -1 && AppletsIDStartIndex != -1) {
                // The product id ends at the first '&'; the mini program id follows "&AppletsId="
                int appletsIdValueIndex = AppletsIDStartIndex + 11;
                // 11 is also the length of "&AppletsId=", so the mini program id runs from just
                // after it to the end of the URL.
                microID = urlSocket.substring(appletsIdValueIndex, urlSocket.length());
                String path = urlSocket.substring(0, urlSocket.indexOf("&AppletsId="));
                appID = urlSocket.substring(urlSocket.indexOf("?productId=") + 11, firstAmpIndex);
                urlSocket = path;
            }
            ProductClickItem productClickItem = new ProductClickItem();
            productClickItem.setProductId(appID);
            productClickItem.setAppletsId(microID);
            // The parsed ids are reported before the launch request, whatever sendReq returns.
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEventString("product", "ad_product_click", productClickItem);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // The mini program id names the target to launch, and the URL with its "&AppletsId="
            // part cut off becomes the page path inside it.
            req.userName = microID;
            req.path = urlSocket;
            req.miniprogramType = 0;
            wxApi.sendReq(req);
        }
    }
}
