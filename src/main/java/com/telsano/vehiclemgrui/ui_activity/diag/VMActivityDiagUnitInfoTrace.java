/*
 * Shows the details of one trace diagnostic unit as a fixed nine-row list, using the list
 * machinery of the base class: section headers sit at rows 0, 3, 5 and 7, and the other rows hold
 * the title, description, begin condition, end condition and checked items. Each condition row is
 * built by asking the diag manager to turn every leaf condition into a monitor item, value and
 * item value. The lines are then joined with a localized "and" or "or" word. Scratch objects,
 * including the inherited mTmpMonitorItem, are cleared and refilled for every leaf and item.
 * goBegin opens the live trace screen only when the user is logged in and the vehicle status is 3,
 * and goEdit opens the editor for a result.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.widget.Toast;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagTraceCond;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagTraceLeafCond;

public class VMActivityDiagUnitInfoTrace extends VMActivityDiagUnitInfo {
    /**
     * Scratch holders shared by getCondContent. They are cleared before each leaf so values from
     * one leaf never carry into the next line.
     */
    protected OLMonitorValue mTmpMonitorValue = new OLMonitorValue();
    protected OLMonitorItemValue mTmpMonitorItemValue = new OLMonitorItemValue();

    /**
     * Maps relation codes 1 to 5 to localized comparison words. Any other code returns null, and
     * String.format then prints that as the text "null" in the line.
     */
    private String getLeafCondContent(int rel) {
        String ret = null;
        switch (rel)
        {
            case 1:
                ret = StaticTools.getString(this,R.string.OLI_DTLCR_Greater);
                break;
            case 2:
                ret = StaticTools.getString(this,R.string.OLI_DTLCR_Less);
                break;
            case 3:
                ret = StaticTools.getString(this,R.string.OLI_DTLCR_GreaterEqual);
                break;
            case 4:
                ret = StaticTools.getString(this,R.string.OLI_DTLCR_LessEqual);
                break;
            case 5:
                ret = StaticTools.getString(this,R.string.OLI_DTLCR_Equal);
                break;
        }
        return ret;
    }
    /**
     * A rel of 1 picks "and" and any other value picks "or". The connector ends the previous line:
     * for two leaves the result is "<pre1>Speed > 60km/h and\n<pre2>...". No leaves give "", which
     * the caller replaces with a no-condition string.
     */
    private String getCondContent(OLDiagTraceCond traceCond) {
        String ret = "";
        String orPre = traceCond.rel == 1?StaticTools.getString(this,R.string.And):StaticTools.getString(this,R.string.Or);
        int leafCount = traceCond.leafConds.length;
        for(int i=0;i< leafCount;i++)
        {
            OLDiagTraceLeafCond leafCond = traceCond.leafConds[i];

            mTmpMonitorValue.Clear();
            mTmpMonitorItem.Clear();
            mTmpMonitorItemValue.Clear();

            // Fills all three scratch objects from the leaf. The title, unit and string value
            // below are read from them.
            mMgrDiag.TraceLeafCondToMonitorItemAndMonitorValueAndMonitorItemValue(leafCond,mTmpMonitorItem,mTmpMonitorValue,mTmpMonitorItemValue);
            // The prefix comes from the 1-based index and the total count, so each line is
            // numbered within the condition.
            String tmpStr = String.format("%s%s %s",StaticTools.getComItemPre(this,i+1,leafCount),mTmpMonitorItem.title,getLeafCondContent(leafCond.rel));
            // When a unit is present it is written right after the value with no space, as in
            // "60km/h". Otherwise the line ends with the bare value.
            if(mTmpMonitorItem.unit!=null&&mTmpMonitorItem.unit.length()>0)
                tmpStr = String.format("%s %s%s",tmpStr,mTmpMonitorItemValue.stringValue,mTmpMonitorItem.unit);
            else
                tmpStr = String.format("%s %s",tmpStr,mTmpMonitorItemValue.stringValue);

            // The first line has no connector in front. Later lines add the connector and a
            // newline before themselves.
            if(i==0)
                ret = tmpStr;
            else
                ret = String.format("%s %s\n%s",ret,orPre,tmpStr);
        }
        return ret;
    }

    /**
     * Row positions of the list. The header rows 0, 3, 5 and 7 must match the hard-coded checks in
     * getListItemType, and Idx_Count is the row total reported by getListItemCount.
     */
    private final int Idx_GroupBase = 0;
    private final int Idx_Title = 1;
    private final int Idx_Desc = 2;

    private final int Idx_GroupBeginCond = 3;
    private final int Idx_BeginCond = 4;

    private final int Idx_GroupEndCond = 5;
    private final int Idx_EndCond = 6;

    private final int Idx_GroupCheckItem = 7;
    private final int Idx_CheckItem = 8;

    private final int Idx_Count = 9;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_diag_trace_unit_info;
    }
    @Override
    public boolean getIsYear() {
        return false;
    }
    @Override
    public boolean getIsTrace() {
        return true;
    }
    @Override
    public int getListItemCount() {
        return Idx_Count;
    }
    /**
     * Every row is plain text, so getListItemTitleSpannableStringBuilder is never needed and
     * returns null.
     */
    @Override
    public boolean isSpannableStringBuilder(int pos) {
        return false;
    }
    @Override
    public int getListItemType(int pos) {
        // These positions are the group header indices. They are type 0, and all content rows are
        // type 1.
        if(pos==0)
            return 0;
        else if(pos==3)
            return 0;
        else if(pos==5)
            return 0;
        else if(pos==7)
            return 0;
        return 1;
    }
    @Override
    public String getListItemTitle(int pos) {
        String ret = "";
        switch(pos)
        {
            case Idx_GroupBase:
                ret = StaticTools.getString(this,R.string.VMDiagTraceUnitDetailSectionBaseInfo);
                break;
            case Idx_Title:
                ret = mIdxInfo.title;
                // A null or empty title falls back to a localized placeholder. The description
                // below is handled the same way.
                if(ret == null  ||ret.length()==0)
                    ret = StaticTools.getString(this,R.string.UnitNoTitle_Title);
                break;
            case Idx_Desc:
                ret = mIdxInfo.desc;
                if(ret == null  ||ret.length()==0)
                    ret = StaticTools.getString(this,R.string.UnitNoDesc_title);
                break;

            case Idx_GroupBeginCond:
                ret = StaticTools.getString(this,R.string.VMDiagTraceUnitDetailSectionBeginCond);
                break;
            case Idx_BeginCond:
                ret = getCondContent(mDashBoard.traceDB.beginCond);
                // An empty result means the begin condition has no leaves.
                if(ret.length() == 0)
                    ret = getString(R.string.VMDiagInfoTrace_BeginCondNo);
                break;

            case Idx_GroupEndCond:
                ret = StaticTools.getString(this,R.string.VMDiagTraceUnitDetailSectionEndCond);
                break;
            case Idx_EndCond:
                ret = getCondContent(mDashBoard.traceDB.endCond);
                if(ret.length() == 0)
                    ret = getString(R.string.VMDiagInfoTrace_EndCondNo);
                break;

            case Idx_GroupCheckItem:
                ret = StaticTools.getString(this,R.string.VMDiagTraceUnitDetailSectionCheckItem);
                break;

            case Idx_CheckItem:
            // Any position outside 0 to 7 also lands here and shows the check item list. Each item
            // id is resolved to a title through the diag manager. An empty checkItems array leaves
            // ret as "".
            default:
            {
                int count = mDashBoard.traceDB.checkItems.length;
                for(int i=0;i< count;i++)
                {
                    int itemId = mDashBoard.traceDB.checkItems[i];
                    mTmpMonitorItem.Clear();
                    mMgrDiag.GetRawTraceMonitorItemByItemId(itemId,mTmpMonitorItem);

                    String temp = StaticTools.getComItemPre(this,i+1,count)+mTmpMonitorItem.title;
                    if(i==0)
                        ret = temp;
                    else
                        ret = String.format("%s\n%s",ret,temp);
                }
            }
            break;
        }
        return ret;
    }
    @Override
    public SpannableStringBuilder getListItemTitleSpannableStringBuilder(int pos) {
        return null;
    }

    @Override
    public void goBegin() {
        // A user who is not logged in is sent to the login screen instead of the trace.
        if(OLMgrCtrl.GetCtrl().IsLogined()==true)
        {
            int connStatus = OLMgrCtrl.GetCtrl().mMgrUser.GetVehicleConnectStatus(OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
            // Only connect status 3 opens the live trace report, and the unit uuid is passed as
            // "ReqUnitUuid". Any other status shows a short toast.
            if(connStatus ==3)
            {
                Intent intent = new Intent();
                intent.setClass(this,VMActivityDiagReportTraceCur.class);
                intent.putExtra("ReqUnitUuid",mUnitUuid);
                startActivity(intent);
            }
            else
            {
                StaticTools.ShowToast(R.string.VMDiagCheckNoVehicle,Toast.LENGTH_SHORT);
            }
        }
        else
        {
            Intent intent = new Intent();
            intent.setClass(this,VMActivityUserLogin.class);
            startActivity(intent);
        }
    }

    @Override
    public void goEdit() {
        Intent intent = new Intent();
        intent.setClass(this,VMActivityDiagUnitEditTraceInfo.class);
        intent.putExtra("ReqParamIdxInfo",mIdxInfo);
        intent.putExtra("ReqParamDashBoard",mDashBoard);
        // Passes the current index info and dashboard to the editor. Its result comes back under
        // request code 2.
        startActivityForResult(intent,2);
    }

    @Override
    public void procRecognizeCmdId(int cmdId) {
        // The base class handles the shared commands first. Command 18 here also starts the trace.
        super.procRecognizeCmdId(cmdId);
        switch (cmdId)
        {
            case 18:
                goBegin();
                break;
        }
    }
}
