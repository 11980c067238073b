/*
 * Lists network traffic totals read from OLMgrCtrl as title and description rows in a ListView.
 * buildContent fills mItems once in onCreate, before the adapter is made. It adds five date-range
 * rows and then one all-time row for each function name in mFuncStrings. Each description shows
 * sent and received byte counts formatted by StaticTools.getDataSizeString. The adapter reads rows
 * straight from mItems and reuses row views through ViewHolder tags.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VMActivityOtherNetState extends BaseActivity {
    private ControlTitleView mNaviBar;
    private List<NetUsageItem> mItems = new ArrayList<NetUsageItem>();
    private ListView mListItem;


    private MyItemDataAdapter mDataAdapter = null;

    /**
     * Function index i in the per-function queries is labelled with entry i.
     */
    private int[] mFuncStrings = {
            R.string.WebFuncName0, R.string.WebFuncName1, R.string.WebFuncName2, R.string.WebFuncName3,
            R.string.WebFuncName4, R.string.WebFuncName5, R.string.WebFuncName6, R.string.WebFuncName7,
            R.string.WebFuncName8, R.string.WebFuncName9, R.string.WebFuncName10, R.string.WebFuncName11,
            R.string.WebFuncName12, R.string.WebFuncName13, R.string.WebFuncName14, R.string.WebFuncName15,
            R.string.WebFuncName16, R.string.WebFuncName17, R.string.WebFuncName18, R.string.WebFuncName19,
            R.string.WebFuncName20, R.string.WebFuncName21, R.string.WebFuncName22, R.string.WebFuncName23,
            R.string.WebFuncName24, R.string.WebFuncName25, R.string.WebFuncName26, R.string.WebFuncName27,
            R.string.WebFuncName28, R.string.WebFuncName29, R.string.WebFuncName30, R.string.WebFuncName31,
            R.string.WebFuncName32, R.string.WebFuncName33, R.string.WebFuncName34, R.string.WebFuncName35,
            R.string.WebFuncName36, R.string.WebFuncName37, R.string.WebFuncName38, R.string.WebFuncName39,
            R.string.WebFuncName40, R.string.WebFuncName41, R.string.WebFuncName42, R.string.WebFuncName43,
            R.string.WebFuncName44, R.string.WebFuncName45, R.string.WebFuncName46, R.string.WebFuncName47,
            R.string.WebFuncName48, R.string.WebFuncName49, R.string.WebFuncName50, R.string.WebFuncName51,
            R.string.WebFuncName52, R.string.WebFuncName53, R.string.WebFuncName54, R.string.WebFuncName55,
            R.string.WebFuncName56, R.string.WebFuncName57, R.string.WebFuncName58, R.string.WebFuncName59,
            R.string.WebFuncName60, R.string.WebFuncName61, R.string.WebFuncName62, R.string.WebFuncName63
    };


    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    public final class ViewHolder {
        TextView tv_title;
        TextView tv_desc;
        ImageView iv_image;
    }

    public class MyItemDataAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyItemDataAdapter() {
            this.mInflater = LayoutInflater.from(VMActivityOtherNetState.this);
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public int getCount() {
            return getItems().size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A fresh row is inflated with no parent and its arrow image hidden; a recycled row
            // already has the arrow hidden and only gets new text.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.list_item_info2, null);
                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.tv_desc = convertView.findViewById(R.id.tv_desc);
                holder.iv_image = convertView.findViewById(R.id.iv_list_arrow);
                holder.iv_image.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            NetUsageItem item = (NetUsageItem) getItems().get(position);

            holder.tv_title.setText(item.title);
            holder.tv_desc.setText(item.desc);

            return convertView;
        }

    }

    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            VMActivityOtherNetState.this.finish();
        }
    }

    /**
     * One list row: title is a year-month or a function name, desc the formatted send and receive
     * totals.
     */
    public class NetUsageItem {
        public String title;
        public String desc;
    }

    public List getItems() {
        return mItems;
    }

    private void buildContent() {
        // Date.getYear and getMonth give years since 1900 and zero-based months, and the
        // Date(year, month, day) constructor takes the same form, so values pass between them
        // unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        Date now = new Date();

        int year = now.getYear();
        int month = now.getMonth();

        // The first range runs from the first day of the current month up to now.
        Date prev = new Date(year, month, 1);
        Date curr = now;
        // Each pass queries from prev to curr and then steps both back. With now in mid-March the
        // rows are March (March 1 to now), February, January and December, then one from the epoch
        // to December 1. Stepping from January to December also shows the year wrap.
        for (int i = 0; i < 5; i++) {
            long sendByteSize = OLMgrCtrl.GetCtrl().getWebNetSendByteSize(prev, curr);
            long recvByteSize = OLMgrCtrl.GetCtrl().getWebNetRecvByteSize(prev, curr);
            {
                NetUsageItem item = new NetUsageItem();
                item.title = sdf.format(prev);
                item.desc = "Send:" + StaticTools.getDataSizeString((int)sendByteSize) + "," +
                        "Recv:" + StaticTools.getDataSizeString((int)recvByteSize);
                mItems.add(item);
            }
            // For the first four rows the window steps back one whole month, and the old start
            // becomes the new end.
            if (i != 3) {
                year = prev.getYear();
                month = prev.getMonth() - 1;
                // Moving back from January (0) gives December (11) of the year before.
                if (month < 0) {
                    month = 11;
                    year--;
                }
                curr = prev;
                prev = new Date(year, month, 1);
            } else {
                curr = prev;
                // The fifth and last row covers everything from the epoch up to the start of the
                // oldest month, and its title is the epoch formatted as a year and month.
                prev = new Date(0);
            }
        }


        // The calls pass the epoch first and now second. That is the same
        // earliest-then-latest order as the monthly queries.
        Date latest = new Date();
        Date earliest = new Date(0);
        // Runs min(70, 64) = 64 times, once for each function label.
        for (int i = 0; i < 70 && i < mFuncStrings.length; i++) {
            long sendByteSize = OLMgrCtrl.GetCtrl().getWebNetFuncSendByteSize(i, earliest, latest);
            long recvByteSize = OLMgrCtrl.GetCtrl().getWebNetFuncRecvByteSize(i, earliest, latest);
            {
                NetUsageItem item = new NetUsageItem();
                // Looked up through StaticTools with this activity as the context.
                item.title = StaticTools.getString(this, mFuncStrings[i]);
                item.desc = "Send:" + StaticTools.getDataSizeString((int) sendByteSize) + "," +
                        "Recv:" + StaticTools.getDataSizeString((int) recvByteSize);
                mItems.add(item);
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_net_state);

        VehicleMgrApp.mApp.pushActivity(this);

        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        mListItem = (ListView) findViewById(R.id.list_view);

        // Rows are built before the adapter exists, so the list shows them on first layout; they
        // are not refreshed while the activity stays open.
        buildContent();

        mDataAdapter = new MyItemDataAdapter();
        mListItem.setAdapter(mDataAdapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        VehicleMgrApp.mApp.popActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keep-screen-on flag is held only while this screen is in front.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the screen lit only when the user setting asks for it.
        if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
