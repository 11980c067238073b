package com.telsano.vehiclemgrui.ui_activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialOwnerItem;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VMPageMgrDiagHelpEachOther extends VMPageMgrDiag {

    /**
     * These statics are shared by every instance: url_str is the banner image loaded into
     * advImage, url_location is the page opened on click, and mIsShow switches the banner on.
     */
    public static String url_str;
    public static String url_location;
    public static String mIsShow;

    /**
     * Holder for the header of the question-and-answer page: the top ad slot, an optional banner
     * image, and three short name lists.
     */
    public class QuestionAnswerTittlerHolder extends RecyclerView.ViewHolder {
        public TextView systemReportDesc;
        public LinearLayout contentLayout;
        public LinearLayout headerLayout;
        public LinearLayout detailLayout;
        public LinearLayout answerLayout;
        public LinearLayout footerLayout;
        public LinearLayout questionLayout2;
        public LinearLayout abnormalLayout;
        public LinearLayout adLayout;
        public SimpleDraweeView adBannerView;
        public FrameLayout adFrame;

        public TextView ownerText1;
        public TextView ownerText2;
        public TextView ownerText3;
        public TextView answerText1;
        public TextView answerText2;
        public TextView answerText3;
        public TextView user0Name1;
        public TextView user0Name2;
        public TextView user0Name3;

        public SimpleDraweeView advImage;
        public ImageView iconImage;

        /**
         * True when initDialogAdv reports that the top ad slot should be shown; set by updateAd
         * and read by buildView.
         */
        public boolean expanded = false;
        /**
         * Decides whether the top ad slot is shown and, if so, starts one ad request whose
         * callbacks rebind the slot through buildView. It does nothing once the activity is gone
         * or finishing.
         */
        public void updateAd(){
            if (mFragment == null
                    || mFragment.getActivity() == null
                    || mFragment.getActivity().isFinishing()){
                return;
            }
            expanded = BaseLoadAD.initDialogAdv(mFragment.getActivity(), getQACacheTop(VMPageMgrDiagHelpEachOther.this),
                    "qa_main_top", "qa_main_top", adBannerView,"qa_main_top");
            if (!expanded){
                setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, false);
                adLayout.setVisibility(View.GONE);
                adFrame.setVisibility(View.GONE);
                return;
            }
            adLayout.setVisibility(View.VISIBLE);
            adFrame.setVisibility(View.VISIBLE);
            // This flag stops a second request while one is in flight. It is cleared in the
            // loaded, failed and close callbacks, and above when no ad slot is shown.
            if (isQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this)){
                return;
            }

            setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, true);
            BaseLoadAD.loadAD(mFragment.getActivity(),expanded, Config.INSTANCE.getQa_main_top(),
                    "qa_main_top", new BaseLoadAD.ADLoadListing() {
                        @Override
                        public void onStartRequest(String posId) {

                        }

                        @Override
                        public void onAdLoaded(String posId, List<?> adItemLis) {
                            // The flag is cleared before binding so a later updateAd can request
                            // again even if binding fails.
                            setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, false);
                            setItemTopList(VMPageMgrDiagHelpEachOther.this, BaseLoadAD.insertAdAction(adItemLis));

                            bindAdView(QuestionAnswerTittlerHolder.this, getAdFrame(QuestionAnswerTittlerHolder.this),
                                    getAdLayout(QuestionAnswerTittlerHolder.this));
                        }

                        @Override
                        public void onAdFailed(String posId) {
                            setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, false);
                            // A failed load still rebuilds the list through insertAdAction(null).
                            // buildView then hides adLayout if that list is empty.
                            setItemTopList(VMPageMgrDiagHelpEachOther.this, BaseLoadAD.insertAdAction(null));
                            bindAdView(QuestionAnswerTittlerHolder.this, getAdFrame(QuestionAnswerTittlerHolder.this),
                                    getAdLayout(QuestionAnswerTittlerHolder.this));
                        }

                        @Override
                        public void onAdClick(String posId) {
                            // Clicks are reported per ad network; a posId matching none of the
                            // three types sends no event.
                            if (posId.equals(AdNameType.BAIDU.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_main_top_bqt");
                            } else if (posId.equals(AdNameType.GDT.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_main_top_gdt");
                            }  else if (posId.equals(AdNameType.CSJ.getType())) {
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_main_top_csj");
                            }
                        }

                        @Override
                        public void onAdClose(@NotNull String posId) {
                            setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, false);
                            // Only closing a GDT ad opens the VIP page with the remove-advertising
                            // tip.
                            if (posId.equals(AdNameType.GDT.getType())) {
                                StaticTools.goVIPDetail(mFragment.getActivity(), mFragment.getResources().getString(R.string.Remove_advertising_tips), "vip", "qa_main_top_dislike_clear");
                            }
                        }
                    });
        }

        /**
         * Static accessors let the anonymous ad listener reach this holder's views.
         */
        public static LinearLayout getAdLayout(QuestionAnswerTittlerHolder holder) {
            return holder.adLayout;
        }

        public static FrameLayout getAdFrame(QuestionAnswerTittlerHolder holder) {
            return holder.adFrame;
        }

        /**
         * Delegates to buildView on the given holder with the given frame and layout.
         */
        public static void bindAdView(QuestionAnswerTittlerHolder holder,
                                      FrameLayout adFrame, LinearLayout adLayout) {
            holder.buildView(adFrame,adLayout);
        }

        /**
         * Applies ad slot visibility, the optional banner, landscape width, and binds the first
         * top-list ad into adFrameNew.
         */
        public final void buildView(FrameLayout adFrameNew,LinearLayout adLayoutNew){

            // Visibility rule: when an ad slot is shown, adLayout is visible only if the top list
            // has items; otherwise adLayout stays visible.
            if (expanded){
                if (getItemTopList(VMPageMgrDiagHelpEachOther.this).size() == 0){
                    adLayoutNew.setVisibility(View.GONE);
                }else {
                    adLayoutNew.setVisibility(View.VISIBLE);
                }
            }else {
                adLayoutNew.setVisibility(View.VISIBLE);
            }

            // The banner shows only when mIsShow is exactly "true". url_location is then
            // dereferenced, so it must be set whenever mIsShow is "true".
            if (mIsShow != null && mIsShow.equals("true")){

                if (!url_location.equals("") && getPicUri(VMPageMgrDiagHelpEachOther.this) != null){
                    advImage.setImageURI(getPicUri(VMPageMgrDiagHelpEachOther.this));
                    WindowManager wm = (WindowManager)mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
                    int width = wm.getDefaultDisplay().getWidth();
                    wm.getDefaultDisplay().getHeight();
                    // The banner is sized to the full display width; its height is set later from
                    // the loaded image's size.
                    setControllerListener(advImage, url_str, width, mFragment.getActivity());
                    // The title is read once at bind time and captured by the click listener, so
                    // later cache changes do not affect an already bound banner.
                    String webTitle = getQACache(VMPageMgrDiagHelpEachOther.this).getAsString("webTittle_cn0");
                    advImage.setVisibility(View.VISIBLE);
                    advImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_banner_md");
                            Intent intent = new Intent();
                            intent.setClass(mFragment.getActivity(), VMActivityMgrAdv.class);
                            intent.putExtra("url", url_location);
                            intent.putExtra("webTittle", webTitle);
                            mFragment.getActivity().startActivity(intent);
                        }
                    });
                }else {
                    advImage.setVisibility(View.GONE);
                }
            }else {
                advImage.setVisibility(View.GONE);
            }

            if (mFragment == null || mFragment.getActivity() == null){
                return;
            }
            WindowManager wm = (WindowManager)mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);

            int width = wm.getDefaultDisplay().getWidth();
            wm.getDefaultDisplay().getHeight();

            if(isLandScreen()){
                ViewGroup.LayoutParams params = adLayoutNew.getLayoutParams();
                // In landscape, the ad layout is two thirds of the screen width. Integer division
                // happens first: 1080 gives 360*2 = 720, and 1000 gives 333*2 = 666.
                params.width = (int) ((width / 3) *  2);
                adLayoutNew.setLayoutParams(params);
            }


            // Ad binding needs both an ad slot and at least one item; only the first item of the
            // top list is bound.
            if (!expanded){
                return;
            }
            if (getItemTopList(VMPageMgrDiagHelpEachOther.this).size() == 0){
                return;
            }
            BaseLoadAD.IndexMultiItemBean item = (BaseLoadAD.IndexMultiItemBean) getItemTopList(VMPageMgrDiagHelpEachOther.this).get(0);
            // Item types map to ad networks: 2 GDT, 3 Baidu, 4 CSJ, 5 and 6 Google. Any other type
            // leaves adFrameNew untouched.
            if (item.getItemType() == 2){
                BaseLoadAD.convertGDTAd(adFrameNew, item);
            }else if (item.getItemType() == 5 || item.getItemType() == 6){
                GoogleAdLoad.refreshAd(mFragment.getActivity(),"qa_main_bottom",adFrameNew,true);
            }else if (item.getItemType() == 3){
                BaseLoadAD.convertBaiduAd(mFragment.getActivity(), adFrameNew, item);
            }else if (item.getItemType() == 4){
                BaseLoadAD.convertCsjAd(mFragment.getActivity(), adFrameNew,
                        "ad","trip_summary_csj", item, 0, new BaseLoadAD.DislikeListing() {
                            @Override
                            public void onSelected(int position, String msg) {
                                StaticTools.goVIPDetail(mFragment.getActivity(),mFragment
                                        .getResources().getString(R.string.Remove_advertising_tips),"vip","vip_dislike_clear");
                                // The dismissed item is removed before the message is posted, so
                                // the handler sees the updated list when it handles what = 1 with
                                // the removed position.
                                getItemTopList(VMPageMgrDiagHelpEachOther.this).remove(position);
                                Message msgNew = new Message();
                                msgNew.what = 1;
                                Bundle dataNew = new Bundle();
                                dataNew.putInt("position",position);
                                msgNew.setData(dataNew);
                                getHandler(VMPageMgrDiagHelpEachOther.this).sendMessage(msgNew);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

        }

        /**
         * Loads url into the view and, once the final image is known, resizes the view to the
         * given width while keeping the image's aspect ratio.
         */
        public void  setControllerListener(SimpleDraweeView aDraweeView, String url, final int width, final Context context) {
            ViewGroup.LayoutParams params = aDraweeView.getLayoutParams();
            BaseControllerListener aControllerListener = new BaseControllerListener<ImageInfo>()
            {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable)
                {
                    // Without image info, the layout params are left as they were.
                    if (imageInfo == null)
                    {
                        return;
                    }
                    int imageWidth = imageInfo.getWidth();
                    int imageHeight = imageInfo.getHeight();
                    params.width = width;
                    // The height keeps the image's aspect ratio at the given width. For example,
                    // width 1080 and a 600x300 image give (1080*300)/600 = 540. The product width
                    // * imageHeight is computed in int before the cast to float.
                    params.height = (int) ((float) (width * imageHeight) / imageWidth);
                    aDraweeView.setLayoutParams(params);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // A load failure is only logged; the view keeps its current size.
                    throwable.printStackTrace();
                }

                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                }
            };

            // The controller built here loads url_str and replaces the one set by the earlier
            // setImageURI call on the same view.
            DraweeController aDraweeController = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(aControllerListener)
                    .setUri(Uri.parse(url))
                    .build();
            aDraweeView.setController(aDraweeController);
        }

        /**
         * Fills the three name lists from getOwnerItems7, getOwnerItems30 and getOwnerItems,
         * masking names as described in each block.
         */
        public void updateView(){
            // Each of the three lists fills up to three text views by index 0, 1 and 2. When a
            // list has fewer items, the remaining views keep whatever text they already had.
            if ((getOwnerItems7(VMPageMgrDiagHelpEachOther.this) != null) && (getOwnerItems7(VMPageMgrDiagHelpEachOther.this).size() > 0)){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems7(VMPageMgrDiagHelpEachOther.this).get(0);
                // Full-width spaces (U+3000) are stripped before the emptiness test below, so a
                // nickname made only of them counts as empty and falls back to the masked logon
                // name.
                String nichName = item.owner_nickname.replaceAll("\u3000","");

                // With no logon name, the nickname is ignored even if it is non-empty. The shown
                // name becomes the first and last character of the md5 text of owner_id around
                // "***", e.g. a digest starting "a" and ending "f" shows as "a***f".
                if(item.owner_logon_name == null){
                    String id = ""+ item.owner_id;

                    String desc = StaticTools.md5(id);
                    nichName = desc.substring(0,1)+ "***"+ desc.substring(desc.length() -1,desc.length());
                }else {
                    if(nichName == null || nichName.equals("") || nichName.length() ==0){
                        nichName = item.owner_logon_name;
                        // The logon name is masked the same way as the digest, e.g. "driver01"
                        // shows as "d***1".
                        nichName = nichName.substring(0,1)+ "***"+ nichName.substring(nichName.length() -1,nichName.length());

                    }

                }
                ownerText1.setText(nichName);
            }
            if ((getOwnerItems7(VMPageMgrDiagHelpEachOther.this) != null) && (getOwnerItems7(VMPageMgrDiagHelpEachOther.this).size() > 1)){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems7(VMPageMgrDiagHelpEachOther.this).get(1);
                String nichName = item.owner_nickname.replaceAll("\u3000","");

                if(item.owner_logon_name == null){
                    String id = ""+ item.owner_id;

                    String desc = StaticTools.md5(id);
                    nichName = desc.substring(0,1)+ "***"+ desc.substring(desc.length() -1,desc.length());
                }else {
                    if(nichName == null || nichName.equals("") || nichName.length() ==0){
                        nichName = item.owner_logon_name;
                        nichName = nichName.substring(0,1)+ "***"+ nichName.substring(nichName.length() -1,nichName.length());
                    }
                }
                ownerText2.setText(nichName);
            }
            if ((getOwnerItems7(VMPageMgrDiagHelpEachOther.this) != null) && (getOwnerItems7(VMPageMgrDiagHelpEachOther.this).size() > 2)){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems7(VMPageMgrDiagHelpEachOther.this).get(2);
                String nichName = item.owner_nickname.replaceAll("\u3000","");

                if(item.owner_logon_name == null){
                    String id = ""+ item.owner_id;

                    String desc = StaticTools.md5(id);
                    nichName = desc.substring(0,1)+ "***"+ desc.substring(desc.length() -1,desc.length());
                }else {
                    if(nichName == null || nichName.equals("") || nichName.length() ==0){
                        nichName = item.owner_logon_name;
                        nichName = nichName.substring(0,1)+ "***"+ nichName.substring(nichName.length() -1,nichName.length());
                    }
                }
                ownerText3.setText(nichName);
            }

            if ((getOwnerItems30(VMPageMgrDiagHelpEachOther.this) != null) && (getOwnerItems30(VMPageMgrDiagHelpEachOther.this).size() > 0)){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems30(VMPageMgrDiagHelpEachOther.this).get(0);
                String nichName = item.owner_nickname.replaceAll("\u3000","");

                if(item.owner_logon_name == null){
                    String id = ""+ item.owner_id;

                    String desc = StaticTools.md5(id);
                    nichName = desc.substring(0,1)+ "***"+ desc.substring(desc.length() -1,desc.length());
                }else {
                    if(nichName == null || nichName.equals("") || nichName.length() ==0){
                        nichName = item.owner_logon_name;
                        nichName = nichName.substring(0,1)+ "***"+ nichName.substring(nichName.length() -1,nichName.length());
                    }
                }
                answerText1.setText(nichName);
            }
            if ((getOwnerItems30(VMPageMgrDiagHelpEachOther.this) != null) && (getOwnerItems30(VMPageMgrDiagHelpEachOther.this).size() > 1)){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems30(VMPageMgrDiagHelpEachOther.this).get(1);
                String nichName = item.owner_nickname.replaceAll("\u3000","");

                if(item.owner_logon_name == null){
                    String id = ""+ item.owner_id;

                    String desc = StaticTools.md5(id);
                    nichName = desc.substring(0,1)+ "***"+ desc.substring(desc.length() -1,desc.length());
                }else {
                    if(nichName == null || nichName.equals("") || nichName.length() ==0){
                        nichName = item.owner_logon_name;
                        nichName = nichName.substring(0,1)+ "***"+ nichName.substring(nichName.length() -1,nichName.length());
                    }
                }
                answerText2.setText(nichName);
            }
            if ((getOwnerItems30(VMPageMgrDiagHelpEachOther.this) != null) && (getOwnerItems30(VMPageMgrDiagHelpEachOther.this).size() > 2)){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems30(VMPageMgrDiagHelpEachOther.this).get(2);
                String nichName = item.owner_nickname.replaceAll("\u3000","");

                if(item.owner_logon_name == null){
                    String id = ""+ item.owner_id;

                    String desc = StaticTools.md5(id);
                    nichName = desc.substring(0,1)+ "***"+ desc.substring(desc.length() -1,desc.length());
                }else {
                    if(nichName == null || nichName.equals("") || nichName.length() ==0){
                        nichName = item.owner_logon_name;
                        nichName = nichName.substring(0,1)+ "***"+ nichName.substring(nichName.length() -1,nichName.length());
                    }
                }
                answerText3.setText(nichName);
            }

            if ((getOwnerItems(VMPageMgrDiagHelpEachOther.this) != null) && (getOwnerItems(VMPageMgrDiagHelpEachOther.this).size() > 0)){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems(VMPageMgrDiagHelpEachOther.this).get(0);
                String nichName = item.owner_nickname.replaceAll("\u3000","");

                if(item.owner_logon_name == null){
                    String id = ""+ item.owner_id;

                    String desc = StaticTools.md5(id);
                    nichName = desc.substring(0,1)+ "***"+ desc.substring(desc.length() -1,desc.length());
                }else {
                    if(nichName == null || nichName.equals("") || nichName.length() ==0){
                        nichName = item.owner_logon_name;
                        nichName = nichName.substring(0,1)+ "***"+ nichName.substring(nichName.length() -1,nichName.length());

                    }

                }
                user0Name1.setText(nichName);
            }
            if ((getOwnerItems(VMPageMgrDiagHelpEachOther.this) != null) && (getOwnerItems(VMPageMgrDiagHelpEachOther.this).size() > 1)){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems(VMPageMgrDiagHelpEachOther.this).get(1);
                String nichName = item.owner_nickname.replaceAll("\u3000","");

                if(item.owner_logon_name == null){
                    String id = ""+ item.owner_id;

                    String desc = StaticTools.md5(id);
                    nichName = desc.substring(0,1)+ "***"+ desc.substring(desc.length() -1,desc.length());
                }else {
                    if(nichName == null || nichName.equals("") || nichName.length() ==0){
                        nichName = item.owner_logon_name;
                        nichName = nichName.substring(0,1)+ "***"+ nichName.substring(nichName.length() -1,nichName.length());
                    }
                }
                user0Name2.setText(nichName);
            }
            if ((getOwnerItems(VMPageMgrDiagHelpEachOther.this) != null) && (getOwnerItems(VMPageMgrDiagHelpEachOther.this).size() > 2)){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems(VMPageMgrDiagHelpEachOther.this).get(2);
                String nichName = item.owner_nickname.replaceAll("\u3000","");

                if(item.owner_logon_name == null){
                    String id = ""+ item.owner_id;

                    String desc = StaticTools.md5(id);
                    nichName = desc.substring(0,1)+ "***"+ desc.substring(desc.length() -1,desc.length());
                }else {
                    if(nichName == null || nichName.equals("") || nichName.length() ==0){
                        nichName = item.owner_logon_name;
                        nichName = nichName.substring(0,1)+ "***"+ nichName.substring(nichName.length() -1,nichName.length());
                    }
                }
                user0Name3.setText(nichName);
            }

        }

    }

}
