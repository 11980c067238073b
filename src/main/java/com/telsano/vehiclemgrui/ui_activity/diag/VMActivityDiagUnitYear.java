/*
 * Shows the detail list of a year-type diagnostic unit and runs its check on the currently
 * selected vehicle. On create, the activity resolves the unit: it may download it, reuse it, or
 * map a parent uuid to its child. It then links the unit to the selected vehicle and loads its
 * dashboard into mDashBoard. The list callbacks read mDashBoard to build seven rows. Starting a
 * check shows a progress dialog, makes sure item 7 is selected and calls BeginCheckUnit; the
 * diagnostic callbacks then update that dialog and, on success, open the year report. Click
 * handlers gate on login and on membership through showTip.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.util.ACache;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMgrAdv;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.syrozo.obd_logic_frame.IOLDiagDelegate;
import com.syrozo.obd_logic_frame.IOLSearchDelegate;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagModeCheckItem;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_user.OLMgrUser;

public class VMActivityDiagUnitYear extends VMActivityDiagUnitInfo implements IOLDiagDelegate, IOLSearchDelegate {

  /**
   * Row indices for the list. Each is one more than the previous, so rows run 0 through 6 and
   * Idx_Count is 7. As final fields with constant initializers, they can serve as case labels in
   * getListItemTitle.
   */
  private final int Idx_GroupBase = 0;
  private final int Idx_Title = Idx_GroupBase + 1;
  private final int Idx_Desc = Idx_Title + 1;
  private final int Idx_GroupBeginCond = Idx_Desc + 1;
  private final int Idx_BeginCond = Idx_GroupBeginCond + 1;
  private final int Idx_GroupCheckItem = Idx_BeginCond + 1;
  private final int Idx_CheckItem = Idx_GroupCheckItem + 1;
  private final int Idx_Count = Idx_CheckItem + 1;


  @Override
  public int getListItemCount() {
    // There are no rows until a dashboard with a modeDB has been loaded, for example while the
    // unit is still downloading. Once it is loaded, the list always has seven rows.
    if (mDashBoard.modeDB == null)
      return 0;
    return Idx_Count;
  }

  @Override
  public boolean isAutoCheck() {
    // Any exception, such as a null dashboard part, falls through to false. Every start condition
    // other than 5 counts as automatic.
    try {
      // start condition 5: started manually by the user
      if (mDashBoard.modeDB.startCond != 5)
        return true;
    } catch (Exception e) {
    }
    return false;
  }

  @Override
  public int getListItemType(int idx) {
    // 0: group title, 1: common item
    if (idx == Idx_GroupBase
            || idx == Idx_GroupBeginCond
            || idx == Idx_GroupCheckItem)
      return 0;

    return 1;
  }

  @Override
  public String getListItemTitle(int idx) {
    String strTitle = "";
    switch (idx) {
      case Idx_GroupBase:
        strTitle = StaticTools.getString(VMActivityDiagUnitYear.this, R.string.VMDiagUnitDetailSectionBaseInfo);
        break;
      case Idx_Title:
        strTitle = mIdxInfo.title;
        // A null or empty title falls back to a placeholder string; the description below does the
        // same.
        if (strTitle == null || strTitle.length() <= 0)
          strTitle = StaticTools.getString(VMActivityDiagUnitYear.this, R.string.UnitNoTitle_Title);
        break;
      case Idx_Desc:
        strTitle = mIdxInfo.desc;
        if (strTitle == null || strTitle.length() <= 0)
          strTitle = StaticTools.getString(VMActivityDiagUnitYear.this, R.string.UnitNoDesc_title);
        break;
      case Idx_GroupBeginCond:
        strTitle = StaticTools.getString(VMActivityDiagUnitYear.this, R.string.VMDiagUnitDetailSectionStartCond);
        break;
      case Idx_BeginCond: {
        // Conditions 2 and 3 format startParam into their string. An unknown condition code leaves
        // the title empty.
        int startCond = mDashBoard.modeDB.startCond;
        switch (startCond) {
          case 1:
            strTitle = StaticTools.getString(VMActivityDiagUnitYear.this, R.string.OLI_DMUSC_ConnectStarted);
            break;
          case 2:
            strTitle = String.format(StaticTools.getString(VMActivityDiagUnitYear.this, R.string.VMDiagUnitDetailStartCondConnectedTime), mDashBoard.modeDB.startParam);
            break;
          case 3:
            strTitle = String.format(StaticTools.getString(VMActivityDiagUnitYear.this, R.string.VMDiagUnitDetailStartCondLoopTime), mDashBoard.modeDB.startParam);
            break;
          case 4:
            strTitle = StaticTools.getString(VMActivityDiagUnitYear.this, R.string.OLI_DMUSC_ExistTC);
            break;
          case 5:
            strTitle = StaticTools.getString(VMActivityDiagUnitYear.this, R.string.OLI_DMUSC_Manual);
            break;
          default:
            break;
        }
      }
      break;
      case Idx_GroupCheckItem:
        strTitle = StaticTools.getString(VMActivityDiagUnitYear.this, R.string.VMDiagUnitDetailSectionCheckItme);
        break;
      case Idx_CheckItem:
      // Row 6, and any index past it, gets a plain-text numbered list. Each root title is prefixed
      // "n. ", its sub items follow on their own lines prefixed "  -", and newlines appear only
      // between entries. Example: item X with sub items a and b, then item Y, gives "1. X\n  -a\n
      // -b\n2. Y".
      default: {
        int i;
        for (i = 0; i < mDashBoard.modeDB.checkItems.length; i++) {
          // mTmpMonitorItem is a scratch object that each lookup fills. Its title must be read
          // before the next lookup overwrites it.
          mMgrDiag.GetRawModeMonitorItemByItemId(mDashBoard.modeDB.checkItems[i].itemId, mTmpMonitorItem);
          strTitle += String.valueOf(i + 1) + ". " + mTmpMonitorItem.title;
          if (mDashBoard.modeDB.checkItems[i].subItems == null || mDashBoard.modeDB.checkItems[i].subItems.length == 0)
            ;
          else {
            strTitle += "\n";
            // The root item id is saved here because the sub item lookups below overwrite
            // mTmpMonitorItem.
            int parentId = mTmpMonitorItem.itemId;
            for (int j = 0; j < mDashBoard.modeDB.checkItems[i].subItems.length; j++) {
              mMgrDiag.GetRawModeMonitorSubItemByItemIdAndSubItemId(parentId, mDashBoard.modeDB.checkItems[i].subItems[j], mTmpMonitorItem);
              strTitle += "  -" + mTmpMonitorItem.title;
              if (j != mDashBoard.modeDB.checkItems[i].subItems.length - 1)
                strTitle += "\n";
            }
          }
          if (i != mDashBoard.modeDB.checkItems.length - 1)
            strTitle += "\n";
        }
      }
      break;
    }
    return strTitle;
  }

  /**
   * Builds the same check item list as getListItemTitle, but uses StaticTools.getComItemPre
   * prefixes and colors the sub item lines. Text collects in manualItemTitle and is flushed into
   * the builder only when a root item has sub items, so the span bounds can be measured. last is
   * the builder length after the root title; mid is the length after the sub item block. Items
   * without sub items stay pending until the next flush or the final append. A null checkItems
   * gives an empty builder.
   */
  private SpannableStringBuilder getCheckItemSpannableStringBuilder() {
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
    int i;
    String manualItemTitle = "";
    int mid;
    int last;
    if (mDashBoard.modeDB.checkItems != null) {
      for (i = 0; i < mDashBoard.modeDB.checkItems.length; i++) {
        mMgrDiag.GetRawModeMonitorItemByItemId(mDashBoard.modeDB.checkItems[i].itemId, mTmpMonitorItem);
        manualItemTitle += StaticTools.getComItemPre(this, (i + 1), mDashBoard.modeDB.checkItems.length) + mTmpMonitorItem.title;
        if (mDashBoard.modeDB.checkItems[i].subItems == null || mDashBoard.modeDB.checkItems[i].subItems.length == 0)
          ;
        else {

          spannableStringBuilder.append(manualItemTitle);
          last = spannableStringBuilder.length();
          // Starting the pending text with a newline puts the sub item block on its own line. That
          // newline falls inside the colored range from last to mid.
          manualItemTitle = "\n";
          int parentId = mTmpMonitorItem.itemId;
          for (int j = 0; j < mDashBoard.modeDB.checkItems[i].subItems.length; j++) {
            mMgrDiag.GetRawModeMonitorSubItemByItemIdAndSubItemId(parentId, mDashBoard.modeDB.checkItems[i].subItems[j], mTmpMonitorItem);
            manualItemTitle += "    " + getString(R.string.VMComItemPre0) + mTmpMonitorItem.title;
            if (j != mDashBoard.modeDB.checkItems[i].subItems.length - 1)
              manualItemTitle += "\n";
          }
          spannableStringBuilder.append(manualItemTitle);
          mid = spannableStringBuilder.length();
          // sub items are shown in a dimmer color
          spannableStringBuilder.setSpan(
                  new ForegroundColorSpan(getResources().getColor(R.color.blackgray)),
                  last,
                  mid,
                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          // Cleared so the flushed text is not appended a second time. The separator added next
          // begins a new pending string.
          manualItemTitle = "";
        }
        if (i != mDashBoard.modeDB.checkItems.length - 1)
          manualItemTitle += "\n";
      }
    }
    // Appends whatever is still pending, such as trailing root items that have no sub items.
    spannableStringBuilder.append(manualItemTitle);
    return spannableStringBuilder;
  }

  @Override
  public boolean isSpannableStringBuilder(int idx) {
    // Only the check item row is spannable, and getListItemTitleSpannableStringBuilder returns
    // null for every other row, so these two methods must agree on the row.
    if (idx == Idx_CheckItem)
      return true;
    return false;
  }

  @Override
  public SpannableStringBuilder getListItemTitleSpannableStringBuilder(int idx) {
    if (idx == Idx_CheckItem) {
      return getCheckItemSpannableStringBuilder();
    }
    return null;
  }

  @Override
  public void goEdit() {
    // Passes the current index info and dashboard to the edit screen, with request code 2.
    Intent intent = new Intent();
    intent.setClass(this, VMActivityDiagUnitEditModeInfo.class);
    intent.putExtra("ReqParamIdxInfo", mIdxInfo);
    intent.putExtra("ReqParamDashBoard", mDashBoard);
    startActivityForResult(intent, 2);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_diag_mode_unit_year;
  }

  @Override
  public boolean getIsTrace() {
    return false;
  }

  @Override
  public boolean getIsYear() {
    return true;
  }

  @Override
  public void goBegin() {
    // The click event is sent before the login check, so it is recorded even when the user is then
    // sent to the login screen.
    OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year","year_enter_Detection");
    if (OLMgrCtrl.GetCtrl().IsLogined()) {
      int status = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
      // status 3: vehicle connected and in use
      if (status == 3) {
        // The dialog and its progress views are created once and reused. Each start resets the
        // progress and text, and the cancel listener ends the running check.
        if (mCheckAlertDialog == null) {
          View myView = mInflater.inflate(R.layout.alert_diagnose_progress, null);
          mCheckPB = (ProgressBar) myView.findViewById(R.id.check_pb);
          mCheckContent = (TextView) myView.findViewById(R.id.check_content);

          mCheckAlertDialog = new AlertDialog.Builder(this)
                  .setTitle(R.string.VMDiagModeCheckPre).setIcon(
                          R.drawable.icon).setView(
                          myView).create();

          mCheckAlertDialog.setOnCancelListener(new VMActivityDiagUnitYear.MyCheckPRDialogCancel());
        }
        mCheckPB.setProgress(0);
        mCheckContent.setText("");

        mCheckAlertDialog.show();

        // Runs before BeginCheckUnit so that item 7 is in the stored dashboard when the check
        // starts.
        ensureVehicleInfoCheckItem();

        // This activity is passed as the delegate, so progress and the result come back through
        // the OnDiag callbacks below.
        mMgrDiag.BeginCheckUnit(mUnitUuid, this);
      } else {
        StaticTools.ShowToast(R.string.VMDiagCheckNoVehicle, Toast.LENGTH_SHORT);
      }
    } else {
      Intent intent = new Intent();
      intent.setClass(this, VMActivityUserLogin.class);
      this.startActivity(intent);
    }
  }

  // makes sure the vehicle info item (id 7) is part of the check items
  private void ensureVehicleInfoCheckItem() {
    try {
      // Works on a fresh dashboard copy rather than mDashBoard. It returns early if item 7 is
      // already present, otherwise adds it and writes the copy back with SetUnitDashBoard. It then
      // reloads mDashBoard so the list shows the new item. When modeDB is null, nothing is
      // changed. Errors are logged and swallowed, so the check still starts.
      OLDiagDashBoard modeDB = new OLDiagDashBoard();
      mMgrDiag.GetUnitDashBoard(mUnitUuid, modeDB);
      if (modeDB.modeDB != null && modeDB.modeDB.checkItems != null) {
        for (OLDiagModeCheckItem checkItem : modeDB.modeDB.checkItems) {
          if (checkItem.itemId == 7) {
            return;
          }
        }
      }
      if (modeDB.modeDB != null) {
        int[] startCheckItems = new int[1];
        startCheckItems[0] = 7;
        // One sub item array per added root item; the null entry adds item 7 with no sub items.
        int[][] subCheckItems = new int[1][];
        subCheckItems[0] = null;
        modeDB.modeDB.AddSeledRootItemIds(startCheckItems, subCheckItems);
        mMgrDiag.SetUnitDashBoard(mUnitUuid, modeDB);
        mMgrDiag.GetUnitDashBoard(mUnitUuid, mDashBoard);
      }
    } catch (Exception e) {
      Log.e("YearDiag", "ensureVehicleInfoCheckItem error", e);
    }
  }

  /**
   * Cache opened in onCreate under the name "weizhang" and read only by initWeizhangAdv.
   */
  private ACache mWeizhang;
  /**
   * Default click target and image; cached values replace them when an advert entry exists.
   */
  private String weizhangUrl = "http://h5.checar.cn/#/?uid=YOUR_PARTNER_UID";
  private String weizhangPicUrl = "https://adv.example/app_pic/service.png";
  private PercentRelativeLayout pr_CardAdv;
  SimpleDraweeView iv_CardAdv;

  /**
   * Shows the advert card only when the cache holds an "idx_cn" entry; otherwise both views are
   * hidden. The loop body ends in break, so only index 0 is read, with keys such as "url_pic_cn0".
   * Any exception, such as a failed cast, is printed and leaves the views as onCreate set them.
   */
  private void initWeizhangAdv() {
    try {
      StaticTools.getRegionType(this);
      Integer platform = (Integer) mWeizhang.getAsObject("idx" + "_" + "cn");
      if (platform != null) {
        for (Integer i = Integer.valueOf(0); ; ) {
          int showType = 0;
          String urlPic = "";
          String urlAction = "";
          Integer params = Integer.valueOf(0);

          urlPic = mWeizhang.getAsString("url_pic_" + "cn" + i);
          urlAction = mWeizhang.getAsString("url_action_" + "cn" + i);

          params = (Integer) mWeizhang.getAsObject("url_params_" + "cn" + "_count" + i);
          // The cached values overwrite the fields, so the click handler builds its URL from the
          // cached action.
          weizhangPicUrl = urlPic;
          weizhangUrl = urlAction;
          Uri uri = Uri.parse(urlPic);
          iv_CardAdv.setImageURI(uri);
          pr_CardAdv.setVisibility(View.VISIBLE);
          iv_CardAdv.setVisibility(View.VISIBLE);
          WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
          int width = wm.getDefaultDisplay().getWidth();// 屏幕宽度
          wm.getDefaultDisplay().getHeight();// 屏幕高度
          // In landscape the image is sized to half the screen width; in portrait it takes the
          // full width.
          if (isLandScreen()) {
            setControllerListener(iv_CardAdv, urlPic, width / 2, this);
          } else {
            setControllerListener(iv_CardAdv, urlPic, width, this);
          }

          // A missing "showType_cn0" entry leaves showType at 0, and the click handler is still set.
          Object showTypeObj = mWeizhang.getAsObject("showType_" + "cn" + i);
          if (showTypeObj instanceof Integer)
            showType = (Integer) showTypeObj;
          iv_CardAdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              if (OLMgrCtrl.GetCtrl().IsLogined()) {
                if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !(StaticTools.checkVehicleIsVIP())) {
                  OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "year_enter_agent_plus_no");
                } else {
                  OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "year_enter_agent_plus");
                }
                String userId = OLMgrUser.userId;
                // The result is "8", then 10 minus the id length in zeros, then the id. Example: a
                // 5-character id "12345" gives "8" + "00000" + "12345" = "80000012345". An id of
                // 10 or more characters gets no zeros. A hash from StaticTools.md5 over fixed text
                // around this id is appended, along with the id, to weizhangUrl.
                int num = userId.length();
                // pad the user id to 11 digits, starting with "8"
                String str = "8";
                for (int i = 0; i < 10 - num; i++) {
                  str = str + "0";
                }
                userId = str + userId;
                String sign = StaticTools.md5("YOUR_PARTNER_UID" + userId + "YOUR_SIGN_SALT");
                String url = weizhangUrl + "&mobile=" + userId + "&sing=" + sign;
                Intent intent = new Intent();
                intent.setClass(VMActivityDiagUnitYear.this, VMActivityMgrAdv.class);
                intent.putExtra("url", url);
                intent.putExtra("isShowTitle", false);
                intent.putExtra("webTittle", getResources().getString(R.string.warnSegmentCar_title));
                startActivity(intent);
              } else {
                Intent intent = new Intent();
                intent.setClass(VMActivityDiagUnitYear.this, VMActivityUserLogin.class);
                startActivity(intent);
              }
            }
          });
          break;
        }
      } else {
        iv_CardAdv.setVisibility(View.GONE);
        pr_CardAdv.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A parent unit is mapped to its child and inserted at position 0. A unit already stored is
    // reused and appended after the vehicle's other units. A missing unit is downloaded, and
    // OnSearchFinished completes the setup. In both loaded paths, mUnitUuid is replaced by the
    // uuid from the index info before the vehicle and dashboard steps.
    boolean isUseParent = mMgrDiag.IsUseParentUnit(mUnitUuid);
    mWeizhang = ACache.get(this, "weizhang");
    if (!isUseParent) {
      boolean hasData = mMgrDiag.HasUnit(mUnitUuid);
      if (!hasData) {
        // If the download cannot start, only a toast is shown, and no dashboard is loaded here.
        if (OLMgrCtrl.GetCtrl().mMgrDiag.BeginDownloadUnit(mUnitUuid, this) != true) {
          StaticTools.ShowToast(R.string.OLI_Ret_Net_failed, Toast.LENGTH_SHORT);
        }
      } else {
        OLMgrCtrl.GetCtrl().mMgrDiag.UseUnit(mUnitUuid);
        //更新mUnitUuid值;
        mMgrDiag.GetUnitIdxInfo(mUnitUuid, mIdxInfo);
        mUnitUuid = mIdxInfo.uuid;

        boolean hasUnitInVehicle = mMgrDiag.HasUnitInVehicle(mUnitUuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
        if (!hasUnitInVehicle) {
          // The current unit count is used as the insert position, which places the unit after the
          // existing ones.
          int unitCnt = mMgrDiag.GetUnitCntInVehicle(mVehicleUuid);
          mMgrDiag.InsertUnitToVehicleAtPos(mUnitUuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), unitCnt);
        }
        mMgrDiag.GetUnitDashBoard(mUnitUuid, mDashBoard);
      }
    } else {
      mMgrDiag.GetUnitIdxInfoByParentUuid(mUnitUuid, mIdxInfo);
      mUnitUuid = mIdxInfo.uuid;

      boolean hasUnitInVehicle = mMgrDiag.HasUnitInVehicle(mUnitUuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
      if (!hasUnitInVehicle) {
        mMgrDiag.InsertUnitToVehicleAtPos(mUnitUuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), 0);
      }
      OLMgrCtrl.GetCtrl().mMgrDiag.UseUnit(mUnitUuid);
      mMgrDiag.GetUnitDashBoard(mUnitUuid, mDashBoard);
    }
    // The handlers below follow one pattern. Without login, they open the login screen. With
    // login, they send a click event whose name ends in "_no" when membership is on and the
    // vehicle is not VIP; showTip then decides whether to open the target.
    mBtnReport = (RelativeLayout) findViewById(R.id.ly_Report);
    mBtnReport.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!(OLMgrCtrl.GetCtrl().IsLogined())) {
          Intent intent = new Intent();
          intent.setClass(VMActivityDiagUnitYear.this, VMActivityUserLogin.class);
          VMActivityDiagUnitYear.this.startActivity(intent);
        } else {
          if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !(StaticTools.checkVehicleIsVIP())) {
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "year_enter_report_plus_no");
          } else {
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "year_enter_report");
          }
          if (showTip()) {
            Intent intent = new Intent();
            intent.setClass(VMActivityDiagUnitYear.this, VMActivityDiagReportsSearch.class);
            intent.putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
            intent.putExtra("ReqParamUnitUuid", mUnitUuid);
            intent.putExtra("OpenType", "year");
            VMActivityDiagUnitYear.this.startActivity(intent);
          }
        }
      }
    });
    mRyBegin = (RelativeLayout) findViewById(R.id.ry_diag);
    pr_CardAdv = (PercentRelativeLayout) findViewById(R.id.pr_CardAdv);
    // The card stays hidden until initWeizhangAdv finds a cached entry. Both views must be
    // assigned before that call at the end of onCreate.
    pr_CardAdv.setVisibility(View.GONE);
    iv_CardAdv = (SimpleDraweeView) findViewById(R.id.iv_CardAdv);
    iv_CardAdv.setVisibility(View.GONE);
    ly_errorcode = (RelativeLayout) findViewById(R.id.ly_errorcode);
    ly_errorcode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
          if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !(StaticTools.checkVehicleIsVIP())) {
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "year_enter_dtc_plus_no");
          } else {
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "year_enter_dtc_plus");
          }
          if (showTip()) {
            Intent intent = new Intent();
            intent.setClass(VMActivityDiagUnitYear.this, VMActivityHistoryErrorCode.class);
            VMActivityDiagUnitYear.this.startActivity(intent);
          }
        } else {
          Intent intent = new Intent();
          intent.setClass(VMActivityDiagUnitYear.this, VMActivityUserLogin.class);
          VMActivityDiagUnitYear.this.startActivity(intent);
        }
      }
    });
    ly_state = (RelativeLayout) findViewById(R.id.ly_state);
    ly_state.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
          if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !(StaticTools.checkVehicleIsVIP())) {
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "year_enter_monitor_plus_no");
          } else {
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "year_enter_monitor_plus");
          }
          if (showTip()) {
            Intent intent = new Intent();
            intent.setClass(VMActivityDiagUnitYear.this, VMActivityHistoryState.class);
            VMActivityDiagUnitYear.this.startActivity(intent);
          }
        } else {
          Intent intent = new Intent();
          intent.setClass(VMActivityDiagUnitYear.this, VMActivityUserLogin.class);
          VMActivityDiagUnitYear.this.startActivity(intent);
        }
      }
    });
    mRyBegin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
          if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !(StaticTools.checkVehicleIsVIP())) {
            // Here a non-VIP vehicle under open membership goes straight to the VIP page with a
            // year-specific tip, bypassing showTip.
            OLMgrCtrl.GetCtrl().mMgrUser.SendClickEvent("year", "year_enter_detection_plus_no");
            StaticTools.goVIPDetail(VMActivityDiagUnitYear.this, StaticTools.getString(VMActivityDiagUnitYear.this, R.string.dr_analyse_year_tip), "year", "year_enter_detection_plus_no");
          } else {
            if (showTip()) {
              // The connection status is checked here and checked again inside goBegin.
              int status = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
              if (status != 3) {
                StaticTools.ShowToast(R.string.VMDiagCheckNoVehicle, Toast.LENGTH_SHORT);
              } else {
                goBegin();
              }
            }
          }
        } else {
          Intent intent = new Intent();
          intent.setClass(VMActivityDiagUnitYear.this, VMActivityUserLogin.class);
          VMActivityDiagUnitYear.this.startActivity(intent);
        }
      }
    });

    initWeizhangAdv();

  }

  /**
   * Returns false and opens the VIP detail page when membership is on and the vehicle is not VIP;
   * otherwise returns true. Callers continue only on true, and the result is never null.
   */
  public Boolean showTip() {
    if (OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember && !(StaticTools.checkVehicleIsVIP())) {
      StaticTools.goVIPDetail(this, "", "vip", "year_enter_detection_plus_no");
      return false;
    }
    return true;
  }

  private RelativeLayout mRyBegin;
  private RelativeLayout mBtnReport;
  private RelativeLayout ly_errorcode;
  private RelativeLayout ly_state;
  private Dialog mCheckAlertDialog = null;
  private ProgressBar mCheckPB;
  private TextView mCheckContent;

  public class MyCheckPRDialogCancel implements DialogInterface.OnCancelListener {
    /**
     * Cancelling the progress dialog ends the running check with true as the first argument,
     * whereas a successful finish passes false.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
      OLUuid lRUuid = new OLUuid();
      mMgrDiag.EndCheckUnit(true, lRUuid);
    }
  }

  @Override
  public void OnDiagModeDiagBegined(String processDesc) {
    // finishedPer from the step callback below is set directly as the progress value.
    mCheckPB.setProgress(0);
    mCheckContent.setText(processDesc);
  }

  @Override
  public void OnDiagModeDiagStepd(String processDesc, int finishedPer) {
    mCheckPB.setProgress(finishedPer);
    mCheckContent.setText(processDesc);
  }

  /**
   * Left empty; getIsTrace returns false for this screen.
   */
  @Override
  public void OnDiagTraceDiagBegin() {

  }

  @Override
  public void OnDiagTraceDiagUpdate() {

  }

  @Override
  public void OnDiagFinished(int iStatus, OLUuid reportUuid) {
    // The dialog is dismissed for every status. Only status 0 ends the check and opens the year
    // report with the returned reportUuid; any other status shows a failure toast.
    mCheckAlertDialog.dismiss();
    if (iStatus == 0) {
      OLUuid retuuid = new OLUuid();
      mMgrDiag.EndCheckUnit(false, retuuid);

      Intent intent = new Intent();
        intent.setClass(this, VMActivityDiagReportYear.class);
      intent.putExtra("ReqVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
      intent.putExtra("ReqUnitUuid", mUnitUuid);
      intent.putExtra("ReqReportUuid", reportUuid);
      startActivity(intent);
    } else {
      StaticTools.ShowToast(R.string.OLI_Ret_failed, Toast.LENGTH_LONG);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void procRecognizeCmdId(int cmdId) {
    // While the progress bar is shown, recognized commands are ignored entirely, including the
    // parent's own handling. Otherwise the parent handles the command first, and command 18 then
    // starts a check.
    if (mCheckPB != null && mCheckPB.isShown()) {

    } else {
      super.procRecognizeCmdId(cmdId);
      switch (cmdId) {
        case 18: {
          goBegin();
        }
        break;
        default:
          break;
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Dismisses the reused dialog so it is not left showing after the activity is destroyed.
    if (mCheckAlertDialog != null)
      mCheckAlertDialog.dismiss();
  }

  @Override
  public void OnSearchPicUpdate(int total, boolean isEnd) {

  }

  @Override
  public void OnSearchFinished(int resultType) {
    // -21: network error, 0: success
    if (resultType == -21) {
      StaticTools.ShowToast(R.string.OLI_Ret_net_error, Toast.LENGTH_SHORT);
    }
    // On success, UseUnit is called with the old uuid. The unit at index 0 then becomes mUnitUuid,
    // is inserted at position 0 if the vehicle lacks it, and its dashboard is loaded.
    if (resultType == 0) {
      OLMgrCtrl.GetCtrl().mMgrDiag.UseUnit(mUnitUuid);
      //更新mUnitUuid值;
      OLDiagUnitIdxInfo idxInfo = new OLDiagUnitIdxInfo();
      OLMgrCtrl.GetCtrl().mMgrDiag.GetUnitIdxInfoByIdx(0, idxInfo);
      mUnitUuid = idxInfo.uuid;
      boolean hasUnitInVehicle = mMgrDiag.HasUnitInVehicle(mUnitUuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
      if (!hasUnitInVehicle) {
        mMgrDiag.InsertUnitToVehicleAtPos(mUnitUuid, OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle(), 0);
      }
      mMgrDiag.GetUnitDashBoard(mUnitUuid, mDashBoard);
    }
    // Runs for every result type, including the network error case.
    OLMgrCtrl.GetCtrl().mMgrDiag.EndDownloadUnit();
  }


}
