/*
 * Lists the safety reports stored for the currently selected vehicle within a chosen time range,
 * loading them from mMgrEva in pages of stepNum records and showing them in a swipeable list.
 * onCreate sets the default range, wires the filter button, the swipe menus and pull-to-refresh,
 * then calls initData. initData resets or keeps the paging state and calls getQSList. The answer
 * arrives later in OnFinished, which replaces or extends mRecordList and computes the next offset.
 * Deleting a report or changing whether it is public also goes through mMgrEva, and the callback
 * for either one reloads the list from the first page.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.VMActivityTimeFileterMenu;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.syrozo.obd_logic_frame.IOLDelegateMsg;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMgrEvaluationCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_evaluation.SafeRecordingObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VMActivityDiagSafeClearReportsSearch  extends BaseActivity implements IOLDelegateMsg
{
	/**
	 * Request code handed to startActivityForResult for the time filter screen; onActivityResult
	 * only acts when the returning request carries this code and RESULT_OK.
	 */
	public static final int RESULT_TIME_SEL = 0;

	/**
	 * Copies of the most recently chosen begin date and its label text, set together with
	 * mBeginDate in onCreate and onActivityResult.
	 */
	protected Date		mRawBeginDate;
	private String		mRawSearchCond;

	/**
	 * Search range held as Date objects; getQSList converts both to whole seconds before each
	 * request.
	 */
	private Date		mBeginDate;
	private Date		mEndDate;

	protected LayoutInflater mInflater;

	/**
	 * Number of records to skip on the next request; OnFinished recomputes it as currentPage *
	 * stepNum after each successful load.
	 */
	private int offset = 0;
	/**
	 * Page size sent with every request; OnFinished also compares the returned count against it to
	 * decide whether more pages may exist.
	 */
	private int stepNum = 20;
	private int currentPage = 0;
	/**
	 * When true, initData starts over at offset 0 with an empty list; a successful first-page load
	 * sets it back to false.
	 */
	private boolean isFirst = true;
	/**
	 * Backing data for the adapter: each element is a record JSONObject, and its index is the
	 * adapter position used by ItemHolder and the swipe menu handler.
	 */
	public JSONArray mRecordList = new JSONArray();

	/**
	 * mIsRrefresh marks the pending request as a first-page load, so OnFinished replaces the list
	 * instead of appending to it and shows the empty or failure warnings.
	 */
	boolean mIsRrefresh = false;
	boolean mIsLoadMore = false;


	private HelpEachOtherAdapter mHelpEachOtherAdapter;
	private TextView mTimeCondition;
	private SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private LinearLayoutManager layoutManager;
	private MaterialRefreshLayout  materialRefreshLayout;
	private LinearLayout search_pressBar;
	private SwipeRecyclerView mRVHelpEachOther;
	private int mUnitKind;
	private LinearLayout ly_warn;
	private TextView tv_warn;
	private ImageView iv_warn;

	protected RelativeLayout mbtn_search;

	//返回键、标题
	private ControlTitleView mNaviBar;


	/**
	 * Handler for the title bar's left button: it hides the soft keyboard for the clicked view's
	 * window, then closes the screen.
	 */
	public class OnClickBtnReturn implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			finish();
		}
	}

	/**
	 * Row view for one record: a time label, plus a container whose click opens the report.
	 */
	public class ItemHolder extends RecyclerView.ViewHolder {
		private TextView tv_time;
		private RelativeLayout ry_record;

		public ItemHolder(View itemView) {
			super(itemView);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			ry_record = (RelativeLayout) itemView.findViewById(R.id.ry_record);
		}

		/**
		 * Reads the record at position from mRecordList and fills a SafeRecordingObject from it.
		 * It then sets a click listener that opens VMActivityDiagSafeReport with the record's id,
		 * its file id, a formatted start time and that object. A missing key throws JSONException,
		 * which is only printed, so the row's text and listener are not set for that record.
		 */
		public void updateView(final int position) {
			try {
				final SafeRecordingObject mRecordingObject = new SafeRecordingObject();

				JSONObject recordInfo = (JSONObject) mRecordList.get(position);
				mRecordingObject.convertFromJSONObject(recordInfo);

				// start_time is used as milliseconds: the click handler wraps it in a Date and
				// formats it as the report title.
				final long recordTime = recordInfo.getLong("start_time");
				long endTime = recordInfo.getLong("end_time");
				final String recordFileId = recordInfo.getString("file_id");
				final String recordId = recordInfo.getString("id");

				ry_record.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SimpleDateFormat format0  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String title = format0.format(new Date(recordTime));
						OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("diag","special_dtc_safety_report_read");
						Intent intent = new Intent();
						intent.setClass(VMActivityDiagSafeClearReportsSearch.this, VMActivityDiagSafeReport.class);
						intent.putExtra("recordId", recordId);
						intent.putExtra("recordFileId", recordFileId);
						intent.putExtra("recordTime", title);
						intent.putExtra("recordingObject", mRecordingObject);

						startActivity(intent);
					}
				});

				// The row shows create_at, not start_time, converted by StaticTools.utc2Local.
				Long create = recordInfo.getLong("create_at");
				tv_time.setText(StaticTools.utc2Local(create));

			} catch (JSONException e) {
				e.printStackTrace();
			}


		}
	}

	/**
	 * Adapter reads mRecordList directly, so any replacement or extension of that array must be
	 * followed by notifyDataSetChanged.
	 */
	public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ItemHolder(mInflater.inflate(R.layout.safeclear_record_report_item, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
			ItemHolder temp = (ItemHolder) viewholder;
			temp.updateView(position);
		}

		@Override
		public int getItemCount() {
			if(mRecordList != null){
				return mRecordList.length();
			}
			return 0;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diag_safe_reports_search);
		VehicleMgrApp.mApp.pushActivity(this);

		// Default range runs from the epoch (0 ms) to the current moment, so the first query
		// covers every record up to now.
		mEndDate = new Date();
		mRawBeginDate = mBeginDate = new Date(0);
		mRawSearchCond = getString(R.string.VMStatDate11);
		mTimeCondition = (TextView) findViewById(R.id.timeCondition);
		mTimeCondition.setText(mRawSearchCond);

		mbtn_search = (RelativeLayout) findViewById(R.id.go_search);

		// A logged-in user opens the time filter with the current range in milliseconds and waits
		// for a result; anyone else is sent to the login screen.
		mbtn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (OLMgrCtrl.GetCtrl().IsLogined()) {
					Intent intent = new Intent(VMActivityDiagSafeClearReportsSearch.this, VMActivityTimeFileterMenu.class);
					intent.putExtra(VMActivityTimeFileterMenu.MENUTYPE, VMActivityTimeFileterMenu.DRITINERARYRECORDS);
					intent.putExtra("ReqParamBeginDate", mBeginDate.getTime());
					intent.putExtra("ReqParamEndDate", mEndDate.getTime());
					startActivityForResult(intent, RESULT_TIME_SEL);
				} else {
					Intent intent = new Intent();
					intent.setClass(VMActivityDiagSafeClearReportsSearch.this, VMActivityUserLogin.class);
					startActivity(intent);
				}
			}
		});

		mInflater = LayoutInflater.from(this);

		search_pressBar = (LinearLayout) findViewById(R.id.search_pressBar);
		mRVHelpEachOther = (SwipeRecyclerView) findViewById(R.id.Ry_HelpEachOther);

		// Builds two right-side items for every row: delete first, then the public status item.
		// The item click handler treats menu position 0 as delete and any other position as the
		// status change, so the order of addMenuItem matters.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
				int width0 = getResources().getDimensionPixelSize(R.dimen.dp_70);
				SwipeMenuItem deleteItem = new SwipeMenuItem(VMActivityDiagSafeClearReportsSearch.this)
						.setBackground(R.drawable.selector_red)
						.setImage(R.drawable.ic_action_delete)
						.setText("\u5220\u9664")
						.setTextColor(Color.WHITE)
						.setWidth(width0)
						.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				rightMenu.addMenuItem(deleteItem);

				int width = getResources().getDimensionPixelSize(R.dimen.dp_90);
				SwipeMenuItem publicItem = new SwipeMenuItem(VMActivityDiagSafeClearReportsSearch.this)
						.setBackground(R.color.green)
						.setImage(R.drawable.icon_public)
						.setText(VMActivityDiagSafeClearReportsSearch.this.getResources().getString(R.string.Public_status))
						.setTextColor(Color.WHITE)
						.setWidth(width)
						.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				rightMenu.addMenuItem(publicItem);

			}
		};
		mRVHelpEachOther.setSwipeMenuCreator(creator);//添加左滑右滑菜单
		mRVHelpEachOther.setOnItemMenuClickListener(new OnItemMenuClickListener() {
			@Override
			public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
				// Closes the swiped menu before acting, so the row is back in its normal state
				// while a dialog is showing.
				menuBridge.closeMenu();

				int direction = menuBridge.getDirection();// 左侧还是右侧菜单。
				int menuPosition = menuBridge.getPosition();// 菜单在RecyclerView的Item中的Position。

				try {
					// adapterPosition indexes mRecordList; the record must have "id" and
					// "is_public", otherwise the JSONException is printed and no dialog appears.
					JSONObject recordInfo = (JSONObject) mRecordList.get(adapterPosition);
					final String report_id = recordInfo.getString("id");
					final boolean is_public = recordInfo.getBoolean("is_public");

					if (menuPosition == 0) {

						new AlertDialog.Builder(VMActivityDiagSafeClearReportsSearch.this).setTitle(R.string.app_name).setMessage(getResources().getString(R.string.shureDeletDetect)).setIcon(R.drawable.icon)
								.setPositiveButton(getResources().getString(R.string.btn_sure),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Registers this activity with mMgrEva before asking
												// for the delete, so the dataTag 5 callback reaches
												// OnFinished and the list is reloaded.
												OLMgrCtrl.GetCtrl().mMgrEva.addListener(VMActivityDiagSafeClearReportsSearch.this);
												OLUuid vehId = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
												String vehUUID = OLMgrCtrl.GetCtrl().GetUuidToString(vehId);
												OLMgrCtrl.GetCtrl().mMgrEva.delRecord(vehUUID, report_id);

											}
										}).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).create().show();

					} else {//报告状态修改
						// Status dialog: the message states the current status, the positive
						// button makes the report public, and the negative button makes it
						// private.
						final String lable = VMActivityDiagSafeClearReportsSearch.this.getResources().getString(R.string.Evaluation_report_status);
						final String statusPublic = VMActivityDiagSafeClearReportsSearch.this.getResources().getString(R.string.status_public);
						final String statusUnPublic = VMActivityDiagSafeClearReportsSearch.this.getResources().getString(R.string.status_unpublic);

						String value = (is_public ? VMActivityDiagSafeClearReportsSearch.this.getResources().getString(R.string.Currentstatus_Public) : VMActivityDiagSafeClearReportsSearch.this.getResources().getString(R.string.Currentstatus_unPublic));
						TextView editText = new TextView(VMActivityDiagSafeClearReportsSearch.this);
						editText.setText(value);
						editText.setPadding(10, 50, 10, 10);
						editText.setTextColor(VMActivityDiagSafeClearReportsSearch.this.getResources().getColor(R.color.black));
						editText.setGravity(Gravity.CENTER);
						editText.setTextSize(16);

						AlertDialog.Builder AB = new AlertDialog.Builder(VMActivityDiagSafeClearReportsSearch.this);

						AB.setTitle(R.string.app_name);
						AB.setIcon(R.drawable.icon);
						AB.setView(editText);
						AB.setCancelable(true);
						AB.setPositiveButton(statusPublic, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// An update is only sent when the choice differs from the current
								// state; picking the state the report already has just closes the
								// dialog.
								if (!is_public) {
									OLMgrCtrl.GetCtrl().mMgrEva.addListener(VMActivityDiagSafeClearReportsSearch.this);
									OLUuid vehId = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
									String vehUUID = OLMgrCtrl.GetCtrl().GetUuidToString(vehId);
									OLMgrCtrl.GetCtrl().mMgrEva.updateRecord(vehUUID, report_id, true);
								}
								dialog.cancel();
							}
						});
						AB.setNegativeButton(statusUnPublic, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if (is_public) {
									OLMgrCtrl.GetCtrl().mMgrEva.addListener(VMActivityDiagSafeClearReportsSearch.this);
									OLUuid vehId = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
									String vehUUID = OLMgrCtrl.GetCtrl().GetUuidToString(vehId);
									OLMgrCtrl.GetCtrl().mMgrEva.updateRecord(vehUUID, report_id, false);
								}
								dialog.cancel();
							}
						});
						AB.create().show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
		mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

		iv_warn = (ImageView) findViewById(R.id.iv_warn);
		ly_warn = (LinearLayout) findViewById(R.id.ly_warn);
		tv_warn = (TextView) findViewById(R.id.tv_warning);

		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRVHelpEachOther.setLayoutManager(layoutManager);

		mHelpEachOtherAdapter = new HelpEachOtherAdapter();
		mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);

		materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
		// Loading more stays off until OnFinished gets a full page back.
		materialRefreshLayout.setLoadMore(false);
		// Pull-down sets isFirst so initData restarts at offset 0. Pull-up asks for the next page
		// at the current offset, and because mIsRrefresh is false, OnFinished appends the results.
		materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				//下拉刷新
				isFirst = true;
				initData();
			}

			@Override
			public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
				//加载更多
				mIsRrefresh = false;
				mIsLoadMore = true;
				getQSList();//获取更多
			}
		});

		initData();

	}

	/**
	 * Ends any running refresh animation first, then either sends a request or shows the
	 * no-network warning without making one. The list itself is only updated later, in OnFinished.
	 */
	public void initData() {
		materialRefreshLayout.finishRefresh();
		materialRefreshLayout.finishRefreshLoadMore();

		boolean networkConnected = StaticTools.isNetworkConnected(this);
		if (networkConnected) {
			if (isFirst) {
				offset = 0;
				mIsRrefresh = true;
				mIsLoadMore = false;
				// A fresh array drops the old rows, so a reload never mixes results from an
				// earlier range.
				mRecordList = new JSONArray();
			} else {
				mIsRrefresh = false;
				mIsLoadMore = true;
			}

			getQSList();

			// For a first-page load the progress bar is shown and the list is hidden until
			// OnFinished decides between the rows and a warning.
			if (isFirst) {
				ly_warn.setVisibility(View.GONE);
				mRVHelpEachOther.setVisibility(View.VISIBLE);
				search_pressBar.setVisibility(View.VISIBLE);

				mRVHelpEachOther.setVisibility(View.INVISIBLE);
			}
		} else {
			search_pressBar.setVisibility(View.GONE);
			ly_warn.setVisibility(View.VISIBLE);
			tv_warn.setText(getResources().getString(R.string.warn_NoNet));
			iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
			mRVHelpEachOther.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sends the list request for the selected vehicle. Dates go in as seconds (a range ending at
	 * 90000 ms becomes 90), with stepNum as the page size and offset as the start; the answer
	 * comes back through OnFinished with dataTag 2.
	 */
	public void getQSList() {
		OLUuid vehId = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
		String vehUUID = OLMgrCtrl.GetCtrl().GetUuidToString(vehId);
		int beginTime = (int) (mBeginDate.getTime() / 1000);
		int endTime = (int) (mEndDate.getTime() / 1000);
		OLMgrCtrl.GetCtrl().mMgrEva.getSafeRecordList(vehUUID, beginTime, endTime, stepNum, offset);
	}

	/**
	 * The filter screen returns the range in milliseconds and a label; a missing date extra
	 * becomes 0. The end date goes through FormatStatEndDate before a full reload from the first
	 * page.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_TIME_SEL && resultCode == RESULT_OK) {
			long paramBeginDate = data.getLongExtra("ReqParamBeginDate", 0);
			long paramEndDate = data.getLongExtra("ReqParamEndDate", 0);
			String paramString = data.getStringExtra("ReqParamString");

			mTimeCondition.setText(paramString);
			mBeginDate = new Date(paramBeginDate);
			mEndDate = new Date(paramEndDate);

			mRawBeginDate = mBeginDate;
			mRawSearchCond = paramString;

			mEndDate = OLMgrCtrl.GetCtrl().FormatStatEndDate(mEndDate);

			isFirst = true;

			initData();
		}
	}


	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	/**
	 * Callback from mMgrEva; res == 0 means success, and on failure content is shown as the toast
	 * text.
	 */
	@Override
	public void OnFinished(int res, String content, int dataTag) {
		// 2: record list loaded, 4: record edited, 5: record deleted
		if (dataTag == 2){
			if (res == 0) {
				OLMgrEvaluationCtrl mMgrEva = OLMgrCtrl.GetCtrl().mMgrEva;
				// The returned page is read from the static OLMgrEvaluationCtrl.mRecordList, with
				// an empty array used when it is null.
				JSONArray sourceRecordList = OLMgrEvaluationCtrl.mRecordList != null ? OLMgrEvaluationCtrl.mRecordList : new JSONArray();
				mHelpEachOtherAdapter.notifyDataSetChanged();

				search_pressBar.setVisibility(View.GONE);
				// First-page path: the warning is shown for zero results, and load-more is enabled
				// only for a full page. The returned array then becomes mRecordList and
				// currentPage restarts at 1.
				if (mIsRrefresh && sourceRecordList != null) {
					if (sourceRecordList.length() == 0) {//无结果
						ly_warn.setVisibility(View.VISIBLE);
						tv_warn.setText(getResources().getString(R.string.warn_Noresult));
						iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
						mRVHelpEachOther.setVisibility(View.INVISIBLE);
					} else {
						ly_warn.setVisibility(View.GONE);
						mRVHelpEachOther.setVisibility(View.VISIBLE);
					}

					// Example: 20 records returned with stepNum 20 enables pull-up, because more
					// may exist; 7 records disables it.
					if (sourceRecordList.length() == stepNum) {
						materialRefreshLayout.setLoadMore(true);
					} else {
						materialRefreshLayout.setLoadMore(false);
					}

					mRecordList = sourceRecordList;
					currentPage = 1;
				} else {
					// Load-more path: each returned record is appended to the rows already shown.
					for (int i = 0; i < sourceRecordList.length(); i++) {
						try {
							mRecordList.put(sourceRecordList.get(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					mRVHelpEachOther.setVisibility(View.VISIBLE);
					currentPage++;
					// A short page means the range is exhausted, so pull-up is turned off; a full
					// page leaves its current setting as it is.
					if (sourceRecordList.length() < stepNum) {
						materialRefreshLayout.setLoadMore(false);
					}
				}

				// Example: after the first page currentPage is 1, so offset is 20; after one
				// load-more currentPage is 2, so offset is 40.
				offset = currentPage * stepNum;
				mIsRrefresh = false;
				mIsLoadMore = false;

				mHelpEachOtherAdapter.notifyDataSetChanged();
				isFirst = false;
				materialRefreshLayout.finishRefreshLoadMore();
				materialRefreshLayout.finishRefresh();
			} else {
				// On failure the warning replaces the list only for a first-page load; a failed
				// load-more keeps the rows already shown.
				search_pressBar.setVisibility(View.GONE);
				StaticTools.ShowToast(content, Toast.LENGTH_SHORT);


				if(mIsRrefresh) {
					ly_warn.setVisibility(View.VISIBLE);
					tv_warn.setText(getResources().getString(R.string.warn_searchFail));
					iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
					mRVHelpEachOther.setVisibility(View.INVISIBLE);
				}
				materialRefreshLayout.finishRefreshLoadMore();
				materialRefreshLayout.finishRefresh();
			}

		}else if (dataTag == 4){
			// After an edit or a delete, the list is reloaded from offset 0 so it shows the
			// changed status or the removed row.
			isFirst = true;
			initData();
		}else if (dataTag == 5){
			isFirst = true;
			initData();
		}
	}

	/**
	 * Static accessors that read the search range or set isFirst on the given instance.
	 */
	public static Date getBeginDate(VMActivityDiagSafeClearReportsSearch VMActivityDiagSafeClearReportsSearch) {
		return VMActivityDiagSafeClearReportsSearch.mBeginDate;
	}

	public static Date getEndDate(VMActivityDiagSafeClearReportsSearch VMActivityDiagSafeClearReportsSearch) {
		return VMActivityDiagSafeClearReportsSearch.mEndDate;
	}

	public static void setIsFirst(VMActivityDiagSafeClearReportsSearch VMActivityDiagSafeClearReportsSearch, boolean isFirst) {
		VMActivityDiagSafeClearReportsSearch.isFirst = isFirst;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		VehicleMgrApp.mApp.popActivity(this);
	}

	/**
	 * Drops the keep-screen-on flag and unregisters from mMgrEva; onResume restores both.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		OLMgrCtrl.GetCtrl().mMgrEva.removeListener(this);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Registers for mMgrEva callbacks each time the screen returns to the foreground, and keeps
	 * the screen on when that setting is enabled.
	 */
	@Override
	public void onResume() {
		super.onResume();
		OLMgrCtrl.GetCtrl().mMgrEva.addListener(this);
		boolean isSLLOpen = OLMgrCtrl.GetCtrl().SettingIsScreenLongLight();
		if (isSLLOpen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
