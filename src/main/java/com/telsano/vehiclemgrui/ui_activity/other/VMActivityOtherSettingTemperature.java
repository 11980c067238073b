/*
 * Shows a two-row list for choosing the temperature type, keeping the choice both in an in-memory
 * ItemNode array and in OLMgrCtrl. onCreate must set mInflater and run initDate before attaching
 * DataAdapter, because rows built later read both through the static getters. A tap clears every
 * node's flag, sets the tapped one, writes the index through SettingSetTemperatureType, shows a
 * toast and redraws the list. Array index, row position and stored type are therefore the same
 * number.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class VMActivityOtherSettingTemperature
	extends BaseActivity 
{
	/**
	 * Holds one row's text and whether it shows the check icon. After initDate or a tap, exactly
	 * one node in mItemNodes is selected.
	 */
	public class ItemNode {
		public String label;
		public boolean selected;
	}

	public class OnClickBtnReturn
		implements View.OnClickListener 
	{
		@Override
		public void onClick(View v) {
			finish();
		} // public void onClick(View v)
	} // public class OnClickBtnReturn

	/**
	 * Gives ItemHolder static access to the activity's inflater; it returns null until onCreate
	 * has set the field.
	 */
	public static LayoutInflater getInflater(VMActivityOtherSettingTemperature activityData) {
		return activityData.mInflater;
	} // public static LayoutInflater getInflater(VMActivityOtherSettingTemperature activityData)

	 public class ItemHolder {
		 public View rootView;

		 public TextView titleView;

		 public ImageView checkIcon;

		 public ItemHolder(){
			 // Inflates a fresh row with a white background and the check image preset, so bind
			 // only needs to change the text and the icon's visibility.
			 rootView = (View) getInflater(VMActivityOtherSettingTemperature.this).inflate(R.layout.list_item_info1,null);
			 rootView.setBackgroundColor(getResources().getColor(R.color.white));
			 titleView = (TextView) rootView.findViewById(R.id.tv_title);
			 checkIcon = (ImageView) rootView.findViewById(R.id.iv_list_arrow);
			 checkIcon.setImageResource(R.drawable.checkbox_ok);
		 }// public ItemHolder()

		 /**
		  * Reads the label and flag from mItemNodes at idxPosition, so the array must already have
		  * been filled by initDate.
		  */
		 public void bind(int idxPosition) {
			 titleView.setText(getItemNodes(VMActivityOtherSettingTemperature.this)[idxPosition].label);
			 if(getItemNodes(VMActivityOtherSettingTemperature.this)[idxPosition].selected){
				 checkIcon.setVisibility(View.VISIBLE);
			 }else{
				 checkIcon.setVisibility(View.INVISIBLE);
			 }

		 } // public void bind(int idxPosition)

	 }//public class ItemHolder

	public class DataAdapter 
		extends BaseAdapter 
		implements AdapterView.OnItemClickListener
	{

		@Override
		public int getCount() {
			// Matches the length of mItemNodes; positions 0 and 1 index that array directly.
			return 2;
		}// public int getCount()

		@Override
		public Object getItem(int arg0) {

			return null;
		}//	public Object getItem(int arg0) {

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ItemHolder item;
			View v;

			// A holder is created only when nothing can be recycled. A recycled view's tag must be
			// an ItemHolder, which holds because this branch sets it.
			if(null == convertView){
				item = new ItemHolder();
				v = item.rootView;
				v.setTag(item);
			}else{
				v = convertView;
				item = (ItemHolder)v.getTag();
			}
			item.bind(position);
			return v;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


			for(int i = 0;i< getItemNodes(VMActivityOtherSettingTemperature.this).length;i++){
				getItemNodes(VMActivityOtherSettingTemperature.this)[i].selected = false;
			}
			getItemNodes(VMActivityOtherSettingTemperature.this)[position].selected = true;

			// The row position itself is the stored temperature type. For example, tapping the
			// second row stores 1, which initDate later reads back as the second node.
			OLMgrCtrl.GetCtrl().SettingSetTemperatureType(position);
			StaticTools.ShowToast(R.string.settingChange, Toast.LENGTH_LONG);
			this.notifyDataSetChanged();
		}
	} // public class DataAdapter
	/**
	 * Created together with the activity object, before onCreate, but it touches mInflater and
	 * mItemNodes only when the list asks for rows.
	 */
	private DataAdapter mDataAdapter = new DataAdapter();
	private LayoutInflater mInflater;
	private ItemNode[] mItemNodes = new ItemNode[2];
	private ControlTitleView mNaviBar;
	private ListView mListView;

	public static ItemNode[] getItemNodes(VMActivityOtherSettingTemperature activityData) {
		return activityData.mItemNodes;
	}// public static ItemNode[] getItemNodes(VMActivityOtherSettingTemperature activityData)
	public void initDate(){
		ItemNode cnNode = new ItemNode();
		cnNode.selected = false;
		cnNode.label = getString(R.string.VMOtherTP_CELSIUS);

		ItemNode enNode = new ItemNode();
		enNode.selected = false;
		enNode.label = getString(R.string.VMOtherTemperature_TP_FAHRENHEIT);

		// Type 1 selects the second node; any other value, such as 0 or an unexpected 5, selects
		// the first.
		int temp = OLMgrCtrl.GetCtrl().SettingGetTemperatureType();
		if(temp == 1){
			enNode.selected = true;
		}else{
			cnNode.selected = true;
		}

		mItemNodes[0] = cnNode;
		mItemNodes[1] = enNode;


	}//public void initDate()
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_setlanguage);
		mInflater = LayoutInflater.from(VMActivityOtherSettingTemperature.this);
		initDate();

		mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
		mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
		mNaviBar.setTVTitle(getResources().getString(R.string.VMOtherSetting_setTemperature));

		mListView = (ListView)findViewById(R.id.list_item);
		mListView.setAdapter(mDataAdapter);
		mListView.setOnItemClickListener(mDataAdapter);
	}// public void onCreate(Bundle savedInstanceState)
}// public class VMActivityOtherSettingTemperature extends BaseActivity
