/*
 * Edits the begin condition of a trace dashboard: a list of leaf conditions joined by one AND/OR
 * relation. buildTraceCond points mTraceCond at mDashBoard.traceDB.beginCond, so every add, edit,
 * delete and relation change acts on that object inside the dashboard. The list shows a header
 * row, a relation switch row, then one row per leaf condition. Adding a condition takes two
 * activity round trips: an item picker menu, then the leaf editor, each routed back through
 * onActivityResult by request code. Next writes the switch into rel, opens the end condition
 * screen and passes its result back to this screen's caller.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.ControlSlidButton;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMenu;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagDashBoard;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagTraceCond;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagTraceLeafCond;
import com.syrozo.obd_logic_frame.mgr_diag.OLDiagUnitIdxInfo;
import com.syrozo.obd_logic_frame.mgr_diag.OLMgrDiag;
import com.syrozo.obd_logic_frame.StaticUtil;

public class VMActivityDiagUnitEditTraceCondBegin extends VMActivityDiagUnitEdit {
    protected ListView mListView;
    protected static final int STATUS_INVALID = -1;
    protected static final int STATUS_NORMAL = 0;
    protected static final int STATUS_EDITING = 1;

    /**
     * Fixed request code for the end condition screen, unlike the three codes below, which are
     * allocated at run time.
     */
    private static final int REQ_CMD_AddNewUnit = 1000;
    protected DataAdapter mDataAdapter = new DataAdapter();
    /**
     * The three arrays run in parallel and are indexed by raw trace monitor item index. The index
     * that the picker menu returns is mapped to an item id through mMonitorItemIds.
     */
    protected String[] mMonitorItemStrings = null;
    protected String[] mMonitorItemDisplayStrings = null;
    protected int[] mMonitorItemIds = null;
    private Button btn_next;

    /**
     * Scratch objects reused by every lookup below; each call overwrites their contents, so
     * callers must not keep them between calls.
     */
    protected OLMonitorItem mTmpMonitorItem = new OLMonitorItem();
    protected OLMonitorValue mTmpMonitorValue = new OLMonitorValue();
    protected OLMonitorItemValue TmpMonitorItemValue = new OLMonitorItemValue();

    protected ViewHolderSection mViewHolderSection;
    protected ViewHolderCondsRelWitch mViewHolderCondsRel;

    /**
     * Static, so they are zero until the first onCreate assigns them, and then shared by every
     * later instance.
     */
    private static int REQ_CMD_EDIT_LeafCond;
    private static int REQ_CMD_EDIT_AddCond;
    private static int REQ_CMD_EDIT_AddCondSelItem;
    public static int getReqCmdEditLeafCond() { return REQ_CMD_EDIT_LeafCond; }
    /**
     * Slot that the leaf editor's result is written back to. It is saved in instance state so the
     * result lands in the right slot after the activity is recreated.
     */
    protected int mCurSelCondIdx = 0;

    protected OLDiagTraceCond mTraceCond = null;

    public void buildTraceCond(){
        mTraceCond = mDashBoard.traceDB.beginCond;
    }
    @Override public int getDashModeKind(){return 2;}
    @Override public int getLayoutId() {
        return R.layout.page_diag_trace_unit_edit_cond;
    }

    /**
     * Linear search of mMonitorItemIds for the condition's item id, giving that item's title, or
     * null if no entry matches. The arrays must already be filled, which onCreate does before the
     * list is shown.
     */
    public String getMoniterItemStringByCondIdx(int condIdx){
        for (int i=0;i<mMonitorItemIds.length;i++){
            if (mMonitorItemIds[i]==mTraceCond.leafConds[condIdx].itemId) return mMonitorItemStrings[i];
        }
        return null;
    }
    /**
     * Builds the row text as relation word, then formatted satisfy value, then unit if the item
     * has one.
     */
    public String getLeafCondTitleByCondIdx(int condIdx){
        OLDiagTraceLeafCond cond = mTraceCond.leafConds[condIdx];
        OLMgrCtrl mgrCtrl = OLMgrCtrl.GetCtrl();
        OLMgrDiag mgrDiag = mgrCtrl.mMgrDiag;
        mgrDiag.GetRawTraceMonitorItemByItemId(cond.itemId, mTmpMonitorItem);

        // The value kind comes from the item, so only the matching field of satisfyValue is
        // copied: dValue for OLI_MVK_D, nValue for every other kind.
        mTmpMonitorValue.mvk = mTmpMonitorItem.valueMVK;
        if (mTmpMonitorValue.mvk== StaticUtil.OLI_MVK_D){
            mTmpMonitorValue.dValue = cond.satisfyValue.dValue;
        }else{
            mTmpMonitorValue.nValue = cond.satisfyValue.nValue;
        }
        mgrDiag.TraceMonitorValueToMonitorItemValueByItemID(cond.itemId, mTmpMonitorValue, TmpMonitorItemValue);
        String title = null;
        // Relation codes map as 5 equal, 2 less, 1 greater, 4 less-or-equal and 3
        // greater-or-equal.
        switch (cond.rel){
            case 5:
                title = StaticTools.getString(this, R.string.OLI_DTLCR_Equal);
                break;
            case 2:
                title = StaticTools.getString(this, R.string.OLI_DTLCR_Less);
                break;
            case 1:
                title = StaticTools.getString(this, R.string.OLI_DTLCR_Greater);
                break;
            case 4:
                title =StaticTools.getString(this, R.string.OLI_DTLCR_LessEqual);
                break;
            case 3:
                title = StaticTools.getString(this, R.string.OLI_DTLCR_GreaterEqual) ;
                break;
        }
        title += TmpMonitorItemValue.stringValue;
        if (mTmpMonitorItem.unit!=null) title += mTmpMonitorItem.unit;
        return title;
    }

    /**
     * Built lazily and cached, so only the first call queries the diagnostics manager. Each pass
     * writes to slot idx, the item's own index, so item order is kept. Each slot is filled by the
     * pass whose support status matches. Example: statuses [0,2,1] give slot 0 an empty label,
     * slot 1 the supported label and slot 2 the unsupported label. A slot whose status is none of
     * 0, 1 or 2 stays null.
     */
    public String[] getMonitorItemStrings(){
        if (mMonitorItemStrings==null) {
            OLMgrCtrl mgrCtrl =OLMgrCtrl.GetCtrl();
            OLMgrDiag mgrDiag =mgrCtrl.mMgrDiag;
            String displayStr;
            int idx;
            int cnt = mgrDiag.GetRawTraceMonitorItemCnt();
            mMonitorItemStrings=new String[cnt];
            mMonitorItemDisplayStrings=new String[cnt];
            mMonitorItemIds=new int[cnt];
            // Separate passes for supported (2), unsupported (1) and unknown (0) items
            for (idx=0;idx<cnt;idx++) {
                mgrDiag.GetRawTraceMonitorItemByItemIdx(idx, mTmpMonitorItem);
                if (StaticTools.getVehicleDiagSupportTraceMonitorItem(this, mTmpMonitorItem.itemId)== 2){
                    displayStr = getResources().getString(R.string.VMMonitorItemIsSupport);
                    mMonitorItemStrings[idx] = mTmpMonitorItem.title;
                    mMonitorItemDisplayStrings[idx] = displayStr;
                    mMonitorItemIds[idx] = mTmpMonitorItem.itemId;
                }
            }
            for (idx=0;idx<cnt;idx++) {
                mgrDiag.GetRawTraceMonitorItemByItemIdx(idx, mTmpMonitorItem);
                if (StaticTools.getVehicleDiagSupportTraceMonitorItem(this, mTmpMonitorItem.itemId)== 1){
                    displayStr = getResources().getString(R.string.VMMonitorItemIsNoSupport);
                    mMonitorItemStrings[idx] = mTmpMonitorItem.title;
                    mMonitorItemDisplayStrings[idx] = displayStr;
                    mMonitorItemIds[idx] = mTmpMonitorItem.itemId;
                }
            }
            for (idx=0;idx<cnt;idx++) {
                mgrDiag.GetRawTraceMonitorItemByItemIdx(idx, mTmpMonitorItem);
                if (StaticTools.getVehicleDiagSupportTraceMonitorItem(this, mTmpMonitorItem.itemId)==0){
                    mMonitorItemStrings[idx] = mTmpMonitorItem.title;
                    mMonitorItemDisplayStrings[idx] = "";
                    mMonitorItemIds[idx] = mTmpMonitorItem.itemId;
                }
            }
        }
        return mMonitorItemStrings;
    }

    /**
     * A null message means the input is acceptable. The Next handler shows any non-null message as
     * a toast and stops there.
     */
    public String updateData() {
        mViewHolderCondsRel.updateData();
        return null;
    }
    /**
     * Positions 0 and 1 are the fixed header and relation rows, and condition rows are offset by
     * 2. Example: with 3 conditions getCount is 5, and position 4 shows condition index 2.
     */
    public class DataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private static final int ItemType_group = 0;
        private static final int ItemType_condsrel = 1;
        private static final int ItemType_cond = 2;
        private static final int ItemType_count = 3;

        @Override
        public int getCount() {
            return 2 + mTraceCond.leafConds.length;
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public int getItemViewType(int position) {
            // Separate view types keep the list from passing a header view as convertView for a
            // condition row, so the getTag cast below always finds a ViewHolderItem.
            if (position == 0) return ItemType_group;
            if (position == 1) return ItemType_condsrel;
            return ItemType_cond;
        }
        @Override
        public int getViewTypeCount() {
            return ItemType_count;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (position == 0) {
                // The two fixed rows always return the same prebuilt view and ignore convertView.
                view = mViewHolderSection.contentView;
            }else if (position == 1) {
                view = mViewHolderCondsRel.contentView;
            }
            else {
                ViewHolderItem vhitem = null;
                if (convertView == null) {
                    vhitem = new ViewHolderItem();
                    vhitem.convertView.setTag(vhitem);
                    view = vhitem.convertView;
                } else {
                    vhitem = (ViewHolderItem)convertView.getTag();
                    view = convertView;
                }
                vhitem.updateUI(position-2);
            }
            return view;
        }
        /**
         * Left empty because rows respond only through their own child click listeners.
         */
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    /**
     * Holder for one leaf condition row. It is stored as the row view's tag so that recycled rows
     * can be rebound.
     */
    public class ViewHolderItem{
        View convertView;
        private TextView tv_title;
        private TextView tv_desc;
        private ImageView iv_list_arrow;

        public ViewHolderItem (){
            LayoutInflater inflater = mInflater;
            convertView = inflater.inflate(R.layout.list_item_info3, null);
            tv_title = (TextView)convertView.findViewById(R.id.tv_title);
            tv_desc = (TextView)convertView.findViewById(R.id.tv_desc);
            iv_list_arrow = (ImageView)convertView.findViewById(R.id.iv_list_arrow);
        }
        /**
         * Listeners are replaced on each rebind, so a recycled row always acts on the index it
         * currently shows.
         */
        public void updateUI(final int position){
            tv_title.setText(getMoniterItemStringByCondIdx(position));
            tv_desc.setText(getLeafCondTitleByCondIdx(position));
            iv_list_arrow.setVisibility(View.VISIBLE);
            iv_list_arrow.setImageResource(R.drawable.selector_del1);
            // Tapping the description opens the leaf editor on this condition. mCurSelCondIdx is
            // recorded first so the returned condition replaces this slot.
            tv_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OLDiagTraceLeafCond cond = mTraceCond.leafConds[position];
                    mCurSelCondIdx = position;
                    Intent result_intent = new Intent();
                    result_intent.setClass(VMActivityDiagUnitEditTraceCondBegin.this, VMActivityDiagUnitEditTraceLeafCond.class);
                    result_intent.putExtra("ReqParamLearCond", cond);
                    startActivityForResult(result_intent, REQ_CMD_EDIT_LeafCond);
                }
            });
            // The arrow shows a delete icon and removes this condition at once.
            iv_list_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDelSelConds(position);
                }
            });
        }
    }

    /**
     * Header row: the second button is hidden, and the first starts the add condition flow.
     */
    public class ViewHolderSection{
        int mMyStatus = STATUS_INVALID;
        View contentView;
        private TextView tv_title;
        private TextView tv_desc;
        private ImageButton ib_proc0;
        private ImageButton ib_proc1;

        public ViewHolderSection(){
            LayoutInflater inflater = mInflater;
            contentView = inflater.inflate(R.layout.list_section1, null);
            tv_title = (TextView)contentView.findViewById(R.id.tv_title);
            tv_desc = (TextView)contentView.findViewById(R.id.tv_desc);
            ib_proc0 = (ImageButton)contentView.findViewById(R.id.ib_proc0);
            ib_proc1 = (ImageButton)contentView.findViewById(R.id.ib_proc1);


            ib_proc1.setVisibility(ImageButton.GONE);
            tv_title.setText(R.string.VMDiagTraceUnitEdit_CondsTitle);
            tv_desc.setText(R.string.VMDiagTraceUnitEdit_CondsDesc);

            ib_proc0.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    goAddCond();
                }
            });
        }
    }

    /**
     * Copies every condition except index idx into an array one shorter, then refreshes the list.
     * Example: [c0,c1,c2] with idx 1 becomes [c0,c2].
     */
    public void goDelSelConds(int idx){
        OLDiagTraceLeafCond[] tmpCond = new OLDiagTraceLeafCond[mTraceCond.leafConds.length-1];
        int i=0,j=0;
        for (i=0;i<mTraceCond.leafConds.length;i++){
            if (idx != i){
                tmpCond[j++] = mTraceCond.leafConds[i];
            }
        }
        mTraceCond.leafConds = tmpCond;
        mDataAdapter.notifyDataSetChanged();
    }

    /**
     * First step of adding a condition: shows the item picker, which returns the chosen index
     * under ReturnIdxKey. Arguments are evaluated left to right, so getMonitorItemStrings fills
     * mMonitorItemDisplayStrings before that field is read.
     */
    public void goAddCond() {
        Bundle bundle = new Bundle();
        bundle.putStringArray("mMenuItems",getMonitorItemStrings());
        bundle.putStringArray("MenuItemDisplay",mMonitorItemDisplayStrings);
        Intent intent = new Intent();
        intent.setClass(VMActivityDiagUnitEditTraceCondBegin.this, VMActivityMenu.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_CMD_EDIT_AddCondSelItem);
        overridePendingTransition(R.anim.menu_enter,0);
    }

    /**
     * Only RESULT_OK is handled; a cancelled child leaves the conditions unchanged.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        OLDiagUnitIdxInfo ridxInfo;
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CMD_EDIT_LeafCond) {
                OLDiagTraceLeafCond cond = data.getParcelableExtra("ReturnParamLearCond");
                // Replaces the condition in place at the slot recorded when the edit was started.
                mTraceCond.leafConds[mCurSelCondIdx] = cond;
                mDataAdapter.notifyDataSetChanged();
            }else if (requestCode == REQ_CMD_EDIT_AddCond){
                OLDiagTraceLeafCond cond = data.getParcelableExtra("ReturnParamLearCond");
                // Appends the new condition by copying into an array one longer. Example: length 2
                // gives slots 0 and 1 copied and the new one at 2.
                OLDiagTraceLeafCond[] tmpCond = new OLDiagTraceLeafCond[mTraceCond.leafConds.length+1];
                int i=0;
                for (i=0;i<mTraceCond.leafConds.length;i++) tmpCond[i] = mTraceCond.leafConds[i];
                tmpCond[i] = cond;
                mTraceCond.leafConds = tmpCond;
                mDataAdapter.notifyDataSetChanged();
            }else if (requestCode == REQ_CMD_EDIT_AddCondSelItem){
                // Second step of adding a condition: build a new condition for the picked item and
                // open the leaf editor, whose result arrives under REQ_CMD_EDIT_AddCond.
                int idx = data.getIntExtra("ReturnIdxKey", 0);
                OLDiagTraceLeafCond cond = new OLDiagTraceLeafCond();
                cond.itemId = mMonitorItemIds[idx];

                OLMgrCtrl mgrCtrl = OLMgrCtrl.GetCtrl();
                OLMgrDiag mgrDiag = mgrCtrl.mMgrDiag;

                // Seeds the satisfy value with the item's minimum, copying the field that matches
                // its value kind. Any other kind leaves the value as created.
                mgrDiag.GetNumberTraceMonitorItemMinValueByItemId(cond.itemId, mTmpMonitorValue);
                switch (mTmpMonitorValue.mvk){
                    case StaticUtil.OLI_MVK_I:
                    case StaticUtil.OLI_MVK_Enum:
                    case StaticUtil.OLI_MVK_TimeStamp:
                        cond.satisfyValue.nValue = mTmpMonitorValue.nValue;
                        break;
                    case StaticUtil.OLI_MVK_D:
                        cond.satisfyValue.dValue = mTmpMonitorValue.dValue;
                        break;
                }

                Intent result_intent = new Intent();
                result_intent.setClass(this, VMActivityDiagUnitEditTraceLeafCond.class);
                result_intent.putExtra("ReqParamLearCond",cond);
                startActivityForResult(result_intent, REQ_CMD_EDIT_AddCond);
            }else if (requestCode == REQ_CMD_AddNewUnit) {
                // Forwards the end screen's result to this screen's caller and finishes, so both
                // screens close together.
                ridxInfo = data.getParcelableExtra("ReturnParamIdxInfo");
                OLDiagDashBoard rdashBoard = data.getParcelableExtra("ReturnParamDashBoard");
                Intent rintent = new Intent();
                rintent.putExtra("ReturnParamIdxInfo", ridxInfo);
                rintent.putExtra("ReturnParamDashBoard", rdashBoard);
                this.setResult(RESULT_OK, rintent);
                this.finish();
            }
        }
    }

    /**
     * Relation row: the switch is on for rel 1 (AND) and off otherwise (OR).
     */
    public class ViewHolderCondsRelWitch{
        View contentView;
        ControlSlidButton mySwitch;
        TextView tv_desc;

        public ViewHolderCondsRelWitch(){
            LayoutInflater inflater = mInflater;
            contentView = inflater.inflate(R.layout.list_item_switch, null);
            TextView title = (TextView) contentView.findViewById(R.id.tv_title);
            title.setText(R.string.VMDiagTraceUnitCondsRelTitle);
            tv_desc = (TextView) contentView.findViewById(R.id.tv_desc);
            mySwitch = (ControlSlidButton) contentView.findViewById(R.id.switch_id);
            updateUI();
        }
        public void updateUI(){


            // Called from the constructor, so mTraceCond must be set before this holder is built.
            if (mTraceCond.rel==1) {
                tv_desc.setText(R.string.CondRelAnd);
                mySwitch.setOn();
            }else{
                tv_desc.setText(R.string.CondRelOr);
                mySwitch.setOff();
            }
        }
        public String updateData() {
            // Saving writes only 1 or 2, so any other stored rel value becomes 2 once Next is
            // pressed.
            if (mySwitch.isOn()) mTraceCond.rel = 1;
            else  mTraceCond.rel = 2;
            return null;
        }
    }
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mCurSelCondIdx",mCurSelCondIdx);
    }
    @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCurSelCondIdx=savedInstanceState.getInt("mCurSelCondIdx",0);
    }
    /**
     * Order matters here: mTraceCond feeds the holders and the adapter, the item arrays feed the
     * row titles, and the header views must exist before the list asks for them.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        buildTraceCond();

        // Request codes are allocated once, on the first creation
        if (REQ_CMD_EDIT_LeafCond==0) {REQ_CMD_EDIT_LeafCond = VMPageDiagUnitEdit.createCmdId();REQ_CMD_EDIT_AddCond = VMPageDiagUnitEdit.createCmdId();REQ_CMD_EDIT_AddCondSelItem = VMPageDiagUnitEdit.createCmdId();}

        // Fills the item arrays before any condition row is bound, because the row titles search
        // mMonitorItemIds.
        getMonitorItemStrings();

        mListView = (ListView)findViewById(R.id.list_item);
        btn_next = (Button)findViewById(R.id.btn_next);
        btn_next.setText(getResources().getString(R.string.btn_next));

        mViewHolderSection = new ViewHolderSection();
        mViewHolderCondsRel = new ViewHolderCondsRelWitch();

        mListView.setAdapter(mDataAdapter);
        mListView.setOnItemClickListener(mDataAdapter);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the switch state into mTraceCond.rel before the dashboard is sent on.
                String msg = updateData();
                if (msg!=null){
                    StaticTools.ShowToast(msg,1);
                    return;
                }
                Intent intent = new Intent(VMActivityDiagUnitEditTraceCondBegin.this, VMActivityDiagUnitEditTraceCondEnd.class);
                // The dashboard carries the edited begin condition, because mTraceCond refers to
                // its beginCond.
                intent.putExtra("ReqParamIdxInfo",mIdxInfo);
                intent.putExtra("ReqParamDashBoard",mDashBoard);
                startActivityForResult(intent, REQ_CMD_AddNewUnit);

            }
        });
    }

}
