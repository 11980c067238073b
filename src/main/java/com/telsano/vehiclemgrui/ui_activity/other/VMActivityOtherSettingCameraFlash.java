/*
 * Shows a three-row list for choosing the camera flash mode and stores the choice in the
 * VehicleMgrSetting singleton. MyItemDataAdapter both fills the rows and handles taps: getView
 * reads the stored mode to decide which row shows its selection mark, and onItemClick writes the
 * tapped row's mode and then asks the list to redraw. Row positions map to stored mode values 0, 1
 * and 2 in the same order, so the setting, not any field here, holds the selection state.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.VehicleMgrSetting;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;

public class VMActivityOtherSettingCameraFlash extends BaseActivity
{
    /**
     * Caches the two text views of one row so that a recycled row skips findViewById; each row
     * view keeps its holder in its tag.
     */
    public static class ItemHolder
    {
        public TextView   titleView;
        public TextView selectedView;
    } // public static class ItemHolder

    public class MyItemDataAdapter
            extends
            BaseAdapter
            implements
            AdapterView.OnItemClickListener
    {
        /**
         * Built from the enclosing activity when the adapter is constructed, which happens in
         * onCreate.
         */
        private LayoutInflater mInflater = LayoutInflater.from(VMActivityOtherSettingCameraFlash.this);

        @Override
        public int getCount()
        {
            // Fixed at three rows, one per flash mode, so only positions 0 to 2 reach getView and
            // onItemClick.
            return ListItemIdxCount;
        } // public int getCount()

        @Override
        public Object getItem(int position)
        {
            // No backing item objects exist; rows are drawn straight from the index constants and
            // the stored setting.
            return null;
        } // public Object getItem(int position)

        @Override
        public long getItemId(int position)
        {
            return position;
        } // public long getItemId(int position)

        @Override
        public int getItemViewType(int position)
        {
            return 0;
        } // public int getItemViewType(int position)

        @Override
        public View getView(int position,View convertView,ViewGroup parent)
        {
            // A new row is inflated and its holder attached as the tag only when there is nothing
            // to recycle. Otherwise the holder is read back from the recycled view's tag, which
            // relies on every row having been created by the first branch.
            ItemHolder  itemHolder = null;
            View        itemView = null;

            if(null == convertView)
            {
                itemHolder = new ItemHolder();
                itemView = mInflater.inflate(R.layout.list_item_info4,null);

                itemHolder.titleView = (TextView)itemView.findViewById(R.id.tv_title);
                itemHolder.selectedView = (TextView) itemView.findViewById(R.id.tv_seled);

                itemView.setTag(itemHolder);
            }
            else
            {
                itemView = convertView;
                itemHolder = (ItemHolder)convertView.getTag();
            }

            // Read on every row bind so the mark follows the stored value. A stored mode other
            // than 0, 1 or 2 leaves every row unmarked.
            int cameraFlash = VehicleMgrSetting.instance().getCameraFlashMode();
            switch(position)
            {
                // The default case shares the auto branch, though getCount keeps positions within
                // 0 to 2.
                case ListItemIdxAuto:
                default:
                {
                    itemHolder.titleView.setText(R.string.CameraFlashAuto);
                    if (cameraFlash == 0)
                    {
                        itemHolder.selectedView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        itemHolder.selectedView.setVisibility(View.INVISIBLE);
                    }
                }
                    break;
                case ListItemIdxOpen:
                {
                    itemHolder.titleView.setText(R.string.CameraFlashOpen);
                    if (cameraFlash == 1)
                    {
                        itemHolder.selectedView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        itemHolder.selectedView.setVisibility(View.INVISIBLE);
                    }

                }
                    break;
                case ListItemIdxClose:
                {
                    itemHolder.titleView.setText(R.string.CameraFlashClose);
                    if (cameraFlash == 2)
                    {
                        itemHolder.selectedView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        itemHolder.selectedView.setVisibility(View.INVISIBLE);
                    }
                }
                    break;
            } // switch(position)


            return itemView;
        } // public View getView(int position,View convertView,ViewGroup parent)

        @Override
        public int getViewTypeCount()
        {
            return 1;
        } // public int getViewTypeCount()

        @Override
        public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3)
        {
            // The position maps directly to the mode value; for example, tapping row 2 stores mode
            // 2. The default branch would store 0 for any other position.
            switch(arg2)
            {
                case ListItemIdxAuto:
                default:
                {
                    VehicleMgrSetting.instance().setCameraFlashMode(0);
                }
                    break;
                case ListItemIdxOpen:
                {
                    VehicleMgrSetting.instance().setCameraFlashMode(1);
                }
                    break;
                case ListItemIdxClose:
                {
                    VehicleMgrSetting.instance().setCameraFlashMode(2);
                }
                    break;
            } // switch(arg2)

            // Redraws every visible row so the mark moves from the old row to the tapped one.
            // Without it, the previous row would keep its mark until it was rebound.
            this.notifyDataSetChanged();
        } // public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3)

    } // public class MyItemDataAdapter

    public class OnClickBtnReturn
            implements
            View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Only finishes this activity. The mode was already saved when the row was tapped, so
            // nothing is committed here.
            VMActivityOtherSettingCameraFlash.this.finish();
        } // public void onClick(View v)
    } // public class OnClickBtnReturn

    /**
     * These numbers serve both as row positions and as the mode values stored in
     * VehicleMgrSetting. ListItemIdxCount is the row total.
     */
    private static final int ListItemIdxAuto        = 0;
    private static final int ListItemIdxOpen        = 1;
    private static final int ListItemIdxClose       = 2;
    private static final int ListItemIdxCount       = 3;

    private ControlTitleView mNaviBar;
    private ListView         mListItem;
    private MyItemDataAdapter mDataAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_camera_flash_setting);

        // Paired with popActivity in onDestroy, so each instance passed to the application here is
        // handed back when it is destroyed.
        VehicleMgrApp.mApp.pushActivity(this);

        mNaviBar = (ControlTitleView)findViewById(R.id.ctv_navibar);
        mListItem = (ListView)findViewById(R.id.list_setting);

        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());


        mDataAdapter = new MyItemDataAdapter();
        // The same adapter object serves as data source and click listener, so a tap and the
        // redraw it triggers use one set of mappings.
        mListItem.setAdapter(mDataAdapter);
        mListItem.setOnItemClickListener(mDataAdapter);
    } // public void onCreate(Bundle savedInstanceState)

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    } // public void onDestroy()

    @Override
    public void onPause()
    {
        super.onPause();
    } // public void onPause()

    @Override
    public void onResume()
    {
        super.onResume();
    } // public void onResume()
} // public class VMActivityOtherSettingCameraFlash extends BaseActivity
