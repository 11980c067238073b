/*
 * Lists the hotlines of an OLSPGroup that the caller passes in the extras under olspgroup, and
 * opens the phone dialer for the row that is tapped. onCreate unpacks the group and shows the list
 * only when it holds at least one hotline; otherwise the list is hidden. HotLineAdapter reads the
 * outer hotLines array directly, and the click handler gets its entry back through the adapter's
 * getItem. The left title button closes the screen, and the activity stack and keep-screen-on
 * handling work as on the other support-center screens.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_user.OLSPGroup;
import com.syrozo.obd_logic_frame.mgr_user.OLSPHotline;

public class VMActivitySPCenterHotLine extends BaseActivity {
  /**
   * Extras key under which the caller stores the serialized OLSPGroup.
   */
  public static final String olspgroup = "olspgroup";

  /**
   * Null when no group arrived; the adapter is only attached when this array is non-null and
   * non-empty, so its methods never read a null array.
   */
  private OLSPHotline[] hotLines;

  private ControlTitleView mNaviBar;

  private ListView lv_sp_hotline;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sp_center_hotline);

    VehicleMgrApp.mApp.pushActivity(this);

    Bundle bundle = this.getIntent().getExtras();
    OLSPGroup olSpGroup = null;
    if (bundle != null) {
      olSpGroup = (OLSPGroup) bundle.getSerializable(olspgroup);
    }
    if (olSpGroup!= null)
      hotLines = olSpGroup.hotlines;

    mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
    mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
    lv_sp_hotline = (ListView) findViewById(R.id.lv_sp_hotline);
    // An empty array is treated like a missing one: the list is set to GONE and gets no adapter or
    // click listener.
    if (hotLines != null && hotLines.length > 0) {
      lv_sp_hotline.setVisibility(View.VISIBLE);
      HotLineAdapter hotLineAdapter = new HotLineAdapter();
      lv_sp_hotline.setAdapter(hotLineAdapter);
      lv_sp_hotline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // getItemAtPosition goes through HotLineAdapter.getItem, so this is hotLines[position].
          OLSPHotline hotLine = (OLSPHotline) parent.getItemAtPosition(position);
          Intent intent = new Intent();
          // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
          // place the call.
          intent.setAction(Intent.ACTION_DIAL);
          // The number is appended unencoded, e.g. a tel of 12345 gives the URI tel:12345.
          intent.setData(Uri.parse("tel:"+hotLine.tel));
          startActivity(intent);
        }
      });
    } else lv_sp_hotline.setVisibility(View.GONE);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    VehicleMgrApp.mApp.popActivity(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()){
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  public class OnClickBtnReturn implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      finish();
    }

  }

  public class HotLineAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return hotLines.length;
    }

    @Override
    public Object getItem(int position) {
      return hotLines[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final OLSPHotline hotLine = hotLines[position];
      HotLineViewHolder holder = null;
      // A recycled row already carries its holder in its tag, so inflation and findViewById run
      // only for newly created rows.
      if (convertView == null) {
        holder = new HotLineViewHolder();
        // Inflating with a null parent drops the layout params of the item's root; the class-level
        // lint suppression covers this.
        convertView = LayoutInflater.from(VMActivitySPCenterHotLine.this).inflate(R.layout.list_item_sp_hotline, null);
        holder.titleView = (TextView) convertView.findViewById(R.id.tv_sp_hotline_title);
        holder.telView = (TextView) convertView.findViewById(R.id.tv_sp_hotline_tel);

        convertView.setTag(holder);
      } else holder = (HotLineViewHolder) convertView.getTag();


      // Title and number are set on every call, because a recycled row still shows the values of
      // the hotline it displayed before.
      holder.titleView.setText(hotLine.title);
      holder.telView.setText(hotLine.tel);
      return convertView;
    }

    public class HotLineViewHolder {
      public TextView titleView;
      public TextView telView;

    }

  }


}
