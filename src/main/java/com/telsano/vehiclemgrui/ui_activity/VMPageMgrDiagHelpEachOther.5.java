package com.telsano.vehiclemgrui.ui_activity;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialOwnerItem;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VMPageMgrDiagHelpEachOther extends VMPageMgrDiag {


    // Landscape question-answer header: the top ad slot and the owner-name lists.
    public  class  QuestionAnswerTittlerHolderLand{
        public LinearLayout mainLayout;
        public LinearLayout newLayout;
        public LinearLayout recommendLayout;
        public TextView rightText;
        public LinearLayout searchLayout;
        public LinearLayout bottomRightLayout;
        public LinearLayout view30Layout;


        public LinearLayout adLayout;
        public SimpleDraweeView adImage2;
        public boolean adEnabled = false;


        /**
         * Loads url into img and resizes img once the final image arrives. The width argument
         * becomes the view's width, and the height follows from the image.
         */
        public void setControllerListener(SimpleDraweeView img, String url, int width, Context context) {
            final ViewGroup.LayoutParams lp = img.getLayoutParams();
            final int screenWidth = width;
            ControllerListener listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    // With no image info, the layout params are left as they were.
                    if (imageInfo == null) {
                        return;
                    }
                    int height = imageInfo.getHeight();
                    int width = imageInfo.getWidth();
                    // Scales the height so the image keeps its aspect ratio at the given width.
                    // For example, a 600x200 image at width 1080 gets height 1080*200/600 = 360.
                    lp.height = (int) ((float) (screenWidth * height) / (float) width);
                    lp.width = screenWidth;
                    img.setLayoutParams(lp);
                }

                // Intermediate images are ignored, so the view is resized only once, from the
                // final image.
                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    throwable.printStackTrace();
                }
            };
            final DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)
                    .setUri(Uri.parse(url))
                    .build();
            img.setController(controller);
        }

        public void updateAd() {
            // The fragment may be detached or its activity closing when this runs. In either case
            // no ad work or view change is done.
            if(mFragment == null || mFragment.getActivity() == null) return;
            if (mFragment.getActivity().isFinishing()) {
                return;
            }
            // Whether the top ad shows depends on the cached data passed here. The "qa_main_top"
            // slot name is also used for the request and the click events below.
            adEnabled = BaseLoadAD.initDialogAdv(mFragment.getActivity(), getQACacheTop(VMPageMgrDiagHelpEachOther.this),"qa_main_top", "qa_main_top", adImage2, "qa_main_top");
            // When ads are disabled, the flag is cleared so a later call with ads enabled is not
            // blocked. Both ad containers are hidden, and nothing is requested.
            if(adEnabled == false){
                setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, false);
                adLayout.setVisibility(View.GONE);
                expressAdContainer.setVisibility(View.GONE);
                return;
            }else{
                adLayout.setVisibility(View.VISIBLE);
                expressAdContainer.setVisibility(View.VISIBLE);
            }

            // The shared loading flag stops a second request while one is in flight. Every
            // callback except onStartRequest and onAdClick clears it, so the next updateAd can
            // request again.
            if(isQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this)) return;
            setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, true);
            // The request uses the qa_main_top ad config. Results replace the top item list and
            // are rendered into this holder's ad layout and express container.
            BaseLoadAD.loadAD(mFragment.getActivity(),  adEnabled, Config.INSTANCE.getQa_main_top(),  "qa_main_top", new BaseLoadAD.  ADLoadListing() {
                @Override
                public void onStartRequest(String key){

                }

                @Override
                public void onAdFailed(String key){
                    setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, false);
                    // A failed load still rebuilds the top list, passing null as the item list. It
                    // then renders through the same path as a successful load.
                    List<?> temp = BaseLoadAD.insertAdAction(null);
                    setItemTopList(VMPageMgrDiagHelpEachOther.this, temp);
                    QuestionAnswerTittlerHolderLand land = QuestionAnswerTittlerHolderLand.this;
                    renderAdFor(land, getExpressAdContainer(land), getAdLayout(QuestionAnswerTittlerHolderLand.this));
                }

                @Override
                public void onAdLoaded(String key, List<?> ItemObjs){
                    setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, false);
                    List<?> temp = BaseLoadAD.insertAdAction(ItemObjs);
                    setItemTopList(VMPageMgrDiagHelpEachOther.this, temp);
                    QuestionAnswerTittlerHolderLand land = QuestionAnswerTittlerHolderLand.this;
                    renderAdFor(land, getExpressAdContainer(land), getAdLayout(QuestionAnswerTittlerHolderLand.this));
                }

                @Override
                public void onAdClose(@NotNull String adName){

                    // Closing any ad clears the loading flag. Only a GDT close also opens the VIP
                    // page with the remove-ads tip.
                    setQaTopAllianceAdLoading(VMPageMgrDiagHelpEachOther.this, false);


                    if(adName.equals(AdNameType.GDT.getType())){

                        StaticTools.goVIPDetail(mFragment.getActivity(), mFragment.getResources().getString(R.string.Remove_advertising_tips), "vip", "qa_main_top_dislike_clear");
                    }

                }

                @Override
                public void onAdClick(@NotNull String adName){
                    // One click event is sent per ad network. Clicks from any other network name
                    // send nothing.
                    if( adName.equals(AdNameType.BAIDU.getType())){
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent( "ad", "qa_main_top_bqt");
                    }else if(adName.equals(AdNameType.GDT.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent( "ad", "qa_main_top_gdt");
                    }else if(adName.equals(AdNameType.CSJ.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent( "ad", "qa_main_top_csj");
                    }
                }




            });
        }

        /**
         * Fills three name views from each of three owner lists: getOwnerItems7 to tv7,
         * getOwnerItems30 to tv3, and getOwnerItems to tv0. A list that is null or empty leaves
         * its views unchanged.
         */
        public void updateView() {
            if( getOwnerItems7(VMPageMgrDiagHelpEachOther.this) != null && getOwnerItems7(VMPageMgrDiagHelpEachOther.this).size() > 0 ){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems7(VMPageMgrDiagHelpEachOther.this).get(0);
                // Full-width spaces (U+3000) are removed, so a nickname made only of them counts
                // as empty below.
                String ownerName = item.owner_nickname.replaceAll("　","");

                // A null logon name takes precedence over the nickname. Even a non-empty nickname
                // is replaced by a mask of the md5 of owner_id, keeping its first and last
                // characters.
                if(item.owner_logon_name == null){
                    String newName = StaticTools.md5(""+item.owner_id);
                    ownerName = newName.substring(0,1) + "***" + newName.substring(newName.length()-1,newName.length());
                }else if(ownerName == null || ownerName.equals("") || ownerName.length() == 0){
                    // An empty nickname falls back to the logon name, masked as first char + "***"
                    // + last char. For example, "driver88" becomes "d***8", and a one-character
                    // name "a" becomes "a***a".
                    ownerName = item.owner_logon_name.substring(0,1)+"***"+item.owner_logon_name.substring(item.owner_logon_name.length()-1,item.owner_logon_name.length());
                }
                tv7UserName1.setText(ownerName);

                // The second and third entries follow the same masking rules as the first.
                item = (OLSocialOwnerItem) getOwnerItems7(VMPageMgrDiagHelpEachOther.this).get(1);
                ownerName = item.owner_nickname.replaceAll("　","");

                if(item.owner_logon_name == null){
                    String newName = StaticTools.md5("" + item.owner_id);
                    ownerName = newName.substring(0,1) + "***" + newName.substring(newName.length()-1,newName.length());
                }else if(ownerName == null || ownerName.equals("") || ownerName.length() == 0){
                    ownerName = item.owner_logon_name.substring(0,1)+"***"+item.owner_logon_name.substring(item.owner_logon_name.length()-1,item.owner_logon_name.length());
                }
                tv7UserName2.setText(ownerName);


                item = (OLSocialOwnerItem) getOwnerItems7(VMPageMgrDiagHelpEachOther.this).get(2);
                ownerName = item.owner_nickname.replaceAll("　","");

                if(item.owner_logon_name == null){
                    String newName = StaticTools.md5(""+item.owner_id);
                    ownerName = newName.substring(0,1) + "***" + newName.substring(newName.length()-1,newName.length());
                }else if(ownerName == null || ownerName.equals("") || ownerName.length() == 0){
                    ownerName = item.owner_logon_name.substring(0,1)+"***"+item.owner_logon_name.substring(item.owner_logon_name.length()-1,item.owner_logon_name.length());
                }
                tv7UserName3.setText(ownerName);


            }

            // The getOwnerItems30 list fills the tv3 views, with the same masking rules.
            if( getOwnerItems30(VMPageMgrDiagHelpEachOther.this) != null && getOwnerItems30(VMPageMgrDiagHelpEachOther.this).size() > 0 ){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems30(VMPageMgrDiagHelpEachOther.this).get(0);
                String ownerName = item.owner_nickname.replaceAll("　","");

                if(item.owner_logon_name == null){
                    String newName = StaticTools.md5(""+item.owner_id);
                    ownerName = newName.substring(0,1) + "***" + newName.substring(newName.length()-1,newName.length());
                }else if(ownerName == null || ownerName.equals("") || ownerName.length() == 0){
                    ownerName = item.owner_logon_name.substring(0,1)+"***"+item.owner_logon_name.substring(item.owner_logon_name.length()-1,item.owner_logon_name.length());
                }
                tv3UserName1.setText(ownerName);

                item = (OLSocialOwnerItem) getOwnerItems30(VMPageMgrDiagHelpEachOther.this).get(1);
                ownerName = item.owner_nickname.replaceAll("　","");

                if(item.owner_logon_name == null){
                    String newName = StaticTools.md5("" + item.owner_id);
                    ownerName = newName.substring(0,1) + "***" + newName.substring(newName.length()-1,newName.length());
                }else if(ownerName == null || ownerName.equals("") || ownerName.length() == 0){
                    ownerName = item.owner_logon_name.substring(0,1)+"***"+item.owner_logon_name.substring(item.owner_logon_name.length()-1,item.owner_logon_name.length());
                }
                tv3UserName2.setText(ownerName);


                item = (OLSocialOwnerItem) getOwnerItems30(VMPageMgrDiagHelpEachOther.this).get(2);
                ownerName = item.owner_nickname.replaceAll("　","");

                if(item.owner_logon_name == null){
                    String newName = StaticTools.md5(""+item.owner_id);
                    ownerName = newName.substring(0,1) + "***" + newName.substring(newName.length()-1,newName.length());
                }else if(ownerName == null || ownerName.equals("") || ownerName.length() == 0){
                    ownerName = item.owner_logon_name.substring(0,1)+"***"+item.owner_logon_name.substring(item.owner_logon_name.length()-1,item.owner_logon_name.length());
                }
                tv3UserName3.setText(ownerName);
            }

            // The getOwnerItems list fills the tv0 views, with the same masking rules.
            if( getOwnerItems(VMPageMgrDiagHelpEachOther.this) != null && getOwnerItems(VMPageMgrDiagHelpEachOther.this).size() > 0 ){
                OLSocialOwnerItem item = (OLSocialOwnerItem) getOwnerItems(VMPageMgrDiagHelpEachOther.this).get(0);
                String ownerName = item.owner_nickname.replaceAll("　","");

                if(item.owner_logon_name == null){
                    String newName = StaticTools.md5(""+item.owner_id);
                    ownerName = newName.substring(0,1) + "***" + newName.substring(newName.length()-1,newName.length());
                }else if(ownerName == null || ownerName.equals("") || ownerName.length() == 0){
                    ownerName = item.owner_logon_name.substring(0,1)+"***"+item.owner_logon_name.substring(item.owner_logon_name.length()-1,item.owner_logon_name.length());
                }
                tv0UserName1.setText(ownerName);

                item = (OLSocialOwnerItem) getOwnerItems(VMPageMgrDiagHelpEachOther.this).get(1);
                ownerName = item.owner_nickname.replaceAll("　","");

                if(item.owner_logon_name == null){
                    String newName = StaticTools.md5("" + item.owner_id);
                    ownerName = newName.substring(0,1) + "***" + newName.substring(newName.length()-1,newName.length());
                }else if(ownerName == null || ownerName.equals("") || ownerName.length() == 0){
                    ownerName = item.owner_logon_name.substring(0,1)+"***"+item.owner_logon_name.substring(item.owner_logon_name.length()-1,item.owner_logon_name.length());
                }
                tv0UserName2.setText(ownerName);


                item = (OLSocialOwnerItem) getOwnerItems(VMPageMgrDiagHelpEachOther.this).get(2);
                ownerName = item.owner_nickname.replaceAll("　","");

                if(item.owner_logon_name == null){
                    String newName = StaticTools.md5(""+item.owner_id);
                    ownerName = newName.substring(0,1) + "***" + newName.substring(newName.length()-1,newName.length());
                }else if(ownerName == null || ownerName.equals("") || ownerName.length() == 0){
                    ownerName = item.owner_logon_name.substring(0,1)+"***"+item.owner_logon_name.substring(item.owner_logon_name.length()-1,item.owner_logon_name.length());
                }
                tv0UserName3.setText(ownerName);
            }
        }


        public TextView tv0UserName1;
        public TextView tv0UserName2;
        public TextView tv0UserName3;
        public TextView tv7UserName1;
        public TextView tv7UserName2;
        public TextView tv7UserName3;
        public TextView tv3UserName1;
        public TextView tv3UserName2;
        public TextView tv3UserName3;
        public FrameLayout expressAdContainer;
    }

}
