package com.telsano.vehiclemgrui.ui_activity;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagCarService;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagChatRoles;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagCreatQuestion;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagErrorCodes;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagHelpEachOtherQATab;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagQAOwnerTab;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagSearchQA;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagTopicsInformationTab;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagZhiKu;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagchuanganqi;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagyichang;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import java.util.Calendar;

public  class VMPageMgrDiagHelpEachOther extends VMPageMgrDiag {
    /**
     * These statics are shared by every instance and are set outside this class. A holder reads
     * them when it is built, so later changes do not reach holders that already exist.
     */
    public static String url_str;
    public static String mIsShow;
    public static String url_location;

    // Ignores clicks that come within one second of the last accepted click
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0L;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // The comparison is strict, so a click exactly 1000 ms after the last accepted one is
            // still ignored.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        /**
         * The default does nothing; every use below overrides it to open a page.
         */
        public void onNoDoubleClick(View v) {
        }
    }

    /**
     * Header holder for the Q&A list. It binds every entry card once in its constructor.
     * Visibility and click targets are fixed at construction and are not re-evaluated when the
     * holder is rebound.
     */
    public class QuestionAnswerTittlerHolder extends RecyclerView.ViewHolder {

        public TextView user0Name1;
        public TextView user0Name2;
        public TextView user0Name3;

        public TextView ownerText1;
        public TextView ownerText2;
        public TextView ownerText3;

        public TextView answerText1;
        public TextView answerText2;
        public TextView answerText3;

        public LinearLayout sensorLayout;
        public LinearLayout abnormalLayout;
        public FrameLayout adFrame;
        public boolean expanded = false;
        public TextView moreText;
        public LinearLayout headerLayout;
        public LinearLayout footerLayout;
        public LinearLayout mainLayout;
        public LinearLayout detailLayout;
        public LinearLayout contentLayout;
        public LinearLayout topLayout;
        public LinearLayout carServiceLayout;
        public LinearLayout questionLayout2;
        public LinearLayout view7Layout;
        public SimpleDraweeView advImage;
        public LinearLayout viewAllLayout;
        public LinearLayout questionLayout;
        public LinearLayout systemReportLayout;
        public LinearLayout rankingLayout;
        public LinearLayout topicsLayout;
        public LinearLayout answerLayout;
        public LinearLayout adLayout;
        public SimpleDraweeView adBannerView;

        public TextView systemReportTitle;
        public TextView systemReportDesc;
        public ImageView iconImage;
        public ImageView systemReportVipImage;

        public QuestionAnswerTittlerHolder(View v) {
            super(v);
            abnormalLayout = (LinearLayout) v.findViewById(R.id.ly_yichang);
            sensorLayout = (LinearLayout) v.findViewById(R.id.ly_chuanganqi);
            contentLayout = (LinearLayout) v.findViewById(R.id.ly_recommend);
            view7Layout = (LinearLayout) v.findViewById(R.id.view7);
            questionLayout2 = (LinearLayout) v.findViewById(R.id.view30);
            topLayout = (LinearLayout) v.findViewById(R.id.top_view);
            moreText = (TextView) v.findViewById(R.id.tv_more);
            rankingLayout = (LinearLayout) v.findViewById(R.id.ly_ranking);
            topicsLayout = (LinearLayout) v.findViewById(R.id.ly_Topics_Information);
            answerLayout = (LinearLayout) v.findViewById(R.id.ly_Topics_Information_zhiku);
            // The listener below is attached even when the card is GONE. That is harmless because
            // a GONE view gets no clicks.
            if (isShowAI(VMPageMgrDiagHelpEachOther.this)) {
                topicsLayout.setVisibility(View.VISIBLE);
            } else {
                topicsLayout.setVisibility(View.GONE);
            }
            // This uses getCurLang, while the card switch further down uses getLanguageType. The
            // two checks are independent.
            if (StaticTools.getCurLang(mFragment.getActivity()) == 1) {
                answerLayout.setVisibility(View.GONE);
            } else {
                answerLayout.setVisibility(View.VISIBLE);
            }
            if (isShowQA(VMPageMgrDiagHelpEachOther.this)) {
                topLayout.setVisibility(View.VISIBLE);
            } else {
                topLayout.setVisibility(View.GONE);
            }
            topicsLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("AI", "ai_from_qa");
                    Intent intent=new Intent();
                    // "currentPage" picks the starting tab of the target activity. The values used
                    // below (0, 1, 2, 4) must match that activity's tab order.
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagChatRoles.class);
                    mFragment.startActivity(intent);
                }
            });

            answerLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_zhiku");
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagZhiKu.class);
                    mFragment.startActivity(intent);
                }
            });
            viewAllLayout = (LinearLayout) v.findViewById(R.id.view_all);
            detailLayout = (LinearLayout) v.findViewById(R.id.ly_new);
            headerLayout = (LinearLayout) v.findViewById(R.id.ly_hot);
            mainLayout = (LinearLayout) v.findViewById(R.id.ly_main);
            footerLayout = (LinearLayout) v.findViewById(R.id.ly_search);
            questionLayout = (LinearLayout) v.findViewById(R.id.ly_question);
            advImage = (SimpleDraweeView) v.findViewById(R.id.iv_adv);
            carServiceLayout = (LinearLayout) v.findViewById(R.id.ly_car_service);
            systemReportLayout = (LinearLayout) v.findViewById(R.id.ly_system_report);
            iconImage = (ImageView) v.findViewById(R.id.iv_system_report);
            systemReportVipImage = (ImageView) v.findViewById(R.id.iv_system_report_vip);
            systemReportTitle = (TextView) v.findViewById(R.id.tv_system_report_title);
            systemReportDesc = (TextView) v.findViewById(R.id.tv_system_report_Dec);
            ownerText1 = (TextView) v.findViewById(R.id.tv7_username1);
            ownerText2 = (TextView) v.findViewById(R.id.tv7_username2);
            ownerText3 = (TextView) v.findViewById(R.id.tv7_username3);
            answerText1 = (TextView) v.findViewById(R.id.tv3_username1);
            answerText2 = (TextView) v.findViewById(R.id.tv3_username2);
            answerText3 = (TextView) v.findViewById(R.id.tv3_username3);
            user0Name1 = (TextView) v.findViewById(R.id.tv0_username1);
            user0Name2 = (TextView) v.findViewById(R.id.tv0_username2);
            user0Name3 = (TextView) v.findViewById(R.id.tv0_username3);

            // moreText, view7Layout and headerLayout all open the owner tab page at tab 0.
            // questionLayout2 opens it at tab 1 and viewAllLayout at tab 2.
            moreText.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagQAOwnerTab.class);
                    mFragment.startActivity(intent);
                }
            });
            view7Layout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagQAOwnerTab.class);
                    mFragment.startActivity(intent);
                }
            });
            questionLayout2.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 1);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagQAOwnerTab.class);
                    mFragment.startActivity(intent);
                }
            });
            viewAllLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 2);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagQAOwnerTab.class);
                    mFragment.startActivity(intent);
                }
            });

            systemReportLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_dtc_guide");

                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagErrorCodes.class);
                    mFragment.startActivity(intent);
                }
            });
            abnormalLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_Abnormal");

                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagyichang.class);
                    mFragment.startActivity(intent);
                }
            });

            sensorLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_sensor");
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagchuanganqi.class);
                    mFragment.startActivity(intent);
                }
            });
            // When the language type is 1, the car-service card is repurposed as the sensor entry.
            // It gets the sensor title, text and icon and hides the VIP badge. It opens the sensor
            // page but reports "qa_dtc_guide", the same event as systemReportLayout. The
            // standalone abnormal and sensor cards are hidden in this case, so the sensor page
            // stays reachable only through this card.
            if (StaticTools.getLanguageType(mFragment.getActivity()) == 1) {
                abnormalLayout.setVisibility(View.GONE);
                sensorLayout.setVisibility(View.GONE);
                systemReportVipImage.setVisibility(View.GONE);
                systemReportTitle.setText(mFragment.getActivity().getResources().getString(R.string.qa_chuanganqi_title));
                systemReportDesc.setText(mFragment.getActivity().getResources().getString(R.string.qa_chuanganqi_dec));
                iconImage.setImageResource(R.drawable.chuanganqi);
                carServiceLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community", "qa_dtc_guide");

                        Intent intent = new Intent();
                        intent.putExtra("currentPage", 0);
                        intent.setClass(mFragment.getActivity(), VMActivityDiagchuanganqi.class);
                        mFragment.startActivity(intent);


                    }
                });
            } else {
                // In every other language, both standalone cards are shown and the card opens the
                // car-service page.
                abnormalLayout.setVisibility(View.VISIBLE);
                sensorLayout.setVisibility(View.VISIBLE);
                iconImage.setImageResource(R.drawable.icons_car_service);
                systemReportVipImage.setVisibility(View.VISIBLE);
                systemReportTitle.setText(mFragment.getActivity().getResources().getString(R.string.qa_car_service));
                systemReportDesc.setText(mFragment.getActivity().getResources().getString(R.string.qa_car_service＿dec));
                carServiceLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        //发送点击事件
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community", "qa_repair_guide");

                        Intent intent = new Intent();
                        intent.putExtra("currentPage", 0);
                        intent.setClass(mFragment.getActivity(), VMActivityDiagCarService.class);
                        mFragment.startActivity(intent);
                    }
                });


            }
            contentLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_dtc_topic");

                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 1);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagTopicsInformationTab.class);
                    mFragment.startActivity(intent);
                }
            });
            // detailLayout and mainLayout open the same QA tab activity, at tabs 2 and 4.
            detailLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 2);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagHelpEachOtherQATab.class);
                    mFragment.startActivity(intent);
                }
            });
            headerLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagQAOwnerTab.class);
                    mFragment.startActivity(intent);
                }
            });
            mainLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 4);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagHelpEachOtherQATab.class);
                    mFragment.startActivity(intent);
                }
            });
            // The search and create-question pages get no "currentPage" extra, so they start in
            // their own default state.
            footerLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityDiagSearchQA.class);
                    mFragment.startActivity(intent);
                }
            });
            questionLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityDiagCreatQuestion.class);
                    mFragment.startActivity(intent);
                }
            });

            // The banner is shown only when all three checks pass. mIsShow must equal "true"
            // exactly, url_location must be non-empty, and getPicUri must return a non-null URI.
            // Any failure hides the view, so a null or empty value never leaves a half-bound
            // banner.
            if (mIsShow != null && mIsShow.equals("true")) {
                if (url_location != null && !url_location.equals("")) {
                    // getPicUri is called twice, once for the test and once for the image.
                    if (getPicUri(VMPageMgrDiagHelpEachOther.this) != null) {
                        advImage.setImageURI(getPicUri(VMPageMgrDiagHelpEachOther.this));
                        WindowManager wm = (WindowManager) mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
                        int width = wm.getDefaultDisplay().getWidth();
                        int height = wm.getDefaultDisplay().getHeight();
                        DisplayMetrics dm = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(dm);
                        // The display width in pixels is passed together with url_str to
                        // setControllerListener.
                        setControllerListener(advImage, url_str, width, mFragment.getActivity());
                        // The title is read from the cache once, here, and captured as final.
                        // Every banner click sends this value even if the cache changes later.
                        final String webTittle = getQAPicCache(VMPageMgrDiagHelpEachOther.this).getAsString("webTittle_cn0");
                        advImage.setVisibility(View.VISIBLE);
                        // This is a plain OnClickListener, so banner clicks are not throttled like
                        // the other cards.
                        advImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //发送点击事件
                                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "qa_banner_md");
                                Intent intent = new Intent();
                                intent.setClass(mFragment.getActivity(), VMActivityMgrAdv.class);
                                //发送模块URL
                                intent.putExtra("url", url_location);
                                intent.putExtra("webTittle", webTittle);
                                //开启跳转
                                mFragment.getActivity().startActivity(intent);
                            }
                        });
                    } else {
                        advImage.setVisibility(View.GONE);
                    }
                } else {
                    advImage.setVisibility(View.GONE);
                }
            } else {
                advImage.setVisibility(View.GONE);
            }

            // These views are only looked up here. Their content and listeners are set elsewhere.
            adLayout = (LinearLayout) v.findViewById(R.id.adLayout);
            adBannerView = (SimpleDraweeView) v.findViewById(R.id.iv_adv2);
            adFrame = (FrameLayout) v.findViewById(R.id.express_ad_container);
        }
    }

    /**
     * Section title holder. ItemClick sets its text, icon and target for one section.
     */
    public class QuestionItemTittlerHolder extends RecyclerView.ViewHolder {

        public RelativeLayout titleLayout;
        public TextView titleText;
        public ImageView titleImage;

        public QuestionItemTittlerHolder(View v) {
            super(v);
            titleLayout = (RelativeLayout) v.findViewById(R.id.title_ry);
            titleText = (TextView) v.findViewById(R.id.tv_title);
            titleImage = (ImageView) v.findViewById(R.id.img_title);
        }

        /**
         * Only tabIndex 1 to 4 change anything. Holders are recycled, so any other value keeps the
         * text, icon and listener from a previous bind.
         */
        public void ItemClick(final int tabIndex) {
            // For 1 and 2 the index itself is passed as the QA tab, so these values must stay
            // aligned with that activity's tabs.
            if (tabIndex == 1) {
                titleText.setText(mFragment.getResources().getString(R.string.current_find_help_q));
                titleImage.setImageDrawable(mFragment.getResources().getDrawable(R.drawable.icon_questionitem_tittler1));
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("currentPage", tabIndex);
                        intent.setClass(mFragment.getActivity(), VMActivityDiagHelpEachOtherQATab.class);
                        mFragment.startActivity(intent);
                    }
                });
            } else if (tabIndex == 2) {
                titleText.setText(mFragment.getResources().getString(R.string.current_find_help_a));
                titleImage.setImageDrawable(mFragment.getResources().getDrawable(R.drawable.icon_questionitem_tittler2));
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("currentPage", tabIndex);
                        intent.setClass(mFragment.getActivity(), VMActivityDiagHelpEachOtherQATab.class);
                        mFragment.startActivity(intent);
                    }
                });
            } else if (tabIndex == 3) {                                      //话题 标题
                titleText.setText(mFragment.getResources().getString(R.string.current_find_topic_a));
                titleImage.setImageDrawable(mFragment.getResources().getDrawable(R.drawable.icon_questionitem_tittler2));
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("currentPage", 1);
                        intent.setClass(mFragment.getActivity(), VMActivityDiagTopicsInformationTab.class);
                        mFragment.startActivity(intent);
                    }
                });
            }else if (tabIndex == 4) {
                titleText.setText(mFragment.getResources().getString(R.string.current_find_carservice_a));
                titleImage.setImageDrawable(mFragment.getResources().getDrawable(R.drawable.icon_questionitem_tittler2));
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(), VMActivityDiagCarService.class);
                        mFragment.startActivity(intent);
                    }
                });
            }
        }
    }
}
