package com.telsano.vehiclemgrui.ui_activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.model.CustormClickItem;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagCarService;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagDetailedCarService;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialAttachment;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Diagnosis page holding the two list row holders, topic questions and car service items, plus a
 * click listener that drops rapid repeat clicks.
 */
public class VMPageMgrDiagHelpEachOther extends VMPageMgrDiag {

    /**
     * Passed as-is to BaseLoadAD.rewardVideo when a non-VIP user opens a car service item.
     */
    public boolean isShowCarServiceAD=false;

    // help each other
    public class TopicItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView questionText;
        public SimpleDraweeView userPortrait;
        public TextView createTimeText;
        public TextView answerCountText;
        public TextView usernameText;
        public TextView attachmentPicText;
        public TextView attachmentReportText;
        public TextView userPhotoText;
        public LinearLayout imageLayout;
        public TextView summaryText;
        public SimpleDraweeView firstImage;
        public SimpleDraweeView secondImage;
        public SimpleDraweeView thirdImage;
        public RelativeLayout attachmentPicLayout;
        public RelativeLayout attachmentReportLayout;

        public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        /**
         * Looks up all row views once and makes the portrait circular.
         */
        public TopicItemHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.ry1);
            questionText = (TextView) itemView.findViewById(R.id.tv_question);
            userPortrait = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_portrait);
            createTimeText = (TextView) itemView.findViewById(R.id.tv_creatTime);
            answerCountText = (TextView) itemView.findViewById(R.id.tv_Answer_count);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
            attachmentPicText = (TextView) itemView.findViewById(R.id.tv_attachment_pic);
            attachmentReportText = (TextView) itemView.findViewById(R.id.tv_attachment_Report);
            userPhotoText = (TextView)itemView.findViewById(R.id.tv_user_photo);

            RoundingParams params = RoundingParams.fromCornersRadius(5);
            // Setting round-as-circle draws the portrait as a circle.
            params.setRoundAsCircle(true);
            userPortrait.getHierarchy().setRoundingParams(params);

            imageLayout = (LinearLayout)itemView.findViewById(R.id.image_ly);
            summaryText = (TextView)itemView.findViewById(R.id.tv_Summary);
            firstImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_image1);
            secondImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_image2);
            thirdImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_image3);
            attachmentPicLayout = (RelativeLayout)itemView.findViewById(R.id.ry_attachment_pic);
            attachmentReportLayout = (RelativeLayout)itemView.findViewById(R.id.ry_attachment_Report);
        }

        /**
         * Binds one question to the topic row: title, masked or official name, initial avatar,
         * date or archived text, answer count, attachment counters or summary with thumbnails, and
         * the click targets.
         */
        public void updateView(OLSocialQuestionQueryItem question) {

            String title = question.getTitle();
            // Language type 2 shows the title converted to Traditional Chinese; otherwise it is
            // shown as received.
            if(StaticTools.getLanguageType(mFragment.getActivity()) ==2) {
                String content = ZhConverterUtil.toTraditional(title);
                questionText.setText(content);
            } else {
                questionText.setText(title);
            }

            String username = question.getOwner_nickname();
            // A question with no logon name is shown under the R.string.offic name. Further down,
            // the same condition picks the offic drawable as its portrait.
            if(question.getOwner_logon_name()==null){
                username= StaticTools.md5(""+question.getId());
                username = mFragment.getActivity().getString(R.string.offic);
            } else {
                // Falls back to the masked logon name only when the nickname is null or empty.
                if(username == null || username.equals("") || username.length() == 0) {
                    username = question.getOwner_logon_name();
                    // Masks the logon name to its first and last character, e.g. "abcdef" becomes
                    // "a***f" and "a" becomes "a***a".
                    String startUserName = username.substring(0,1);
                    String endUserName = username.substring(username.length()-1,username.length());
                    username = startUserName + "***" + endUserName;
                }
            }
            usernameText.setText(username);

            // The first character of the display name is the text avatar. Its background comes
            // from the initial's hashCode, so the same initial always gets the same colour.
            String text = ""+username.substring(0,1);

            userPhotoText.setBackgroundResource(ColorUtils.getCircleColorBgId(text.hashCode()));
            userPhotoText.setText(text);

            Date createTime = question.getUpdate_time();
            DateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = sf.parse("2016-12-06");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Items updated at or before the fixed cutoff parsed above show the R.string.guidang
            // text instead of a date.
            if(createTime.getTime()<=date.getTime()){
                createTimeText.setText(mFragment.getActivity().getResources().getString(R.string.guidang));
            } else {
                String time = dateFormat.format(createTime);
                createTimeText.setText(time);
            }

            userPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ownerId = question.getOwner_id();
                    // An owner id of 0 makes the portrait click do nothing.
                    if (ownerId != 0) {
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(), ActivityPersonalHomepage.class);
                        intent.putExtra("ownerId", ownerId);
                        mFragment.getActivity().startActivity(intent);
                    }
                }
            });
            String avatarUrl = question.getOwner_avatar_url();
            if (avatarUrl != null && !avatarUrl.equals("")) {
                userPortrait.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(avatarUrl);
                userPortrait.setImageURI(uri);
            } else if(question.getOwner_logon_name()==null){
                Uri uri = Uri.parse("res://rocket.vehiclemgr.android.obd2/"  + R.drawable.offic);
                userPortrait.setImageURI(uri);
                userPortrait.setVisibility(View.VISIBLE);
            }else {
                // No avatar URL and a known logon name hides the portrait, leaving the text
                // initial in userPhotoText.
                userPortrait.setVisibility(View.GONE);
            }

            answerCountText.setText(""+question.getAnswer_count());

            // A new listener is created on every bind, so the double-click window restarts
            // whenever the holder is rebound.
            itemLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    CustormClickItem ccItem= new CustormClickItem();
                    ccItem.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
                    ccItem.setArticleId(""+question.getId());
                    OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community","qa_dtc_topic_detail",ccItem);
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityDiagDetailedCarService.class);
                    intent.putExtra("QuestionQueryItemID", question.getId());
                    mFragment.getActivity().startActivity(intent);
                }
            });

            List<OLSocialAttachment> attachment = question.getAttachments();
            if (attachment != null) {
                int picCount = 0, reportCount = 0;
                // Counts type 3 attachments into picCount and type 8 into reportCount; other types
                // are not counted. The counters are only written when the list is non-null.
                for (int i = 0; i < attachment.size(); i++) {
                    int type = attachment.get(i).getAttachmentType();
                    if (type == 3) {
                        picCount++;
                    } else if(type == 8){
                        reportCount++;
                    }
                }
                attachmentPicText.setText("" + picCount);
                attachmentReportText.setText(""+reportCount);
            }

            // summary
            if (question.getType() == 10) {
                // Type 10 items show summary text and up to three thumbnails and hide both
                // attachment counters. All other types do the reverse.
                questionText.setTextSize(15);
                summaryText.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.VISIBLE);

                String summary = question.getSummary();
                if (summary != null) {
                    if(StaticTools.getLanguageType(mFragment.getActivity()) ==2) {
                        String content = ZhConverterUtil.toTraditional(summary);
                        summaryText.setText(content);
                    } else {
                        summaryText.setText(summary);
                    }
                } else {
                    summaryText.setVisibility(View.GONE);
                }
                String[] images = question.getImages();
                if (images != null && images.length > 0) {
                    // At most the first three image URLs are shown; each URL gets
                    // VMActivityDiagCarService.imageSrc appended.
                    firstImage.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(images[0] + VMActivityDiagCarService.imageSrc);
                    firstImage.setImageURI(uri);

                    if (images.length > 1) {
                        secondImage.setVisibility(View.VISIBLE);
                        Uri uri2 = Uri.parse(images[1]);
                        secondImage.setImageURI(uri2 + VMActivityDiagCarService.imageSrc);

                        if(images.length > 2) {
                            thirdImage.setVisibility(View.VISIBLE);
                            Uri uri3 = Uri.parse(images[2] + VMActivityDiagCarService.imageSrc);
                            thirdImage.setImageURI(uri3);
                        }
                    }
                    imageLayout.setVisibility(View.VISIBLE);
                } else {
                    imageLayout.setVisibility(View.GONE);
                }

                attachmentPicLayout.setVisibility(View.GONE);
                attachmentReportLayout.setVisibility(View.GONE);
            } else {
                summaryText.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                attachmentPicLayout.setVisibility(View.VISIBLE);
                attachmentReportLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    // car service
    public class CarserviceItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView questionText;
        public LinearLayout imageLayout;
        public TextView summaryText;
        public SimpleDraweeView firstImage;
        public SimpleDraweeView secondImage;
        public SimpleDraweeView thirdImage;
        public TextView answerCountText;

        /**
         * Looks up the car service row views once.
         */
        public CarserviceItemHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.ry1);
            questionText = (TextView) itemView.findViewById(R.id.tv_question);
            imageLayout = (LinearLayout)itemView.findViewById(R.id.image_ly);
            summaryText = (TextView)itemView.findViewById(R.id.tv_Summary);
            firstImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_image1);
            secondImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_image2);
            thirdImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_image3);
            answerCountText = (TextView) itemView.findViewById(R.id.tv_Answer_count);
        }

        /**
         * Binds one car service item: title, summary, answer count, up to three thumbnails, and a
         * click that checks login and VIP state before opening details.
         */
        public void updateView(OLSocialQuestionQueryItem question) {

            String title = question.getTitle();
            if(StaticTools.getLanguageType(mFragment.getActivity()) ==2) {
                String content = ZhConverterUtil.toTraditional(title);
                questionText.setText(content);
            } else {
                questionText.setText(title);
            }

            String summary = question.getSummary();
            if (summary != null) {
                if(StaticTools.getLanguageType(mFragment.getActivity()) ==2) {
                    String content = ZhConverterUtil.toTraditional(summary);
                    summaryText.setText(content);
                } else {
                    summaryText.setText(summary);
                }
            }
            int answer_count = question.getAnswer_count();
            answerCountText.setText(""+answer_count);

            itemLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {

                    // Logged-out users are sent to the login screen and nothing else happens on
                    // this click.
                    if (!OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(),VMActivityUserLogin.class);
                        mFragment.getActivity().startActivity(intent);
                    } else if(OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !StaticTools.checkVehicleIsVIP()) {
                        // The question id is stored on the page before the reward video starts.
                        // The video is given the listener from getAddNewModeUnitRewardVideo for
                        // this page.
                        VMPageMgrDiagHelpEachOther.setItemId(VMPageMgrDiagHelpEachOther.this, question.getId());
                        String content = mFragment.getActivity().getResources().getString(R.string.car_service_vip_tip);
                        BaseLoadAD.rewardVideo(mFragment.getActivity(),content,"Community","qa_repair_guide_open_plus","car_service","watch_video_car_csj","watch_video_car_gdt",isShowCarServiceAD,VMPageMgrDiagHelpEachOther.getAddNewModeUnitRewardVideo(VMPageMgrDiagHelpEachOther.this),"watch_video_car");
                    } else {
                        CustormClickItem ccItem= new CustormClickItem();
                        ccItem.setUsername(OLMgrCtrl.GetCtrl().GetCurAccount());
                        // The reported article id comes from the id stored on the page, not from
                        // this question.
                        ccItem.setArticleId(""+VMPageMgrDiagHelpEachOther.getItemId(VMPageMgrDiagHelpEachOther.this));
                        OLMgrCtrl.GetCtrl().mMgrUser.SendCustormClick("Community","qa_repair_guide_detail",ccItem);
                        // 维修保养
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(), VMActivityDiagDetailedCarService.class);
                        // The detail screen receives the question id under the
                        // "QuestionQueryItemID" extra, the same key the topic holder uses.
                        intent.putExtra("QuestionQueryItemID", question.getId());
                        mFragment.getActivity().startActivity(intent);
                    }
                }
            });
            String[] images = question.getImages();
            if (images != null && images.length > 0) {
                firstImage.setVisibility(View.VISIBLE);

                Uri uri = Uri.parse(images[0] + VMActivityDiagCarService.imageSrc);
                firstImage.setImageURI(uri);

                if (images.length > 1) {
                    secondImage.setVisibility(View.VISIBLE);
                    Uri uri2 = Uri.parse(images[1] + VMActivityDiagCarService.imageSrc);
                    secondImage.setImageURI(uri2);

                    if(images.length > 2) {
                        thirdImage.setVisibility(View.VISIBLE);
                        Uri uri3 = Uri.parse(images[2] + VMActivityDiagCarService.imageSrc);
                        thirdImage.setImageURI(uri3);
                    }
                }
            } else {
                // Images are only ever made visible here; with no images the whole strip is
                // hidden.
                imageLayout.setVisibility(View.GONE);
            }
        }
    }

    // ignores clicks that follow the previous one within MIN_CLICK_DELAY_TIME milliseconds
    public abstract class NoDoubleClickListener implements View.OnClickListener {

        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        /**
         * No-op by default; subclasses override it to act on clicks that pass the delay check.
         */
        public void onNoDoubleClick(View v) {}

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Strict greater-than, so a second click exactly 1000 ms after the last accepted one
            // is ignored. With an accepted click at t, a click at t+1000 is dropped and one at
            // t+1001 passes. The first click always passes because lastClickTime starts at 0.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                // Only accepted clicks move the timestamp, so a burst of ignored clicks does not
                // stretch the window.
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }
    }
}
