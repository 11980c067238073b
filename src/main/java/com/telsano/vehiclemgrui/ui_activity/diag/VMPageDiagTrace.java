/*
 * Trace-mode list page for one vehicle's diagnostic units, built on VMPageListBase and working on
 * the inherited mTraceUnits, mTraceReportUnits, mMgrDiag and mVehicleUuid. Each row title is a
 * unit prefix plus the unit title, converted to traditional Chinese for language type 2. Taps and
 * voice command ids 44 to 53 open the unit trace screen, and deleting needs a login and a
 * confirmation. onResume and most successful activity results call onNotifyDataChanged to refresh
 * the list. Request code 6 also creates a unit from the returned data and appends it to the
 * vehicle.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;

public class VMPageDiagTrace extends VMPageListBase
{
    public String getActivityName() {
        return "VMPageDiagTrace";
    }

    @Override
    public boolean isTrace() {
        return true;
    }

    @Override
    public boolean isShowImgBtn() {
        return true;
    }

    /**
     * True whenever the unit count is even, including zero units.
     */
    @Override
    public boolean isEvenNumber() {
        if( (mTraceUnits.size() % 2)==0 ) return true;
        else return false;
    }

    /**
     * Two units share one row, plus one row: 0 or 1 unit gives 1, 4 units give 4/2+1 = 3, and 5
     * units also give 3.
     */
    @Override
    public int getItemCount()
    {
        int cnt;

        if( mTraceUnits.size()<2 ) cnt=1;
        else cnt=mTraceUnits.size()/2+1;

        return cnt;
    }

    /**
     * The row index points straight into mTraceUnits. A null or empty title falls back to the
     * VMDiagNoTitleUnit string. For language type 2 the prefix and title are converted together,
     * so the prefix is also traditional Chinese.
     */
    @Override
    public String getTitle1(int row)
    {
        String str;
        str=getUnitPrefix(row);
        if( (mTraceUnits.get(row).idxInfo.title==null)||(mTraceUnits.get(row).idxInfo.title.equals("")) ) {
            // language type 2: traditional Chinese
            if (StaticTools.getLanguageType(mFragment.getActivity())==2) {
                str= ZhConverterUtil.toTraditional(str+StaticTools.getString(mFragment.getActivity(),R.string.VMDiagNoTitleUnit));
            } else {
                str+= StaticTools.getString(mFragment.getActivity(),R.string.VMDiagNoTitleUnit);
            }
        } else {
            if (StaticTools.getLanguageType(mFragment.getActivity())==2) {
                str= ZhConverterUtil.toTraditional(str+mTraceUnits.get(row).idxInfo.title);
            } else {
                str += mTraceUnits.get(row).idxInfo.title;
            }
        }
        return str;
    }

    /**
     * Uses the same steps as getTitle1 for the same row index, so both give the same text for a
     * given row.
     */
    @Override
    public String getTitle2(int row)
    {
        String str;
        str=getUnitPrefix(row);
        if( (mTraceUnits.get(row).idxInfo.title==null)||(mTraceUnits.get(row).idxInfo.title.equals("")) ) {
            if (StaticTools.getLanguageType(mFragment.getActivity())==2) {
                str= ZhConverterUtil.toTraditional(str+StaticTools.getString(mFragment.getActivity(),R.string.VMDiagNoTitleUnit));
            } else {
                str+= StaticTools.getString(mFragment.getActivity(),R.string.VMDiagNoTitleUnit);
            }
        } else {
            if (StaticTools.getLanguageType(mFragment.getActivity())==2) {
                str= ZhConverterUtil.toTraditional(str+mTraceUnits.get(row).idxInfo.title);
            } else {
                str += mTraceUnits.get(row).idxInfo.title;
            }
        }
        return str;
    }

    /**
     * Request code 1 has no case in onActivityResult, so the result of this screen only reaches
     * the base class.
     */
    @Override
    public void goDetails(int row)
    {
        VMPageListBase.UnitItem unitItem;

        unitItem=mTraceUnits.get(row);
        Intent intent = new Intent();
        intent.setClass(mFragment.getActivity(), VMActivityDiagUnitInfoTrace.class);
        intent.putExtra("ReqParamVehicleUuid",mVehicleUuid);
        intent.putExtra("ReqParamUnitUuid",unitItem.idxInfo.uuid);
        intent.putExtra("ReqParamNeedBeginRange",true);
        mFragment.startActivityForResult(intent,1);
    }

    /**
     * Reads mTraceReportUnits, a separate list from mTraceUnits. The vehicle uuid comes from the
     * user manager's current selection, not mVehicleUuid, and the search screen starts without
     * asking for a result.
     */
    @Override
    public void goReportDetails(int row)
    {
        OLDiagUnitIdxInfo unitIdx;

        unitIdx=mTraceReportUnits.get(row);
        if(OLMgrCtrl.GetCtrl().IsLogined()){
            Intent intent = new Intent();
            intent.setClass(mFragment.getActivity(), VMActivityDiagReportsSearch.class);
            intent.putExtra("ReqParamVehicleUuid",OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
            intent.putExtra("ReqParamUnitUuid",unitIdx.uuid);
            mFragment.startActivity(intent);
        }
        else{
            Intent intent2 = new Intent();
            intent2.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
            mFragment.getActivity().startActivity(intent2);
        }
    }

    /**
     * Without a login only the login screen opens and nothing is removed.
     */
    @Override
    public void delItem(int row)
    {
        if( !OLMgrCtrl.GetCtrl().IsLogined() ){
            Intent intent = new Intent();
            intent.setClass(mFragment.getActivity(), VMActivityUserLogin.class);
            mFragment.getActivity().startActivity(intent);
        }
        else{
            AlertDialog.Builder builder = new AlertDialog.Builder(mFragment.getActivity(), R.style.CustomDialogTheme);
            builder.setTitle(R.string.app_name).setMessage(StaticTools.getString(mFragment.getActivity(), R.string.DelTishi))
                    .setIcon(R.drawable.icon)
                    .setPositiveButton(mFragment.getString(R.string.btn_sure), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            VMPageListBase.UnitItem unitItem;

                            // The unit is read when the user confirms, not when the dialog opens.
                            // It must be read before the local removal so that the manager and the
                            // list drop the same index.
                            unitItem=mTraceUnits.get(row);
                            mMgrDiag.RemoveUnitInVehicle(unitItem.idxInfo.uuid,mVehicleUuid);
                            mTraceUnits.remove(row);

                            dialog.cancel();
                            // Runs only after the manager and the local list have both dropped the
                            // unit, so the refresh shows the shortened list.
                            onNotifyDataChanged();
                        }
                    }).setNegativeButton(mFragment.getString(R.string.btn_cancel), new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which){
                    dialog.cancel();
                }
            }).show();
        }
    }

    /**
     * super.onCreate runs first, and engine_ly and Racing_ly are used only after it. The engine
     * layout is hidden in both branches, while the racing layout shows only when the member
     * feature is open.
     */
    @Override
    public void onCreate(View v,Fragment frag)
    {
        super.onCreate(v, frag);

        if( OLMgrCtrl.GetCtrl().mMgrMemberCtrl.mIsOpenMember){
            engine_ly.setVisibility(View.GONE);
            Racing_ly.setVisibility(View.VISIBLE);
        }
        else{
            engine_ly.setVisibility(View.GONE);
            Racing_ly.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume ()
    {
        // Refreshing on every resume shows changes made in other screens while this page was
        // hidden.
        super.onResume();

        onNotifyDataChanged();
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 3 and 4 only refresh on RESULT_OK. Code 6 builds a new unit, and any other code is
        // ignored here.
        switch(requestCode){
            case 3:
                if(resultCode== Activity.RESULT_OK)
                    onNotifyDataChanged();
                break;

            case 4:
                if( resultCode== Activity.RESULT_OK ) onNotifyDataChanged();
                break;

            case 6:
                if (resultCode== Activity.RESULT_OK){
                    OLUuid unitUuid;
                    OLDiagDashBoard dashBoard;
                    OLDiagUnitIdxInfo idxInfo;

                    // Marks the unit set as changed before the unit is created and inserted.
                    mUnitsChanged=true;

                    // On RESULT_OK, data is expected to carry both extras, since idxInfo is
                    // dereferenced right away.
                    idxInfo=(OLDiagUnitIdxInfo)data.getParcelableExtra("ReturnParamIdxInfo");
                    dashBoard=(OLDiagDashBoard)data.getParcelableExtra("ReturnParamDashBoard");
                    unitUuid=mMgrDiag.CreateUnit(dashBoard,idxInfo.title,idxInfo.desc,idxInfo.vehicleType);

                    // share the new unit if requested
                    if( idxInfo.isShare() ) mMgrDiag.ShareUnit(unitUuid);

                    int pos;
                    // The current unit count is used as the position, so the new unit goes at the
                    // end. With 3 units it is inserted at pos 3 and becomes the fourth.
                    pos=mMgrDiag.GetUnitCntInVehicle(mVehicleUuid);
                    mMgrDiag.InsertUnitToVehicleAtPos(unitUuid,mVehicleUuid,pos);
                    onNotifyDataChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ids 44 to 53 map to unit indices 0 to 9 (id minus 44), and any other id returns false. A
     * matched unit opens the same trace screen with the same extras and request code as goDetails.
     */
    @Override
    public boolean procRecognizeCmdId(int nRecognizeCmdId)
    {
        VMPageListBase.UnitItem unitItem=null;
        boolean procSucc;
        int nItemIdx;

        procSucc=true;
        nItemIdx=-1;
        switch(nRecognizeCmdId){
            case 44:
                nItemIdx=0;
                break;
            case 45:
                nItemIdx=1;
                break;
            case 46:
                nItemIdx=2;
                break;
            case 47:
                nItemIdx=3;
                break;
            case 48:
                nItemIdx=4;
                break;
            case 49:
                nItemIdx=5;
                break;
            case 50:
                nItemIdx=6;
                break;
            case 51:
                nItemIdx=7;
                break;
            case 52:
                nItemIdx=8;
                break;
            case 53:
                nItemIdx=9;
                break;

            default:
                procSucc=false;
                break;
        }

        if( procSucc==true ){
            // An index past the list gives false without starting anything. With 3 units, id 47
            // gives index 3, which is greater than 2, so the result is false.
            if( (nItemIdx>(mTraceUnits.size()-1))||(nItemIdx<0) ) {
                procSucc=false;
            }
            else{
                unitItem=mTraceUnits.get(nItemIdx);

                Intent intent = new Intent();
                intent.setClass(mFragment.getActivity(), VMActivityDiagUnitInfoTrace.class);
                intent.putExtra("ReqParamVehicleUuid",mVehicleUuid);
                intent.putExtra("ReqParamUnitUuid",unitItem.idxInfo.uuid);
                intent.putExtra("ReqParamNeedBeginRange",true);
                mFragment.startActivityForResult(intent,1);
            }
        }

        return procSucc;
    }
}
