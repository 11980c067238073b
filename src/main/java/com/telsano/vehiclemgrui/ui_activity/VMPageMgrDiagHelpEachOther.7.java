package com.telsano.vehiclemgrui.ui_activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagCarService;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagDetailedQuestion;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagHelpEachOtherQATab;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagTopicsInformationTab;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialAttachment;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VMPageMgrDiagHelpEachOther extends VMPageMgrDiag {
/**
 * Click listener that swallows repeated taps. Subclasses override onNoDoubleClick, not onClick, or
 * the filtering is lost.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at 0 means the first click always passes, because the current epoch time is far
     * larger than the delay.
     */
    private long lastClickTime = 0;

    public void onNoDoubleClick(View v) {}

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Only a click more than 1000 ms after the last accepted one passes, since the test is
        // strictly greater. Rejected clicks do not move lastClickTime. Example: accepted at t,
        // then taps at t+500 and t+1000 are dropped and a tap at t+1001 passes.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }
}
public class QuestionAnswerItemHolder extends RecyclerView.ViewHolder {


    public RelativeLayout itemLayout;

    public TextView questionText, userName;

    public SimpleDraweeView userAvatar;

    public TextView avatarInitial;

    public TextView createTime;

    public TextView answerCount, picCount, reportCount;

    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public QuestionAnswerItemHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.ry1);
        questionText = itemView.findViewById(R.id.tv_question);
        userAvatar = itemView.findViewById(R.id.iv_user_portrait);
        createTime = itemView.findViewById(R.id.tv_creatTime);

        answerCount = itemView.findViewById(R.id.tv_Answer_count);
        userName = itemView.findViewById(R.id.tv_username);

        picCount = itemView.findViewById(R.id.tv_attachment_pic);
        reportCount = itemView.findViewById(R.id.tv_attachment_Report);
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
        // The avatar is drawn as a circle.
        roundingParams.setRoundAsCircle(true);
        userAvatar.getHierarchy().setRoundingParams(roundingParams);

        avatarInitial = itemView.findViewById(R.id.tv_user_photo);
    }

    public void updateView(OLSocialQuestionQueryItem item) {
        String questionStr = item.getTitle();
        // When the language type is 2, the title is converted to traditional Chinese; for any
        // other value it is shown as stored.
        if (StaticTools.getLanguageType(mFragment.getActivity()) == 2){
            questionText.setText(ZhConverterUtil.toTraditional(questionStr));
        }else{
            questionText.setText(questionStr);

        }
        String displayName = item.getOwner_nickname();
        // With no logon name, the shown name is masked from the md5 of the question id: its first
        // and last characters around "***", e.g. a digest starting "a1" and ending "f9" gives
        // "a***9". The same question id always yields the same mask, and any nickname is ignored
        // in this case.
        if (item.getOwner_logon_name() == null) {
            String questionId = item.getId() + "";
            String name = StaticTools.md5("" + questionId);
            String firChar = name.substring(0, 1);
            String lchar = name.substring(name.length() - 1, name.length());
            displayName = firChar + "***" + lchar;
        } else if (displayName == null || displayName.equals("") || displayName.length() == 0) {
            String firChar = item.getOwner_logon_name().substring(0, 1);
            String lchar = item.getOwner_logon_name().substring(item.getOwner_logon_name().length() - 1, item.getOwner_logon_name().length());
            displayName = firChar + "***" + lchar;
        }


        userName.setText(displayName);

        // The first character of the display name is shown as the fallback avatar, and its
        // hashCode picks the circle colour, so the same initial always gets the same colour.
        String nhead = displayName.substring(0, 1);
        nhead = "" + nhead;
        avatarInitial.setBackgroundResource(ColorUtils.getCircleColorBgId(nhead.hashCode()));
        avatarInitial.setText(nhead);
        Date timeData = item.getCreate_time();

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // questions created up to this date are shown as archived
        Date date = null;
        try {
            date = sdf.parse("2016-12-06");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The comparison is inclusive and the cutoff parses as local midnight, so a question
        // created exactly at the start of that day still counts as archived.
        if (timeData.getTime() <= date.getTime()) {
            createTime.setText(mFragment.getResources().getString(R.string.guidang));
        } else {
            String createTimeStr = dateFormat.format(timeData);
            createTime.setText(createTimeStr);
        }


        // Owner id 0 makes the avatar do nothing. A logged-out user is sent to login instead of
        // the profile. The picture avatar below repeats this handler.
        avatarInitial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ownerId = item.getOwner_id();
                if (ownerId != 0) {
                    if (OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(), ActivityPersonalHomepage.class);
                        intent.putExtra("ownerId", ownerId);
                        mFragment.getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                        mFragment.getActivity().startActivity(intent);
                    }


                }

            }
        });
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ownerId = item.getOwner_id();
                if (ownerId != 0) {
                    if (OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(), ActivityPersonalHomepage.class);
                        intent.putExtra("ownerId", ownerId);
                        mFragment.getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                        mFragment.getActivity().startActivity(intent);
                    }


                }

            }
        });
        String avothUrl = item.getOwner_avatar_url();

        // A null or empty URL hides the picture view, leaving the initial text set above as the
        // only avatar.
        if (avothUrl != null && !avothUrl.equals("")) {
            userAvatar.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(avothUrl);
            userAvatar.setImageURI(uri);
        } else {
            userAvatar.setVisibility(View.GONE);
        }


        answerCount.setText(item.getAnswer_count() + "");
        // The double-click guard keeps quick repeated taps from opening the question detail more
        // than once.
        itemLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mFragment.getActivity(), VMActivityDiagDetailedQuestion.class);
                intent.putExtra("QuestionQueryItemID", item.getId());
                mFragment.startActivity(intent);
            }
        });

        List<OLSocialAttachment> olSocialAttachmentList = item.getAttachments();

        int pictureCount = 0;
        int reportCounts = 0;


        // Only attachment types 3 and 8 are counted, and other types are ignored. With a null
        // list, neither count view is written, so both keep whatever text they held before.
        if (olSocialAttachmentList != null) {

            for (int j = 0; j < olSocialAttachmentList.size(); j++) {
                int AttacType2 = olSocialAttachmentList.get(j).getAttachmentType();
                if (AttacType2 == 3) {

                    pictureCount++;
                } else if (AttacType2 == 8) {
                    reportCounts++;
                }
            }
            picCount.setText(pictureCount + "");
            reportCount.setText(reportCounts + "");
        }


    }
}
public class QuestionItemMoreHolder extends RecyclerView.ViewHolder {
    public RelativeLayout tabLayout;
    public LinearLayout adLayout;
    public FrameLayout expressAdContainer;

    public SimpleDraweeView adImage;
    public boolean adShown = false;

    public QuestionItemMoreHolder(View itemView) {
        super(itemView);
        tabLayout = itemView.findViewById(R.id.ry1);
        adLayout = itemView.findViewById(R.id.adLayout);
        adImage = itemView.findViewById(R.id.iv_adv2);
        expressAdContainer = itemView.findViewById(R.id.express_ad_container);
    }

    /**
     * The row position picks the ad cache, the ad key and the tab target. Rows 1 and 2 open the QA
     * tab at their own page, row 3 opens the topics tab at page 1 and row 4 opens car service. Row
     * 1 uses the middle slot, and every other row uses the bottom slot.
     */
    public void ItemClick(int position) {
        String adKey = "";
        String adPostion = "";
        if (position == 1) {

            adShown = BaseLoadAD.initDialogAdv(mFragment.getActivity(), VMPageMgrDiagHelpEachOther.getQACacheCenter(VMPageMgrDiagHelpEachOther.this), "qa_main_middle", "qa_main_middle", adImage, "qa_main_middle");
            adKey = Config.INSTANCE.getQa_main_middle();
            adPostion = "qa_main_middle";
            tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // currentPage is the row number itself, so row 1 opens page 1 and row 2 opens
                    // page 2.
                    intent.putExtra("currentPage", position);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagHelpEachOtherQATab.class);
                    mFragment.startActivity(intent);

                }
            });
        } else if (position == 2) {

            adShown = BaseLoadAD.initDialogAdv(mFragment.getActivity(), VMPageMgrDiagHelpEachOther.getQACacheBottom(VMPageMgrDiagHelpEachOther.this), "qa_main_bottom", "qa_main_bottom", adImage, "qa_main_bottom");
            adKey = Config.INSTANCE.getQa_main_bottom();
            adPostion = "qa_main_bottom";
            tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", position);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagHelpEachOtherQATab.class);
                    mFragment.startActivity(intent);

                }
            });
        } else if (position == 3) {
            adShown = BaseLoadAD.initDialogAdv(mFragment.getActivity(), VMPageMgrDiagHelpEachOther.getQACacheBottom(VMPageMgrDiagHelpEachOther.this), "qa_main_bottom", "qa_main_bottom", adImage, "qa_main_bottom");
            adKey = Config.INSTANCE.getQa_main_bottom();
            adPostion = "qa_main_bottom";
            tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 1);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagTopicsInformationTab.class);
                    mFragment.startActivity(intent);

                }
            });
        } else if (position == 4) {
            adShown = BaseLoadAD.initDialogAdv(mFragment.getActivity(), VMPageMgrDiagHelpEachOther.getQACacheBottom(VMPageMgrDiagHelpEachOther.this), "qa_main_bottom", "qa_main_bottom", adImage, "qa_main_bottom");
            adKey = Config.INSTANCE.getQa_main_bottom();
            adPostion = "qa_main_bottom";
            tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityDiagCarService.class);
                    mFragment.startActivity(intent);

                }
            });
        }
        // Ads are requested only when initDialogAdv reports the slot should show; otherwise both
        // ad views are hidden and bindAdViews is not reached from here.
        if (adShown) {
            adLayout.setVisibility(View.VISIBLE);
            expressAdContainer.setVisibility(View.VISIBLE);
            BaseLoadAD.loadAD(mFragment.getActivity(), adShown, adKey, adPostion, new BaseLoadAD.ADLoadListing() {

                @Override
                public void onAdClick(String AdType) {
                    // Baidu clicks use one event name for every row, while GDT and CSJ clicks are
                    // split into row 1 (center) and all other rows (bottom).
                    if (AdType.equals(AdNameType.BAIDU.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_main_center_bqt");
                    } else if (AdType.equals(AdNameType.GDT.getType())) {
                        if (position == 1) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_main_center_gdt");
                        } else {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_main_bottom_gdt");
                        }
                    } else if (AdType.equals(AdNameType.CSJ.getType())) {
                        if (position == 1) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_main_center_csj");
                        } else {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_main_bottom_csj");
                        }
                    }
                }

                @Override
                public void onAdLoaded(String AdType, List<?> mlist) {

                    // Row 1 stores into the center list and every other row into the bottom list.
                    // bindAdViews reads with the same split, so the two must change together.
                    if (position == 1) {
                        VMPageMgrDiagHelpEachOther.setItemCenterList(VMPageMgrDiagHelpEachOther.this, BaseLoadAD.insertAdAction(mlist));
                    } else {
                        VMPageMgrDiagHelpEachOther.setItemBottomList(VMPageMgrDiagHelpEachOther.this, BaseLoadAD.insertAdAction(mlist));
                    }


                    renderAd(QuestionItemMoreHolder.this, getExpressAdContainer(QuestionItemMoreHolder.this), getAdLayout(QuestionItemMoreHolder.this), position);
                }

                @Override
                public void onAdFailed(String AdType) {
                    // On failure the list is still replaced, using insertAdAction(null), and
                    // rendering still runs, so the layout width and visibility rules in
                    // bindAdViews apply either way.
                    if (position == 1) {
                        VMPageMgrDiagHelpEachOther.setItemCenterList(VMPageMgrDiagHelpEachOther.this, BaseLoadAD.insertAdAction(null));
                    } else {
                        VMPageMgrDiagHelpEachOther.setItemBottomList(VMPageMgrDiagHelpEachOther.this, BaseLoadAD.insertAdAction(null));
                    }
                    renderAd(QuestionItemMoreHolder.this, getExpressAdContainer(QuestionItemMoreHolder.this), getAdLayout(QuestionItemMoreHolder.this), position);
                }

                @Override
                public void onAdClose(@NotNull String AdType) {
                    // Only closing a GDT ad leads to the VIP page.
                    if (AdType.equals(AdNameType.GDT.getType())) {
                        if (position == 1) {
                            StaticTools.goVIPDetail(mFragment.getActivity(), mFragment.getResources().getString(R.string.Remove_advertising_tips), "vip", "qa_main_center_dislike_clear");
                        } else {
                            StaticTools.goVIPDetail(mFragment.getActivity(), mFragment.getResources().getString(R.string.Remove_advertising_tips), "vip", "qa_main_bottom_dislike_clear");
                        }
                    }

                }

                @Override
                public void onStartRequest(String AdType) {

                }
            });
        } else {
            adLayout.setVisibility(View.GONE);
            expressAdContainer.setVisibility(View.GONE);
        }

    }

    public static LinearLayout getAdLayout(QuestionItemMoreHolder holder) {
        return holder.adLayout;
    }

    public static FrameLayout getExpressAdContainer(QuestionItemMoreHolder holder) {
        return holder.expressAdContainer;
    }

    public static void renderAd(QuestionItemMoreHolder holder, FrameLayout expressAdContainer
            , LinearLayout adLayout, int position) {

        // Static entry point so the load callbacks can render into the holder that started the
        // request.
        holder.bindAdViews(expressAdContainer, adLayout, position);

    }

    public final void bindAdViews(FrameLayout expressAdContainer
            , LinearLayout adLayout, int postion) {

        List<BaseLoadAD.IndexMultiItemBean> mList = new ArrayList<>();
        if(postion == 1){
            mList = VMPageMgrDiagHelpEachOther.getItemCenterList(VMPageMgrDiagHelpEachOther.this);
        }else{
            mList = VMPageMgrDiagHelpEachOther.getItemBottomList(VMPageMgrDiagHelpEachOther.this);
        }
        // The ad layout is hidden only when an ad is expected but the list is empty; otherwise it
        // is made visible.
        if(adShown && mList.size() == 0){
            adLayout.setVisibility(View.GONE);
        }else{
            adLayout.setVisibility(View.VISIBLE);
        }
        //如果fragment为空或者Fragment Activity 都为空 则不执行
        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }

        WindowManager wm = (WindowManager) mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // In landscape the ad layout is two thirds of the screen width, with the division done
        // first, e.g. 1000 gives 1000/3*2 = 666.
        if (isLandScreen()) {
            ViewGroup.LayoutParams adLayoutP = adLayout.getLayoutParams();
            adLayoutP.width = width / 3 * 2;
            adLayout.setLayoutParams(adLayoutP);
        }

        if (!adShown || mList.size() == 0) {
            return;
        }

            BaseLoadAD.IndexMultiItemBean ad = mList.get(0);
            if (ad.getItemType() == 2) {
                BaseLoadAD.convertGDTAd(expressAdContainer, ad);
            } else if (ad.getItemType() == 5 || ad.getItemType() == 6) {
                GoogleAdLoad.refreshAd(mFragment.getActivity(), "qa_main_bottom",expressAdContainer, true);
            } else if(ad.getItemType() == 3){
                BaseLoadAD.convertBaiduAd(mFragment.getActivity(), expressAdContainer, ad);
            }else if(ad.getItemType() == 4){
                // Only the first list entry is rendered. Item type picks the renderer: 2 uses the
                // GDT converter, 5 and 6 the Google loader, 3 the Baidu converter and 4 the CSJ
                // converter; any other type renders nothing.
                BaseLoadAD.convertCsjAd(mFragment.getActivity(), expressAdContainer, "ad", "trip_summary_csj", ad, 0, new BaseLoadAD.DislikeListing() {
                    @Override
                    public void onSelected(int position, String value) {
                        StaticTools.goVIPDetail(mFragment.getActivity(), mFragment.getResources().getString(R.string.Remove_advertising_tips), "vip", "vip_dislike_clear");
                        if(postion == 1){
                            VMPageMgrDiagHelpEachOther.getItemCenterList(VMPageMgrDiagHelpEachOther.this).remove(position);
                        }else{
                            VMPageMgrDiagHelpEachOther.getItemBottomList(VMPageMgrDiagHelpEachOther.this).remove(position);
                        }

                        Message message=new Message();
                        message.what=1;
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        message.setData(bundle);
                        VMPageMgrDiagHelpEachOther.getHandler(VMPageMgrDiagHelpEachOther.this).sendMessage(message);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

    }
}
}
