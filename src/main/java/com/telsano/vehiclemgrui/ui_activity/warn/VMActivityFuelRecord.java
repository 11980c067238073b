/*
 * Shows the refuelling records of the currently selected vehicle over a date range, as a list
 * whose first row is a summary header. It also lets the user narrow the range, add a record and
 * delete one. onCreate runs buildView, which wires the views and sets a default range from one
 * month back, at midnight, to now. Each onResume then runs initView, which starts an asynchronous
 * fetch through the oil manager; the fetch delegate swaps in the returned list and refreshes the
 * adapter. The filter, add and delete paths change mBeginDate and mEndDate where needed and call
 * initView again. The row holders read that shared list, the dates and the fuel type arrays.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityTimeFileterMenu;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.view.MyTextView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_homepage.IOAttentionOperateDelegate;
import com.syrozo.obd_logic_frame.mgr_oil.IOHomePageGetUseFuelDelegate;
import com.syrozo.obd_logic_frame.mgr_oil.OLMgrOil;
import com.syrozo.obd_logic_frame.mgr_oil.OLUseFuelModelExtend;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VMActivityFuelRecord extends BaseActivity {
    private ControlTitleView      mNaviBar;
    protected TextView mTimeCondition;            //时间文字的显示
    protected RelativeLayout      mbtn_search;
    protected String              mRawSearchCond;
    private RecyclerView          mRecView;
    private MyAdapter             mAdapter;
    /**
     * Request codes that tell onActivityResult whether the add screen (1) or the time filter
     * screen (0) returned.
     */
    private static int ResoutCord_Add = 1;
    private static int ResoutCord_Time= 0;
    private SimpleDraweeView mAddFuel;
    /**
     * Replaced as a whole on each successful fetch. Adapter position 0 is the header, so record i
     * appears at position i+1.
     */
    private List<OLUseFuelModelExtend>      mMyAddFuelRecordList  = new ArrayList<OLUseFuelModelExtend>();
    /**
     * One delegate instance is reused for every fetch, so a late reply still lands in this
     * activity's current list.
     */
    private MyIOHomePageGetUseFuelDelegate  myIOHomePageGetUseFuelDelegate = new MyIOHomePageGetUseFuelDelegate();    //加油记录数据获取
    private MyDelFuelDelegate               myDelFuelDelegate              = new MyDelFuelDelegate();
    private OLMgrOil                        mgrOil;
    /**
     * Formats each record's refuelling date in the rows; the header builds its own formatter with
     * the same pattern.
     */
    protected SimpleDateFormat mDateFormat = null;
    /**
     * mBeginDate and mEndDate bound every fetch. mRawBeginDate and mRawSearchCond keep the last
     * chosen begin date and filter label.
     */
    protected Date mRawBeginDate;
    protected Date mBeginDate;
    protected Date mEndDate;
    /**
     * Parallel arrays: mFuelTypeList[i] is a fuel code and mFuelTypeContentList[i] its label. Both
     * are filled in initView, and only when the user is logged in.
     */
    private int[] mFuelTypeList;
    private String[] mFuelTypeContentList;
    /**
     * Set in initView only when logged in; the header reads its dynaInfo while binding.
     */
    private OLVehicleInfo         mVehicleInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_record);
        // Fetched once and reused for both the fetch and the delete calls.
        mgrOil = OLMgrCtrl.GetCtrl().mMgrOil;
        getIntent();
        mDateFormat =new SimpleDateFormat ("yyyy-MM-dd", Locale.getDefault());

        // Must run before onResume's initView, which uses mbtn_search and both dates.
        buildView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume refetches after the user comes back from login, add or filter
        // screens. It also rebuilds the fuel arrays and reattaches the search listener each time.
        initView();
    }

    private void initView(){
    	if(OLMgrCtrl.GetCtrl().IsLogined()){
    		// The vehicle info is loaded into a fresh object each call, so it always reflects the
    		// current selection.
    		final OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
    		mVehicleInfo = new OLVehicleInfo();
    		OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleInfoById(uuid, mVehicleInfo);
    	}
        // When logged in, this opens the time filter seeded with the current range; otherwise it
        // sends the user to login.
        mbtn_search.setOnClickListener(new View.OnClickListener() {          //打开时间筛选
            @Override
            public void onClick(View v) {
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent(VMActivityFuelRecord.this, VMActivityTimeFileterMenu.class);
                    intent.putExtra(VMActivityTimeFileterMenu.MENUTYPE, VMActivityTimeFileterMenu.warnFuel);
                    // Dates travel as epoch milliseconds, and the filter screen returns them under
                    // the same keys.
                    intent.putExtra("ReqParamBeginDate", mBeginDate.getTime());
                    intent.putExtra("ReqParamEndDate", mEndDate.getTime());
                    startActivityForResult(intent, ResoutCord_Time);
                } else {
                    // 先登录
                    Intent intent = new Intent();
                    intent.setClass(VMActivityFuelRecord.this, VMActivityUserLogin.class);
                    startActivity(intent);
                }
            }
        });
        if(OLMgrCtrl.GetCtrl().IsLogined()){
            final OLUuid uuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();    //获取的是哪个车的数据
            // The fetch range carries over from buildView, from the time filter or from an add.
            mgrOil.getUseFuel(OLMgrCtrl.GetCtrl().GetUuidToString(uuid), mBeginDate, mEndDate, myIOHomePageGetUseFuelDelegate);

            // The labels depend on StaticTools.getLanguageType, while the codes are what
            // UserHolder matches against each record's getFuel_no().
            mFuelTypeContentList = new String[7];
            if(StaticTools.getLanguageType(this) == 1)
            {
                mFuelTypeContentList[0] = "NO. 0 Diesel";
                mFuelTypeContentList[1] = "NO. 82";
                mFuelTypeContentList[2] = "NO. 85";
                mFuelTypeContentList[3] = "NO. 87";
                mFuelTypeContentList[4] = "NO. 89";
                mFuelTypeContentList[5] = "NO. 93";
                mFuelTypeContentList[6] = "NO. 98";
                mFuelTypeList = new int[7];
                mFuelTypeList[0] = 0;
                mFuelTypeList[1] = 90;
                mFuelTypeList[2] = 92;
                mFuelTypeList[3] = 99;
                mFuelTypeList[4] = 95;
                mFuelTypeList[5] = 102;
                mFuelTypeList[6] = 98;
            }
            else
            {
                mFuelTypeContentList[0] = "0 号柴油";
                mFuelTypeContentList[1] = "90号汽油";
                mFuelTypeContentList[2] = "92号汽油";
                mFuelTypeContentList[3] = "93号汽油";
                mFuelTypeContentList[4] = "95号汽油";
                mFuelTypeContentList[5] = "97号汽油";
                mFuelTypeContentList[6] = "98号汽油";
                mFuelTypeList = new int[7];
                mFuelTypeList[0] = 0;
                mFuelTypeList[1] = 90;
                mFuelTypeList[2] = 92;
                mFuelTypeList[3] = 93;
                mFuelTypeList[4] = 95;
                mFuelTypeList[5] = 97;
                mFuelTypeList[6] = 98;
            }
        }else{
            // After login closes, onResume runs initView again and performs the fetch.
            Intent intent = new Intent();
            intent.setClass(VMActivityFuelRecord.this, VMActivityUserLogin.class);
            startActivity(intent);
        }

    }

    private void buildView() {
        mNaviBar = findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mbtn_search = (RelativeLayout) findViewById(R.id.go_search);
        mRecView = (RecyclerView) findViewById(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecView.setLayoutManager(layoutManager);
        mAdapter = new MyAdapter(this);
        mRecView.setAdapter(mAdapter);

        mAddFuel = (SimpleDraweeView) findViewById(R.id.iv_addFuel);
        Uri uri = Uri.parse("res://" + this.getPackageName() + "/"+ R.drawable.btn_add_normal);
        mAddFuel.setImageURI(uri);
        mAddFuel.setOnClickListener(new OnClickAddFuel());
        // Kept hidden; the header row's own add button is the visible entry point to the add
        // screen.
        mAddFuel.setVisibility(View.GONE);

        // Default range: begin is the same moment one month earlier, with hour, minute and second
        // zeroed; milliseconds stay as they were. Calendar clamps short months, so a day-31 end
        // gives a begin on the last day of the previous month.
        mEndDate = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(mEndDate);
        c.add(Calendar.MONTH,-1 );
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        mBeginDate = c.getTime();
        // The defaults are stored as the "raw" begin date and label, as the filter result does
        // later.
        mRawBeginDate = mBeginDate;
        mRawSearchCond = getResources().getString(R.string.VMStatDate01);

        mTimeCondition = (TextView) findViewById(R.id.timeCondition);
        // The default label is the VMStatDate01 string, shown highlighted between the start and
        // end texts.
        mTimeCondition.setText(getShowText(mRawSearchCond));     //mRawSearchCond是获取时间搜索条件那里的文字
    }
    
    /**
     * Builds "start show end" and colours the first occurrence of show. If the start text is
     * "From", show is "Month" and the end text is "Until", the result is "From Month Until" with
     * characters 5 to 10 coloured.
     */
    public Spannable getShowText(String show) {        //new SpannableString以String为参数，把String传进去
        String showStr = String.format("%s %s %s", StaticTools.getString(this,R.string.dr_StrokeRecord_start), show, StaticTools.getString(this,R.string.dr_StrokeRecord_end));
        Spannable result = new SpannableString(showStr);
        StringBuffer stringBuffer = new StringBuffer(showStr);
        // Only a found substring gets a span. indexOf locates the first match, which could sit
        // inside the start text if it contains show.
        if (stringBuffer.indexOf(show) != -1) {
            result.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.diag_diagTC_clear)), stringBuffer.indexOf(show), stringBuffer.indexOf(show) + show.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ResoutCord_Time) {
            if (resultCode == RESULT_OK) {
                // A missing extra falls back to 0, meaning the epoch.
                long beginTimeLong = data.getLongExtra("ReqParamBeginDate", 0);
                long endTimeLong = data.getLongExtra("ReqParamEndDate", 0);
                String mTimeFliterName = data.getStringExtra("ReqParamString");
                mTimeCondition.setText(getShowText(mTimeFliterName));                   //设置搜索时间时下边控件文字变化显示的地方
                mBeginDate = new Date(beginTimeLong);
                mEndDate = new Date(endTimeLong);
                // Only the begin date is moved to midnight, so the fetch covers whole days from
                // its start.
                Calendar c = Calendar.getInstance();
                c.setTime(mBeginDate);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                mBeginDate = c.getTime();
                mRawBeginDate = mBeginDate;
                mRawSearchCond = mTimeFliterName;
                // The end date passes through the controller's FormatStatEndDate before initView
                // fetches with the new range.
                mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
                initView();
                // This redraws the header with the new range at once, while the rows keep the old
                // list until the fetch delegate replaces it.
                mAdapter.notifyDataSetChanged();
            }
        }else if (requestCode == ResoutCord_Add)
        {
            mEndDate = new Date();
            mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);
            initView();
            mAdapter.notifyDataSetChanged();
        }
    }

    public class OnClickBtnReturn implements View.OnClickListener {        //点击返回触发的事件
        @Override
        public void onClick(View v) {
            finish();
        }
    }



    /**
     * Adapter with one header row at position 0, followed by one row per record.
     */
    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context        mContext;
        private final LayoutInflater mLayoutInflater;
        private final int ViewType_tittle = 0;
        private final int ViewType_content = 1;

        public MyAdapter(Context context) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Position 0 binds the header and every other position binds a record row.
            if (getItemViewType(position) == ViewType_content){
                ((UserHolder) viewHolder).updateView(position);
            }
            else
            ((TittleHolder) viewHolder).updateView(position);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if(viewType == ViewType_tittle) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fuel_tittle, parent, false);
                viewHolder = new TittleHolder(v);
            }
            else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fuel_recard, parent, false);
                viewHolder = new UserHolder(v);
            }
            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            return position==0?ViewType_tittle:ViewType_content;
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the header, so an empty list still shows the header row with cleared
            // totals.
            return mMyAddFuelRecordList.size()+1;
        }
    }

    public class UserHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView distanceView;
        public TextView addFuelView;
        public TextView priceView;
        public TextView spendMoneyView;
        public TextView statusView;
        public TextView fuelKindView;
        public TextView noteView;
        public ImageView deleteButton;

        public UserHolder(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            distanceView = (TextView) view.findViewById(R.id.tv_distance);
            addFuelView = (TextView) view.findViewById(R.id.tv_addFuel);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            spendMoneyView = (TextView) view.findViewById(R.id.tv_SpendMoney);
            statusView = (TextView) view.findViewById(R.id.tv_stauts);
            fuelKindView = (TextView) view.findViewById(R.id.tv_gaseKind);
            noteView = (TextView) view.findViewById(R.id.tv_note);
            deleteButton = (ImageView) view.findViewById(R.id.del);
        }

        public void updateView(int position) {
            // Position minus 1 skips the header, so adapter position 1 maps to list index 0.
            final OLUseFuelModelExtend userModel = mMyAddFuelRecordList.get(position-1);
            timeView.setText(mDateFormat.format(userModel.getRefueling_date()));
            distanceView.setText(Float.toString(userModel.getCur_mileage())+getResources().getString(R.string.unit_cn_km));
            addFuelView.setText('+'+Float.toString(userModel.getVolume())+getResources().getString(R.string.unit_cn_l));
            priceView.setText(Float.toString(userModel.getPrice())+getResources().getString(R.string.unit_rmb_s_l));

            // Cost is volume times price: 40.5 L at 7.2 gives 291.6, which "##0.00" prints as
            // "291.60".
            float spendNum = userModel.getVolume()*userModel.getPrice();
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            String spendStr = decimalFormat.format(spendNum);//format 返回的是字符串
            spendMoneyView.setText(spendStr+getResources().getString(R.string.unit_rmb_s));

            // Null or empty remarks hide the note. Visibility is set in both branches because
            // holders are recycled.
            if (userModel.getRemarks()==null||(userModel.getRemarks().equals(""))) {
                noteView.setVisibility(View.GONE);
            }
            else {
                noteView.setVisibility(View.VISIBLE);
                noteView.setText(getResources().getString(R.string.VMActivityWarnFuelReord_note)+userModel.getRemarks());
            }


            // The three flags are decoded from the same status value, and their labels are
            // appended in a fixed order: bright, full, forget.
            Boolean isBRIGHT = StaticTools.getIsBRIGHT(userModel.getStatus());
            Boolean isFULL = StaticTools.getIsFULL(userModel.getStatus());
            Boolean isFORGET = StaticTools.getIsFORGET(userModel.getStatus());

            String status = "";
            if(isBRIGHT == true) {
                status += getResources().getString(R.string.VMActivityWarnFuelBrightlights);
            }
            if(isFULL == true) {
                status += getResources().getString(R.string.VMActivityWarnFuelFull);
            }
            if(isFORGET == true) {
                status += getResources().getString(R.string.VMActivityWarnFuelForget);
            }
            // INVISIBLE keeps the status view's space in the layout, unlike the note, which uses
            // GONE.
            if (status.equals("")) {
                statusView.setVisibility(View.INVISIBLE);
            }
            else {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(status);
            }

            // Index 2 is the fallback label when no code matches. The loop does not break, so if a
            // code appears twice the last match wins.
            int menu_fuel = 2;
            for (int i = 0; i < mFuelTypeList.length; i++) {
                if (mFuelTypeList[i] == userModel.getFuel_no()) {
                    menu_fuel = i;
                }
            }
            fuelKindView.setText(mFuelTypeContentList[menu_fuel]);

            // The listener is set again on every bind, so it captures the record now shown in this
            // recycled holder.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(VMActivityFuelRecord.this).setTitle(R.string.app_name).setMessage(getString(R.string.VMVehicledelfuel)).setIcon(R.drawable.icon).setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // The delete is asynchronous; MyDelFuelDelegate shows the outcome and,
                            // on success, refetches the list.
                            mgrOil.delUseFuel(userModel.id,myDelFuelDelegate);
                        }
                    }).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create().show();

                }
            });
        }
    }

    /**
     * Header row holding the date range, the period totals and the add button.
     */
    public class TittleHolder extends RecyclerView.ViewHolder {
        public MyTextView titleView;
        public MyTextView spendMoneyView;
        public MyTextView addFuelView;
        public MyTextView priceView;
        public SimpleDraweeView addFuelButton;

        public TittleHolder(View view) {
            super(view);
            titleView = (MyTextView) view.findViewById(R.id.tittle_tv);
            spendMoneyView = (MyTextView) view.findViewById(R.id.tv_SpendMoney);
            addFuelView = (MyTextView) view.findViewById(R.id.tv_addFuel);
            priceView = (MyTextView) view.findViewById(R.id.tv_price);
            addFuelButton = (SimpleDraweeView) view.findViewById(R.id.iv_addFuel);
            Uri uri = Uri.parse("res://" + VMActivityFuelRecord.this.getPackageName() + "/"+ R.drawable.fuel_add);
            addFuelButton.setImageURI(uri);
            // The add screen's result comes back under ResoutCord_Add, which refetches whatever
            // the result code is.
            addFuelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityFuelRecord.this, VMActivityAddFuel.class);
                    startActivityForResult(intent, ResoutCord_Add);
                }
            });
        }
        /**
         * Formats both dates with the same yyyy-MM-dd pattern, joined by "~".
         */
        public final String formatDateRange(Date beginTime,Date endTime){
            SimpleDateFormat    dFormat =new SimpleDateFormat ("yyyy-MM-dd", Locale.getDefault());
            String dateFormat="%s~%s";
            return String.format(dateFormat, dFormat.format(beginTime), dFormat.format(endTime));
        }
        /**
         * Totals are summed over the loaded list: volume, cost as the sum of volume times price,
         * and average price as cost over volume. Records of 30 L at 7 and 20 L at 8 give 50 L, 370
         * cost and 7.40 per litre.
         */
        public void updateView(int position) {
            titleView.setText(formatDateRange(mBeginDate,mEndDate));

            // With no records the three totals are blanked, but the date range still shows.
            if(mMyAddFuelRecordList != null && mMyAddFuelRecordList.size() > 0)
            {
                float twentyMonthsPrice = 0.0F;
                float totalUserOil = 0.0F;      //总用油量
                for(int i = 0; i < mMyAddFuelRecordList.size(); i++) {
                    OLUseFuelModelExtend useFuel = mMyAddFuelRecordList.get(i);
                    totalUserOil += useFuel.getVolume();
                    twentyMonthsPrice += useFuel.getVolume() * useFuel.getPrice();
                }
                StaticTools.LenghtUnitConversion(mVehicleInfo.dynaInfo.totalDist/1000, false);             //用户开车总的公里数
                float begin_mileage = mMyAddFuelRecordList.get(0).cur_mileage;

                DecimalFormat    df   = new DecimalFormat("##0.00");
                String twentyMonthsPriceStr = df.format(twentyMonthsPrice);
                String averagePriceStr = df.format(twentyMonthsPrice/totalUserOil);      //每升
                String averageOilMassStr = df.format(totalUserOil);
                addFuelView.setText(averageOilMassStr);
                priceView.setText(averagePriceStr);
                spendMoneyView.setText(twentyMonthsPriceStr);
            }
            else
            {
                addFuelView.setText("");
                priceView.setText("");
                spendMoneyView.setText("");
            }
        }

    }

    /**
     * Attached to the hidden mAddFuel view; it does the same as the header's add button.
     */
    public class OnClickAddFuel implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(VMActivityFuelRecord.this, VMActivityAddFuel.class);
            startActivityForResult(intent, ResoutCord_Add);
        }
    }

    /**
     * Receives the result of getUseFuel started in initView.
     */
    public class MyIOHomePageGetUseFuelDelegate implements IOHomePageGetUseFuelDelegate {
        @Override
        public void onError(String errinfo) {
            StaticTools.ShowToast(R.string.addFuelTimeWarnRecordFail, 0);
        }
        @Override
        public void onSuccess(List<OLUseFuelModelExtend> listcar) {
            // The returned list replaces the old reference. An empty result still refreshes the
            // adapter, leaving only the header, and then shows a toast.
            mMyAddFuelRecordList = listcar;
            mAdapter.notifyDataSetChanged();
            if(mMyAddFuelRecordList==null||mMyAddFuelRecordList.size()==0) {
                StaticTools.ShowToast(R.string.addFuelTimeWarnRecordNull, 0);
            }
        }
    }

    /**
     * Receives the result of delUseFuel started from a row's delete dialog.
     */
    public class MyDelFuelDelegate implements IOAttentionOperateDelegate {
        @Override
        public void onError(String errinfo) {
            StaticTools.ShowToast(R.string.addFuelTimeWarnFail, 0);
        }
        @Override
        public void onSuccess() {
            StaticTools.ShowToast(R.string.delFuelTimeWarnSuccess, 0);
            // initView fetches again over the same range, so the deleted row disappears once the
            // new list arrives.
            initView();
        }
    }
}
