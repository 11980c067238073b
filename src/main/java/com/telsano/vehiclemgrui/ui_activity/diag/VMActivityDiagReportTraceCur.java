/*
 * Shows a live trace check of one diagnostic unit and opens its report when the check ends.
 * onCreate takes the unit id from the intent or the saved bundle, starts the check through the
 * shared diagnostic manager with this activity as delegate, and builds one row per trace check
 * item from the unit's dashboard. The delegate callbacks set the running state and refresh the
 * elapsed time and each row's latest value. The stop button or OnDiagFinished ends the check and
 * may start the report activity, and onDestroy ends it again without a report.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.IOLDiagDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagTraceDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

public class VMActivityDiagReportTraceCur extends BaseActivity implements
		IOLDiagDelegate {
	/**
	 * Key used both for the launching intent extra and for the saved-state bundle entry.
	 */
	public static final String ReqUnitUuid = "ReqUnitUuid";

	private ControlTitleView mNaviBar;
	private Button mBtnStop;
	private ProgressBar mPBRuning;
	private TextView mTVStatus;
	private TextView mTVSpendTime;
	private ListView mListItem;

	private OLUuid mUnitUuid;
	private OLMgrDiag mMgrDiag;
	private ItemDataAdapter mDataAdapter = new ItemDataAdapter();
	private LayoutInflater mInflater;

	private static final int STATUS_NORMAL = 0;
	/**
	 * Two states: before the check begins and after the first trace callback arrives. The value is
	 * saved and restored with the activity.
	 */
	private static final int STATUS_RUNING = (STATUS_NORMAL + 1);
	private int mStatus = STATUS_NORMAL;

	/**
	 * Filled by initFillItemDatas and null until then; the adapter reports zero rows while it is
	 * null.
	 */
	private ItemData[] mItemDatas;

	/**
	 * One scratch value shared by all items; each result is copied out before the next query
	 * overwrites it.
	 */
	private OLMonitorItemValue mTmpMonitorItemValue = new OLMonitorItemValue();

	/**
	 * Needs initFillItemDatas to have run first, since it walks mItemDatas and looks up each
	 * item's latest value by id.
	 */
	private void fillItemDatas() {
		for (int i = 0; i < mItemDatas.length; i++) {
			ItemData itemData = mItemDatas[i];
			mMgrDiag.GetCurTraceReportItemLastValueByItemId(
					itemData.monitorItemId, mTmpMonitorItemValue);
			// The displayed value is the raw string plus the unit whenever a unit is non-null; for
			// example, "80" and "km/h" give "80km/h".
			itemData.itemValue = mTmpMonitorItemValue.stringValue;
			if (itemData.itemUnit != null && itemData.itemUnit.length() >= 0) {
				itemData.itemValue += itemData.itemUnit;
			}
		}
	}

	/**
	 * Row order follows the dashboard's traceDB.checkItems order. The title, unit and id come from
	 * the raw trace monitor item for each id.
	 */
	private void initFillItemDatas() {
		OLDiagDashBoard oLDiagDashBoard = new OLDiagDashBoard();
		mMgrDiag.GetUnitDashBoard(mUnitUuid, oLDiagDashBoard);
		mItemDatas = new ItemData[oLDiagDashBoard.traceDB.checkItems.length];
		// One item object is refilled for every id, and its fields are copied into a new ItemData
		// each time.
		OLMonitorItem oLMonitorItem = new OLMonitorItem();
		for (int i = 0; i < mItemDatas.length; i++) {
			mMgrDiag.GetRawTraceMonitorItemByItemId(
					oLDiagDashBoard.traceDB.checkItems[i], oLMonitorItem);
			ItemData itemData = new ItemData();
			itemData.monitorItemId = oLMonitorItem.itemId;
			itemData.itemTitle = oLMonitorItem.title;
			itemData.itemUnit = oLMonitorItem.unit;
			mItemDatas[i] = itemData;
		}
	}

	private void updateUI() {
		switch (mStatus) {
		case STATUS_NORMAL:
			mTVStatus.setText(R.string.VMTraceCheckStatus_NoBegined);
			mPBRuning.setVisibility(View.VISIBLE);
			mTVSpendTime.setText("0");
			break;
		case STATUS_RUNING:
			mTVStatus.setText(R.string.VMTraceCheckStatus_Begined);
			mPBRuning.setVisibility(View.INVISIBLE);

			// The elapsed milliseconds are split into seconds and remainder for the format string;
			// for example, 12345 gives 12 and 345.
			int spendMilliSecond = mMgrDiag
					.GetCurTraceReportSpendMilliSecond();
			String szSpendTime = String.format(StaticTools.getString(this,
					R.string.VMTraceCheckSpendMSFormat),
					spendMilliSecond / 1000, spendMilliSecond % 1000);
			mTVSpendTime.setText(szSpendTime);
			break;
		default:
			break;
		}
	}

	private void ui_init(Bundle savedInstanceState) {
		mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
		mBtnStop = (Button) findViewById(R.id.btn_stop);
		mPBRuning = (ProgressBar) findViewById(R.id.pb_runing);
		mTVStatus = (TextView) findViewById(R.id.tv_status);
		mTVSpendTime = (TextView) findViewById(R.id.tv_spend_time);
		mListItem = (ListView) findViewById(R.id.list_item);
		// Kept for the adapter's getView, which inflates rows with it.
		mInflater = LayoutInflater.from(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diag_trace_report_cur);
		VehicleMgrApp.mApp.pushActivity(this);

		ui_init(savedInstanceState);

		// A recreated activity restores the unit and status from the bundle and begins the check
		// again, since the old instance ended it in onDestroy.
		if (savedInstanceState == null) {
			mUnitUuid = (OLUuid) getIntent().getParcelableExtra(ReqUnitUuid);
		} else {
			mUnitUuid = (OLUuid) savedInstanceState.getParcelable(ReqUnitUuid);
			mStatus = savedInstanceState.getInt("mStatus");
		}

		mNaviBar.setLBtnClickCallback(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Shares whatever is under the ll_root view, with empty extra text.
		mNaviBar.setRBtnClickCallback(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View showroot = findViewById(R.id.ll_root);
				String extraText = "";
				StaticTools.shareTo(VMActivityDiagReportTraceCur.this,
						showroot, extraText);
			}
		});

		mBtnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

				// 停止跟踪检查
				OLUuid report = new OLUuid();
				// A true argument makes the manager fill report, which is passed on so the report
				// screen can show the result. The report screen opens only if ending succeeds.
				if (mMgrDiag.EndCheckUnit(true, report)) {
					Intent intent = new Intent();
					intent.setClass(VMActivityDiagReportTraceCur.this,
							VMActivityDiagReportTrace.class);
					// The report screen needs the current vehicle, the unit and the report id
					// under these extra keys.
					intent.putExtra("ReqParamVehicleUuid",
							OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
					intent.putExtra("ReqParamUnitUuid", mUnitUuid);
					intent.putExtra("ReqParamReportUuid", report);
					startActivity(intent);
				}
			}
		});

		// 设置适配器
		mDataAdapter = new ItemDataAdapter();
		mListItem.setAdapter(mDataAdapter);

		OLMgrDiag mgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
		// Must be set before initFillItemDatas, updateUI and the click handlers, which all use
		// mMgrDiag.
		mMgrDiag = mgrDiag;
		// 开始跟踪检查
		mgrDiag.BeginCheckUnit(mUnitUuid, this);

		// 检查停止跟踪检查按钮是否需要显示
		OLDiagDashBoard oLDiagDashBoard = new OLDiagDashBoard();
		mMgrDiag.GetUnitDashBoard(mUnitUuid, oLDiagDashBoard);
		OLDiagTraceDashBoard traceDashBoard = oLDiagDashBoard.traceDB;
		// The stop button stays hidden only when the trace has both begin and end conditions. If
		// either list is empty, the user must stop the check by hand.
		if (traceDashBoard.beginCond.leafConds.length != 0
				&& traceDashBoard.endCond.leafConds.length != 0) {
			mBtnStop.setVisibility(View.INVISIBLE);
		}

		// 获取所有检查项
		initFillItemDatas();

		// 更新UI
		updateUI();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		VehicleMgrApp.mApp.popActivity(this);
		OLUuid report = new OLUuid();
		// Ends the check with false and discards the report id, so leaving the screen by any path
		// stops the check.
		mMgrDiag.EndCheckUnit(false, report);
	}

	@Override
	public void onPause() {
		super.onPause();
		getWindow().clearFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen stays on only while this activity is in the foreground and the setting is
		// enabled; onPause clears the flag.
		if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
			getWindow().addFlags(
					android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(ReqUnitUuid, mUnitUuid);
		outState.putInt("mStatus", mStatus);
	}

	@Override
	public void OnDiagFinished(int exitType, OLUuid report) {
		finish();

		// 结束
		OLUuid oLUuid = new OLUuid();
		// The report id comes from the callback, not from this call. The report screen opens only
		// when ending succeeds and exitType is 0.
		boolean rlt = mMgrDiag.EndCheckUnit(false, oLUuid);
		if (rlt) {
			if (exitType == 0) {
				Intent intent = new Intent();
				intent.setClass(VMActivityDiagReportTraceCur.this,
						VMActivityDiagReportTrace.class);
				intent.putExtra("ReqParamVehicleUuid",
						OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
				intent.putExtra("ReqParamUnitUuid", mUnitUuid);
				intent.putExtra("ReqParamReportUuid", report);
				startActivity(intent);
			}
		}
	}

	@Override
	public void OnDiagModeDiagBegined(String traceReportUuid) {
	}

	@Override
	public void OnDiagModeDiagStepd(String traceReportUuid, int stepNo) {
	}

	/**
	 * The first trace callback switches to the running state, so updateUI shows elapsed time from
	 * then on.
	 */
	@Override
	public void OnDiagTraceDiagBegin() {
		mStatus = STATUS_RUNING;
		updateUI();

		fillItemDatas();
		mDataAdapter.notifyDataSetChanged();
	}

	@Override
	public void OnDiagTraceDiagUpdate() {
		updateUI();

		fillItemDatas();
		mDataAdapter.notifyDataSetChanged();
	}

	public final class ItemData {
		int monitorItemId;
		String itemTitle;
		String itemValue;
		String itemUnit;
	};

	public final class ViewHolder {
		TextView tv_item;
		TextView tv_value;
	}

	/**
	 * Backs the ListView with mItemDatas, one row per trace check item.
	 */
	public class ItemDataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mItemDatas == null ? 0 : mItemDatas.length;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// A ListView needs at least one view type.
			return 1; // 后面的值需大于等于1
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view exists. The holder is kept as the
			// view's tag so reused rows skip the view lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.list_item_diag_trace_cur_report, null);
				holder.tv_item = (TextView) convertView
						.findViewById(R.id.tv_item);
				holder.tv_value = (TextView) convertView
						.findViewById(R.id.tv_value);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ItemData itemData = mItemDatas[position];
			holder.tv_item.setText(itemData.itemTitle);
			holder.tv_value.setText(itemData.itemValue);
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}
	}
}
