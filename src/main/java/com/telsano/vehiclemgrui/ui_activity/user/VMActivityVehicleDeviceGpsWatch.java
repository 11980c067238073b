/*
 * Shows live GPS state from a device: a status text, a satellite count and up to twelve satellite
 * rows, each with a satellite number, a signal bar and the signal value as text. onResume
 * registers a CallBackGpsWatch with the user manager of OLMgrCtrl and onPause ends that watch, so
 * the watch runs between resume and pause. Each callback method stores its data in a field and
 * then posts an empty message to mHandler. The handler reads that field back through the getters
 * and writes the views. mStarStatus, mGpsStarInfo and mGpsPositionInfo are shared between the two
 * sides, so each is set before its message is sent.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.syrozo.obd_logic_frame.IOLDeviceGpsWatchDelegate;
import com.syrozo.obd_logic_frame.OLGpsPositionInfo;
import com.syrozo.obd_logic_frame.OLGpsStarInfo;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

/**
 * One screen instance owns one callback object and one handler for its whole life; the view fields
 * are bound once in onCreate and are not reassigned afterwards.
 */
public class VMActivityVehicleDeviceGpsWatch
    extends
    BaseActivity
{
  /**
   * Title bar whose left button closes this screen; bound in onCreate.
   */
  ControlTitleView   mNaviBar;

  /**
   * Codes carried in msg.what from the callback to the handler switch; they only need to differ
   * from each other.
   */
  private static final int MSG_GPS_STATUS_CHANGED             = 0;
  private static final int MSG_GPS_STAR_INFO_CHANGED          = 1;
  private static final int MSG_GPS_POSITTION_INFO_CHANGED     = 2;

  /**
   * Shows the text chosen from mStarStatus by the handler.
   */
  private TextView         mTvGpsStatus;

  /**
   * Shows the num field of the latest star info.
   */
  private TextView         mTvGpsStarNum;

  /**
   * Row k (1 to 12) is made of mTvStarNok for the satellite number, mProgressStarSnk for the
   * signal bar and mTvStarSnk for the signal as text, and shows satInfos entry k-1.
   */
  private TextView         mTvStarNo1;
  private TextView         mTvStarNo2;
  private TextView         mTvStarNo3;
  private TextView         mTvStarNo4;
  private TextView         mTvStarNo5;
  private TextView         mTvStarNo6;
  private TextView         mTvStarNo7;
  private TextView         mTvStarNo8;
  private TextView         mTvStarNo9;
  private TextView         mTvStarNo10;
  private TextView         mTvStarNo11;
  private TextView         mTvStarNo12;
  private ProgressBar      mProgressStarSn1;
  private ProgressBar      mProgressStarSn2;
  private ProgressBar      mProgressStarSn3;
  private ProgressBar      mProgressStarSn4;
  private ProgressBar      mProgressStarSn5;
  private ProgressBar      mProgressStarSn6;
  private ProgressBar      mProgressStarSn7;
  private ProgressBar      mProgressStarSn8;
  private ProgressBar      mProgressStarSn9;
  private ProgressBar      mProgressStarSn10;
  private ProgressBar      mProgressStarSn11;
  private ProgressBar      mProgressStarSn12;
  private TextView         mTvStarSn1;
  private TextView         mTvStarSn2;
  private TextView         mTvStarSn3;
  private TextView         mTvStarSn4;
  private TextView         mTvStarSn5;
  private TextView         mTvStarSn6;
  private TextView         mTvStarSn7;
  private TextView         mTvStarSn8;
  private TextView         mTvStarSn9;
  private TextView         mTvStarSn10;
  private TextView         mTvStarSn11;
  private TextView         mTvStarSn12;

  /**
   * Latest star info, replaced whole by each non-null callback and read only in the star case of
   * the handler.
   */
  private OLGpsStarInfo    mGpsStarInfo;
  /**
   * Latest position info, replaced by each non-null position callback.
   */
  private OLGpsPositionInfo mGpsPositionInfo;
  /**
   * Status code from the device; the handler has text for 0, 1 and 2 only.
   */
  private int                mStarStatus;
  /**
   * Built once with the activity; the same instance is passed to DeviceGpsWatchBegin on every
   * resume.
   */
  private CallBackGpsWatch callBackGpsWatch = new CallBackGpsWatch();

  /**
   * Receives watch events and hands each one to mHandler, so view updates happen in handleMessage
   * and not inside these callback methods.
   */
  public class CallBackGpsWatch
      implements
      IOLDeviceGpsWatchDelegate
  {
    @Override
    public void OnGpsPositionInfoChanged(
                                         OLGpsPositionInfo aGpsPositionInfo)
    {
      // A null position is dropped: the stored value is kept and no message is posted.
      if (aGpsPositionInfo != null)
      {
        setGpsPositionInfo(aGpsPositionInfo);
        // The field is set before the message is posted, so the handler reads the new value when
        // it runs.
        getHandler().sendEmptyMessage(MSG_GPS_POSITTION_INFO_CHANGED);
      }
    }

    @Override
    public void OnGpsStarInfoChanged(OLGpsStarInfo aGpsStarInfo)
    {
      // As with position info, a null star info posts nothing and leaves the rows as they are.
      if (aGpsStarInfo != null)
      {
        setGpsStarInfo(aGpsStarInfo);
        getHandler().sendEmptyMessage(MSG_GPS_STAR_INFO_CHANGED);
      }
    }

    /**
     * An int status has no null case, so every call stores it and posts a message, even when the
     * code is unchanged.
     */
    @Override
    public void OnGpsStatusChanged(int aStarStatus)
    {
      setStarStatus(aStarStatus);
      getHandler().sendEmptyMessage(MSG_GPS_STATUS_CHANGED);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState)
  {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_vmvehicle_device_gps_watch);

    // Hands this screen to the application object's pushActivity before any view is bound.
    VehicleMgrApp.mApp.pushActivity(this);

    // Every lookup below depends on setContentView having run first; findViewById returns null for
    // an id that is not in the current layout.
    mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);

    mTvGpsStatus = (TextView) findViewById(R.id.tv_gps_status);
    mTvGpsStarNum = (TextView) findViewById(R.id.tv_star_num);
    mTvStarNo1 = (TextView) findViewById(R.id.tv_star_no1);
    mTvStarNo2 = (TextView) findViewById(R.id.tv_star_no2);
    mTvStarNo3 = (TextView) findViewById(R.id.tv_star_no3);
    mTvStarNo4 = (TextView) findViewById(R.id.tv_star_no4);
    mTvStarNo5 = (TextView) findViewById(R.id.tv_star_no5);
    mTvStarNo6 = (TextView) findViewById(R.id.tv_star_no6);
    mTvStarNo7 = (TextView) findViewById(R.id.tv_star_no7);
    mTvStarNo8 = (TextView) findViewById(R.id.tv_star_no8);
    mTvStarNo9 = (TextView) findViewById(R.id.tv_star_no9);
    mTvStarNo10 = (TextView) findViewById(R.id.tv_star_no10);
    mTvStarNo11 = (TextView) findViewById(R.id.tv_star_no11);
    mTvStarNo12 = (TextView) findViewById(R.id.tv_star_no12);
    mProgressStarSn1 = (ProgressBar) findViewById(R.id.progress_star_sn1);
    mProgressStarSn2 = (ProgressBar) findViewById(R.id.progress_star_sn2);
    mProgressStarSn3 = (ProgressBar) findViewById(R.id.progress_star_sn3);
    mProgressStarSn4 = (ProgressBar) findViewById(R.id.progress_star_sn4);
    mProgressStarSn5 = (ProgressBar) findViewById(R.id.progress_star_sn5);
    mProgressStarSn6 = (ProgressBar) findViewById(R.id.progress_star_sn6);
    mProgressStarSn7 = (ProgressBar) findViewById(R.id.progress_star_sn7);
    mProgressStarSn8 = (ProgressBar) findViewById(R.id.progress_star_sn8);
    mProgressStarSn9 = (ProgressBar) findViewById(R.id.progress_star_sn9);
    mProgressStarSn10 = (ProgressBar) findViewById(R.id.progress_star_sn10);
    mProgressStarSn11 = (ProgressBar) findViewById(R.id.progress_star_sn11);
    mProgressStarSn12 = (ProgressBar) findViewById(R.id.progress_star_sn12);
    mTvStarSn1 = (TextView) findViewById(R.id.tv_star_sn1);
    mTvStarSn2 = (TextView) findViewById(R.id.tv_star_sn2);
    mTvStarSn3 = (TextView) findViewById(R.id.tv_star_sn3);
    mTvStarSn4 = (TextView) findViewById(R.id.tv_star_sn4);
    mTvStarSn5 = (TextView) findViewById(R.id.tv_star_sn5);
    mTvStarSn6 = (TextView) findViewById(R.id.tv_star_sn6);
    mTvStarSn7 = (TextView) findViewById(R.id.tv_star_sn7);
    mTvStarSn8 = (TextView) findViewById(R.id.tv_star_sn8);
    mTvStarSn9 = (TextView) findViewById(R.id.tv_star_sn9);
    mTvStarSn10 = (TextView) findViewById(R.id.tv_star_sn10);
    mTvStarSn11 = (TextView) findViewById(R.id.tv_star_sn11);
    mTvStarSn12 = (TextView) findViewById(R.id.tv_star_sn12);
    
    // Starts at 0, the code the handler maps to the disconnect text.
    mStarStatus = 0;

    // finish() ends the screen; while it is in the foreground, this leads to onPause, which stops
    // the watch.
    mNaviBar.setLBtnClickCallback(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        VMActivityVehicleDeviceGpsWatch.this.finish();
      }
    });
  }

  @Override
  public void onPause()
  {

    super.onPause();
    // Pending status and star messages are dropped so queued updates do not run after pause; a
    // position message, which changes no view, can stay in the queue.
    OLMgrCtrl.GetCtrl().mMgrUser.DeviceGpsWatchEnd();
    mHandler.removeMessages(MSG_GPS_STATUS_CHANGED);
    mHandler.removeMessages(MSG_GPS_STAR_INFO_CHANGED);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // DeviceGpsWatchBegin returns false when the watch cannot start; the same callback object is
    // registered again on each resume.
    if (!OLMgrCtrl.GetCtrl().mMgrUser.DeviceGpsWatchBegin(callBackGpsWatch))
    {
      // End is still called after a failed begin, and then the screen closes.
      OLMgrCtrl.GetCtrl().mMgrUser.DeviceGpsWatchEnd();
      this.finish();
    }
  }

  /**
   * Called from the callback side; these setters hold the data that the handler reads through the
   * getters.
   */
  private void setGpsStarInfo(OLGpsStarInfo aGpsStarInfo)
  {
    mGpsStarInfo = aGpsStarInfo;
  }

  private void setGpsPositionInfo(OLGpsPositionInfo aGpsPositionInfo)
  {
    mGpsPositionInfo = aGpsPositionInfo;
  }

  private void setStarStatus(int aStarStatus)
  {
    mStarStatus = aStarStatus;
  }

  /**
   * This blanks all twelve satellite rows before a star update fills them.
   */
  private void clearStarRows()
  {
    // Covers both text columns, the satellite numbers and the signal values, so no number from an
    // earlier update is left in a row.
    for (TextView tv : new TextView[] { mTvStarNo1, mTvStarNo2, mTvStarNo3, mTvStarNo4,
        mTvStarNo5, mTvStarNo6, mTvStarNo7, mTvStarNo8, mTvStarNo9, mTvStarNo10, mTvStarNo11,
        mTvStarNo12, mTvStarSn1, mTvStarSn2, mTvStarSn3, mTvStarSn4, mTvStarSn5, mTvStarSn6,
        mTvStarSn7, mTvStarSn8, mTvStarSn9, mTvStarSn10, mTvStarSn11, mTvStarSn12 })
    {
      tv.setText("");
    }
    // Bars go back to 0 so that a row with no new entry shows an empty bar.
    for (ProgressBar pb : new ProgressBar[] { mProgressStarSn1, mProgressStarSn2,
        mProgressStarSn3, mProgressStarSn4, mProgressStarSn5, mProgressStarSn6, mProgressStarSn7,
        mProgressStarSn8, mProgressStarSn9, mProgressStarSn10, mProgressStarSn11,
        mProgressStarSn12 })
    {
      pb.setProgress(0);
    }
  }

  /**
   * Created by the no-argument Handler constructor, so it is bound to the looper of the thread
   * that constructs the activity, and every view change below runs there.
   */
  private Handler mHandler = new Handler()
                               {
                                 @Override
                                 public void handleMessage(
                                                           Message msg)
                                 {
                                   super.handleMessage(msg);
                                   switch (msg.what)
                                   {

                                     case MSG_GPS_STATUS_CHANGED:
                                     {
                                       // Codes other than 0, 1 and 2 match no case and leave the
                                       // status text as it was.
                                       switch(getStarStatus())
                                       {
                                         case 0:
                                         {
                                           getTvGpsStatus().setText(R.string.gps_status_disconnect);                                           
                                         }break;
                                         case 1:
                                         {
                                           getTvGpsStatus().setText(R.string.gps_status_connect);
                                         }break;
                                         case 2:
                                         {
                                           // getString gives the same text as passing the resource
                                           // id to setText.
                                           getTvGpsStatus().setText(getString(R.string.positioned));
                                         }break;
                                       }                                       
                                       
                                     }break;
                                     // This message changes no view; the position stays only in
                                     // mGpsPositionInfo.
                                     case MSG_GPS_POSITTION_INFO_CHANGED:
                                     {                                                        
                                       
                                     }break;
                                     case MSG_GPS_STAR_INFO_CHANGED:
                                     {                                       
                                       // The twelve rows are filled in list order, entry 0 to
                                       // entry 11. If satInfos holds fewer than twelve entries,
                                       // get() throws at the first missing index. The catch then
                                       // stops the update there: earlier rows and the count show
                                       // the new data, and later rows stay blank, as all rows are
                                       // cleared first.
                                       try
                                       {
                                         // Clearing comes first, so rows that an earlier update
                                         // filled but this one cannot reach end up blank.
                                         clearStarRows();
                                         // The count comes from num and not from the size of
                                         // satInfos, so it can differ from the number of filled
                                         // rows. Example: num 8 with 5 entries shows 8 and fills
                                         // rows 1 to 5.
                                         getTvGpsStarNum()
                                         .setText(getGpsStarInfo().num+"");
                                         getTvStarNo1()
                                         .setText(getGpsStarInfo().satInfos.get(0).satNo+"");
                                         // ProgressBar clamps the value to its own range, so a
                                         // signal above the bar's max shows as a full bar, while
                                         // the text next to it shows the raw number.
                                         getProgressStarSn1()
                                         .setProgress(getGpsStarInfo().satInfos.get(0).sn);
                                         getTvStarSn1()
                                         .setText(getGpsStarInfo().satInfos.get(0).sn+"");
                                         getTvStarNo2()
                                         .setText(getGpsStarInfo().satInfos.get(1).satNo+"");
                                         getProgressStarSn2()
                                         .setProgress(getGpsStarInfo().satInfos.get(1).sn);
                                         getTvStarSn2()
                                         .setText(getGpsStarInfo().satInfos.get(1).sn+"");                                         
                                         getTvStarNo3()
                                         .setText(getGpsStarInfo().satInfos.get(2).satNo+"");
                                         getProgressStarSn3()
                                         .setProgress(getGpsStarInfo().satInfos.get(2).sn);
                                         getTvStarSn3()
                                         .setText(getGpsStarInfo().satInfos.get(2).sn+"");
                                         getTvStarNo4()
                                         .setText(getGpsStarInfo().satInfos.get(3).satNo+"");
                                         getProgressStarSn4()
                                         .setProgress(getGpsStarInfo().satInfos.get(3).sn);
                                         getTvStarSn4()
                                         .setText(getGpsStarInfo().satInfos.get(3).sn+"");     
                                         getTvStarNo5()
                                         .setText(getGpsStarInfo().satInfos.get(4).satNo+"");
                                         getProgressStarSn5()
                                         .setProgress(getGpsStarInfo().satInfos.get(4).sn);
                                         getTvStarSn5()
                                         .setText(getGpsStarInfo().satInfos.get(4).sn+"");
                                         getTvStarNo6()
                                         .setText(getGpsStarInfo().satInfos.get(5).satNo+"");
                                         getProgressStarSn6()
                                         .setProgress(getGpsStarInfo().satInfos.get(5).sn);
                                         getTvStarSn6()
                                         .setText(getGpsStarInfo().satInfos.get(5).sn+"");                                         
                                         getTvStarNo7()
                                         .setText(getGpsStarInfo().satInfos.get(6).satNo+"");
                                         getProgressStarSn7()
                                         .setProgress(getGpsStarInfo().satInfos.get(6).sn);
                                         getTvStarSn7()
                                         .setText(getGpsStarInfo().satInfos.get(6).sn+"");
                                         getTvStarNo8()
                                         .setText(getGpsStarInfo().satInfos.get(7).satNo+"");
                                         getProgressStarSn8()
                                         .setProgress(getGpsStarInfo().satInfos.get(7).sn);
                                         getTvStarSn8()
                                         .setText(getGpsStarInfo().satInfos.get(7).sn+"");                                          
                                         getTvStarNo9()
                                         .setText(getGpsStarInfo().satInfos.get(8).satNo+"");
                                         getProgressStarSn9()
                                         .setProgress(getGpsStarInfo().satInfos.get(8).sn);
                                         getTvStarSn9()
                                         .setText(getGpsStarInfo().satInfos.get(8).sn+"");
                                         getTvStarNo10()
                                         .setText(getGpsStarInfo().satInfos.get(9).satNo+"");
                                         getProgressStarSn10()
                                         .setProgress(getGpsStarInfo().satInfos.get(9).sn);
                                         getTvStarSn10()
                                         .setText(getGpsStarInfo().satInfos.get(9).sn+"");
                                         getTvStarNo11()
                                         .setText(getGpsStarInfo().satInfos.get(10).satNo+"");
                                         getProgressStarSn11()
                                         .setProgress(getGpsStarInfo().satInfos.get(10).sn);
                                         getTvStarSn11()
                                         .setText(getGpsStarInfo().satInfos.get(10).sn+"");
                                         // Index 11 is the last one read, so entries past the
                                         // twelfth are never shown. Example: 14 entries fill all
                                         // twelve rows, and entries 12 and 13 are skipped.
                                         getTvStarNo12()
                                         .setText(getGpsStarInfo().satInfos.get(11).satNo+"");
                                         getProgressStarSn12()
                                         .setProgress(getGpsStarInfo().satInfos.get(11).sn);
                                         getTvStarSn12()
                                         .setText(getGpsStarInfo().satInfos.get(11).sn+"");
                                       }
                                       catch(Exception e)
                                       {
                                         // Any exception in the block, including a null satInfos,
                                         // is only printed; the handler returns normally and keeps
                                         // taking messages.
                                         e.printStackTrace();
                                       }
                                     }break;
                                   }
                                 }
                                 
                               };

  
  /**
   * Read by the handler on each star message; it returns whatever the callback stored last.
   */
  public OLGpsStarInfo getGpsStarInfo()
  {
    return mGpsStarInfo;
  }

  /**
   * Read only by the status case of the handler.
   */
  public int getStarStatus()
  {
    return mStarStatus;
  }

  /**
   * Used by the callback methods to post their messages to this screen's handler.
   */
  public Handler getHandler()
  {
    return mHandler;
  }

  /**
   * Both getString(...) and a resource id are written through this view.
   */
  public TextView getTvGpsStatus()
  {
    return mTvGpsStatus;
  }

  /**
   * Target of the num value, set before any row is filled.
   */
  public TextView getTvGpsStarNum()
  {
    return mTvGpsStarNum;
  }

  /**
   * The bar getters below follow the same pattern, with getProgressStarSnk serving row k, which
   * shows satInfos entry k-1.
   */
  public ProgressBar getProgressStarSn1()
  {
    return mProgressStarSn1;
  }

  public ProgressBar getProgressStarSn2()
  {
    return mProgressStarSn2;
  }

  public ProgressBar getProgressStarSn3()
  {
    return mProgressStarSn3;
  }

  public ProgressBar getProgressStarSn4()
  {
    return mProgressStarSn4;
  }

  public ProgressBar getProgressStarSn5()
  {
    return mProgressStarSn5;
  }

  public ProgressBar getProgressStarSn6()
  {
    return mProgressStarSn6;
  }

  public ProgressBar getProgressStarSn7()
  {
    return mProgressStarSn7;
  }
  
  public ProgressBar getProgressStarSn8()
  {
    return mProgressStarSn8;
  }

  public ProgressBar getProgressStarSn9()
  {
    return mProgressStarSn9;
  }

  public ProgressBar getProgressStarSn10()
  {
    return mProgressStarSn10;
  }

  public ProgressBar getProgressStarSn11()
  {
    return mProgressStarSn11;
  }
  
  /**
   * Last bar, for satInfos entry 11; nothing above index 11 reaches a bar.
   */
  public ProgressBar getProgressStarSn12()
  {
    return mProgressStarSn12;
  }
  
  /**
   * The signal text getters mirror the bar getters row for row, so the text and the bar for one
   * satellite come from the same sn value.
   */
  public TextView getTvStarSn1()
  {
    return mTvStarSn1;
  }

  public TextView getTvStarSn2()
  {
    return mTvStarSn2;
  }

  public TextView getTvStarSn3()
  {
    return mTvStarSn3;
  }

  public TextView getTvStarSn4()
  {
    return mTvStarSn4;
  }

  public TextView getTvStarSn5()
  {
    return mTvStarSn5;
  }

  public TextView getTvStarSn6()
  {
    return mTvStarSn6;
  }

  public TextView getTvStarSn7()
  {
    return mTvStarSn7;
  }
  
  public TextView getTvStarSn8()
  {
    return mTvStarSn8;
  }

  public TextView getTvStarSn9()
  {
    return mTvStarSn9;
  }

  public TextView getTvStarSn10()
  {
    return mTvStarSn10;
  }

  public TextView getTvStarSn11()
  {
    return mTvStarSn11;
  }
  
  /**
   * Last signal text, for satInfos entry 11.
   */
  public TextView getTvStarSn12()
  {
    return mTvStarSn12;
  }
  
  /**
   * The satellite number getters use the same row mapping as the bar and signal getters, so
   * number, bar and signal in one row belong to the same entry.
   */
  public TextView getTvStarNo1()
  {
    return mTvStarNo1;
  }

  public TextView getTvStarNo2()
  {
    return mTvStarNo2;
  }

  public TextView getTvStarNo3()
  {
    return mTvStarNo3;
  }

  public TextView getTvStarNo4()
  {
    return mTvStarNo4;
  }

  public TextView getTvStarNo5()
  {
    return mTvStarNo5;
  }

  public TextView getTvStarNo6()
  {
    return mTvStarNo6;
  }

  public TextView getTvStarNo7()
  {
    return mTvStarNo7;
  }
  
  public TextView getTvStarNo8()
  {
    return mTvStarNo8;
  }

  public TextView getTvStarNo9()
  {
    return mTvStarNo9;
  }

  public TextView getTvStarNo10()
  {
    return mTvStarNo10;
  }

  public TextView getTvStarNo11()
  {
    return mTvStarNo11;
  }
  
  /**
   * Last satellite number, for satInfos entry 11; if the list is shorter than twelve, this row
   * stays blank after clearing.
   */
  public TextView getTvStarNo12()
  {
    return mTvStarNo12;
  }
}
