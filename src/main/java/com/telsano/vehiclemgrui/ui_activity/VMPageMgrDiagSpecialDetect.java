/*
 * Builds and wires the page of special detection tiles inside a fragment. When the page is
 * created, it looks up each tile in the page view and restyles it: uniform padding, a 44dp icon
 * with a fixed gap after it, and a colored badge in place of the tile title. It then attaches
 * click handlers. Most handlers log a click event through the shared controller and open a detail
 * screen if the user is logged in, or the login screen if not. On every resume, two on-disk caches
 * are read again to set up the fuel report and media report tiles. As diagnosis delegate, it
 * reports the result of a trouble-code clear with a toast and ends the clear.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagRacing;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagSalfClear;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagSensorData;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagUnitYear;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityHistoryErrorCode;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityBatteryCheck;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityNoiseCheck;
import com.telsano.vehiclemgrui.ui_activity.warn.VMActivityThrottleCheck;
import com.uuch.adlibrary.bean.AdInfo;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.syrozo.obd_logic_frame.IOLDiagDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on the inherited mView and mFragment, which are read only after super.onCreate runs. Of
 * the diagnosis callbacks, only OnDiagFinished does any work.
 */
class VMPageMgrDiagSpecialDetect extends VMPageMgrDiag implements IOLDiagDelegate {

    public boolean adLoaded = false;
    public List<BaseLoadAD.IndexMultiItemBean> indexItems = new ArrayList<>();
    public int regionType = 0;
    /**
     * Opened in onCreate under a fixed cache name and read again by setupFuelReport on each
     * resume.
     */
    public ACache averageFuelCache;
    /**
     * Default page the fuel report tile opens; setupFuelReport replaces it only when the cache
     * yields a non-empty URL, so otherwise the previous value stays.
     */
    public String productUrl = "https://shop.example/products/";

    /**
     * Cache chosen in onCreate by the current language: language 0 gets the base name, any other
     * value gets the name with the "_en" suffix.
     */
    public ACache noiseMediaCache;
    public PercentRelativeLayout historyLayout;
    /**
     * Tiles looked up in onCreate; an id missing from the layout leaves a field null, which
     * applyIconSpacing skips and applyBadge ignores through its instanceof check.
     */
    public RelativeLayout Item_NoiseMedio, specialMenu1, specialMenu2, specialMenu3, specialMenu4, specialMenu5, specialMenu6, noiseItem, throttleItem, batteryItem;
    /**
     * Host activity taken from the fragment in onCreate; it serves as the context for intents,
     * resources and every view this class creates.
     */
    public Activity activity;
    /**
     * Sent as the ReqParamVehicleUuid extra to the year screen and the safety-clear screen.
     */
    public OLUuid vehicleUuid;
    public static AdInfo adInfo;
    public static String mIsShow;
    public ImageView historyImage;

    public VMPageMgrDiagSpecialDetect() {}

    /**
     * Runs on every resume. It reads a cached index under the key "idx_cn" and uses it to build
     * the URL key; for example, index 2 gives "url_action_cn2". Any exception, such as a cached
     * object that is not an Integer, is printed and swallowed. If that happens before the listener
     * is attached, the tile gets no new listener on that run.
     */
    public final void setupFuelReport() {
        try {
            specialMenu5.setVisibility(View.VISIBLE);
            StaticTools.getRegionType(mFragment.getActivity());
            Integer idx = (Integer) averageFuelCache.getAsObject("idx" + "_cn");
            if (idx != null) {
                String url = averageFuelCache.getAsString("url_action_cn" + idx);
                if (url != null && url.length() > 0) {
                    productUrl = url;
                }
            }
            specialMenu5.setVisibility(View.VISIBLE);
            // The listener reads productUrl when the tile is tapped, not when it is attached, so a
            // URL loaded on a later resume still applies.
            specialMenu5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click is logged only for a logged-in user; a logged-out user goes to
                    // login, which is started from the fragment.
                    if (OLMgrCtrl.GetCtrl().IsLogined()) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "special_average_fuel_report");
                        Intent intent = new Intent();
                        intent.setClass(activity, VMActivityMgrAdv.class);
                        intent.putExtra("url", productUrl);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                        mFragment.startActivity(intent);
                    }
                }
            })   ;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows the media tile only when an index is cached under "idx_cn"; otherwise the tile is
     * hidden. The index only decides visibility and is not used in the lookup keys.
     */
    public final void setupMediaReport() {

        try {
            Integer idx = (Integer) noiseMediaCache.getAsObject("idx" + "_cn");
            if (idx != null) {
                Item_NoiseMedio.setVisibility(View.VISIBLE);
                // The first cached entry is always used.
                Integer firstIdx = 0;
                // Final so the listener captures it; unlike productUrl, this value is fixed when
                // the listener is set up.
                final String url = noiseMediaCache.getAsString("url_action_cn" + firstIdx);
                // The cast unboxes the cached object, so a null or non-Integer value throws before
                // the listener is attached, and control goes to the catch with the tile already
                // visible.
                int showType = (int) noiseMediaCache.getAsObject("showType_cn" + firstIdx);
                // This tile opens without a login check and asks the web screen to hide its title
                // bar, passing a title string from resources.
                Item_NoiseMedio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "special_media_report");
                        Intent intent = new Intent();
                        intent.setClass(activity, VMActivityMgrAdv.class);
                        intent.putExtra("url", url);
                        intent.putExtra("isShowTitle", false);
                        intent.putExtra("webTittle", activity.getResources().getString(R.string.warnSegmentCar_title));
                        activity.startActivity(intent);
                    }
                });
            } else {
                Item_NoiseMedio.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(View view, Fragment f) {
        // The base call must come first because mView, which all the lookups below read, comes
        // from the base class.
        super.onCreate(view, f);
        // Must be set before applyIconSpacing, which returns early while activity is null, and
        // before applyBadge, which builds views with it.
        activity = f.getActivity();
        averageFuelCache = ACache.get(activity, "average_fuel_report");
        if (StaticTools.getCurLang(activity) == 0) {
            noiseMediaCache = ACache.get(activity, "nosie_media_report");
        } else {
            noiseMediaCache = ACache.get(activity, "nosie_media_report_en");
        }
        historyLayout = (PercentRelativeLayout) mView.findViewById(R.id.history_ly);

        Item_NoiseMedio =(RelativeLayout)mView.findViewById(R.id.Item_NoiseMedio);
        noiseItem =(RelativeLayout)mView.findViewById(R.id.Item_Noise);
        batteryItem =(RelativeLayout)mView.findViewById(R.id.Item_Battery);
        throttleItem =(RelativeLayout)mView.findViewById(R.id.Item_Throttle);
        specialMenu1 =(RelativeLayout)mView.findViewById(R.id.tv_special_menu);
        specialMenu2 =(RelativeLayout)mView.findViewById(R.id.tv_special_menu2);
        specialMenu3 =(RelativeLayout)mView.findViewById(R.id.tv_special_menu3);
        specialMenu4 =(RelativeLayout)mView.findViewById(R.id.tv_special_menu4);
        specialMenu5 =(RelativeLayout)mView.findViewById(R.id.tv_special_menu5);
        specialMenu6 =(RelativeLayout)mView.findViewById(R.id.tv_special_menu6);
        // Spacing must run before badges: each badge is a horizontal LinearLayout, so adding it
        // first would make applyIconMargin pass it to adjustIconWidth, which would enlarge its
        // icon to 44dp and insert a Space.
        applyIconSpacing();
        applyBadgesToMenus();



        batteryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The battery, throttle and noise tiles log the click before checking login, so
                // taps by logged-out users are counted too; the six numbered menu tiles log only
                // after login passes.
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "special_battery");
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent(activity,VMActivityBatteryCheck.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, VMActivityUserLogin.class);
                    activity.startActivity(intent);
                }
            }
        });

        throttleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "special_throttle");
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent(activity,VMActivityThrottleCheck.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, VMActivityUserLogin.class);
                    activity.startActivity(intent);
                }
            }
        });

        noiseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "special_noise");
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent(activity,VMActivityNoiseCheck.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, VMActivityUserLogin.class);
                    activity.startActivity(intent);
                }
            }
        });

        specialMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the "IsShowNew" flag before the login check, so the flag is cleared even
                // when the user is sent to login; commit writes it synchronously.
                SharedPreferences spf = mFragment.getActivity().getSharedPreferences("NewFeaturesSound", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = spf.edit();
                editor.putBoolean("IsShowNew", false);
                editor.commit();

                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "special_sensor");

                    Intent intent = new Intent();
                    intent.setClass(activity, VMActivityDiagSensorData.class);
                    // The sensor screen receives ownerId 0; the history banner below sends the
                    // same extra.
                    intent.putExtra("ownerId", 0);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, VMActivityUserLogin.class);
                    activity.startActivity(intent);
                }
            }
        });

        specialMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "special_dtc");
                    Intent i = new Intent();
                    i.setClass(activity, VMActivityHistoryErrorCode.class);
                    activity.startActivity(i);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                    mFragment.startActivity(intent);
                }
            }
        });

        specialMenu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "special_year");
                    OLDiagUnitIdxInfo diaginfo = new OLDiagUnitIdxInfo();
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityDiagUnitYear.class);
                    intent.putExtra("ReqParamVehicleUuid", vehicleUuid);
                    // The unit identifier comes from the controller, parsed from a fixed string,
                    // and is sent with the vehicle id and a begin-range flag of true.
                    intent.putExtra("ReqParamUnitUuid", OLMgrCtrl.GetCtrl().GetUuidFromString("BAC08F7C895E124B8F1D75F7ECCA49D1"));
                    intent.putExtra("ReqParamNeedBeginRange", true);
                    mFragment.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                    mFragment.startActivity(intent);
                }
            }
        });

        specialMenu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "special_speed");
                    Intent intent = new Intent();
                    // The racing screen is started with no extras.
                    intent.setClass(mFragment.getActivity(), VMActivityDiagRacing.class);
                    mFragment.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                    mFragment.startActivity(intent);
                }
            }
        });

        specialMenu6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    // Logged under the "diag" category, while every other tile on this page uses
                    // "year".
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("diag", "special_dtc_safety");
                    OLDiagUnitIdxInfo diaginfo = new OLDiagUnitIdxInfo();
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityDiagSalfClear.class);
                    intent.putExtra("ReqParamVehicleUuid", vehicleUuid);
                    intent.putExtra("ReqParamUnitUuid", OLMgrCtrl.GetCtrl().GetUuidFromString("805452275D2A4572B06CC91F4CBC6ABC"));
                    intent.putExtra("ReqParamNeedBeginRange", true);
                    mFragment.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
                    mFragment.startActivity(intent);
                }

            }
        });

        historyImage = (ImageView) mView.findViewById(R.id.img_History);

        // Stored in a field; none of the shown methods read regionType afterwards.
        regionType = StaticTools.getRegionType(mFragment.getActivity());
        historyImage.setVisibility(View.VISIBLE);
        // The banner repeats the sensor tile's flag clearing and destination, but logs its own
        // event name, "special_sensor_banner".
        historyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences spf = mFragment.getActivity().getSharedPreferences("NewFeaturesSound", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = spf.edit();
                editor.putBoolean("IsShowNew", false);
                editor.commit();

                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "special_sensor_banner");

                    Intent intent = new Intent();
                    intent.setClass(activity, VMActivityDiagSensorData.class);
                    intent.putExtra("ownerId", 0);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, VMActivityUserLogin.class);
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean procRecognizeCmdId(int nxCommandID) {
        // Claims no command ids, so every command id is left to other handlers.
        return false;
    }

    @Override
    public void onNotifyDataChanged() {

    }

    @Override
    public void OnDiagModeDiagBegined(String uuidAppMode) {
    }

    @Override
    public void OnDiagModeDiagStepd(String uuidAppMode, int ioStepIdx) {
    }

    @Override
    public void OnDiagTraceDiagBegin() {
    }

    @Override
    public void OnDiagTraceDiagUpdate() {
    }

    /**
     * A return code of 0 shows the success toast and any other code shows the error toast; in both
     * cases the trouble-code clear is ended afterwards.
     */
    @Override
    public void OnDiagFinished(
            int nxDiagRetCode,
            OLUuid vehicleUuid
    ) {
        if (nxDiagRetCode == 0) {
            StaticTools.ShowToast(R.string.VMDiagClearTCSuccess, Toast.LENGTH_SHORT);
        } else {
            StaticTools.ShowToast(R.string.VMDiagClearTCErrorTishi, Toast.LENGTH_SHORT);
        }
        OLMgrCtrl.GetCtrl().mMgrDiag.EndClearTC();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both report tiles are set up again on each resume, so updated cache contents take effect
        // without the page being recreated.
        setupFuelReport();
        setupMediaReport();
    }

    @Override
    public void onPause() {
        // Ends any running trouble-code clear whenever the page leaves the foreground, not only
        // when a diagnosis has finished.
        OLMgrCtrl.GetCtrl().mMgrDiag.EndClearTC();
    }

    /**
     * Builds one badge label at 11sp in medium sans-serif. Font padding is turned off so the text
     * does not add extra height inside the 22dp badge.
     */
    public final TextView createBadgeText(int textRes, int color) {
        TextView tv = new TextView(activity);
        tv.setIncludeFontPadding(false);
        tv.setText(textRes);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tv.setTypeface(android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL));
        return tv;
    }

    /**
     * Replaces the tile's title TextView with a small rounded badge on the right side of the tile
     * and widens the right margin of the tile's first LinearLayout to make room for it.
     */
    public final void applyBadge(View card, int type) {
        // A null card fails the instanceof test as well, so a missing tile is skipped without
        // error.
        if (!(card instanceof android.widget.RelativeLayout)) return;
        android.widget.RelativeLayout menu = (android.widget.RelativeLayout) card;
        TextView oldTitle = null;
        android.widget.LinearLayout oldGann = null;
        // Only the first TextView and the first LinearLayout among the tile's direct children are
        // kept. Any TextView after the first one is left unchanged.
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof ImageView && child.getId() == -1) {
                // Hide images that have no id.
                child.setVisibility(View.GONE);
            } else if (child instanceof TextView && oldTitle == null) {
                oldTitle = (TextView) child;
            } else if (child instanceof android.widget.LinearLayout && oldGann == null) {
                oldGann = (android.widget.LinearLayout) child;
            }
        }
        // Returning here leaves the id-less images hidden, but the tile gets no badge and its row
        // margin is not changed.
        if (oldTitle == null) return;

        // Every size below is in dp times density; at density 3, for example, the padding becomes
        // 24, 9, 21 and 9 px, and the minimum height becomes 66 px.
        float d = activity.getResources().getDisplayMetrics().density;
        android.widget.LinearLayout badge = new android.widget.LinearLayout(activity);
        badge.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        badge.setGravity(android.view.Gravity.CENTER_VERTICAL);
        badge.setPadding((int)(8*d), (int)(3*d), (int)(7*d), (int)(3*d));
        badge.setMinimumHeight((int)(22*d));

        int textColor;
        int badgeColor;
        int icon;
        // Right margin in dp that the tile's row gets so its content stays clear of the badge.
        // Type 1 holds two labels and a separator, so it gets the widest value, 158; at density 2
        // that is 316 px.
        int oldMargin = 96;
        if (type == 1) {
            badgeColor = 0xFFFFF6E4;
            textColor = 0xFFE8A317;
            icon = R.drawable.ic_special_badge_crown;
            oldMargin = 158;
        } else if (type == 2) {
            badgeColor = 0xFFE8F8EF;
            textColor = 0xFF1FA971;
            icon = R.drawable.ic_special_badge_check;
            oldMargin = 96;
        } else {
            badgeColor = 0xFFFFF6E4;
            textColor = 0xFFE8A317;
            icon = R.drawable.ic_special_badge_crown;
            oldMargin = 108;
        }
        android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
        bg.setCornerRadius(20*d);
        bg.setColor(badgeColor);
        badge.setBackground(bg);

        ImageView ico = new ImageView(activity);
        ico.setImageResource(icon);
        int icSize = (int)(14*d);
        android.widget.LinearLayout.LayoutParams icoLp = new android.widget.LinearLayout.LayoutParams(icSize, icSize);
        icoLp.rightMargin = (int)(3*d);
        badge.addView(ico, icoLp);

        // Type 1 shows the plus label, a thin separator and the trial label; type 2 shows only the
        // free label; any other type shows only the plus label.
        if (type == 1) {
            badge.addView(createBadgeText(R.string.special_badge_plus, textColor));
            View sep = new View(activity);
            sep.setBackgroundColor(0xFFE6C98A);
            // Math.max keeps the separator at least 1 px wide: at density 0.75, (int) d is 0,
            // which would make it invisible.
            android.widget.LinearLayout.LayoutParams sepLp = new android.widget.LinearLayout.LayoutParams(Math.max(1, (int)(d)), (int)(10*d));
            sepLp.leftMargin = sepLp.rightMargin = (int)(5*d);
            badge.addView(sep, sepLp);
            badge.addView(createBadgeText(R.string.special_badge_trial, textColor));
        } else if (type == 2) {
            badge.addView(createBadgeText(R.string.special_badge_free, textColor));
        } else {
            badge.addView(createBadgeText(R.string.special_badge_plus, textColor));
        }

        ImageView arrow = new ImageView(activity);
        arrow.setImageResource(R.drawable.ic_special_badge_arrow);
        int arrowSize = (int)(9*d);
        android.widget.LinearLayout.LayoutParams arrowLp = new android.widget.LinearLayout.LayoutParams(arrowSize, arrowSize);
        arrowLp.leftMargin = (int)(3*d);
        badge.addView(arrow, arrowLp);

        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both the end and right alignment rules, and both margin forms, are set so the badge sits
        // on the right with start/end and left/right layout rules alike.
        lp.addRule(android.widget.RelativeLayout.ALIGN_PARENT_END);
        lp.addRule(android.widget.RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(android.widget.RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = (int)(6*d);
        lp.setMarginEnd((int)(6*d));
        // The badge is inserted at the title's old index, so the order of the other children stays
        // the same.
        int idx = menu.indexOfChild(oldTitle);
        menu.removeView(oldTitle);
        menu.addView(badge, idx, lp);

        // The row margin is changed only when the row's params support margins; otherwise the row
        // keeps its layout margin.
        if (oldGann != null && oldGann.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams g = (ViewGroup.MarginLayoutParams) oldGann.getLayoutParams();
            g.rightMargin = (int)(oldMargin * d);
            g.setMarginEnd((int)(oldMargin * d));
            oldGann.setLayoutParams(g);
        }
    }

    /**
     * Six tiles get the plain plus badge (type 0), the racing and noise tiles get the plus/trial
     * badge (type 1), and the media and fuel report tiles get the free badge (type 2).
     */
    public final void applyBadgesToMenus() {
        applyBadge(specialMenu6, 0);
        applyBadge(specialMenu1, 0);
        applyBadge(specialMenu2, 0);
        applyBadge(specialMenu3, 0);
        applyBadge(batteryItem, 0);
        applyBadge(throttleItem, 0);
        applyBadge(specialMenu4, 1);
        applyBadge(noiseItem, 1);
        applyBadge(Item_NoiseMedio, 2);
        applyBadge(specialMenu5, 2);
    }

    /**
     * Walks only the direct children of a tile and returns how many were changed. For example, a
     * tile with one horizontal row and one image whose id name starts with "iv_" returns 2.
     */
    public final int applyIconMargin(ViewGroup parent, int margin) {
        int changed = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof android.widget.LinearLayout && ((android.widget.LinearLayout)child).getOrientation() == android.widget.LinearLayout.HORIZONTAL) {
                changed += adjustIconWidth((android.widget.LinearLayout)child, margin);
                // Horizontal rows are handled only by adjustIconWidth, so a row is never also
                // treated as an image.
                continue;
            }
            if (child instanceof ImageView && child.getId() != View.NO_ID) {
                String name = "";
                // An id with no resource entry throws here; the exception is dropped and the name
                // stays empty, so that image is skipped.
                try { name = activity.getResources().getResourceEntryName(child.getId()); } catch (Exception e) {}
                if (name.startsWith("iv_")) {
                    ViewGroup.LayoutParams lp = child.getLayoutParams();
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                        mlp.setMarginEnd(margin);
                        mlp.rightMargin = margin;
                        child.setLayoutParams(mlp);
                        changed++;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Uses the first ImageView in the row as its icon. Any margin on the icon is cleared because
     * the gap after it now comes from a Space. Returns 1 when an icon is found and 0 otherwise.
     */
    public final int adjustIconWidth(android.widget.LinearLayout row, int gapPx) {
        ImageView icon = null;
        int iconIndex = -1;
        for (int i = 0; i < row.getChildCount(); i++) {
            View c = row.getChildAt(i);
            if (c instanceof ImageView) {
                icon = (ImageView) c;
                iconIndex = i;
                break;
            }
        }
        if (icon == null || iconIndex < 0) return 0;

        ViewGroup.LayoutParams lp = icon.getLayoutParams();
        // 44dp converted to pixels; at density 2.5, for example, this is 110 px for both width and
        // height.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, activity.getResources().getDisplayMetrics());
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.width = iconSize;
            mlp.height = iconSize;
            mlp.setMarginEnd(0);
            mlp.rightMargin = 0;
            icon.setLayoutParams(mlp);
        }
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        int spaceIndex = iconIndex + 1;
        // An existing Space right after the icon is reused and only resized, so repeated calls do
        // not pile up spaces.
        if (spaceIndex < row.getChildCount() && row.getChildAt(spaceIndex) instanceof android.widget.Space) {
            View sp = row.getChildAt(spaceIndex);
            ViewGroup.LayoutParams sp_lp = sp.getLayoutParams();
            sp_lp.width = gapPx;
            sp.setLayoutParams(sp_lp);
        } else {
            android.widget.Space sp = new android.widget.Space(activity);
            android.widget.LinearLayout.LayoutParams sp_lp = new android.widget.LinearLayout.LayoutParams(
                    gapPx, ViewGroup.LayoutParams.MATCH_PARENT);
            sp.setLayoutParams(sp_lp);
            // The new Space fills the row's height and is inserted right after the icon, which
            // moves the later children one index down.
            row.addView(sp, spaceIndex);
        }
        return 1;
    }

    public final void applyIconSpacing() {
        // Nothing is done until both the page view and the activity are set, which onCreate does
        // before calling this.
        if (mView == null || activity == null) return;
        // Apply uniform row padding and icon-to-text gap to all menu tiles.
        final int ICON_TEXT_GAP_DP = 12;
        final int ROW_PAD_H_DP = 12;
        final int ROW_PAD_V_DP = 12;

        // All three sizes are 12dp; at density 3, each one converts to 36 px.
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_TEXT_GAP_DP, activity.getResources().getDisplayMetrics());
        RelativeLayout[] menus = new RelativeLayout[]{specialMenu1, specialMenu2, specialMenu3, specialMenu4, specialMenu5, specialMenu6, noiseItem, throttleItem, batteryItem, Item_NoiseMedio};
        int changed = 0;
        int rowPadH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_PAD_H_DP, activity.getResources().getDisplayMetrics());
        int rowPadV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_PAD_V_DP, activity.getResources().getDisplayMetrics());
        for (RelativeLayout menu : menus) {
            if (menu == null) continue;
            // Clearing the minimum height lets the uniform padding and the tile content alone
            // decide the tile's height.
            menu.setMinimumHeight(0);
            menu.setPadding(rowPadH, rowPadV, rowPadH, rowPadV);
            changed += applyIconMargin((ViewGroup) menu, gap);
        }
        new StringBuilder().append("icon-text spacing applied=").append(changed).append(" gapPx=").append(gap).toString();
    }
}
