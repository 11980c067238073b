/*
 * Settings screen with one seven-row list covering two choices, temperature type and metering
 * type, plus four text views that show the unit strings of the current metering type. initDate
 * builds two ItemNode arrays from the values OLMgrCtrl holds. DataAdapter maps list positions onto
 * them: section headers at rows 0 and 3, temperature options at 1 and 2, and metering options at 4
 * to 6. A tap rewrites the matching array's flags, stores the index through OLMgrCtrl and, for
 * metering, refreshes the unit labels through updateUnit. onCreate must set mInflater, fill the
 * arrays and look up the unit views before the list or updateUnit run, and it finally fixes the
 * list height to fit all rows.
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

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

public class VMActivityOtherSettingUnit 
    extends BaseActivity 
{

	/**
	 * Label plus check flag for one option row. Within each array, initDate and onItemClick leave
	 * at most one node flagged.
	 */
	public class ItemNode {
		public String label;
		public boolean selected;
	}

	public class OnClickBtnReturn
		implements
		View.OnClickListener 
	{
		@Override
		public void onClick(View v) {
			finish();
		} // public void onClick(View v)
	} // public class OnClickBtnReturn

    /**
     * Gives ItemHolder the inflater, which stays null until onCreate assigns it.
     */
    public static LayoutInflater getInflater(VMActivityOtherSettingUnit activityData) {
        return activityData.mInflater;
    } // public static LayoutInflater getInflater(VMActivityOtherSettingUnit activityData)

     public class ItemHolder {
         public View rootView;

         public TextView titleView;

         public ImageView checkIcon;

         public ItemHolder(){
             // Each holder inflates its own row with a white background and the check image
             // preset; the bind methods then set only the text and the icon's visibility.
             rootView = (View) getInflater(VMActivityOtherSettingUnit.this).inflate(R.layout.list_item_info1,null);
             rootView.setBackgroundColor(getResources().getColor(R.color.white));

             titleView = (TextView) rootView.findViewById(R.id.tv_title);

             checkIcon = (ImageView) rootView.findViewById(R.id.iv_list_arrow);
             checkIcon.setImageResource(R.drawable.checkbox_ok);

         }// public ItemHolder()

         /**
          * idxPosition indexes mItemTemperatureNodes and is 0 or 1; the adapter passes the list
          * position minus one.
          */
         public void bindTemperature(int idxPosition) {
             titleView.setText(getItemTemperatureNodes(VMActivityOtherSettingUnit.this)[idxPosition].label);
             if(getItemTemperatureNodes(VMActivityOtherSettingUnit.this)[idxPosition].selected){
                 checkIcon.setVisibility(View.VISIBLE);
             }else{
                 checkIcon.setVisibility(View.INVISIBLE);
             }

         } // public void bindTemperature(int idxPosition)

         /**
          * idxPosition indexes mItemNodes and runs from 0 to 2; the adapter passes the list
          * position minus four.
          */
         public void bindMetering(int idxPosition) {
             titleView.setText(getItemNodes(VMActivityOtherSettingUnit.this)[idxPosition].label);
             if(getItemNodes(VMActivityOtherSettingUnit.this)[idxPosition].selected){
                 checkIcon.setVisibility(View.VISIBLE);
             }else{
                 checkIcon.setVisibility(View.INVISIBLE);
             }

         } // public void bindMetering(int idxPosition)

     }//public class ItemHolder

    public class DataAdapter 
    	extends BaseAdapter
        implements
        AdapterView.OnItemClickListener{
     @Override
     public int getCount()
     {
         // Two section headers, two temperature options and three metering options.
         return 7;
     }

     @Override
     public Object getItem(int i)
     {
         return null;
     }

     @Override
     public long getItemId(int i)
     {
         return i;
     }

     @Override
     public View getView(int i, View view, ViewGroup viewGroup)
     {
         ItemHolder item;
         SectionHolder section;
         View v = null;
         // Every call inflates a new view and ignores the recycled one. Section and option rows
         // use different layouts while the adapter reports a single view type, so reusing a view
         // could give an option row the header layout.
         if ((i == 0) || (i == 3))
         { //section bar
             section = new SectionHolder();
             v = getInflater(VMActivityOtherSettingUnit.this).inflate(R.layout.list_section0, null);

             section.titleView = (TextView) v.findViewById(R.id.tv_title);
             section.descView = (TextView) v.findViewById(R.id.tv_desc);

             v.setTag(section);

             // Headers show only their title; the description view is hidden without taking space.
             section.descView.setVisibility(View.GONE);
             switch (i)
             {

                 case 0:
                 {
                     section.titleView.setText(StaticTools.getString(VMActivityOtherSettingUnit.this, R.string.VMOtherSetting_Temperature));
                 }
                 break;
                 case 3:
                 {
                     section.titleView.setText(StaticTools.getString(VMActivityOtherSettingUnit.this, R.string.VMOtherSetting_unit));
                 }
                 break;
                 default:
                     break;

             }
         }else{
             item = new ItemHolder();
             v = item.rootView;
             v.setTag(item);

             // Converts the list position to an array index. For example, row 5 becomes metering
             // index 1 and row 2 becomes temperature index 1.
             switch (i){
                 case 1:
                 case 2:{
                     item.bindTemperature(i-1);
                 }
                 break;
                 case 4:
                 case 5:
                 case 6:{
                     item.bindMetering(i-4);
                 }
                 break;

             }

         }
         return v;
     }

     @Override
     public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
         // Taps on header rows 0 and 3 match no case and only trigger the redraw below.
         switch (i){
             case 1:
             case 2:{
                 for (int j = 0; j < getItemTemperatureNodes(VMActivityOtherSettingUnit.this).length; j++)
                 {
                     getItemTemperatureNodes(VMActivityOtherSettingUnit.this)[j].selected = false;
                 }
                 getItemTemperatureNodes(VMActivityOtherSettingUnit.this)[i-1].selected = true;

                 // The temperature index is stored as the temperature type, the same value
                 // initDate reads back.
                 OLMgrCtrl.GetCtrl().SettingSetTemperatureType(i-1);
             }
             break;
             case 4:
             case 5:
             case 6:{
                 for (int j = 0; j < getItemNodes(VMActivityOtherSettingUnit.this).length; j++)
                 {
                     getItemNodes(VMActivityOtherSettingUnit.this)[j].selected = false;
                 }
                 getItemNodes(VMActivityOtherSettingUnit.this)[i-4].selected = true;

                 // Stores the metering index, then updateUnit switches all four unit labels
                 // together. For example, tapping row 6 stores 2 and shows the unit_us strings.
                 OLMgrCtrl.GetCtrl().SettingSetMeteringType(i-4);
                 updateUnit(i-4);
             }
             break;

         }

         // Redraws all rows so the check icon moves within whichever group was tapped.
         this.notifyDataSetChanged();
     }
 }

     /**
      * Holds the title and description views of a header row built from list_section0.
      */
     public final class SectionHolder
     {
         public TextView titleView;

         public TextView descView;
     }

    private DataAdapter mDataAdapter = new DataAdapter();

    private LayoutInflater mInflater;

	private ItemNode[] mItemNodes = new ItemNode[3];
    private ItemNode[] mItemTemperatureNodes = new ItemNode[2];
	private ControlTitleView mNaviBar;
    private ListView mListView;

    /**
     * Unit labels outside the list, found in onCreate. updateUnit writes to them, so it must not
     * run before they are assigned.
     */
    private TextView mileageUnit = null;
    private TextView travelSpeedUnit = null;
    private TextView fueloilUnit = null;
    private TextView oilWearUnit = null;

    public static ItemNode[] getItemNodes(VMActivityOtherSettingUnit activityData) {
        return activityData.mItemNodes;
    }// public static ItemNode[] getItemNodes(VMActivityOtherSettingUnit activityData)

    public static ItemNode[] getItemTemperatureNodes(VMActivityOtherSettingUnit activityData) {
        return activityData.mItemTemperatureNodes;
    }
    public void initDate(){
        ItemNode cnNode = new ItemNode();
        cnNode.selected = false;
        cnNode.label = getString(R.string.temperature_cn_string);

        ItemNode enNode = new ItemNode();
        enNode.selected = false;
        enNode.label = getString(R.string.temperature_en_string);

        // Temperature type 1 marks the second node; every other value marks the first.
        int temp = OLMgrCtrl.GetCtrl().SettingGetTemperatureType();
        if(temp == 1){
            enNode.selected = true;
        }else{
            cnNode.selected = true;
        }

        mItemTemperatureNodes[0] = cnNode;
        mItemTemperatureNodes[1] = enNode;

        ItemNode ukNode = new ItemNode();
        ukNode.selected = false;
        ukNode.label = getString(R.string.VMOtherTemperature_OL_UNTI_METRIC_SYSTEM);

        ItemNode britishNode = new ItemNode();
        britishNode.selected = false;
        britishNode.label = getString(R.string.VMOtherTemperature_OL_UNTI_BRITISH_SYSTEM);

        ItemNode simpleUSNode = new ItemNode();
        simpleUSNode.selected = false;
        simpleUSNode.label = getString(R.string.VMOtherTemperature_OL_UNTI_US_SYSTEM);

        // Metering type 0, 1 or 2 marks the matching node. Any other value leaves all three
        // unmarked, so no metering row shows a check.
        int meteringType = OLMgrCtrl.GetCtrl().SettingGetMeteringType();
        switch(meteringType) {
            case 0: {
                ukNode.selected = true;
            }
            break;
            case 1: {
                britishNode.selected = true;
            }
            break;
            case 2: {
                simpleUSNode.selected = true;
            }
            break;
        }

        mItemNodes[0] = ukNode;
        mItemNodes[1] = britishNode;
        mItemNodes[2] = simpleUSNode;

    }//public void initDate()

    /**
     * Sums each row's height measured with no size limit, since measure(0, 0) passes unspecified
     * specs, then adds one divider between each pair of rows. With seven rows of 50 pixels and 2
     * pixel dividers, the result is 350 + 6 × 2 = 362.
     */
    public void setListViewHeightBasedOnChildren() {
        if(mListView == null)
            return;
        // The cast holds because onCreate sets a DataAdapter before calling this. The method
        // returns early if the list or adapter is missing.
        DataAdapter listAdapter = (DataAdapter) mListView.getAdapter();
        if (listAdapter == null) {
            return; }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, mListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.height = totalHeight
                + (mListView.getDividerHeight() * (listAdapter.getCount() - 1));
        mListView.setLayoutParams(params);
    } // public void setListViewHeightBasedOnChildren()

        @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_other_setunit);
            // Set before initDate and before the adapter is attached, because row views are
            // inflated through getInflater.
            mInflater = LayoutInflater.from(VMActivityOtherSettingUnit.this);
            initDate();

         mileageUnit = (TextView)findViewById(R.id.mileage_unit);
         travelSpeedUnit = (TextView)findViewById(R.id.travelSpeed_unit);
         fueloilUnit = (TextView)findViewById(R.id.fueloil_unit);
         oilWearUnit = (TextView)findViewById(R.id.oilWear_unit);

		mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
		mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
		mNaviBar.setTVTitle(getResources().getString(R.string.VMOtherSetting_setUnit));
        mListView = (ListView)findViewById(R.id.list_item);
        mListView.setAdapter(mDataAdapter);
        mListView.setOnItemClickListener(mDataAdapter);

	    // Shows the units for the stored metering type at start-up, after the four label views
	    // have been found above.
	    updateUnit(OLMgrCtrl.GetCtrl().SettingGetMeteringType());
        // size the list to all its rows so it does not scroll on its own
        setListViewHeightBasedOnChildren();
	} // public void onCreate(Bundle savedInstanceState)

    /**
     * A unit of 0 picks the unit_cn strings, 1 the unit_uk strings and 2 the unit_us strings; any
     * other value leaves all four labels empty.
     */
    public void updateUnit(int unit){
         String unitMileage = "";
         String unitTravelSpeed = "";
         String unitFuelOixl = "";
         String unitOilWear = "";

         switch (unit){
             case 0:
             {
                 unitMileage = getResources().getString(R.string.unit_cn_km_s);
                 unitTravelSpeed = getResources().getString(R.string.unit_cn_km_h_s);
                 unitFuelOixl = getResources().getString(R.string.unit_cn_l_s);
                 unitOilWear = getResources().getString(R.string.unit_cn_l_km_s);
             }
             break;

             case 1:
             {
                 unitMileage = getResources().getString(R.string.unit_uk_mile_s);
                 unitTravelSpeed = getResources().getString(R.string.unit_uk_mile_h_s);
                 unitFuelOixl = getResources().getString(R.string.unit_uk_gal_s);
                 unitOilWear = getResources().getString(R.string.unit_uk_mile_gal_s);
             }
             break;

             case 2:
             {
                 unitMileage = getResources().getString(R.string.unit_us_mile_s);
                 unitTravelSpeed = getResources().getString(R.string.unit_us_mile_h_s);
                 unitFuelOixl = getResources().getString(R.string.unit_us_gal_s);
                 unitOilWear = getResources().getString(R.string.unit_us_mile_gal_s);
             }
             break;
         }// switch (unit)

         mileageUnit.setText(unitMileage);
         travelSpeedUnit.setText(unitTravelSpeed);
         fueloilUnit.setText(unitFuelOixl);
         oilWearUnit.setText(unitOilWear);
     }// public void updateUnit(int unit)

}// public class VMActivityOtherSettingUnit extends BaseActivity
