/*
 * Shows the members of a group passed in through the intent as a list, and tapping a row opens the
 * phone dialer with that member's number. onCreate reads the group from the extras. It fills
 * spMembers and attaches TeamAdapter only when the array has entries, and the adapter and the
 * click listener both index into that same array. The activity is pushed onto the app's activity
 * stack in onCreate and popped in onDestroy. While it is resumed, the screen is kept on if the
 * keep-screen-on setting is enabled.
 */
package com.telsano.vehiclemgrui.ui_activity.other;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.syrozo.obd_logic_frame.mgr_user.OLSPGroup;
import com.syrozo.obd_logic_frame.mgr_user.OLSPMember;

public class VMActivitySPCenterTeam extends BaseActivity {
   /**
    * Extra key under which callers put the serialized group; it is assigned in the static block
    * and holds the same literal that onCreate reads.
    */
   public static final String olspgroup;
   private ListView lv_sp_team;
   private ControlTitleView mNaviBar;
   /**
    * Stays null when no group arrives; TeamAdapter reads it without a null check, so the adapter
    * is attached only after the emptiness test in onCreate.
    */
   private OLSPMember[] spMembers;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_sp_center_team);
      VehicleMgrApp.mApp.pushActivity(this);

      // A missing group leaves spMembers null, which hides the list below.
      OLSPGroup spGroup = (OLSPGroup)(this.getIntent()).getExtras().getSerializable("olspgroup");
      if(spGroup != null)
      {
         spMembers = spGroup.members;
      }
      mNaviBar = this.findViewById(R.id.ctv_navibar);
      mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

      lv_sp_team = this.findViewById(R.id.lv_sp_team);
      // A null or zero-length member array hides the list and attaches no adapter or click
      // listener, so neither ever touches an empty array.
      if (null == spMembers || spMembers.length <= 0) {
         lv_sp_team.setVisibility(View.GONE);
      } else {
         lv_sp_team.setVisibility(View.VISIBLE);
         TeamAdapter teamAdapter = new TeamAdapter();
         lv_sp_team.setAdapter(teamAdapter);
         lv_sp_team.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // getItemAtPosition goes through TeamAdapter.getItem, so the item is the OLSPMember
               // at this index of spMembers.
               OLSPMember spMember = (OLSPMember) parent.getItemAtPosition(position);
               Intent phoneIntent = new Intent();
               // ACTION_DIAL only pre-fills the dialer and the user still places the call, so no
               // call permission is involved.
               phoneIntent.setAction(android.content.Intent.ACTION_DIAL);
               // For example, a member tel of "12345" becomes the URI "tel:12345".
               phoneIntent.setData(Uri.parse("tel:"+spMember.tel));
               startActivity(phoneIntent);
            }
         });
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();

      // Pairs with the pushActivity call in onCreate.
      VehicleMgrApp.mApp.popActivity(this);
   }

   @Override
   public void onPause() {
      super.onPause();

      // Cleared on every pause so the screen stays on only while this activity is in front.
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
   }

   @Override
   public void onResume() {
      super.onResume();

      // The setting is checked again on each resume, so a change made elsewhere takes effect when
      // the user returns.
      if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
   }

   public class OnClickBtnReturn implements View.OnClickListener {
      @Override
      public void onClick(View v) {
         finish();
      }
   }

   /**
    * The item id is just the array position.
    */
   public class TeamAdapter extends BaseAdapter {
      @Override
      public int getCount() {
         return spMembers.length;
      }

      @Override
      public Object getItem(int position) {
         return spMembers[position];
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @SuppressLint("InflateParams")
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder viewHolder;
         // A row is inflated only when no recycled view is offered; otherwise the holder stored in
         // the view's tag is reused, which avoids repeating the findViewById lookups.
         if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(VMActivitySPCenterTeam.this).inflate(R.layout.list_item_sp_team, null);
            viewHolder.portraitView = convertView.findViewById(R.id.iv_sp_team_img);
            viewHolder.nameView = convertView.findViewById(R.id.tv_sp_team_name);
            viewHolder.telView = convertView.findViewById(R.id.tv_sp_team_tel);
            viewHolder.briefView = convertView.findViewById(R.id.tv_sp_team_brief);
            convertView.setTag(viewHolder);
         } else {
            viewHolder = (ViewHolder) convertView.getTag();
         }
         OLSPMember spMember = spMembers[position];
         viewHolder.nameView.setText(spMember.name);
         viewHolder.telView.setText(spMember.tel);
         viewHolder.briefView.setText(spMember.brief);
         // The portrait is read from its file path on every bind, including binds of recycled
         // rows.
         Bitmap portrait = StaticTools.loadMyBitmapFromFilePath(spMember.portraitFilePath);
         if (null != portrait) {
            // the ImageView keeps drawing this bitmap, so it must not be recycled here
            viewHolder.portraitView.setImageBitmap(portrait);
         } else {
            // Clearing the image keeps a recycled row from still showing the previous member's
            // portrait when this member has none.
            viewHolder.portraitView.setImageDrawable(null);
         }
         return convertView;
      }

      public class ViewHolder {
         public ImageView portraitView;
         public TextView nameView;
         public TextView telView;
         public TextView briefView;
      }
   }

   static {
      olspgroup = "olspgroup";
   }
}
