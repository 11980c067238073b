/*
 * Lists the diagnostic units of the currently selected vehicle in two sections, trace reports
 * first and mode reports second, so the user can pick one for a Q&A entry. onCreate builds the
 * views, fills two lists from the diagnosis manager by each unit's diag kind, then refreshes the
 * adapter. The adapter and the click listener share one flat position scheme: position 0 is the
 * trace heading, 1..T are trace units, T+1 is the mode heading, and the rest are mode units.
 * Tapping a unit opens the report search screen for it, or the login screen if no user is logged
 * in. An OK result from the search screen is passed back to this activity's caller before it
 * closes.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class VMActivityDiagQAAddReport extends BaseActivity {
    public static String UnitUuid = "UnitUuid";
    public static String ReportUuid = "ReportUuid";
    public static String ReportType = "ReportType";
    /**
     * Request code for the report search screen, matched again in onActivityResult.
     */
    private static final int Result_Type_Report = 0x29c;

    private ControlTitleView mNaviBar;
    private RecyclerView mRvReport;
    private ReportAdapter mReportAdapter;
    /**
     * Filled by buildUnitsReportData; the order of both lists decides which adapter position shows
     * which unit.
     */
    protected ArrayList<OLDiagUnitIdxInfo> mModeReportUnits = new ArrayList<OLDiagUnitIdxInfo>();
    protected ArrayList<OLDiagUnitIdxInfo> mTraceReportUnits = new ArrayList<OLDiagUnitIdxInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushes this activity onto the application's activity stack kept by VehicleMgrApp.
        VehicleMgrApp.mApp.pushActivity(this);
        setContentView(R.layout.activity_diag_qa_add_report);
        // buildView must run first because it creates mReportAdapter, which is notified once
        // buildUnitsReportData has filled both lists.
        buildView();
        buildUnitsReportData();
        // 更新本地报告数据
        mReportAdapter.notifyDataSetChanged();
    }

    /**
     * Clears both lists, then walks unit indexes 0..count-1 of the selected vehicle. Units
     * matching the children looked up under two fixed parent uuids are skipped, and the rest are
     * sorted by diag kind. Because the lists are cleared first, calling this again replaces the
     * data instead of appending to it.
     */
    public void buildUnitsReportData() {
        mModeReportUnits.clear();
        mTraceReportUnits.clear();
        // 为展示模式报告和踪迹报告准备数据
        OLMgrDiag mOLMgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
        OLUuid vuuid = OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle();
        int cntInVehicle = mOLMgrDiag.GetUnitCntInVehicle(vuuid);
        for (int i=0; i < cntInVehicle; ++i) {
            // A new object per pass is needed because the object itself is stored in a list;
            // reusing one would make every entry the same unit.
            OLDiagUnitIdxInfo oldui = new OLDiagUnitIdxInfo();
            mOLMgrDiag.GetUnitIdxInfoByUnitIdxInVehicle(i, vuuid, oldui);

            // 跳过这两个父模块下取得的模块
            OLDiagUnitIdxInfo _oldui = new OLDiagUnitIdxInfo();
            OLUuid start_traceDiagUnitUuid = _oldui.uuid;
            mOLMgrDiag.GetUnitIdxInfoByParentUuid(OLMgrCtrl.GetCtrl().GetUuidFromString("BAC08F7C895E124B8F1D75F7ECCA49D1"), _oldui);  // 通过父模块获取其下模块的uuid
            // Units are compared by the string form of their uuids rather than by object identity.
            if (OLMgrCtrl.GetCtrl().GetUuidToString(oldui.uuid).equals(OLMgrCtrl.GetCtrl().GetUuidToString(start_traceDiagUnitUuid))) continue;
            OLDiagUnitIdxInfo _oldui2 = new OLDiagUnitIdxInfo();
            OLUuid poweroff_traceDiagUnitUuid = _oldui2.uuid;
            mOLMgrDiag.GetUnitIdxInfoByParentUuid(OLMgrCtrl.GetCtrl().GetUuidFromString("805452275D2A4572B06CC91F4CBC6ABC"), _oldui2);  // 通过父模块获取其下模块的uuid
            if (OLMgrCtrl.GetCtrl().GetUuidToString(oldui.uuid).equals(OLMgrCtrl.GetCtrl().GetUuidToString(poweroff_traceDiagUnitUuid))) continue;

            // Kind 1 goes to the mode list and kind 2 to the trace list, while any other kind is
            // dropped, so a unit lands in at most one list.
            int diagKind = mOLMgrDiag.GetUnitDiagKindByUuid(oldui.uuid);
            switch (diagKind) {
                case 1: {
                    // 模式诊断
                    mModeReportUnits.add(oldui);
                } break;
                case 2: {
                    // 踪迹诊断
                    mTraceReportUnits.add(oldui);
                } break;
                default:
                    break;
            }
        }
    }

    /**
     * Wires the back button to finish, gives the RecyclerView a vertical FullyLinearLayoutManager
     * and the adapter, and registers the row click handler.
     */
    public void buildView() {
        // 导航栏
        mNaviBar = findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        // RecyclerView 适配器显示
        mRvReport = (RecyclerView)findViewById(R.id.ry_report);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        mRvReport.setLayoutManager(layoutManager);
        mReportAdapter = new ReportAdapter();
        mRvReport.setAdapter(mReportAdapter);
        // 该导航界面列表各项点击监听事件，设置监听
        mReportAdapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClickListener(View v, int position) {
                // Example with 3 trace and 2 mode units: positions 0 and 4 are headings and do
                // nothing, positions 1-3 map to trace indexes 0-2, and positions 5-6 map to mode
                // indexes 5-3-2=0 and 6-3-2=1.
                if (position == 0 || position == mTraceReportUnits.size() + 1) {
                    return; // 不做反应
                } else if (position < mTraceReportUnits.size() + 1) {
                    goTraceReportDetails(position - 1); // 跳转到踪迹诊断  position - 1 去掉标题显示那部分位置
                } else {
                    goModeReportDetails(position - mTraceReportUnits.size() - 2); // 跳转到模式诊断  position - 2 去掉标题显示那部分位置
                }
            }
        });
    }

    // 列表导航显示各项点击响应
    public interface MyOnItemClickListener {
        /**
         * Receives the clicked row view and its layout position in the flattened list, headings
         * included.
         */
        public void OnItemClickListener(View v, int position);
    }

    public class OnClickBtnReturn implements android.view.View.OnClickListener {
        // 导航栏后退按钮点击跳转响应
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Takes an index into mTraceReportUnits, not an adapter position; the entry is read before the
     * login check, so the index must be valid either way. When logged in, it opens the search
     * screen in add mode for a result. Otherwise it opens login with no result expected and leaves
     * this list open.
     */
    public void goTraceReportDetails(int position) {
        OLDiagUnitIdxInfo _oldui = mTraceReportUnits.get(position);
        if (OLMgrCtrl.GetCtrl().IsLogined()) {
            Intent intent = new Intent();
            intent.setClass(this, VMActivityDiagReportsSearch.class);
            intent.putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
            intent.putExtra("ReqParamUnitUuid", _oldui.uuid);
            intent.putExtra("ReqParamAddQA", VMActivityDiagReportTrace.OpeanReportModeType_add);
            startActivityForResult(intent, Result_Type_Report);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, VMActivityUserLogin.class);
            startActivity(intent);
        }
    }

    /**
     * Same flow as goTraceReportDetails for mModeReportUnits, except the list entry is read only
     * after the login check passes.
     */
    public void goModeReportDetails(int position) {
        if (!OLMgrCtrl.GetCtrl().IsLogined()) {
            Intent intent = new Intent();
            intent.setClass(this, VMActivityUserLogin.class);
            startActivity(intent);
        } else {
            OLDiagUnitIdxInfo _oldui = mModeReportUnits.get(position);
            Intent intent = new Intent();
            intent.setClass(this, VMActivityDiagReportsSearch.class);
            intent.putExtra("ReqParamVehicleUuid", OLMgrCtrl.GetCtrl().mMgrUser.GetCurSelVehicle());
            intent.putExtra("ReqParamUnitUuid", _oldui.uuid);
            intent.putExtra("ReqParamAddQA", VMActivityDiagReportTrace.OpeanReportModeType_add);
            startActivityForResult(intent, Result_Type_Report);
        }
    }

    // 本类中，项目条目显示，项目被点击，发生window转换，然后使用以下函数，监听数据返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Result_Type_Report:
                // Any result other than OK keeps this list open so the user can pick another unit;
                // OK forwards the search screen's data intent unchanged.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish(); // 返回结果并关闭该界面
                }
                break;
            default:
                break;
        }
    }

    /**
     * Section heading row; its description line is hidden, so only the title is ever shown.
     */
    public class ReportTypeTittle extends RecyclerView.ViewHolder {
        // view一化实例成员变量，定义各个控件
        TextView tv_title, tv_desc; // 列表每一项中显示的内容

        public ReportTypeTittle(View holderView) {
            super(holderView);
            tv_title = holderView.findViewById(R.id.tv_title);
            tv_desc = holderView.findViewById(R.id.tv_desc);
            tv_desc.setVisibility(View.GONE);
        }

        public void updateView(String title) {
            // 更新设置控件的显示内容
            tv_title.setText(title);
        }
    }

    /**
     * Unit row with the right arrow shown and the second title line hidden.
     */
    public class ReportItem extends RecyclerView.ViewHolder {
        // view一化实例成员变量，定义各个控件
        TextView tvTitle, tvTitleDisplay;
        ImageView ivArrow;

        public ReportItem(View holderView) {
            super(holderView);
            tvTitle = holderView.findViewById(R.id.tv_title);
            tvTitleDisplay = holderView.findViewById(R.id.tv_titleDisplay);
            ivArrow = holderView.findViewById(R.id.iv_list_arrow);
            ivArrow.setVisibility(View.VISIBLE);
            tvTitleDisplay.setVisibility(View.GONE);
        }

        public void updateView(OLDiagUnitIdxInfo _oldui) {
            // 更新设置控件的显示内容，例如图片，文字
            String title = _oldui.title;
            // A null or empty unit title falls back to a localized placeholder string.
            if (null == title || title.equals("")) {
                title = StaticTools.getString(VMActivityDiagQAAddReport.this, R.string.VMDiagNoTitleUnit);
            }
            tvTitle.setText(title);
            ivArrow.setImageDrawable(getResources().getDrawable(R.drawable.list_arrow_right));
        }
    }

    /**
     * Reads the activity's two lists directly rather than keeping its own copy, so any change to
     * them needs notifyDataSetChanged.
     */
    public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private MyOnItemClickListener itemClickListener;

        private int reportType_mode = 1001;
        private int reportType_Trace = 1002;

        private int viewType_tittle = 1;
        private int viewType_item = 2;

        @Override
        public int getItemViewType(int position) {
            // These heading positions must stay identical to the ones tested in the click handler
            // in buildView.
            if (position == 0 || position == mTraceReportUnits.size() + 1)
                return viewType_tittle;

            return viewType_item;
        }
        @Override
        public int getItemCount() {
            // 使用模式诊断，或者踪迹诊断，均有数量显示
            if (mModeReportUnits.size() == 0 && mTraceReportUnits.size() == 0) {
                return 0;
            } else {
                return mModeReportUnits.size() + mTraceReportUnits.size() + 2;
            }
        }
        public void setOnItemClickListener(MyOnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public ReportAdapter() {}
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 填充布局并创建相应的视图持有者
            View view;
            // The view type from getItemViewType picks the heading layout or the unit row layout.
            if (viewType == viewType_tittle) {
                view = LayoutInflater.from(VMActivityDiagQAAddReport.this).inflate(R.layout.list_section0, parent, false);
                return new ReportTypeTittle(view);
            } else {
                view = LayoutInflater.from(VMActivityDiagQAAddReport.this).inflate(R.layout.list_item_info1, parent, false);
                return new ReportItem(view);
            }
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (getItemViewType(position) == viewType_tittle) {
                ReportTypeTittle activityDiagReportTittle = (ReportTypeTittle)holder;
                // The first heading is the trace section; the only other heading, at T+1, is the
                // mode section.
                if (position == 0) {
                    activityDiagReportTittle.updateView(StaticTools.getString(VMActivityDiagQAAddReport.this, R.string.TraceReport));
                } else {
                    activityDiagReportTittle.updateView(StaticTools.getString(VMActivityDiagQAAddReport.this, R.string.ModeReport));
                }
            } else {
                final ReportItem myHolder = (ReportItem)holder;
                // 如果实际数据，填充到位置position处，更新显示
                OLDiagUnitIdxInfo _oldui = null;
                // Same mapping as the click handler: position-1 for trace rows and position-T-2
                // for mode rows.
                if (position < mTraceReportUnits.size() + 1) {
                    _oldui = mTraceReportUnits.get(position - 1);
                } else {
                    _oldui = mModeReportUnits.get(position - mTraceReportUnits.size() - 2);
                }
                myHolder.updateView(_oldui);
                // buildView sets the listener right after creating the adapter and before onCreate
                // notifies the data, so rows bound after that get a click handler.
                if (itemClickListener != null) {
                    myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time with getLayoutPosition instead of
                            // the bound position, so it reflects where the row sits now.
                            itemClickListener.OnItemClickListener(myHolder.itemView, myHolder.getLayoutPosition());
                        }
                    });
                }
            }
        }
    }
}
