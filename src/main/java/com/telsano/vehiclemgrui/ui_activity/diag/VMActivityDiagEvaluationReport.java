/*
 * Shows one recorded driving evaluation as a scrolling report: a header card, one to three line
 * charts, a speed-grade table, an optional distance-grade table and an optional trailing ad row.
 * The record arrives one of two ways. Either as JSON strings from the intent or saved state, which
 * onResume parses with Gson, or fetched through the evaluation manager, whose OnFinished callback
 * with msgType 3 parses mRecordFileDetail. Every row position depends on whether engine_speed and
 * throttle_position are non-empty, so getItemCount, getItemViewType, onBindViewHolder and
 * ItemHolder.updateView must all apply the same offsets. The share button renders each non-ad row
 * off screen and stacks the images above a slogan with drawMulti.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.BaseLoadAD;
import com.telsano.vehiclemgrui.BaseViewHolder;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.GoogleAdLoad;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.config.AdNameType;
import com.telsano.vehiclemgrui.config.Config;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.telsano.vehiclemgrui.view.CustomMarkerView;
import com.telsano.vehiclemgrui.view.LineChartInViewPager;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrEvaluationCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_evaluation.Grades;
import com.syrozo.obd_logic_frame.mgr_evaluation.ItemSpeedModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.LogModel;
import com.syrozo.obd_logic_frame.mgr_evaluation.RecordingObject;
import com.syrozo.obd_logic_frame.mgr_homepage.IOHomePageGetOwnerInfoDelegate;
import com.syrozo.obd_logic_frame.mgr_homepage.OLOwnerModelExtend;
import com.syrozo.obd_logic_frame.mgr_user.OLUserSecondaryInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IOLDelegateMsg so the evaluation manager can call OnFinished. The listener is
 * registered in onResume and removed in onPause, so results only arrive while the screen is
 * resumed.
 */
public class VMActivityDiagEvaluationReport extends BaseActivity implements IOLDelegateMsg {

    private RecyclerView mRecView = null;
    /**
     * Created with the activity and reads the outer fields directly. Reassigning mLogModel or
     * mRecordingObject and calling notifyDataSetChanged is enough to change row counts and
     * contents.
     */
    private SampleDataAdapter mDataAdapter = new SampleDataAdapter();
    /**
     * Starts as a freshly constructed model so the adapter can count rows before any data arrives.
     * It is replaced wholesale by Gson parsing in onResume or OnFinished.
     */
    private LogModel mLogModel = new LogModel();
    private RecordingObject mRecordingObject = new RecordingObject();
    private ImageButton iv_back;
    private ImageButton cib_leftBtn;
    private LinearLayout search_pressBar;
    /**
     * JSON handed in through the intent or saved state. When it is null, onResume fetches the
     * record from the manager instead of parsing locally.
     */
    private String mLogModelStr = "";
    private String mRecordingObjectStr = "";
    /**
     * Raw record returned by the evaluation manager; OnFinished pulls the two nested models out of
     * it by key.
     */
    public JSONObject mRecordFileDetail;
    /**
     * Identifies the record and file requested in onResume when no JSON string was supplied; both
     * are kept across recreation in onSaveInstanceState.
     */
    private String mRecordId = "";
    private String mRecordFileId = "";
    private LayoutInflater mInflater;
    /**
     * Ad entries produced by BaseLoadAD.insertAdAction; AdHolder only ever reads the first
     * element.
     */
    private List<BaseLoadAD.IndexMultiItemBean> mItemList = new ArrayList<>();
    /**
     * Decided on every onResume. An ad row is appended at the end only when this is true and
     * mItemList is non-empty.
     */
    private boolean isShowADCard = false;
    /**
     * Cache named "speed_report" that is handed to BaseLoadAD.initDialogAdv when deciding whether
     * ads are shown.
     */
    private ACache mSpeedReport;
    /**
     * Owner whose header is shown; 0 means no lookup, so the header falls back to the currently
     * logged-in user.
     */
    private int userId = 0;
    /**
     * Filled asynchronously by getUserPic. When non-null, TopHolder takes the portrait and name
     * from it instead of from the local user.
     */
    private OLOwnerModelExtend mOwner;

    /**
     * DateFormat.format accepts a Number and treats it as epoch milliseconds, which is how
     * start_time is formatted in the header.
     */
    private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Stacks the row images top to bottom on a canvas as wide as the widest row, then draws the
     * slogan image under the last row. The list must hold at least one bitmap, because get(0) is
     * read unconditionally. The caller receives the new bitmap; only the slogan bitmap is recycled
     * here.
     */
    private Bitmap drawMulti(ArrayList<Bitmap> mbitmap) {
        int width = mbitmap.get(0).getWidth();
        int height = mbitmap.get(0).getHeight();
        Paint paint = new Paint();
        Bitmap sloganImage;
        // Language type 1 selects the English slogan drawable; every other value uses the default
        // one.
        if(StaticTools.getLanguageType(this) == 1) {
            sloganImage = StaticTools.getBitmap(R.drawable.ico_tittle_painting__slogan_en, this);
        }else{
            sloganImage = StaticTools.getBitmap(R.drawable.ico_tittle_painting__slogan, this);
        }
        float sloganWidth = sloganImage.getWidth();
        float sloganHeight = sloganImage.getHeight();
        // Slogan height rescaled to the first row's width while keeping its aspect ratio. It is
        // computed before the loop can widen width. Example: a 750×100 slogan and a 1080-pixel row
        // give 100 / (750 / 1080) ≈ 144.
        double scale = (double) sloganHeight / (sloganWidth / width);
        for (int i = 1; i < mbitmap.size(); i++) {
            if (width < mbitmap.get(i).getWidth()) {
                width = mbitmap.get(i).getWidth();
            }
            height += mbitmap.get(i).getHeight();
        }
        // The compound assignment narrows the double back to int, so a fractional slogan height is
        // truncated, for example 144.0 becomes 144.
        height += scale;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(mbitmap.get(0), 0, 0, paint);
        // tmp accumulates the heights of all earlier rows, so each row starts exactly at the
        // previous row's bottom edge.
        int tmp = 0;
        for (int i = 1; i < mbitmap.size(); i++) {
            tmp += mbitmap.get(i - 1).getHeight();
            canvas.drawBitmap(mbitmap.get(i), 0, tmp, paint);
        }
        // Bottom of the last row, which equals the sum of all row heights; with a single row tmp
        // stays 0 and this is that row's height.
        int sloganTop = tmp + mbitmap.get(mbitmap.size() - 1).getHeight();
        // Passing a null source rect scales the whole slogan into a box as wide as the first row
        // and scale pixels tall.
        canvas.drawBitmap(sloganImage, null, new Rect(0, sloganTop, mbitmap.get(0).getWidth(), sloganTop + (int) scale), paint);
        // Recycled only after it has been drawn into result; the returned bitmap does not depend
        // on it.
        sloganImage.recycle();
        return result;
    }

    /**
     * Row order: header at 0, the speed/acceleration chart at 1, then an rpm chart if engine_speed
     * is non-empty, then a throttle chart if throttle_position is non-empty. After the charts come
     * the speed title and one row per GradesSpeed entry. A distance title and one row per
     * GradesDistance entry follow only when that list is non-empty, and an ad row comes last when
     * ads are on and loaded.
     */
    public class SampleDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
         * onBindViewHolder; the three chart types share one holder class.
         */
        private final int ViewType_Top = 0;
        private final int ViewType_Line_acc = 1;
        private final int ViewType_Line_rpm = 2;
        private final int ViewType_Line_Throttle = 3;
        private final int ViewType_Detail_title = 4;
        private final int ViewType_Detail_item = 5;
        private final int ViewType_AD = 6;

        @Override
        public int getItemCount() {
            // Base of 2 counts the header and the speed/acceleration chart, which are always
            // present.
            int nRet = 2;
            if (mLogModel.engine_speed.size() > 0) {
                nRet++;
            }
            if (mLogModel.throttle_position.size() > 0) {
                nRet++;
            }
            // The speed table title is counted unconditionally, so the list never has fewer than
            // three rows.
            nRet++;
            nRet += mRecordingObject.GradesSpeed.size();
            // The distance title is only counted alongside its rows. Example: both series present,
            // 5 speed grades, 3 distance grades and an ad give 2+1+1+1+5+1+3+1 = 15 rows.
            if (mRecordingObject.GradesDistance.size() > 0) {
                nRet += mRecordingObject.GradesDistance.size();
                nRet++;
            }

            if (isShowADCard && mItemList.size() > 0) {
                nRet += 1;
            }
            return nRet;
        }

        @Override
        public int getItemViewType(int position) {

            // Four branches, one per combination of series presence; each shifts the title
            // positions by the number of charts shown. With both series present and 5 speed
            // grades: title at 4, grades at 5–9, distance title at 10, distance rows from 11, and
            // the ad last at 14 when present.
            if (mLogModel.engine_speed.size() > 0 && mLogModel.throttle_position.size() > 0) {
                if (position == 0) {
                    return ViewType_Top;
                }
                if (position == 1) {
                    return ViewType_Line_acc;
                }
                if (position == 2) {
                    return ViewType_Line_rpm;
                }
                if (position == 3) {
                    return ViewType_Line_Throttle;
                }

                if (position == 4) {
                    return ViewType_Detail_title;
                }
                // The second title sits right after the speed-grade rows: header, three charts and
                // the first title take 5 positions, so it is at GradesSpeed.size() + 5.
                if (mRecordingObject.GradesDistance.size() > 0 && position == mRecordingObject.GradesSpeed
                        .size() + 5) {
                    return ViewType_Detail_title;
                }
                // Tested after both title checks and before the default, so only the final row
                // becomes the ad and every remaining position is a grade row.
                if (position == getItemCount() - 1 && isShowADCard && mItemList.size() > 0) {
                    return ViewType_AD;
                }
                return ViewType_Detail_item;
            } else if (mLogModel.engine_speed.size() > 0 && mLogModel.throttle_position.size() == 0) {
                if (position == 0) {
                    return ViewType_Top;
                }
                if (position == 1) {
                    return ViewType_Line_acc;
                }
                if (position == 2) {
                    return ViewType_Line_rpm;
                }

                if (position == 3) {
                    return ViewType_Detail_title;
                }
                if (mRecordingObject.GradesDistance.size() > 0 && position == mRecordingObject.GradesSpeed
                        .size() + 4) {
                    return ViewType_Detail_title;
                }
                if (position == getItemCount() - 1 && isShowADCard && mItemList.size() > 0) {
                    return ViewType_AD;
                }
                return ViewType_Detail_item;

            } else if (mLogModel.engine_speed.size() == 0 && mLogModel.throttle_position.size() > 0) {
                if (position == 0) {
                    return ViewType_Top;
                }
                if (position == 1) {
                    return ViewType_Line_acc;
                }
                if (position == 2) {
                    return ViewType_Line_Throttle;
                }

                if (position == 3) {
                    return ViewType_Detail_title;
                }
                if (mRecordingObject.GradesDistance.size() > 0 && position == mRecordingObject.GradesSpeed
                        .size() + 4) {
                    return ViewType_Detail_title;
                }
                if (position == getItemCount() - 1 && isShowADCard && mItemList.size() > 0) {
                    return ViewType_AD;
                }
                return ViewType_Detail_item;
            } else {
                if (position == 0) {
                    return ViewType_Top;
                }
                if (position == 1) {
                    return ViewType_Line_acc;
                }
                if (position == 2) {
                    return ViewType_Detail_title;
                }
                if (mRecordingObject.GradesDistance.size() > 0 && position == mRecordingObject.GradesSpeed
                        .size() + 3) {
                    return ViewType_Detail_title;
                }
                if (position == getItemCount() - 1 && isShowADCard && mItemList.size() > 0) {
                    return ViewType_AD;
                }
                return ViewType_Detail_item;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // The cast in each branch must match the holder class that onCreateViewHolder builds
            // for the same type, because the view type is recomputed from the position here.
            if (getItemViewType(position) == ViewType_Top) {
                ((TopHolder) holder).updateView();
            } else if (getItemViewType(position) == ViewType_Line_acc) {
                ((LineViewHolder) holder).UpdateViewAcc(holder, position);
            } else if (getItemViewType(position) == ViewType_Line_rpm) {
                ((LineViewHolder) holder).UpdateViewRpm(holder, position);

            } else if (getItemViewType(position) == ViewType_Line_Throttle) {
                ((LineViewHolder) holder).UpdateViewThrottle(holder, position);

            } else if (getItemViewType(position) == ViewType_Detail_title) {
                // 第一个标题紧跟在图表之后
                int firstTitlePos = 2;
                // Recomputes the first title's position with the same rule as getItemViewType, for
                // example 4 when both series exist. Any other title position must be the distance
                // table.
                if (mLogModel.engine_speed.size() > 0) {
                    firstTitlePos++;
                }
                if (mLogModel.throttle_position.size() > 0) {
                    firstTitlePos++;
                }
                if (position == firstTitlePos) {
                    ((TitleHolder) holder).updateViewtb1();
                } else {
                    ((TitleHolder) holder).updateViewtb2();
                }

            } else if (getItemViewType(position) == ViewType_Detail_item) {
                ((ItemHolder) holder).updateView(position);
            } else if (getItemViewType(position) == ViewType_AD) {
                ((AdHolder) holder).updateView();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // The three chart types inflate the same layout and holder; which series is plotted is
            // chosen only at bind time by UpdateViewAcc, UpdateViewRpm or UpdateViewThrottle.
            if (viewType == ViewType_Top) {
                return new TopHolder(mInflater.inflate(R.layout.evaluation_report_top, parent, false));
            } else if (viewType == ViewType_Line_acc) {
                return new LineViewHolder(mInflater.inflate(R.layout.evaluation_graph_item, parent, false));
            } else if (viewType == ViewType_Line_rpm) {
                return new LineViewHolder(mInflater.inflate(R.layout.evaluation_graph_item, parent, false));
            } else if (viewType == ViewType_Line_Throttle) {
                return new LineViewHolder(mInflater.inflate(R.layout.evaluation_graph_item, parent, false));
            } else if (viewType == ViewType_Detail_title) {
                return new TitleHolder(mInflater.inflate(R.layout.evaluation_item_title, parent, false));
            } else if (viewType == ViewType_Detail_item) {
                return new ItemHolder(mInflater.inflate(R.layout.evaluation_list_item, parent, false));
            } else if (viewType == ViewType_AD) {
                return new AdHolder(mInflater.inflate(R.layout.list_item_index_hot_ad_gdt, parent, false));
            }
            return null;
        }
    }

    // 按userId获取车主头像和昵称
    public void getUserPic() {
        // Asynchronous owner lookup for userId. A non-null result is stored and the whole list is
        // rebound so the header picks it up. A null result or an error leaves mOwner unchanged,
        // and the header keeps its fallback data.
        OLMgrCtrl.GetCtrl().mMgrHomePage.getOwnerInfo(userId, new IOHomePageGetOwnerInfoDelegate() {
            @Override
            public void onSuccess(OLOwnerModelExtend info) {
                if (info != null) {
                    mOwner = info;
                    mDataAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Header card: display name, avatar initial or portrait, vehicle data, start time, city, wind
     * text, totals, and a button that opens the replay screen.
     */
    public class TopHolder extends RecyclerView.ViewHolder {
        private TextView tv_user_photo;
        private TextView vehicle_id;
        private TextView tv_beginTime;
        private TextView tv_city;
        private TextView tv_wind;
        private TextView tv_acc;
        private TextView vehicle_Type;
        private TextView vehicle_status;
        private TextView tv_total_time;
        private TextView tv_total_distance;
        private LinearLayout ly_lookBack;
        private SimpleDraweeView iv_user_portrait;

        public TopHolder(View itemView) {
            super(itemView);
            tv_user_photo = (TextView) itemView.findViewById(R.id.tv_user_photo);
            vehicle_id = (TextView) itemView.findViewById(R.id.vehicle_id);
            vehicle_Type = (TextView) itemView.findViewById(R.id.vehicle_Type);
            vehicle_status = (TextView) itemView.findViewById(R.id.vehicle_status);
            tv_beginTime = (TextView) itemView.findViewById(R.id.tv_beginTime);
            tv_city = (TextView) itemView.findViewById(R.id.tv_city);
            tv_acc = (TextView) itemView.findViewById(R.id.tv_acc);
            tv_wind = (TextView) itemView.findViewById(R.id.tv_wind);
            tv_total_time = (TextView) itemView.findViewById(R.id.tv_total_time);
            tv_total_distance = (TextView) itemView.findViewById(R.id.tv_total_distance);
            ly_lookBack = (LinearLayout) itemView.findViewById(R.id.ly_lookBack);
            iv_user_portrait = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_portrait);
            // Rounding is set once per holder; setRoundAsCircle makes the portrait circular
            // regardless of the corner radius.
            RoundingParams round = RoundingParams.fromCornersRadius(5f);
            round.setRoundAsCircle(true);
            iv_user_portrait.getHierarchy().setRoundingParams(round);
        }

        /**
         * Resolves a display name from up to three sources, each overriding the previous. First
         * the recording's own owner fields, then the looked-up owner when mOwner is set, otherwise
         * the logged-in user's secondary info. Masked names keep only the first and last
         * characters around "***".
         */
        public void updateView() {
            // Hidden first so the portrait only appears when one of the branches below finds an
            // image.
            iv_user_portrait.setVisibility(View.GONE);
            String phoneNum = mRecordingObject.owner_id;
            String logerName = mRecordingObject.owner_nickName;
            // A null nickname is replaced by a mask of the MD5 of owner_id. Example: a digest
            // beginning with 3 and ending with c is shown as 3***c.
            if (mRecordingObject.owner_nickName == null) {
                logerName = StaticTools.md5(mRecordingObject.owner_id + "");
                logerName = logerName.substring(0, 1) + "***" + logerName.substring(logerName.length() - 1, logerName.length());
            } else {
                // An empty nickname falls back to masking owner_id itself; substring(0, 1) needs
                // owner_id to have at least one character here.
                if (logerName == null || logerName.equals("") || logerName.length() == 0) {
                    logerName = phoneNum.substring(0, 1) + "***" + phoneNum.substring(phoneNum.length() - 1, phoneNum.length());
                }
            }
            vehicle_id.setText(logerName);
            if (mOwner != null) {
                iv_user_portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An owner id of 0 makes the portrait click do nothing; otherwise the
                        // personal homepage opens with the id as the "ownerId" extra.
                        int mUserId = mOwner.getOwnerId();
                        if (mUserId != 0) {
                            Intent intent = new Intent();
                            intent.setClass(VMActivityDiagEvaluationReport.this, ActivityPersonalHomepage.class);
                            intent.putExtra("ownerId", mUserId);
                            startActivity(intent);
                        }
                    }
                });
                String url = mOwner.getOwnerUrl();
                // A null or empty URL keeps the portrait hidden, leaving the coloured initial as
                // the only avatar.
                if (url != null && !url.equals("")) {
                    iv_user_portrait.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(url);
                    iv_user_portrait.setImageURI(uri);
                } else {
                    iv_user_portrait.setVisibility(View.GONE);
                }

                // Starts from the nickname. A null login name gives the masked MD5 of the owner
                // id; otherwise an empty nickname gives the masked login name. A non-empty
                // nickname is used as is only when the login name is non-null.
                logerName = mOwner.getNikeName();
                if (mOwner.getLogerName() == null) {
                    logerName = StaticTools.md5(mOwner.getOwnerId() + "");
                    logerName = logerName.substring(0, 1) + "***" + logerName.substring(logerName.length() - 1, logerName.length());
                } else {
                    if (logerName == null || logerName.equals("") || logerName.length() == 0) {
                        logerName = mOwner.getLogerName();
                        logerName = logerName.substring(0, 1) + "***" + logerName.substring(logerName.length() - 1, logerName.length());
                    }
                }

                vehicle_id.setText(logerName);
            } else {
                OLUserSecondaryInfo secondaryInfo = new OLUserSecondaryInfo();
                OLMgrCtrl.GetCtrl().mMgrUser.GetSecondaryInfo(secondaryInfo);
                String mUrl = secondaryInfo.portraitFilePath;
                if (mUrl != null && mUrl.length() > 0) {
                    Uri uri = Uri.parse("file://" + secondaryInfo.portraitFilePath);
                    iv_user_portrait.setImageURI(uri);
                    iv_user_portrait.setVisibility(View.VISIBLE);
                } else {
                    iv_user_portrait.setVisibility(View.GONE);
                }
                logerName = secondaryInfo.nickName;
                // Current account name, used both as the MD5 input when the nickname is null and
                // as the masked fallback when it is empty.
                String logName = OLMgrCtrl.GetCtrl().GetCurAccount();
                if (secondaryInfo.nickName == null) {
                    logerName = StaticTools.md5(logName + "");
                    logerName = logerName.substring(0, 1) + "***" + logerName.substring(logerName.length() - 1, logerName.length());
                } else {
                    if (logerName == null || logerName.equals("") || logerName.length() == 0) {
                        logerName = logName.substring(0, 1) + "***" + logName.substring(logName.length() - 1, logName.length());
                    }
                }
                vehicle_id.setText(logerName);
            }

            // The initial avatar uses the first character of the final display name, and its
            // background colour is chosen from that character's hash, so equal initials always get
            // equal colours. logerName must be non-empty here.
            tv_user_photo.setBackgroundResource(ColorUtils.getCircleColorBgId(("" + logerName.substring(0, 1)).hashCode()));
            tv_user_photo.setText(logerName.substring(0, 1));
            vehicle_Type.setText(mRecordingObject.vehicle_type);
            // Displacement is inserted into the format string resource msx_Displacement.
            vehicle_status.setText(String.format(getResources().getString(R.string.msx_Displacement), mRecordingObject.vehicle_displacement));
            tv_beginTime.setText(format0.format(mRecordingObject.start_time));
            tv_acc.setText(mRecordingObject.maxAccG + "G");
            tv_city.setText(mRecordingObject.City);
            tv_wind.setText(mRecordingObject.mWindDesc);
            // The start and end times are in milliseconds, so dividing by 1000 gives seconds.
            // Example: start 1000 and end 13450 give 12.45, shown as "12.45s".
            float totalTime = (float) ((float) (mRecordingObject.end_time - mRecordingObject.start_time) / 1000.0);
            NumberFormat format = new DecimalFormat("0.00");
            // An exact zero duration is shown as "0s" instead of "0.00s".
            if (totalTime == 0) {
                tv_total_time.setText("0s");
            } else
                tv_total_time.setText(format.format(totalTime) + "s");
            // Total distance with two decimals, suffixed with m when it is set below.
            String distance = format.format(mRecordingObject.totalDistance);
            // Replaces the text set a few lines above: zero shows "0 " without a unit, anything
            // else shows two decimals plus G.
            if (mRecordingObject.maxAccG == 0f) {
                tv_acc.setText("0 ");
            } else
                tv_acc.setText(format.format(mRecordingObject.maxAccG) + "G");
            tv_total_distance.setText(distance + "m");
            // Opens the replay screen. The log model goes through the manager's mIntentLogModel
            // field as JSON rather than as an intent extra, so it must be assigned before
            // startActivity.
            ly_lookBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Gson gson = new Gson();
                    OLMgrCtrl.GetCtrl().mMgrEva.mIntentLogModel = gson.toJson(mLogModel);
                    Intent intnet = new Intent();
                    intnet.setClass(VMActivityDiagEvaluationReport.this, ActivityDiagEvaluationAuto.class);
                    VMActivityDiagEvaluationReport.this.startActivity(intnet);
                }
            });
        }

    }

    /**
     * Table header row: updateViewtb1 fills the speed-table captions and updateViewtb2 fills the
     * distance-table captions, both from string resources.
     */
    public class TitleHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_table1;
        private TextView tv_table2;
        private TextView tv_table3;

        public TitleHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_table1 = (TextView) itemView.findViewById(R.id.tv_table1);
            tv_table2 = (TextView) itemView.findViewById(R.id.tv_table2);
            tv_table3 = (TextView) itemView.findViewById(R.id.tv_table3);
        }

        public void updateViewtb1() {
            tv_title.setText(getResources().getString(R.string.VMDRMgr_report_title1));
            tv_table1.setText(getResources().getString(R.string.VMDRMgr_report_table_speed_tb1));
            tv_table2.setText(getResources().getString(R.string.VMDRMgr_report_table_speed_tb2));
            tv_table3.setText(getResources().getString(R.string.VMDRMgr_report_table_speed_tb3));
        }

        public void updateViewtb2() {
            tv_title.setText(getResources().getString(R.string.VMDRMgr_report_title2));
            tv_table1.setText(getResources().getString(R.string.VMDRMgr_report_table_distance_tb1));
            tv_table2.setText(getResources().getString(R.string.VMDRMgr_report_table_distance_tb2));
            tv_table3.setText(getResources().getString(R.string.VMDRMgr_report_table_distance_tb3));
        }

    }

    /**
     * One grade row. Speed rows read GradesSpeed and show distance; distance rows read
     * GradesDistance and show speed. Both show elapsed time and the comparison columns.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tv_item1;
        private TextView tv_item1_compare;
        private TextView tv_item2;
        private TextView tv_item3;
        private TextView tv_item3_compare;

        public ItemHolder(View itemView) {
            super(itemView);
            tv_item1 = (TextView) itemView.findViewById(R.id.tv_item1);
            tv_item1_compare = (TextView) itemView.findViewById(R.id.tv_item1_compare);
            tv_item2 = (TextView) itemView.findViewById(R.id.tv_item2);
            tv_item3 = (TextView) itemView.findViewById(R.id.tv_item3);
            tv_item3_compare = (TextView) itemView.findViewById(R.id.tv_item3_compare);
        }

        /**
         * pos_offset is the position of the first speed-grade row: two fixed rows, plus present
         * charts, plus the speed title. With both series present it is 5.
         */
        public void updateView(int position) {
            int pos_offset = 2;
            if (mLogModel.engine_speed.size() > 0) {
                pos_offset++;
            }
            if (mLogModel.throttle_position.size() > 0) {
                pos_offset++;
            }

            pos_offset++;

            Grades data = null;
            NumberFormat format = new DecimalFormat("0.00");
            // Positions in [pos_offset, pos_offset + speed count) map directly into GradesSpeed.
            // Everything after is a distance row, since titles and the ad never reach this holder.
            if (position >= (pos_offset) && position < (pos_offset + mRecordingObject.GradesSpeed.size())) {
                data = mRecordingObject.GradesSpeed.get(position - pos_offset);
                tv_item1.setText(data.title);
                tv_item2.setText("" + format.format(data.obd_distance));
            } else {

                // The extra −1 skips the distance title. Example: pos_offset 5 and 5 speed grades
                // make position 11 map to index 11 − 5 − 5 − 1 = 0.
                data = mRecordingObject.GradesDistance.get((position - pos_offset - mRecordingObject.GradesSpeed
                        .size() - 1));
                tv_item1.setText(data.title);
                tv_item2.setText("" + data.obd_speed);
            }

            // Time is stored in milliseconds and shown in seconds with two decimals; exactly zero
            // shows "0".
            float time = (float) (data.time / 1000.0);
            if (time == 0) {
                tv_item3.setText("0");
            } else {
                tv_item3.setText(format.format(time));
            }

            // The check reads obd_acceleration_from_LastTime but the text shows
            // obd_acceleration_g_from_LastTime with a G suffix; zero in the checked field shows
            // "0".
            if (data.obd_acceleration_from_LastTime == 0) {
                tv_item1_compare.setText("0");
            } else {
                tv_item1_compare.setText(format.format(data.obd_acceleration_g_from_LastTime) + "G");
            }

            // Difference from the last run, shown with a leading plus. Example: 1500 ms becomes
            // "+1.50"; zero shows "0".
            float timeCompare = (float) (data.time_LastTime / 1000.0);
            if (timeCompare == 0) {
                tv_item3_compare.setText("0");
            } else {
                tv_item3_compare.setText("+" + format.format(timeCompare));
            }

        }
    }

    /**
     * Fills the ad row's container from the first loaded ad item, choosing the loader by the
     * item's type code.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;

        public AdHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.express_ad_container);
        }

        private void updateView() {
            // Returns without drawing when the layout lacks the container, or when ads were turned
            // off or nothing has loaded since the row was counted.
            if (container == null) {
                return;
            }
            if (!isShowADCard || mItemList.size() == 0) {
                return;
            }
            BaseLoadAD.IndexMultiItemBean iArticle = mItemList.get(0);
            // Types 2, 3 and 4 go to the matching BaseLoadAD convert method and types 5 and 6 to
            // GoogleAdLoad.refreshAd. Any other type leaves the container as it is.
            if (iArticle.getItemType() == 2) {
                BaseLoadAD.convertGDTAd(container, iArticle);
            } else if (iArticle.getItemType() == 5 || iArticle.getItemType() == 6) {
                GoogleAdLoad.refreshAd(VMActivityDiagEvaluationReport.this, "speed_report", container, false);
            } else if (iArticle.getItemType() == 3) {
                BaseLoadAD.convertBaiduAd(VMActivityDiagEvaluationReport.this, container, iArticle);
            } else if (iArticle.getItemType() == 4) {
                BaseLoadAD.convertCsjAd(VMActivityDiagEvaluationReport.this, container, "ad", "speed_report", iArticle, 0, new BaseLoadAD.DislikeListing() {
                    @Override
                    public void onSelected(int position, String value) {
                        // Choosing a dislike option opens the membership page through
                        // StaticTools.goVIPDetail with the speed-report tracking tag.
                        StaticTools.goVIPDetail(VMActivityDiagEvaluationReport.this, "开通会员即可去除广告", "vip", "vip_speed_report_clear");
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    /**
     * Holder for all three charts. The constructor sets the styling every chart shares once per
     * holder; each Update method reapplies per-chart axis and label settings on every bind.
     * myLineChart is inherited from BaseViewHolder.
     */
    public class LineViewHolder extends BaseViewHolder {
        private TextView tv_selItemTitle;
        private TextView tv_selItemUnit;
        private TextView unit;

        public LineViewHolder(View itemView) {
            super(itemView);
            myLineChart = (LineChartInViewPager) itemView.findViewById(R.id.chart);
            tv_selItemTitle = (TextView) itemView.findViewById(R.id.tv_selItemTitle);
            tv_selItemUnit = (TextView) itemView.findViewById(R.id.tv_selItemUnit);
            unit = (TextView) itemView.findViewById(R.id.unit);
            myLineChart.setBackgroundColor(Color.argb(255, 28, 33, 36));
            myLineChart.setDragEnabled(true);
            myLineChart.setScaleEnabled(true);

            // legend
            Legend l = myLineChart.getLegend();
            // modify the legend ...
            l.setEnabled(true);
            // Overwritten by the BELOW_CHART_CENTER call further down, which is the position that
            // takes effect.
            l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
            l.setTextSize(10f);
            l.setTextColor(Color.argb(255, 255, 255, 255));
            l.setFormSize(10f);
            l.setForm(Legend.LegendForm.CIRCLE);
            l.setWordWrapEnabled(true);
            l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);

            // The font is loaded from assets here and again in each Update method, so the asset
            // must exist under exactly this name.
            Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular.ttf");

            XAxis xAxis = myLineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            xAxis.setTextColor(Color.argb(255, 0, 181, 207));
            xAxis.setDrawAxisLine(true);
            xAxis.setGridLineWidth(1f);
            xAxis.enableGridDashedLine(10f, 5f, 0f);
            xAxis.setDrawAxisLine(true);


            // Left axis carries the speed dataset; its minimum is pinned at 0 below.
            YAxis leftAxis = myLineChart.getAxisLeft();
            leftAxis.enableGridDashedLine(10f, 10f, 0f);
            leftAxis.setStartAtZero(false);
            leftAxis.setTypeface(tf);
            leftAxis.setLabelCount(5, false);
            leftAxis.setSpaceTop(5f);
            leftAxis.setTextColor(Color.argb(255, 0, 181, 207));
            leftAxis.setMinWidth(40);
            leftAxis.setAxisMinValue(0f);


            // Right axis is enabled because the second dataset of every chart is bound to it
            // through setAxisDependency(RIGHT).
            YAxis rightAxis = myLineChart.getAxisRight();
            rightAxis.setEnabled(true);
            rightAxis.setStartAtZero(false);
            rightAxis.setTypeface(tf);
            rightAxis.setLabelCount(5, false);
            rightAxis.setSpaceTop(5f);
            rightAxis.setTextColor(Color.argb(255, 146, 208, 80));
            rightAxis.setMinWidth(40);
        }

        /**
         * Plots speed on the left axis and acceleration in G on the right, using updateAcc. The
         * holder argument is the same object as this when called from onBindViewHolder, so holder1
         * and the unqualified fields refer to one holder.
         */
        public void UpdateViewAcc(RecyclerView.ViewHolder holder, final int position) {
            LineData data = updateAcc();
            LineViewHolder holder1 = (LineViewHolder) holder;
            Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular.ttf");
            holder1.myLineChart.setNoDataText("");
            holder1.myLineChart.setDescription("");
            holder1.myLineChart.setNoDataTextDescription("");
            holder1.myLineChart.setDrawGridBackground(false);
            holder1.myLineChart.setTouchEnabled(true);

            /**
             * 弹框MarkerView
             */
            CustomMarkerView mv = new CustomMarkerView(VMActivityDiagEvaluationReport.this, R.layout.custom_marker_view_layout);
            holder1.myLineChart.setMarkerView(mv);

            XAxis xAxis = holder1.myLineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(true);

            YAxis leftAxis = holder1.myLineChart.getAxisLeft();
            leftAxis.setTypeface(tf);
            leftAxis.setLabelCount(5, false);
            leftAxis.setStartAtZero(false);

            YAxis rightAxis = holder1.myLineChart.getAxisRight();
            rightAxis.setTypeface(tf);
            // Unlike the other two charts, true forces exactly five evenly spaced labels on this
            // axis.
            rightAxis.setLabelCount(5, true);
            rightAxis.setDrawGridLines(false);
            rightAxis.setAxisMinValue(0f);  //设置y轴最小值为0
            // Right-axis labels: 0 is left blank so it does not collide with the left axis zero,
            // exactly 0.1f shows "0.1", and anything else gets one decimal, for example 1.26
            // becomes "1.3".
            rightAxis.setValueFormatter(new YAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, YAxis yAxis) {
                    if (value == 0) {
                        return "";
                    } else if (value == 0.1f) {
                        return "0.1";
                    } else {
                        DecimalFormat decimalFormat = new DecimalFormat("0.0");
                        return String.valueOf(decimalFormat.format(value));

                    }
                }
            });

            // Setting the data last makes the chart lay out with the axis settings applied above.
            holder1.myLineChart.setData(data);

            tv_selItemTitle.setText(getResources().getString(R.string.Stringvalue40));
            tv_selItemUnit.setText(getResources().getString(R.string.VMDRMgr_reportacc));
            tv_selItemUnit.setTextColor(getResources().getColor(R.color.report_evaluation_acc));
            tv_selItemTitle.setTextColor(getResources().getColor(R.color.report_evaluation_speed));

            unit.setText(getResources().getString(R.string.StringvalueTime));
        }

        /**
         * Plots speed on the left axis and engine speed on the right, using updaterpm; it is bound
         * only when engine_speed is non-empty.
         */
        public void UpdateViewRpm(RecyclerView.ViewHolder holder, final int position) {
            LineData data = updaterpm();
            LineViewHolder holder1 = (LineViewHolder) holder;
            Typeface tf = Typeface.createFromAsset(getResources()
                    .getAssets(), "OpenSans-Regular.ttf");
            holder1.myLineChart.setNoDataText("");
            holder1.myLineChart.setDescription("");
            holder1.myLineChart.setTouchEnabled(true);
            /**
             * 弹框MarkerView
             */
            CustomMarkerView mv = new CustomMarkerView(VMActivityDiagEvaluationReport.this, R.layout.custom_marker_view_layout);
            holder1.myLineChart.setMarkerView(mv);

            holder1.myLineChart.setNoDataTextDescription("");
            holder1.myLineChart.setDrawGridBackground(false);

            XAxis xAxis = holder1.myLineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(true);

            YAxis leftAxis = holder1.myLineChart.getAxisLeft();
            leftAxis.setTypeface(tf);
            leftAxis.setLabelCount(5, false);
            leftAxis.setStartAtZero(false);

            YAxis rightAxis = holder1.myLineChart.getAxisRight();
            rightAxis.setTypeface(tf);
            rightAxis.setLabelCount(5, false);
            rightAxis.setDrawGridLines(false);
            rightAxis.setAxisMinValue(0f);  //设置y轴最小值为0


            holder1.myLineChart.setData(data);
            tv_selItemTitle.setText(getResources().getString(R.string.Stringvalue40));
            tv_selItemUnit.setText(getResources().getString(R.string.StringvalueRpm));
            unit.setText(getResources().getString(R.string.StringvalueTime));
            tv_selItemTitle.setTextColor(getResources().getColor(R.color.report_evaluation_speed));
            tv_selItemUnit.setTextColor(getResources().getColor(R.color.report_evaluation_acc));
        }

        /**
         * Plots speed on the left axis and throttle position on the right, using updateThrottle;
         * it is bound only when throttle_position is non-empty.
         */
        public void UpdateViewThrottle(RecyclerView.ViewHolder holder, final int position) {
            LineData data = updateThrottle();
            LineViewHolder holder1 = (LineViewHolder) holder;
            Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular.ttf");
            holder1.myLineChart.setNoDataText("");
            holder1.myLineChart.setDescription("");
            holder1.myLineChart.setNoDataTextDescription("");
            holder1.myLineChart.setDrawGridBackground(false);
            holder1.myLineChart.setTouchEnabled(true);

            /**
             * 弹框MarkerView
             */
            CustomMarkerView mv = new CustomMarkerView(VMActivityDiagEvaluationReport.this, R.layout.custom_marker_view_layout);
            holder1.myLineChart.setMarkerView(mv);

            XAxis xAxis = holder1.myLineChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTypeface(tf);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(true);

            YAxis leftAxis = holder1.myLineChart.getAxisLeft();
            leftAxis.setTypeface(tf);
            leftAxis.setLabelCount(5, false);
            leftAxis.setStartAtZero(false);

            YAxis rightAxis = holder1.myLineChart.getAxisRight();
            rightAxis.setTypeface(tf);
            rightAxis.setLabelCount(5, false);
            rightAxis.setDrawGridLines(false);
            rightAxis.setAxisMinValue(0f);  //设置y轴最小值为0

            holder1.myLineChart.setData(data);

            tv_selItemTitle.setText(getResources().getString(R.string.Stringvalue40));
            tv_selItemUnit.setText(getResources().getString(R.string.StringvalueThrottle));
            unit.setText(getResources().getString(R.string.StringvalueTime));
            tv_selItemUnit.setTextColor(getResources().getColor(R.color.report_evaluation_acc));
            tv_selItemTitle.setTextColor(getResources().getColor(R.color.report_evaluation_speed));
        }

    }

    /**
     * Builds the two datasets for the speed/acceleration chart from vehicle_speed samples. The
     * first sample and any sample with zero acceleration are skipped. Kept samples are renumbered
     * 0, 1, 2… so chart indices stay contiguous. Example: with sample 1 at zero G and sample 2 at
     * 0.12 G, sample 2 becomes index 0. If nothing qualifies, both sets and the label list are
     * empty.
     */
    public LineData updateAcc() {
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        ArrayList<String> xLabel = new ArrayList<String>();
        ArrayList<Entry> yValues2 = new ArrayList<Entry>();
        int pos = 0;
        for (int i = 0; i < mLogModel.vehicle_speed.size(); i++) {
            ItemSpeedModel item = mLogModel.vehicle_speed.get(i);

            double time = item.number;
            // Converting through String.valueOf and BigDecimal keeps the value as written in its
            // string form; doubleValue then yields the plotted number.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(item.obd_accelerationG));
            double obd_accelerationG = bigDecimal.doubleValue();
            if (obd_accelerationG != 0 && i != 0) {
                double dValues = item.obd_speed;
                yValues.add(new Entry((float) dValues, pos));
                yValues2.add(new Entry((float) obd_accelerationG, pos));
                // Labels are the samples' number field as text, inserted at pos so the label list
                // and entry indices stay aligned.
                xLabel.add(pos, time + "");
                pos++;
            }

        }

        LineDataSet set1 = new LineDataSet(yValues, getResources().getString(R.string.racing_lab_speed));
        set1.setLineWidth(2.5f);
        set1.setCircleRadius(4.5f);
        set1.setColor(Color.rgb(28, 189, 211));
        set1.setDrawValues(false);
        set1.setFillColor(Color.rgb(127, 127, 127));
        set1.setCircleSize(0);
        set1.setLineWidth(1f);
        set1.setHighLightColor(Color.rgb(28, 189, 211));
        set1.setDrawFilled(true);
        set1.setValueTextColor(R.color.white);
        set1.setValueTextSize(9f);

        LineDataSet set3 = new LineDataSet(yValues2, getResources().getString(R.string.racing_lab_add_speed));
        set3.setLineWidth(2.5f);
        set3.setCircleRadius(4.5f);
        set3.setColor(Color.argb(255, 146, 208, 80));
        set3.setDrawValues(false);
        set3.setFillColor(Color.rgb(127, 127, 127));
        set3.setCircleSize(0);
        set3.setLineWidth(1f);
        set3.setHighLightColor(Color.argb(255, 146, 208, 80));
        // Acceleration uses the right axis, whose label formatter in UpdateViewAcc was set up for
        // small G values.
        set3.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set3.setDrawFilled(true);
        set3.setValueTextColor(R.color.white);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

        dataSets.add(set1);
        dataSets.add(set3);

        // This chart API maps each entry's index to the label at that position, so xLabel must
        // have one label per index used by the entries.
        LineData lineData = new LineData(xLabel, dataSets);
        lineData.setValueTextColor(Color.rgb(28, 189, 211));
        return lineData;
    }

    /**
     * Unlike updateAcc, every vehicle_speed sample is plotted, including the first and zero
     * values, using the loop index directly as the chart index. The second series reads each
     * sample's engine_speed field.
     */
    public LineData updaterpm() {
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        ArrayList<String> xLabel = new ArrayList<String>();
        ArrayList<Entry> yValues2 = new ArrayList<Entry>();

        for (int i = 0; i < mLogModel.vehicle_speed.size(); i++) {
            ItemSpeedModel item = mLogModel.vehicle_speed.get(i);
            double time = item.number;
            double dValues = item.obd_speed;
            yValues.add(new Entry((float) dValues, i));
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(item.engine_speed));
            double rpm = bigDecimal.doubleValue();
            yValues2.add(new Entry((float) rpm, i));

            xLabel.add(i, time + "");
        }
        LineDataSet set1 = new LineDataSet(yValues, getResources().getString(R.string.racing_lab_speed));
        set1.setLineWidth(2.5f);
        set1.setCircleRadius(4.5f);
        set1.setColor(Color.rgb(28, 189, 211));
        set1.setDrawValues(false);
        set1.setFillColor(Color.rgb(127, 127, 127));
        set1.setCircleSize(0);
        set1.setLineWidth(1f);
        set1.setHighLightColor(Color.rgb(28, 189, 211));
        set1.setDrawFilled(true);

        LineDataSet set3 = new LineDataSet(yValues2, getResources().getString(R.string.racing_lab_Rotating_speed));
        set3.setLineWidth(2.5f);
        set3.setCircleRadius(4.5f);
        set3.setColor(Color.argb(255, 146, 208, 80));
        set3.setDrawValues(false);
        set3.setFillColor(Color.rgb(127, 127, 127));
        set3.setCircleSize(0);
        set3.setLineWidth(1f);
        set3.setHighLightColor(Color.argb(255, 146, 208, 80));
        set3.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set3.setDrawFilled(true);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

        dataSets.add(set1);
        dataSets.add(set3);

        LineData lineData = new LineData(xLabel, dataSets);
        lineData.setValueTextColor(Color.rgb(28, 189, 211));
        return lineData;
    }

    /**
     * Same scheme as updaterpm, with the sample's throttle_position field as the right-axis
     * series.
     */
    public LineData updateThrottle() {
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        ArrayList<String> xLabel = new ArrayList<String>();
        ArrayList<Entry> yValues2 = new ArrayList<Entry>();

        for (int i = 0; i < mLogModel.vehicle_speed.size(); i++) {
            ItemSpeedModel item = mLogModel.vehicle_speed.get(i);
            double time = item.number;
            double dValues = item.obd_speed;
            yValues.add(new Entry((float) dValues, i));
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(item.throttle_position));
            double dThrottle = bigDecimal.doubleValue();
            yValues2.add(new Entry((float) dThrottle, i));
            xLabel.add(i, time + "");
        }

        LineDataSet set1 = new LineDataSet(yValues, getResources().getString(R.string.racing_lab_speed));
        set1.setLineWidth(2.5f);
        set1.setCircleRadius(4.5f);
        set1.setColor(Color.rgb(28, 189, 211));
        set1.setDrawValues(false);
        set1.setFillColor(Color.rgb(127, 127, 127));
        set1.setCircleSize(0);
        set1.setLineWidth(1f);
        set1.setHighLightColor(Color.rgb(28, 189, 211));
        set1.setDrawFilled(true);

        LineDataSet set3 = new LineDataSet(yValues2, getResources().getString(R.string.racing_lab_Throttle));
        set3.setLineWidth(2.5f);
        set3.setCircleRadius(4.5f);
        set3.setColor(Color.argb(255, 146, 208, 80));
        set3.setDrawValues(false);
        set3.setFillColor(Color.rgb(127, 127, 127));
        set3.setDrawFilled(true);
        set3.setCircleSize(0);
        set3.setLineWidth(1f);
        set3.setHighLightColor(Color.argb(255, 146, 208, 80));
        set3.setAxisDependency(YAxis.AxisDependency.RIGHT);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

        dataSets.add(set1);
        dataSets.add(set3);

        LineData lineData = new LineData(xLabel, dataSets);
        lineData.setValueTextColor(Color.rgb(28, 189, 211));
        return lineData;
    }

    /**
     * Handles only msgType 3, the result of getRecordFile. The progress bar is hidden on any
     * outcome, and the models are parsed only when errMsg is empty. The nested "mLogModel" and
     * "mRecordingObject" values are turned into JSON text with String.valueOf and parsed by Gson.
     * A missing key throws JSONException, which is caught and leaves the previous models showing.
     * mLogModelStr is not set here, so a recreated activity fetches again.
     */
    @Override
    public void OnFinished(int errCode, String errMsg, int msgType) {
        if (msgType == 3) {
            OLMgrEvaluationCtrl mgrEva = OLMgrCtrl.GetCtrl().mMgrEva;
            mRecordFileDetail = mgrEva.mRecordFileDetail;
            search_pressBar.setVisibility(View.GONE);
            if (errMsg.equals("")) {

                Gson gson = new Gson();
                try {
                    String speedDetail = String.valueOf(mRecordFileDetail.get("mLogModel"));
                    mLogModel = gson.fromJson(speedDetail, LogModel.class);
                    String mRecordingmessage = String.valueOf(mRecordFileDetail.get("mRecordingObject"));
                    mRecordingObject = gson.fromJson(mRecordingmessage, RecordingObject.class);
                    mDataAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the launch parameters on first creation, or the same keys from saved state after
     * recreation. It attaches the adapter before any data exists and wires the back and share
     * buttons. Data loading itself happens in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_diag_evaluation_report);
        // Registers the activity with the app's activity stack; onDestroy pops it again.
        VehicleMgrApp.mApp.pushActivity(this);
        iv_back = (ImageButton) findViewById(R.id.iv_back);
        cib_leftBtn = (ImageButton) findViewById(R.id.cib_leftBtn);
        search_pressBar = (LinearLayout) findViewById(R.id.search_pressBar);
        mSpeedReport = ACache.get(this, "speed_report");
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mLogModelStr = intent.getStringExtra("LogModel");
            mRecordingObjectStr = intent.getStringExtra("RecordingObject");
            mRecordId = intent.getStringExtra("recordId");
            mRecordFileId = intent.getStringExtra("recordFileId");
            userId = intent.getIntExtra("user_id", 0);
        } else {
            mLogModelStr = savedInstanceState.getString("LogModel");
            mRecordingObjectStr = savedInstanceState.getString("RecordingObject");
            mRecordId = savedInstanceState.getString("recordId");
            mRecordFileId = savedInstanceState.getString("recordFileId");
            userId = savedInstanceState.getInt("user_id", 0);

        }
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must be set before the first layout pass, because onCreateViewHolder inflates through
        // mInflater.
        mInflater = LayoutInflater.from(this);

        mRecView = (RecyclerView) findViewById(R.id.list_sample);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecView.setLayoutManager(layoutManager);
        mRecView.setAdapter(mDataAdapter);

        cib_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the full-list image at click time, after the list has been laid out, so
                // mRecView has a real width for measuring rows.
                StaticTools.shareCaptureTo(VMActivityDiagEvaluationReport.this, getRecyclerViewScreenshot(), "");
            }
        });
        // Only a non-zero user id triggers the owner lookup; otherwise the header uses the
        // recording's and the current user's data.
        if (userId != 0) {
            getUserPic();

        }

    }

    /**
     * Renders every row except the trailing ad row into its own bitmap, including rows scrolled
     * out of view. Each row gets a fresh holder that is bound, measured at the list's exact width
     * with unspecified height, laid out, and copied from its drawing cache onto a black
     * background. getItemCount is at least 3, so drawMulti always receives a non-empty list.
     */
    public Bitmap getRecyclerViewScreenshot() {

        int itemCount = mRecView.getAdapter().getItemCount();
        // The ad row is always the last position, so dropping one from the count is enough to
        // exclude it.
        if (isShowADCard && mItemList.size() > 0) {
            itemCount = itemCount - 1;
        }
        ArrayList<Bitmap> mbitmap = new ArrayList<>();
        Paint paint = new Paint();
        for (int i = 0; i < itemCount; i++) {
            String TAG = i + "";
            RecyclerView.Adapter adapter0 = mRecView.getAdapter();
            // A new holder per row keeps the on-screen holders and their bound views untouched
            // while the image is built.
            RecyclerView.ViewHolder holder0 = adapter0.createViewHolder(mRecView, mRecView.getAdapter().getItemViewType(i));
            mRecView.getAdapter().onBindViewHolder(holder0, i);
            // An exact width with unspecified height lets each row take its natural height, which
            // becomes its bitmap's height.
            holder0.itemView.measure(View.MeasureSpec.makeMeasureSpec(mRecView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            holder0.itemView.layout(0, 0, holder0.itemView.getMeasuredWidth(), holder0.itemView.getMeasuredHeight());

            Bitmap bitmap2 = Bitmap.createBitmap(mRecView.getMeasuredWidth(), holder0.itemView.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap2);
            canvas.drawColor(Color.BLACK);
            holder0.itemView.setDrawingCacheEnabled(true);
            holder0.itemView.buildDrawingCache();
            canvas.drawBitmap(holder0.itemView.getDrawingCache(), 0, 0, paint);
            // The drawing cache is released after each row is copied, so only the copied bitmaps
            // are kept.
            holder0.itemView.setDrawingCacheEnabled(false);
            holder0.itemView.destroyDrawingCache();
            mbitmap.add(bitmap2);

        }

        return drawMulti(mbitmap);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on every pause; onResume adds it back only when the long-light setting is on.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        OLMgrEvaluationCtrl mgrEva = OLMgrCtrl.GetCtrl().mMgrEva;
        // Paired with addListener in onResume, so a fetch result that arrives while paused is not
        // delivered to this activity.
        mgrEva.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Keeps the screen on while the report is visible when the app setting asks for it.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        OLMgrEvaluationCtrl mgrEva = OLMgrCtrl.GetCtrl().mMgrEva;
        // Registered before getRecordFile is called below, so the fetch result can reach
        // OnFinished.
        mgrEva.addListener(this);
        // Ad visibility is re-decided on every resume; it changes getItemCount at the next
        // refresh.
        isShowADCard = BaseLoadAD.initDialogAdv(this, mSpeedReport, "speed_report", "speed_report", null, "speed_report_mdtt");
        if (isShowADCard) {
            BaseLoadAD.loadAD(this, isShowADCard, Config.INSTANCE.getSpeed_report(), "speed_report", new BaseLoadAD.ADLoadListing() {
                @Override
                public void onStartRequest(String adName) {
                }

                @Override
                public void onAdLoaded(String adName, List<?> adList) {
                    // Both loaded and failed outcomes replace mItemList through insertAdAction and
                    // refresh the list, so the row count is recomputed either way.
                    mItemList = BaseLoadAD.insertAdAction(adList);
                    mDataAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAdFailed(String errMsg) {
                    mItemList = BaseLoadAD.insertAdAction(null);
                    mDataAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAdClick(String adName) {
                    // Sends a click event tagged with the ad source that was tapped; other ad
                    // names send nothing.
                    if (adName.equals(AdNameType.BAIDU.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_report_bqt");
                    } else if (adName.equals(AdNameType.GDT.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_report_gdt");
                    } else if (adName.equals(AdNameType.CSJ.getType())) {
                        OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("ad", "speed_report_csj");
                    }
                }

                @Override
                public void onAdClose(@NotNull String adName) {
                    // Closing an ad whose name matches the GDT type opens the membership page;
                    // closing other types does nothing.
                    if (adName.equals(AdNameType.GDT.getType())) {
                        StaticTools.goVIPDetail(VMActivityDiagEvaluationReport.this, "开通会员即可去除广告", "vip", "vip_speed_report_clear");
                    }
                }
            });
        }

        // With a JSON string available, the report is parsed locally on every resume. Otherwise
        // the record is requested for the currently selected vehicle, and the progress bar stays
        // visible until OnFinished hides it.
        if (mLogModelStr != null) {
            Gson gson = new Gson();
            mLogModel = gson.fromJson(mLogModelStr, LogModel.class);
            mRecordingObject = gson.fromJson(mRecordingObjectStr, RecordingObject.class);
            mDataAdapter.notifyDataSetChanged();
            search_pressBar.setVisibility(View.GONE);
        } else {
            OLUuid uuidVehicle = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
            String strUuidVehicle = OLMgrCtrl.GetCtrl().GetUuidToString(uuidVehicle);

            mgrEva.getRecordFile(strUuidVehicle, mRecordId, mRecordFileId);
            search_pressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Saves the same keys onCreate reads back. Only the JSON strings and ids are kept, so a report
     * that was fetched rather than passed in is fetched again after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("LogModel", mLogModelStr);
        outState.putString("RecordingObject", mRecordingObjectStr);
        outState.putInt("user_id", userId);
        outState.putString("recordId", mRecordId);
        outState.putString("recordFileId", mRecordFileId);
        super.onSaveInstanceState(outState);
    }

}
