/*
 * Shows three fuel statistics graphs for the selected vehicle over a date range, with the data
 * loaded by an asynchronous sample search. onCreate sets a default range covering the last seven
 * days, picks the sample time span in buildSearchParam and starts the search in setDate, which
 * also fetches the manager objects the other methods use. The search reports back through
 * OnSearchFinished, which copies the samples and attaches the adapter that draws one graph per
 * row. A new range returned through onActivityResult repeats the span and search steps, and
 * tapping a row opens a detail activity with the range and a fresh copy of the samples.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.fuel.VMActivityFuelStatGasRate;
import com.telsano.vehiclemgrui.ui_activity.fuel.VMActivityFuelStatGasUse;
import com.telsano.vehiclemgrui.ui_activity.fuel.VMActivityFuelStatMoney;
import com.telsano.vehiclemgrui.ui_activity.fuel.VMFuelReportGraphicTableView;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_fuel.OLFuelGasSample;
import com.syrozo.obd_logic_frame.mgr_fuel.OLMgrFuel;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;

import java.util.ArrayList;
import java.util.Date;

public class VMPageMgrFuelStat extends VMPageMgrDRSearch implements IOLSearchDelegate{
	private static final int VMFuelReport_GASSPEND = 0;
	private static final int VMFuelReport_GASUSE = 1;
	private static final int VMFuelReport_GAS = 2;
	private OLMgrCtrl mMgrCtrl;
	private OLMgrFuel mMgrFuel;
	private OLMgrUser mMgrUser;
	protected ArrayList<OLFuelGasSample> mSrcSamples;
	private DataAdapter mDataAdapter = null;
	protected TextView mTimeCondition;

	/**
	 * Row count of the list; it relies on VMFuelReport_GAS being the highest row index.
	 */
	private static final int VMFuelReport_COUNT = VMFuelReport_GAS + 1;

	@Override
	public void onCreate(View view, Fragment fragment)
	{
		mDataAdapter = new DataAdapter();
		super.onCreate(view, fragment);
		mEndDate = new Date();
		mTimeCondition = view.findViewById(R.id.timeCondition);
		// 7*24*3600*1000 is 604800000 ms, evaluated in int arithmetic and still below the int
		// limit.
		mBeginDate = new Date(mEndDate.getTime() - 7 * 24 * 3600 * 1000);
		mTimeCondition.setText(mFragment.getActivity().getString(R.string.VMStatDate00));
		// The span must be set before setDate, because the search started there takes
		// mSearchSampleTimeSpan.
		buildSearchParam();
		setDate();
		mlist_graphs.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int idx, long id)
			{
				// Reads the samples again from the fuel manager instead of using mSrcSamples, so
				// the detail activity gets what the manager holds for the vehicle at tap time.
				ArrayList<OLFuelGasSample> srcSamples = new ArrayList<OLFuelGasSample>();
				OLUuid curVeh = mMgrUser.GetCurSelVehicle();
				int samplesCnt = mMgrFuel.GetSearchSamplesCnt(curVeh);
				for (int i = 0; i < samplesCnt; ++i)
				{
					srcSamples.add(mMgrFuel.GetSearchSamplesByIdx(curVeh, i));
				}
				Intent intent = new Intent();
				intent.putExtra("MBEGINDATE", mBeginDate.getTime());
				intent.putExtra("MENDDATE", mEndDate.getTime());
				intent.putExtra("MTIMESPAN", mSearchSampleTimeSpan);
				intent.putExtra("MSRCSAMPLES", srcSamples);
				// The row index picks the activity; it is the same index the adapter uses to
				// choose the graph type.
				switch (idx)
				{
					case VMFuelReport_GASSPEND:
					intent.setClass(mFragment.getActivity(), VMActivityFuelStatMoney.class);
					break;
					case VMFuelReport_GASUSE:
					intent.setClass(mFragment.getActivity(), VMActivityFuelStatGasUse.class);
					break;
					case VMFuelReport_GAS:
					intent.setClass(mFragment.getActivity(), VMActivityFuelStatGasRate.class);
					break;
				}
				// Started without a result request, so nothing from this activity comes back to
				// onActivityResult.
				mFragment.getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Runs after super.onDestroy but before mMgrUser and mMgrFuel are cleared, since it needs
		// both.
		mMgrFuel.EndSearchSamples(mMgrUser.GetCurSelVehicle());
		mSrcSamples = null;
		mMgrCtrl = null;
		mMgrUser = null;
		mMgrFuel = null;
		mDataAdapter = null;
		mTimeCondition = null;
		mBeginDate = null;
		mEndDate = null;
	}

	@Override
	public void setDate()
	{
	
		// The manager fields are assigned here, not in onCreate; onDestroy and the click handler
		// depend on setDate having run at least once.
		mMgrCtrl = OLMgrCtrl.GetCtrl();
		mMgrFuel = mMgrCtrl.mMgrFuel;
		mMgrUser = mMgrCtrl.mMgrUser;
		// Ends any earlier search for the vehicle before a new one may begin.
		mMgrFuel.EndSearchSamples(mMgrUser.GetCurSelVehicle());
		// Without a login the login screen opens and the list stays hidden; no search is started.
		if (!mMgrCtrl.IsLogined())
		{
			Intent userLogin = new Intent();
			userLogin.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
			mFragment.getActivity().startActivity(userLogin);
			mSearchingProgress.setVisibility(View.GONE);
			mlist_graphs.setVisibility(View.GONE);
			return;
		}
		if (!mMgrCtrl.IsOnlineLogined())
		{
			StaticTools.ShowToast(R.string.User_Info_Offline, Toast.LENGTH_LONG);
			mSearchingProgress.setVisibility(View.GONE);
			mlist_graphs.setVisibility(View.GONE);
			return;
		}
		// The page passes itself as delegate, so the result arrives in OnSearchFinished; a false
		// return means no search started, and the list is hidden.
		if (mMgrFuel.BeginSearchSamples(mMgrUser.GetCurSelVehicle(), mBeginDate, mEndDate, mSearchSampleTimeSpan, this))
		{
			mSearchingProgress.setVisibility(View.VISIBLE);
		}
		else
		{
			StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
			mSearchingProgress.setVisibility(View.GONE);
			mlist_graphs.setVisibility(View.GONE);
			return;
		}
	}

	@SuppressLint("InflateParams")
	public class DataAdapter extends BaseAdapter
	{
		public int getCount()
		{
			return VMFuelReport_COUNT;
		}

		public Object getItem(int pos)
		{
			return null;
		}

		public long getItemId(int pos)
		{
			return pos;
		}

		public int getItemViewType(int pos)
		{
			return pos;
		}

		/**
		 * Reuses a row view through its ViewHolder tag; each call hands the whole range and sample
		 * list to the graph, which draws the type for that row.
		 */
		public View getView(int pos, View view, ViewGroup arg2)
		{
			ViewHolder holder = null;
			if (view == null)
			{
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.view_fuel_report_graphic_tableview, null);
				holder.statView = view.findViewById(R.id.stat_view);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			holder.statView.setDrawParam(mBeginDate, mEndDate, mSearchSampleTimeSpan, mSrcSamples, getGraphType(pos));
			return view;
		}

		public class ViewHolder
		{
			public VMFuelReportGraphicTableView statView;
		}

		// graph type drawn for each list row
		public int getGraphType(int idx)
		{
			switch (idx)
			{
			case VMFuelReport_GASSPEND:
				return 0;
			case VMFuelReport_GASUSE:
				return 1;
			case VMFuelReport_GAS:
				return 2;
			}
			// Any other index falls back to type 0.
			return 0;
		}
	}

	public void buildSearchParam()
	{
		// The range length in seconds decides the span; the default seven-day range gives 604800
		// seconds, which is within the first bound, so the span is 2, while longer ranges get 1 or
		// 0.
		int searchSs = (int) ((mEndDate.getTime() - mBeginDate.getTime()) / 1000);
		if (searchSs <= 8640000)
		{
			mSearchSampleTimeSpan = 2;
		}
		else if (searchSs <= 259200000)
		{
			mSearchSampleTimeSpan = 1;
		}
		else
		{
			mSearchSampleTimeSpan = 0;
		}
	}

	@Override
	public int getMenuType()
	{
		return VMPageMgrDRSearch.DRFUELDRAW;
	}

	@Override
	public String getShareContent()
	{
		String retStr = "";
		return retStr;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result whose request code equals getMenuType's value is applied; its extras
		// replace the label and the dates, and then the span and the search are redone.
		if (requestCode == VMPageMgrDRSearch.DRFUELDRAW && resultCode == Activity.RESULT_OK)
		{
			long beginDate = data.getLongExtra("ReqParamBeginDate", 0);
			long endDate = data.getLongExtra("ReqParamEndDate", 0);
			String timeCondition = data.getStringExtra("ReqParamString");
			mTimeCondition.setText(timeCondition);
			mBeginDate = new Date(beginDate);
			mEndDate = new Date(endDate);
			buildSearchParam();
			setDate();
		}
	}

	@Override
	public void OnSearchPicUpdate(int status, boolean bFullDataUpdate)
	{
	}

	@Override
	public void OnSearchFinished(int status)
	{
		// 0 means finished, 12 means partly finished; both show the results
		if (status == 0 || status == 12)
		{
			mSearchingProgress.setVisibility(View.GONE);
			mlist_graphs.setVisibility(View.VISIBLE);
			// Builds a new list each time, so a repeated search replaces the samples instead of
			// adding to them.
			mSrcSamples = new ArrayList<OLFuelGasSample>();
			OLUuid curVeh = mMgrUser.GetCurSelVehicle();
			int samplesCnt = mMgrFuel.GetSearchSamplesCnt(curVeh);
			for (int i = 0; i < samplesCnt; ++i)
			{
				mSrcSamples.add(mMgrFuel.GetSearchSamplesByIdx(curVeh, i));
			}
			// The adapter is attached only here, after samples exist, so no row is drawn before
			// the first search finishes.
			mlist_graphs.setAdapter(mDataAdapter);
			mDataAdapter.notifyDataSetChanged();
		}
		else
		{
			mSearchingProgress.setVisibility(View.GONE);
			mlist_graphs.setVisibility(View.GONE);
			StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
		}
	}
}
