package com.telsano.vehiclemgrui.ui_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.GoogleAdLoad;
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
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagchuanganqi;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagyichang;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import java.util.Calendar;

public class VMPageMgrDiagHelpEachOther extends VMPageMgrDiag {

    public static String mIsShow;
    public static String url_str;
    public static String url_location;

    public class QuestionAnswerTittlerHolderLand {
        public View itemView;
        public LinearLayout topView;

        public LinearLayout systemReportLayout;

        public LinearLayout topRightLayout;
        public LinearLayout bottomRightLayout;

        public LinearLayout newLayout;
        public LinearLayout hotLayout;
        public LinearLayout mainLayout;
        public LinearLayout searchLayout;
        public LinearLayout questionLayout;
        public SimpleDraweeView advImage;
        public TextView tv7UserName1, tv7UserName2, tv7UserName3;
        public TextView tv3UserName1, tv3UserName2, tv3UserName3;
        public TextView tv0UserName1, tv0UserName2, tv0UserName3;
        public ImageView leftIcon;
        public ImageView rightIcon;
        public TextView leftText;
        public TextView rightText;

        public LinearLayout recommendLayout;
        public LinearLayout view7Layout;
        public LinearLayout view30Layout;
        public LinearLayout viewAllLayout;
        public LinearLayout adLayout;
        public LinearLayout abnormalLayout;
        public TextView moreText;

        public LinearLayout rankingLayout;
        public SimpleDraweeView adImage2;
        public FrameLayout expressAdContainer;
        public boolean adEnabled = false;
        public LinearLayout carServiceLayout;

        /**
         * Static forwarders that read or act on the given holder, for callers that have a holder
         * reference but no enclosing page.
         */
        public static LinearLayout getAdLayout(QuestionAnswerTittlerHolderLand land) {
            return land.adLayout;
        }

        public static FrameLayout getExpressAdContainer(QuestionAnswerTittlerHolderLand land) {
            return land.expressAdContainer;
        }

        public static LinearLayout getTopView(QuestionAnswerTittlerHolderLand land) {
            return land.topView;
        }

        public static void renderAdFor(QuestionAnswerTittlerHolderLand land, FrameLayout expressAdContainer, LinearLayout adLayout) {
            land.renderAd(expressAdContainer, adLayout);
        }

        /**
         * topRightLayout is only assigned in initView, so this must run after initView.
         */
        public void ShowAi() {
            if (isShowAI(VMPageMgrDiagHelpEachOther.this))
                topRightLayout.setVisibility(View.VISIBLE);
            else
                topRightLayout.setVisibility(View.GONE);
        }

        public final void renderAd(FrameLayout expressAdContainer, LinearLayout adLayout) {
            // The slot is hidden only when ads are enabled and the top list is empty. With ads
            // disabled, the layout stays visible and the second check below returns before
            // anything is loaded into it.
            if (adEnabled && getItemTopList(VMPageMgrDiagHelpEachOther.this).size() == 0) {
                adLayout.setVisibility(View.GONE);
            } else {
                adLayout.setVisibility(View.VISIBLE);
            }
            // The visibility is set before this guard, so it still applies when the fragment is
            // detached. The width and ad loading below need a live activity.
            if (mFragment == null || mFragment.getActivity() == null) return;
            //计算广点通ad宽度
            WindowManager wm = (WindowManager) mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = wm.getDefaultDisplay().getWidth();
            int screenHeight = wm.getDefaultDisplay().getHeight();
            if (isLandScreen()) {
                ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
                // Dividing before multiplying truncates first: a 1000 px wide screen gives 1000 /
                // 3 * 2 = 333 * 2 = 666 px, not 667.
                layoutParams.width = screenWidth / 3 * 2;
                adLayout.setLayoutParams(layoutParams);
            }
            if (!adEnabled || getItemTopList(VMPageMgrDiagHelpEachOther.this).size() == 0) /*无广告*/
                return;
            //获取广点通/百度/穿山甲广告
            BaseLoadAD.IndexMultiItemBean m = (BaseLoadAD.IndexMultiItemBean) getItemTopList(VMPageMgrDiagHelpEachOther.this).get(0);
            // Item types 2, 3, 4, 5 and 6 pick the loader. Any other type leaves
            // expressAdContainer untouched.
            if (m.getItemType() == 2)
                BaseLoadAD.convertGDTAd(expressAdContainer, m);
            else if(m.getItemType()==5||m.getItemType()==6){
                GoogleAdLoad.refreshAd(mFragment.getActivity(),"qa_main_bottom",expressAdContainer,false);
            }
            else if (m.getItemType() == 3) {
                BaseLoadAD.convertBaiduAd(mFragment.getActivity(), expressAdContainer, m);
            } else if (m.getItemType() == 4) {
                BaseLoadAD.convertCsjAd(mFragment.getActivity(), expressAdContainer, "ad", "trip_summary_csj", m, 0,new BaseLoadAD.DislikeListing() {

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSelected(int position, String value) {
                        StaticTools.goVIPDetail(mFragment.getActivity(), mFragment.getResources().getString(R.string.Remove_advertising_tips), "vip", "vip_dislike_clear");
                        // The entry is removed before the handler is told, so the message handler
                        // sees the list already shortened. The position comes from the dislike
                        // callback and must still be in range, or remove throws.
                        getItemTopList(VMPageMgrDiagHelpEachOther.this).remove(position);
                        Message message = new Message();
                        // Message code 1 with a "position" int is the contract with the page's
                        // handler for a disliked ad.
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        message.setData(bundle);
                        getHandler(VMPageMgrDiagHelpEachOther.this).sendMessage(message);
                    }

                });
            }
        }

        /**
         * Builds the header view, wires every tile, and appends it to the left container last. It
         * is meant to run once per holder; each call inflates and adds another copy.
         */
        public void initView() {
            // Inflated with no parent, so layout params from the XML root are not applied until
            // addView at the end.
            itemView = mInflater.inflate(R.layout.item_diag_question_tittle, null);
            abnormalLayout = itemView.findViewById(R.id.ly_yichang);
            bottomRightLayout = itemView.findViewById(R.id.ly_chuanganqi);
            recommendLayout = itemView.findViewById(R.id.ly_recommend);
            view7Layout = itemView.findViewById(R.id.view7);
            view30Layout = itemView.findViewById(R.id.view30);
            moreText = itemView.findViewById(R.id.tv_more);
            rankingLayout = itemView.findViewById(R.id.ly_ranking);
            topView = itemView.findViewById(R.id.top_view);
            if (isShowQA(VMPageMgrDiagHelpEachOther.this)) topView.setVisibility(View.VISIBLE);
            else topView.setVisibility(View.GONE);
            viewAllLayout = itemView.findViewById(R.id.view_all);
            newLayout = itemView.findViewById(R.id.ly_new);
            hotLayout = itemView.findViewById(R.id.ly_hot);
            mainLayout = itemView.findViewById(R.id.ly_main);
            searchLayout = itemView.findViewById(R.id.ly_search);
            questionLayout = itemView.findViewById(R.id.ly_question);
            advImage = itemView.findViewById(R.id.iv_adv);

            tv7UserName1 = itemView.findViewById(R.id.tv7_username1);
            tv7UserName2 = itemView.findViewById(R.id.tv7_username2);
            tv7UserName3 = itemView.findViewById(R.id.tv7_username3);
            tv3UserName1 = itemView.findViewById(R.id.tv3_username1);
            tv3UserName2 = itemView.findViewById(R.id.tv3_username2);
            tv3UserName3 = itemView.findViewById(R.id.tv3_username3);
            carServiceLayout = itemView.findViewById(R.id.ly_car_service);
            systemReportLayout = itemView.findViewById(R.id.ly_system_report);
            topRightLayout=itemView.findViewById(R.id.ly_Topics_Information);
            // Every tap here is sent as a click event before navigation. Taps swallowed by the
            // debounce produce no event.
            topRightLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("AI","ai_from_qa");
                    Intent intent =new Intent();
                    // "currentPage" is the tab index the target activity opens on; the tiles below
                    // pick 0, 1, 2 or 4 for the same tab activities.
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagChatRoles.class);
                    mFragment.startActivity(intent);
                }
            });
            tv0UserName1 = itemView.findViewById(R.id.tv0_username1);
            tv0UserName2 = itemView.findViewById(R.id.tv0_username2);
            tv0UserName3 = itemView.findViewById(R.id.tv0_username3);
            leftIcon = itemView.findViewById(R.id.iv_system_report);
            rightIcon = itemView.findViewById(R.id.iv_system_report_vip);
            leftText = itemView.findViewById(R.id.tv_system_report_title);
            rightText = itemView.findViewById(R.id.tv_system_report_Dec);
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
            bottomRightLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_sensor");
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagchuanganqi.class);
                    mFragment.startActivity(intent);
                }
            });
            // Language type 1 hides the abnormal and sensor tiles and turns the car-service tile
            // into a sensor entry with its text, icon and target. Both branches must set the same
            // views, because initView does not reset them otherwise.
            if (StaticTools.getLanguageType(mFragment.getActivity()) == 1) {
                abnormalLayout.setVisibility(View.GONE);
                bottomRightLayout.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);
                leftText.setText(mFragment.getActivity().getResources().getString(R.string.qa_chuanganqi_title));
                rightText.setText(mFragment.getActivity().getResources().getString(R.string.qa_chuanganqi_dec));
                leftIcon.setImageResource(R.drawable.chuanganqi);
                carServiceLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Same event name as the sensor tile, so analytics cannot tell the two
                        // entry points apart under language type 1.
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_sensor");
                        Intent intent = new Intent();
                        intent.putExtra("currentPage", 0);
                        intent.setClass(mFragment.getActivity(), VMActivityDiagchuanganqi.class);
                        mFragment.startActivity(intent);
                    }
                });
            } else {
                abnormalLayout.setVisibility(View.VISIBLE);
                bottomRightLayout.setVisibility(View.VISIBLE);
                leftIcon.setImageResource(R.drawable.icons_car_service);
                rightIcon.setVisibility(View.VISIBLE);
                leftText.setText(mFragment.getActivity().getResources().getString(R.string.qa_car_service));
                rightText.setText(mFragment.getActivity().getResources().getString(R.string.qa_car_service＿dec));
                carServiceLayout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_repair_guide");
                        Intent intent = new Intent();
                        intent.putExtra("currentPage", 0);
                        intent.setClass(mFragment.getActivity(), VMActivityDiagCarService.class);
                        mFragment.startActivity(intent);
                    }
                });
            }
            recommendLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("Community","qa_dtc_topic");
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 1);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagTopicsInformationTab.class);
                    mFragment.startActivity(intent);
                }
            });
            moreText.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagQAOwnerTab.class);
                    mFragment.startActivity(intent);
                }
            });
            // The 7-day, 30-day and all views open the owner tab activity on pages 0, 1 and 2
            // respectively.
            view7Layout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagQAOwnerTab.class);
                    mFragment.startActivity(intent);
                }
            });
            view30Layout.setOnClickListener(new NoDoubleClickListener() {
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
            recommendLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 0);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagHelpEachOtherQATab.class);
                    mFragment.startActivity(intent);
                }
            });
            newLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("currentPage", 2);
                    intent.setClass(mFragment.getActivity(), VMActivityDiagHelpEachOtherQATab.class);
                    mFragment.startActivity(intent);
                }
            });
            // Opens the same screen and page as moreText and view7Layout.
            hotLayout.setOnClickListener(new NoDoubleClickListener() {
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
            // Search and question creation pass no "currentPage" extra.
            searchLayout.setOnClickListener(new NoDoubleClickListener() {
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
            // mIsShow is compared as the string "true", not parsed. The banner also needs a
            // non-empty url_location and a cached picture URI, and these static fields are shared
            // by every instance of the page.
            if (mIsShow != null && mIsShow.equals("true") && !url_location.equals("") && getPicUri(VMPageMgrDiagHelpEachOther.this) != null) {
                //计算点宽输入宽度
                WindowManager wm = (WindowManager) mFragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
                int screenWidth = wm.getDefaultDisplay().getWidth();
                int screenHeight = wm.getDefaultDisplay().getHeight();
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                float density = dm.density;
                // Subtracts 48 dp of horizontal padding in pixels: a 1080 px screen at density 3
                // gives 1080 - 144 = 936 px, and half of that, 468, goes to the image listener.
                int width = screenWidth - (int) (48 * density);
                // If url_str is null, advImage keeps whatever visibility it was inflated with and
                // gets no click handler.
                if (url_str != null) {
                    advImage.setImageURI(getPicUri(VMPageMgrDiagHelpEachOther.this));
                    setControllerListener(advImage, url_str, width / 2, mFragment.getActivity());
                    // The title is read from the cache once here and captured by the click
                    // handler, so later cache changes are not seen by this banner.
                    String webTitle = getQAPicCache(VMPageMgrDiagHelpEachOther.this).getAsString("webTittle_cn0");
                    advImage.setVisibility(View.VISIBLE);
                    advImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad","qa_banner_md");
                            Intent intent = new Intent();
                            intent.setClass(mFragment.getActivity(), VMActivityMgrAdv.class);
                            intent.putExtra("url", url_location);
                            intent.putExtra("webTittle", webTitle);
                            mFragment.getActivity().startActivity(intent);
                        }
                    });
                }
            } else {
                advImage.setVisibility(View.GONE);
            }

            //添加广告
            adLayout = itemView.findViewById(R.id.adLayout);
            adImage2 = itemView.findViewById(R.id.iv_adv2);
            expressAdContainer = itemView.findViewById(R.id.express_ad_container);
            // Attaching is the last step, so the view joins the container already fully wired.
            getLyLeft(VMPageMgrDiagHelpEachOther.this).addView(itemView);

        }
    }

    public abstract class NoDoubleClickListener implements View.OnClickListener {
        /**
         * Clicks are debounced per listener instance, since each anonymous listener below keeps
         * its own lastClickTime; one tile's click does not block another tile.
         */
        public static final int MIN_CLICK_DELAY_TIME = 1000;
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {

            long currentTime = Calendar.getInstance().getTimeInMillis();
            // The gap must strictly exceed 1000 ms, so a second tap at exactly 1000 ms is dropped.
            // The first tap always passes because lastClickTime starts at 0. Dropped taps are
            // discarded, not queued.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        public void onNoDoubleClick(View v) {
        }
    }
}
