/*
 * Lists the diagnostic units of the currently selected vehicle that fit one report type, "model"
 * or "trace", and lets the user pick one to open the chat report search screen. onCreate reads the
 * type and a data-source string from saved state or the launching intent, builds the title bar and
 * list, fills the unit lists through buildUnitsReportData, then refreshes the adapter. The adapter
 * reads the activity's two lists directly and uses the report type to choose between them. Tapping
 * a row first checks login; when logged in, the search screen is started for a result, and a
 * RESULT_OK reply is passed back to this activity's caller before it finishes.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.view.FullyLinearLayoutManager;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;

import java.util.ArrayList;

public class VMActivityDiagChartAddReport extends BaseActivity {

    /**
     * Compared with reportType to decide which list gets filled, which list the adapter shows, and
     * where clicks are routed.
     */
    public static String ReportType_model = "model";
    public static String ReportType_trace = "trace";
    public static String ReportUuid = "ReportUuid";

    /**
     * Request code for the search screen; onActivityResult forwards only results that carry it.
     */
    private static final int Result_Type_Report = 0x29C;

    private ControlTitleView mNaviBar;
    private RecyclerView mRvReport;
    private ReportAdapter mReportAdapter;

    /**
     * Filled by buildUnitsReportData and read by the adapter without copying. Since reportType
     * picks a single list, at most one of these two holds entries at a time.
     */
    protected ArrayList<OLDiagUnitIdxInfo> mModeReportUnits = new ArrayList<OLDiagUnitIdxInfo>();
    protected ArrayList<OLDiagUnitIdxInfo> mTraceReportUnits = new ArrayList<OLDiagUnitIdxInfo>();

    /**
     * Replaced in onCreate by the saved or intent value before any list is built.
     */
    private String reportType = "";
    private String parameter_DataSources_childs= "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        VehicleMgrApp.mApp.pushActivity(this);

        setContentView( R.layout.activity_diag_qa_add_report);

        // 取值
        if( null != savedInstanceState )
        {
            // Saved state takes priority over the intent, so a recreated activity keeps the values
            // written in onSaveInstanceState.
            reportType = savedInstanceState.getString("reportType");
            parameter_DataSources_childs = savedInstanceState.getString("parameter_DataSources_childs");
        }
        else
        {
            Intent theIntent = getIntent();
            reportType = theIntent.getStringExtra("reportType");
            parameter_DataSources_childs = theIntent.getStringExtra("parameter_DataSources_childs");
        }

        // buildView must run first because it creates mReportAdapter; notifying a null adapter
        // would throw.
        buildView();

        buildUnitsReportData();

        mReportAdapter.notifyDataSetChanged();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState( outState );

        // These keys must match the ones read back in onCreate.
        outState.putString( "reportType", reportType);
        outState.putString( "parameter_DataSources_childs", parameter_DataSources_childs);

    }

    /**
     * Clears both lists, then walks every unit index of the selected vehicle. A unit is skipped
     * when its uuid string matches the uuid of the info objects looked up under two fixed parent
     * uuids. Otherwise its diag kind decides its place: kind 1 goes to the model list only when
     * reportType is "model", kind 2 goes to the trace list only when it is "trace", and other
     * kinds are dropped. Example: a kind 2 unit while reportType is "model" is left out of both
     * lists.
     */
    public void buildUnitsReportData()
    {
        // Clearing first lets the method run again without adding duplicate entries.
        mModeReportUnits.clear();
        mTraceReportUnits.clear();

        OLMgrDiag mMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;

        OLUuid theVehicleUuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        // With zero units the loop does not run, both lists stay empty and the adapter shows no
        // rows.
        int unitCntInVehicle = mMgrDiag.GetUnitCntInVehicle(theVehicleUuid);
        // 先读所有单元
        int unitIdx = 0;
        // logical unit
        for( unitIdx = 0; unitIdx < unitCntInVehicle; unitIdx++ )
        {
            // A new object is created for each index because the list stores the object itself;
            // reusing one would make every entry share the last unit's data.
            OLDiagUnitIdxInfo theRecommendOrNormalUnit = new OLDiagUnitIdxInfo();
            mMgrDiag.GetUnitIdxInfoByUnitIdxInVehicle( unitIdx, theVehicleUuid, theRecommendOrNormalUnit);
            OLDiagUnitIdxInfo theUnitModelRecommend = new OLDiagUnitIdxInfo();
            // uuid object is taken before the lookup fills the info
            OLUuid stringUuidModelRecommand = theUnitModelRecommend.uuid;
            //智能推荐
            mMgrDiag.GetUnitIdxInfoByParentUuid(OLMgrCtrl.GetCtrl().GetUuidFromString("BAC08F7C895E124B8F1D75F7ECCA49D1"), theUnitModelRecommend);

            // The uuids are compared by their string form, not as OLUuid objects.
            if( !OLMgrCtrl.GetCtrl().GetUuidToString(theRecommendOrNormalUnit.uuid).equals(OLMgrCtrl.GetCtrl().GetUuidToString(stringUuidModelRecommand)) ) {
                //跟踪组
                OLDiagUnitIdxInfo oLDiagUnitIdxInfo805452275D2A4572B06CC91F4CBC6ABC = new OLDiagUnitIdxInfo();
                OLUuid uuid805452275D2A4572B06CC91F4CBC6ABC = oLDiagUnitIdxInfo805452275D2A4572B06CC91F4CBC6ABC.uuid;
                mMgrDiag.GetUnitIdxInfoByParentUuid( OLMgrCtrl.GetCtrl().GetUuidFromString("805452275D2A4572B06CC91F4CBC6ABC"), oLDiagUnitIdxInfo805452275D2A4572B06CC91F4CBC6ABC);
                //跟踪链组添加问答
                if(!OLMgrCtrl.GetCtrl().GetUuidToString(theRecommendOrNormalUnit.uuid).equals(OLMgrCtrl.GetCtrl().GetUuidToString(uuid805452275D2A4572B06CC91F4CBC6ABC)) )
                {
                    // The returned number is the unit's diag kind, despite the name cnt; it
                    // chooses the target list in the switch below.
                    int cnt = mMgrDiag.GetUnitDiagKindByUuid(theRecommendOrNormalUnit.uuid);
                    switch (cnt)
                    {
                        case 1:
                            if(reportType.equals(ReportType_model)) {
                                mModeReportUnits.add(theRecommendOrNormalUnit);
                            }
                            break;
                        case 2:
                            if(reportType.equals(ReportType_trace)) {
                                mTraceReportUnits.add(theRecommendOrNormalUnit);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public void buildView()
    {
        // 导航栏
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        // The left title-bar button closes this screen without setting a result.
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

        mRvReport = (RecyclerView) findViewById( R.id.ry_report );

        // 初始化RecyclerView
        FullyLinearLayoutManager theLM = new FullyLinearLayoutManager(this);
        // Rows are stacked vertically by FullyLinearLayoutManager.
        theLM.setOrientation(LinearLayoutManager.VERTICAL);
        mRvReport.setLayoutManager( theLM );

        mReportAdapter = new ReportAdapter();
        mRvReport.setAdapter( mReportAdapter );

        // Clicks are routed by report type. In model mode the trace list is empty, so the
        // subtraction removes 0: the third row, position 2, opens mModeReportUnits.get(2).
        mReportAdapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int position) {
                if(getReportType(VMActivityDiagChartAddReport.this).equals( ReportType_trace)) {

                    goTraceReportDetails(position);
                }else {
                    goModeReportDetails(position-mTraceReportUnits.size());
                }
            }
        });

    }

    /**
     * When logged out, opens the login screen without a request code, so nothing comes back here.
     * When logged in, sends the selected vehicle uuid, the data-source string, the unit uuid and
     * the chat mode flag to the search screen, expecting a result.
     */
    public void goModeReportDetails(int position)
    {


        if( !OLMgrCtrl.GetCtrl().IsLogined() )
        {
            Intent theUserLoginIntent = new Intent();
            theUserLoginIntent.setClass( this, VMActivityUserLogin.class);
            startActivity(theUserLoginIntent);
        }
        else
        {
            // position must be a valid index into mModeReportUnits; the click handler has already
            // taken out the trace-list offset.
            OLDiagUnitIdxInfo theUnit = mModeReportUnits.get(position);

            Intent theEditReportIntent = new Intent();

            theEditReportIntent.setClass( this, VMActivityDiagChatReportsSearch.class );
            theEditReportIntent.putExtra("ReqParamVehicleUuid",  OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
            theEditReportIntent.putExtra("parameter_DataSources_childs", parameter_DataSources_childs);
            theEditReportIntent.putExtra("ReqParamUnitUuid",  theUnit.uuid);
            // Chat mode here versus add mode in goTraceReportDetails is the only difference in the
            // extras the two paths send.
            theEditReportIntent.putExtra("ReqParamAddQA", VMActivityDiagReportTrace.OpeanReportModeType_Chat);
            startActivityForResult(theEditReportIntent, Result_Type_Report );


        }
    }

    /**
     * Same flow as goModeReportDetails for trace units, except that it requests add mode and reads
     * the unit before the login check.
     */
    public void goTraceReportDetails(int pos)
    {
        // This lookup runs before the login check, so pos must be valid even when the user ends up
        // on the login screen.
        OLDiagUnitIdxInfo theUnit = mTraceReportUnits.get(pos);


        if( OLMgrCtrl.GetCtrl().IsLogined() )
        {
            Intent theEditReportIntent = new Intent();

            theEditReportIntent.setClass( this,VMActivityDiagChatReportsSearch.class );
            theEditReportIntent.putExtra("ReqParamVehicleUuid",  OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
            theEditReportIntent.putExtra("ReqParamUnitUuid",  theUnit.uuid);
            theEditReportIntent.putExtra("parameter_DataSources_childs", parameter_DataSources_childs);
            theEditReportIntent.putExtra("ReqParamAddQA", VMActivityDiagReportTrace.OpeanReportModeType_add);
            startActivityForResult(theEditReportIntent, Result_Type_Report );
        }
        else
        {
            Intent theUserLoginIntent = new Intent();
            theUserLoginIntent.setClass( this, VMActivityUserLogin.class);
            startActivity(theUserLoginIntent);
        }
    }

    /**
     * Builds rows straight from the activity's unit lists. Any change to those lists needs
     * notifyDataSetChanged to reach the screen.
     */
    public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int reportType_mode = 0x3E9;
        private int reportType_Trace = 0x3EA;
        private int viewType_tittle = 1;
        private int viewType_item = 2;

        private MyOnItemClickListener itemClickListener ;
        @Override
        public int getItemCount() {

            // The row count is the sum of both sizes; for example 0 trace units and 4 model units
            // give 4 rows.
            if(mModeReportUnits.size()==0&&mTraceReportUnits.size()==0)
                return 0;
            else
                return mModeReportUnits.size()+ mTraceReportUnits.size();
        }



        /**
         * getItemViewType decides the branch here. onBindViewHolder casts every holder to
         * ReportItem, so any row it binds must come from the item-layout branch.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder holder = null;

            if( viewType == viewType_tittle )
            {
                View theView = LayoutInflater.from(VMActivityDiagChartAddReport.this).inflate( R.layout.list_section0, parent, false);
                holder = new ReportTypeTittle(theView);
            }
            else
            {

                View theView = LayoutInflater.from(VMActivityDiagChartAddReport.this).inflate(R.layout.list_item_info1, parent, false);
                holder = new ReportItem(theView);
            }

            return holder;
        }

        @Override
        public int getItemViewType(int position) {

            return viewType_item;
        }

        /**
         * The position indexes the list chosen by report type directly, with no offset. If the
         * type matches neither name, an empty new info object is shown and updateView falls back
         * to its no-title text.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                ReportItem myHolder = (ReportItem) holder;
                OLDiagUnitIdxInfo theTestInfo = new OLDiagUnitIdxInfo();
                if(getReportType(VMActivityDiagChartAddReport.this).equals( ReportType_trace)){
                    theTestInfo = mTraceReportUnits.get( position );
                }else if(getReportType(VMActivityDiagChartAddReport.this).equals(ReportType_model)){
                    theTestInfo = mModeReportUnits.get( position );
                }

                myHolder.updateView( theTestInfo );

                // The listener is attached on every bind. getLayoutPosition is read when the tap
                // happens, so the index reflects the row's current place and not the position
                // captured at bind time.
                if( null != itemClickListener ) {

                    myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemClickListener.OnItemClickListener(myHolder.itemView, myHolder.getLayoutPosition());
                        }
                    });
                }


        }

        public void setOnItemClickListener(MyOnItemClickListener listener){
            this.itemClickListener = listener;
        }
    }

    /**
     * Static accessor that returns the reportType field of the given activity; the adapter and
     * click handler use it.
     */
    public static String getReportType(VMActivityDiagChartAddReport vmActivityDiagChartAddReport) {
        return vmActivityDiagChartAddReport.reportType;
    }

    /**
     * Callback that receives the clicked row's view and its layout position.
     */
    public interface MyOnItemClickListener {
        void OnItemClickListener(View view, int position);
    }



    /**
     * Row holder with the arrow shown and the secondary text hidden; only the title changes per
     * unit.
     */
    public class ReportItem extends RecyclerView.ViewHolder
    {
        TextView tvTitle;
        TextView tvTitleDisplay;
        ImageView ivArrow;

        public ReportItem(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTitleDisplay = (TextView) itemView.findViewById(R.id.tv_titleDisplay);
            ivArrow = (ImageView) itemView.findViewById(R.id.iv_list_arrow);
            ivArrow.setVisibility( View.VISIBLE);

            tvTitleDisplay.setVisibility( View.GONE);

        }

        public void updateView( OLDiagUnitIdxInfo idUnitIdxInfo)
        {
            String theTitle = idUnitIdxInfo.title;

            // A null or empty unit title is replaced by the localized VMDiagNoTitleUnit string.
            if( null == theTitle || theTitle.equals("") )
            {
                String theNoTitleDefStr = StaticTools.getString(VMActivityDiagChartAddReport.this, R.string.VMDiagNoTitleUnit);
                theTitle = theNoTitleDefStr;
            }

            tvTitle.setText(theTitle);

            ivArrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
        }
    }

    /**
     * Section-header holder whose description line is hidden; updateView sets only the title text.
     */
    public class ReportTypeTittle extends RecyclerView.ViewHolder
    {
        TextView tv_title;
        TextView tv_desc;

        public ReportTypeTittle(View itemView) {
            super(itemView);

            tv_title = (TextView) itemView.findViewById( R.id.tv_title );
            tv_desc = (TextView) itemView.findViewById( R.id.tv_desc );
            tv_desc.setVisibility( View.GONE);
        }

        public void updateView(String text)
        {
            tv_title.setText(text);
        }

    }

    public class OnClickBtnReturn implements View.OnClickListener
    {
        @Override
        public void onClick(View arg0)
        {
            // No setResult is called, so the caller receives Android's default RESULT_CANCELED.
            finish();
        }
    }

    /**
     * Only a RESULT_OK reply carrying Result_Type_Report is forwarded: its intent becomes this
     * activity's result and the screen closes, so the reply goes on to whoever opened this screen.
     * Any other reply leaves the list open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent contentIntent) {

        super.onActivityResult( requestCode, resultCode, contentIntent);

        if( ( resultCode == RESULT_OK ) && ( requestCode == Result_Type_Report ) )
        {
            setResult(RESULT_OK, contentIntent);

            finish();

            return;
        }

    }

}
