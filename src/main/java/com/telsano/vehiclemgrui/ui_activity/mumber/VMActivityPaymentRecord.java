/*
 * Lists the recharge and payment records of one vehicle in a ListView. onCreate recovers the
 * vehicle from saved state, or builds one holding only the uuid from the intent. buildView then
 * shows a spinner and asks the shared member controller for the records by uuid string. The
 * activity stays registered as a listener from onCreate until onDestroy. A successful callback
 * points mItemDatas at the controller's record list and, for reqKind 2, hides the spinner and
 * refreshes the adapter. ItemDataAdapter sizes itself from that list, and each row's ItemHolder
 * formats one record's payment label, price, date, title and status icon.
 */
package com.telsano.vehiclemgrui.ui_activity.mumber;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrMemberCtrl;
import com.syrozo.obd_logic_frame.mgr_user.OLVehicleInfo;

import java.text.SimpleDateFormat;
import java.util.List;

public class VMActivityPaymentRecord extends BaseActivity implements IOLDelegateMsg {
    private ControlTitleView mNaviBar;
    public static final String ReqParamKindKey = "ReqKeyKind";
    /**
     * Intent extra key for the vehicle's OLUuid, read on a fresh launch.
     */
    public static final String ReqParamVehicleUuidKey = "ReqKeyVehicleUuid"; // OLUuid
    private FrameLayout mSearchingProgress;
    /**
     * buildView replaces this with a new adapter, and that new instance is the one bound to the
     * list and notified in OnFinished.
     */
    private ItemDataAdapter mDataAdapter = new ItemDataAdapter();
    protected LayoutInflater mInflater;
    private ListView mListItem;
    /**
     * Stays null until the first successful callback, and getCount reports zero rows until then.
     */
    private List<OLMgrMemberCtrl.RechargeRecordItem> mItemDatas;

    /**
     * On a fresh launch only its uuid is filled in; the whole object is parceled across
     * recreation.
     */
    protected OLVehicleInfo mVehicleInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mumber_pay_record);
        VehicleMgrApp.mApp.pushActivity(this);
        if (savedInstanceState != null) {
            mVehicleInfo = savedInstanceState.getParcelable("vehicleInfo");
        } else {
            mVehicleInfo = new OLVehicleInfo();
            Intent intent = getIntent();
            Bundle e = intent.getExtras();
            mVehicleInfo.uuid = e.getParcelable(ReqParamVehicleUuidKey);
        }
        buildView();
        // Registered here rather than in onResume, so the listener stays attached while the screen
        // is paused; onDestroy removes it.
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.addListener(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("vehicleInfo", mVehicleInfo);
    }

    private void buildView() {
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        mListItem = (ListView) findViewById(R.id.list_item);

        mSearchingProgress = (FrameLayout) findViewById(R.id.fl_progress);
        // The spinner is shown before the request and hidden only in OnFinished, either on an
        // error or on a successful reqKind 2.
        mSearchingProgress.setVisibility(View.VISIBLE);

        // Records are requested by the string form of the uuid, as produced by the controller.
        String uuidString = OLMgrCtrl.GetCtrl().GetUuidToString(mVehicleInfo.uuid);
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.getRechargeRecord(uuidString);

        // The inflater must exist before any ItemHolder is built, because each holder inflates its
        // row with it.
        mInflater = LayoutInflater.from(this);

        mDataAdapter = new ItemDataAdapter();
        mListItem.setAdapter(mDataAdapter);
        // 绑定
        mListItem.setOnItemClickListener(mDataAdapter);
    }

    /**
     * Static accessor used by the inner holder and adapter to read the current record list.
     */
    public static List<OLMgrMemberCtrl.RechargeRecordItem> getItemDatas(VMActivityPaymentRecord record) {
        return record.mItemDatas;
    }

    public class OnClickBtnReturn implements android.view.View.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    public void OnFinished(int code, String msg, int reqKind) {
        if (code == 0) {
            // This is assigned for any reqKind on success, before the switch, so the adapter sees
            // the controller's list even when no redraw follows.
            mItemDatas = OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mRechargeRecord.mRechargeRecordItem;
            switch (reqKind) {
                case 2: {
                    mSearchingProgress.setVisibility(View.GONE);
                    // An empty list shows a no-records toast and skips notifyDataSetChanged.
                    if (mItemDatas.size() == 0) {
                        StaticTools.ShowToast("暂无缴费记录", 0);
                    } else {
                        mDataAdapter.notifyDataSetChanged();
                    }

                }
                break;
                default:
                    break;
            }
        } else {
            mSearchingProgress.setVisibility(View.GONE);
            StaticTools.ShowToast(msg, 0);

        }
    }

    /**
     * Wraps one inflated row and its child views so getView can rebind a recycled row without
     * searching the hierarchy again.
     */
    public class ItemHolder { // 这个类是包装数据
        public RelativeLayout rootLayout; // 列表整一行
        public TextView timeView;
        public TextView descView;
        public TextView titleView;
        public TextView priceView;
        public ImageView payStatusIcon;
        public View itemView;

        public ItemHolder() {
            // Inflates with a null parent, which is what the InflateParams suppression on getView
            // covers.
            this.itemView = mInflater.inflate(R.layout.list_item_mumber_record, null);
            this.rootLayout = (RelativeLayout) this.itemView.findViewById(R.id.list_ry);
            this.timeView = (TextView) this.itemView.findViewById(R.id.tv_time);
            this.titleView = (TextView) this.itemView.findViewById(R.id.tv_title);
            this.descView = (TextView) this.itemView.findViewById(R.id.tv_desc);
            this.priceView = (TextView) this.itemView.findViewById(R.id.tv_price);
            this.payStatusIcon = (ImageView) this.itemView.findViewById(R.id.iv_payStatus);
        }

        /**
         * Every field is read from the list at the given position, so the list must still hold
         * that index when the row is bound.
         */
        public void bindPosition(int position) {
            String payType = getItemDatas(VMActivityPaymentRecord.this).get(position).payType;
            boolean payStatus = getItemDatas(VMActivityPaymentRecord.this).get(position).payStatus;
            String payTypeStr = "";


            // The two online payment types show their label plus the order id only when payStatus
            // is true. "other" gets its own label with no id. Every remaining type, including
            // "license", falls to the voucher label.
            if (payType.equals("wechat")) {
                payTypeStr = "微信";
                if (payStatus) {
                    payTypeStr = payTypeStr + "订单号:" + getItemDatas(VMActivityPaymentRecord.this).get(position).payOrderId;
                }
            } else if (payType.equals("alipay")) {
                payTypeStr = "支付宝";
                if (payStatus) {
                    payTypeStr = payTypeStr + "订单号:" + getItemDatas(VMActivityPaymentRecord.this).get(position).payOrderId;
                }
            } else if (payType.equals("other")) {
                payTypeStr = "赠送";
            } else {
                payTypeStr = "兑换券";
            }
            // The amount is divided by 100.0 and printed in Double's default string form, so 2000
            // shows as ￥20.0 and 1999 as ￥19.99.
            String price = "￥" + (getItemDatas(VMActivityPaymentRecord.this).get(position).amount / 100.0);

            String title = "";
            // License records get a fixed title that matches their voucher label above; all other
            // records show serviceName.
            if (payType.equals("license")) {
                title = "使用兑换券";
            } else {
                title = getItemDatas(VMActivityPaymentRecord.this).get(position).serviceName;
            }

            // A new formatter is created on each bind and renders orderTime as year-month-day in
            // the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String time = sdf.format(getItemDatas(VMActivityPaymentRecord.this).get(position).orderTime);

            timeView.setText(time);
            descView.setText(payTypeStr);
            titleView.setText(title);
            priceView.setText(price);
            // The icon follows the same payStatus flag that decides whether an order id is shown.
            if (payStatus) {
                payStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.pay_sussces));
            } else {
                payStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.pay_fail));
            }


        }

    }

    public class ItemDataAdapter extends BaseAdapter
            implements android.widget.AdapterView.OnItemClickListener {

        public ItemDataAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // A null list means no successful reply yet, so zero rows are reported instead.
            return getItemDatas(VMActivityPaymentRecord.this) == null ? 0 : getItemDatas(VMActivityPaymentRecord.this).size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are addressed only by position; getItem and getItemId return fixed values.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls
            // to findViewById() on each row.
            ItemHolder holder;

            // When view is not null, we can reuse it directly, there is no
            // need
            // to re-inflate it.
            // We only inflate a new View when the view supplied by ListView
            // is null.
            if (view == null) {
                // Creates a ViewHolder and store references to the
                // children views
                // we want to bind data to.
                holder = new ItemHolder();
                view = holder.itemView;
                view.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the
                // TextViews.
                holder = (ItemHolder) view.getTag();
            }
            // Bind the data efficiently with the holder.
            holder.bindPosition(position);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child activity that returns RESULT_OK makes this screen pass RESULT_OK on to its own
        // caller and close, so the result travels back up.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume(); // Always call the superclass method first

        // The screen stays on only if the user setting asks for it, and onPause clears the flag
        // again.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate and pops the activity pushed there.
        OLMgrCtrl.GetCtrl().mMgrMemberCtrl.removeListener(this);
        VehicleMgrApp.mApp.popActivity(this);
    }
}
