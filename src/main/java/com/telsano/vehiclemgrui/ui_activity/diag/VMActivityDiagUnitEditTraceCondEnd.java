/*
 * Edits the end condition of a trace dashboard, which is a list of leaf conditions joined by one
 * AND/OR relation. The list shows a header row with an add button, a relation switch row, and one
 * row per leaf condition. Adding a condition runs through two child screens: a menu that picks a
 * monitor item, then a leaf-condition editor. Each result comes back through onActivityResult and
 * is spliced into mTraceCond.leafConds. mTraceCond is the same object as the dashboard's endCond,
 * so every edit lands in the mDashBoard that the Next button passes on to the check-items screen.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class VMActivityDiagUnitEditTraceCondEnd extends VMActivityDiagUnitEdit {

    /**
     * Fixed request code for the check-items screen, unlike the three codes created at runtime in
     * onCreate; an OK result from that screen is handed back to this activity's caller.
     */
    private static final int REQ_CMD_AddNewUnit = 1000;

    /**
     * Header row shown at list position 0; the adapter returns this one inflated view on every
     * call, and its visible button starts the add-condition flow.
     */
    public class ViewHolderSection {
        int mMyStatus;
        View contentView;
        private TextView tv_title;
        private TextView tv_desc;
        private ImageButton ib_proc0;
        private ImageButton ib_proc1;

        public ViewHolderSection() {
            mMyStatus = -1;

            contentView = mInflater.inflate(R.layout.list_section1, null);

            tv_title = (TextView)contentView.findViewById(R.id.tv_title);
            tv_desc = (TextView)contentView.findViewById(R.id.tv_desc);

            ib_proc0 = (ImageButton)contentView.findViewById(R.id.ib_proc0);
            ib_proc1 = (ImageButton)contentView.findViewById(R.id.ib_proc1);
            ib_proc1.setVisibility(View.GONE);

            tv_title.setText(R.string.VMDiagTraceUnitEdit_CondsTitle);
            tv_desc.setText(R.string.VMDiagTraceUnitEdit_CondsDesc);

            ib_proc0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goAddCond();
                }
            });
        }
    };

    /**
     * Row at list position 1 that mirrors mTraceCond.rel in a switch; the adapter reuses this
     * single instance for that position.
     */
    public class ViewHolderCondsRelWitch {
        View           contentView;
        TextView       tv_desc;
        ControlSlidButton mySwitch;

        /**
         * Called once from the constructor, so the switch shows the relation as it was when the
         * screen opened; later switch changes stay in the control until updateData copies them
         * back.
         */
        public void updateUI(){
            // 1: AND, otherwise OR
            if( mTraceCond.rel != 1) {
                tv_desc.setText(R.string.CondRelOr);
                mySwitch.setOff();
            }else{
                tv_desc.setText(R.string.CondRelAnd);
                mySwitch.setOn();
            }
        }

        public ViewHolderCondsRelWitch() {
            contentView = mInflater.inflate(R.layout.list_item_switch, null);

            TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
            tv_title.setText(R.string.VMDiagTraceUnitCondsRelTitle);

            tv_desc = (TextView) contentView.findViewById(R.id.tv_desc);
            mySwitch = (ControlSlidButton) contentView.
                                            findViewById(R.id.switch_id);
            updateUI();
        }
        /**
         * Maps the switch back to the relation code: on gives 1 and off gives 2, so a starting
         * value other than 1 or 2 becomes 2 if the switch is left off; always returns null.
         */
        public  String updateData(){
            String errStr = null;
            if( mySwitch.isOn() ){
                mTraceCond.rel = 1;
            }else{
                mTraceCond.rel = 2;
            }
            return errStr;
        }
    };

    /**
     * Holder for a leaf-condition row, kept in the view's tag so a recycled row reuses its child
     * views.
     */
    public class ViewHolderItem {
        View convertView;
        private TextView  tv_title;
        private TextView  tv_desc;
        private ImageView iv_list_arrow;
        public ViewHolderItem() {
            convertView = mInflater.inflate(R.layout.list_item_info3, null);
            tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);

            iv_list_arrow = (ImageView) convertView.findViewById(R.id.iv_list_arrow);
        }

        /**
         * condIdx is the list position minus 2; listeners are rebound on every call so a recycled
         * row acts on its current index and not the one it showed before.
         */
        public void updateUI(final int condIdx) {

            tv_title.setText(getMoniterItemStringByCondIdx(condIdx));
            tv_desc.setText(getLeafCondTitleByCondIdx(condIdx));

            iv_list_arrow.setVisibility(View.VISIBLE);
            iv_list_arrow.setImageResource(R.drawable.selector_del1);

            // Stores the index before opening the editor because the edited condition comes back
            // in onActivityResult, which then writes it into that slot.
            tv_desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OLDiagTraceLeafCond c = mTraceCond.leafConds[condIdx];
                    mCurSelCondIdx = condIdx;
                    Intent start = new Intent();
                    start.setClass(VMActivityDiagUnitEditTraceCondEnd.this, VMActivityDiagUnitEditTraceLeafCond.class);
                    start.putExtra("ReqParamLearCond", c);
                    startActivityForResult(start, getLeafCondCmd());
                }
            });

            // The arrow uses the delete drawable here and removes this row's condition from the
            // array.
            iv_list_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDelSelConds(condIdx);
                }
            });
        }

    };
    /**
     * Position 0 is the header, position 1 is the relation row, and the rest are conditions: with
     * 3 leaf conditions getCount is 5 and positions 2..4 show leafConds[0..2].
     */
    public class DataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private static final int ItemType_group = 0;// 组
        private static final int ItemType_condsrel = 1;// 条件组合方式
        private static final int ItemType_cond = 2;// 一个具体的条件
        private static final int ItemType_count=3;// ItemType总数

        @Override
        public int getViewTypeCount(){
            return ItemType_count;
        }
        /**
         * Separate view types keep ListView from offering a header or switch view as convertView
         * for a condition row.
         */
        @Override
        public int getItemViewType(int position) {
            if( position == 0){
                return ItemType_group;
            }else if( position == 1){
                return ItemType_condsrel;
            }else{
                return ItemType_cond;
            }
        }

        @Override
        public int getCount() {
            return mTraceCond.leafConds.length + 2;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Positions 0 and 1 ignore convertView and always return the shared holder views built
            // in onCreate.
            View ret = null;
            if( position == 0 ){
                ret = mViewHolderSection.contentView;
            }else if( position == 1 ){
                ret = mViewHolderCondsRel.contentView;
            }else{
                ViewHolderItem viewHolder = null;
                // With nothing to recycle, a new holder is inflated and tagged so the else branch
                // can recover it later.
                if (convertView == null) {
                    // 获取list_item布局文件的视图
                    viewHolder = new ViewHolderItem();
                    ret = viewHolder.convertView;
                    ret.setTag(viewHolder);
                }else{
                    ret = convertView;
                    viewHolder = (ViewHolderItem)convertView.getTag();
                }
                viewHolder.updateUI(position - 2);
            }
            return ret;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }
    /**
     * Only the relation needs copying back, because adds, edits and deletes already change
     * mTraceCond directly; returning null lets Next always proceed.
     */
    public String updateData(){
        mViewHolderCondsRel.updateData();
        return null;
    }

    protected static final int STATUS_INVALID = -1;
    protected static final int STATUS_NORMAL = 0;
    protected static final int STATUS_EDITING = 1;
    private Button btn_next;
    protected ListView mListView;
    protected DataAdapter mDataAdapter  = new DataAdapter();

    protected ViewHolderSection mViewHolderSection;
    protected ViewHolderCondsRelWitch mViewHolderCondsRel;

    /**
     * Static request codes, assigned once in onCreate while still 0 and shared by every instance
     * of this screen.
     */
    private static int REQ_CMD_EDIT_LeafCond;
    private static int REQ_CMD_EDIT_AddCond;
    private static int REQ_CMD_EDIT_AddCondSelItem;

    /**
     * Fills three parallel arrays lazily on first call, indexed by raw monitor item index: title,
     * support label, and item id. Three passes write the slots whose support status is 2, then 1,
     * then 0. Each pass writes at the item's own index, so the order of the passes never moves
     * items. A slot whose status is none of these keeps a null title, a null label and id 0. The
     * menu's returned index is therefore also an index into mMonitorItemIds.
     */
    public String[] getMonitorItemStrings() {
        if( mMonitorItemStrings == null ){
            int monitorItemCount = OLMgrCtrl.GetCtrl().mMgrDiag.GetRawTraceMonitorItemCnt();
            mMonitorItemStrings = new String[monitorItemCount];

            mMonitorDisplayItemString = new String[monitorItemCount];

            mMonitorItemIds = new int[monitorItemCount];
            int modeIdx = 0;
            for(modeIdx = 0; modeIdx < monitorItemCount; modeIdx++){
                OLMgrCtrl.GetCtrl().mMgrDiag.GetRawTraceMonitorItemByItemIdx(modeIdx, mTmpMonitorItem);
                int is_support = StaticTools.getVehicleDiagSupportTraceMonitorItem(VMActivityDiagUnitEditTraceCondEnd.this, mTmpMonitorItem.itemId);
                if( is_support == 2){// support
                    String sIsSupport = getResources().getString(R.string.VMMonitorItemIsSupport);
                    mMonitorItemStrings[modeIdx] = mTmpMonitorItem.title;
                    mMonitorDisplayItemString[modeIdx] = sIsSupport;
                    mMonitorItemIds[modeIdx] = mTmpMonitorItem.itemId;
                }
            }
            for(modeIdx = 0; modeIdx < monitorItemCount; modeIdx++){
                OLMgrCtrl.GetCtrl().mMgrDiag.GetRawTraceMonitorItemByItemIdx(modeIdx, mTmpMonitorItem);
                int is_support = StaticTools.getVehicleDiagSupportTraceMonitorItem(VMActivityDiagUnitEditTraceCondEnd.this, mTmpMonitorItem.itemId);
                if( is_support == 1){// no support
                    String sIsSupport = getResources().getString(R.string.VMMonitorItemIsNoSupport);
                    mMonitorItemStrings[modeIdx] = mTmpMonitorItem.title;
                    mMonitorDisplayItemString[modeIdx] = sIsSupport;
                    mMonitorItemIds[modeIdx] = mTmpMonitorItem.itemId;
                }
            }
            for(modeIdx = 0; modeIdx < monitorItemCount; modeIdx++){
                OLMgrCtrl.GetCtrl().mMgrDiag.GetRawTraceMonitorItemByItemIdx(modeIdx, mTmpMonitorItem);
                int is_support = StaticTools.getVehicleDiagSupportTraceMonitorItem(VMActivityDiagUnitEditTraceCondEnd.this, mTmpMonitorItem.itemId);
                if( is_support == 0){// 未定制
                    mMonitorItemStrings[modeIdx] = mTmpMonitorItem.title;
                    mMonitorDisplayItemString[modeIdx] = "";
                    mMonitorItemIds[modeIdx] = mTmpMonitorItem.itemId;
                }
            }
        }
        return mMonitorItemStrings;
    }

    /**
     * Linear search for the leaf condition's itemId among the ids built by getMonitorItemStrings;
     * returns null when no slot holds that id.
     */
    public String getMoniterItemStringByCondIdx(int condIdx){
        int i = 0;
        String ret = null;
        for(i = 0; i < mMonitorItemIds.length; i++){
            if( mMonitorItemIds[i] == mTraceCond.leafConds[condIdx].itemId ){
                ret = mMonitorItemStrings[i];
                break;
            }
        }
        return ret;
    }
    /**
     * Builds a row description as relation word + formatted value + unit. It loads the item by id
     * into the shared scratch item. It copies the satisfying value into the scratch value field
     * that matches the item's kind. The library then turns that into a display string. Example:
     * rel 3 with a double item gives the GreaterEqual text, then the converted number, then the
     * unit if one is set. A rel outside 1 to 5 matches no case, so the relation prefix stays null.
     */
    public String getLeafCondTitleByCondIdx(int condIdx){
        String ret = null;
        OLDiagTraceLeafCond c = mTraceCond.leafConds[condIdx];
        OLMgrDiag mgrDiag = OLMgrCtrl.GetCtrl().mMgrDiag;
        mgrDiag.GetRawTraceMonitorItemByItemId(c.itemId, mTmpMonitorItem);
        mTmpMonitorValue.mvk = mTmpMonitorItem.valueMVK;
        // kind 3 holds a double value
        if(mTmpMonitorValue.mvk == StaticUtil.OLI_MVK_D ){
            mTmpMonitorValue.dValue = c.satisfyValue.dValue;
        }else{
            mTmpMonitorValue.nValue = c.satisfyValue.nValue;
        }
        mgrDiag.TraceMonitorValueToMonitorItemValueByItemID(c.itemId, mTmpMonitorValue, TmpMonitorItemValue);
        String sRelationDesc = null;
        switch (c.rel) {
            case 5:
                sRelationDesc = StaticTools.getString(this, R.string.OLI_DTLCR_Equal);
                break;
            case 2:
                sRelationDesc = StaticTools.getString(this, R.string.OLI_DTLCR_Less);
                break;
            case 4:
                sRelationDesc = StaticTools.getString(this, R.string.OLI_DTLCR_LessEqual);
                break;
            case 1:
                sRelationDesc = StaticTools.getString(this, R.string.OLI_DTLCR_Greater);
                break;
            case 3:
                sRelationDesc = StaticTools.getString(this, R.string.OLI_DTLCR_GreaterEqual);
                break;
        }
        ret = sRelationDesc + TmpMonitorItemValue.stringValue;
        if( mTmpMonitorItem.unit != null ){
            ret += mTmpMonitorItem.unit;
        }
        return ret;
    }
    /**
     * Lets other code read the leaf-editor request code after onCreate has assigned it.
     */
    public static int getLeafCondCmd(){
        return REQ_CMD_EDIT_LeafCond;
    }

    /**
     * Parallel arrays filled by getMonitorItemStrings; they stay null until its first call.
     */
    protected String[] mMonitorItemStrings = null;
    protected String[] mMonitorDisplayItemString = null;
    protected int[] mMonitorItemIds = null;
    /**
     * Scratch objects overwritten by each lookup, so their contents are valid only right after the
     * call that filled them.
     */
    protected OLMonitorItem mTmpMonitorItem = new OLMonitorItem();
    protected OLMonitorValue mTmpMonitorValue = new OLMonitorValue();
    protected OLMonitorItemValue TmpMonitorItemValue = new OLMonitorItemValue();

    protected int mCurSelCondIdx = 0;
    protected OLDiagTraceCond mTraceCond = null;
    /**
     * Takes a reference, not a copy, so changes to mTraceCond are changes to the dashboard's end
     * condition.
     */
    public void buildTraceCond(){
        mTraceCond = mDashBoard.traceDB.endCond;
    }
    @Override
    public int getDashModeKind(){
        return 2;
    }
    @Override
    public int getLayoutId() {
        return R.layout.page_diag_trace_unit_edit_cond;
    }
    /**
     * First step of adding a condition; the menu's chosen index returns under
     * REQ_CMD_EDIT_AddCondSelItem.
     */
    public void goAddCond() {
        // 进入选择menu列表
        Bundle data = new Bundle(); // 用于保存一些数据，再传给下一个activity
        // getMonitorItemStrings runs before the next line reads mMonitorDisplayItemString, and
        // that call is what guarantees the label array exists.
        data.putStringArray("mMenuItems", getMonitorItemStrings()); // 控制选项名称
        data.putStringArray("MenuItemDisplay", mMonitorDisplayItemString);
        Intent starter = new Intent();
        starter.setClass(VMActivityDiagUnitEditTraceCondEnd.this, VMActivityMenu.class);
        starter.putExtras(data);
        // 启动其它activity的方式，这里后面的req_edit就相当于id，用于ondactivityresult确定返回值的来源
        VMActivityDiagUnitEditTraceCondEnd.this.startActivityForResult(starter, REQ_CMD_EDIT_AddCondSelItem);
        overridePendingTransition(R.anim.menu_enter, 0); // 弹出动画
    }
    /**
     * Copies every condition except condIdx into an array one shorter: from [c0, c1, c2] with
     * condIdx 1 it keeps [c0, c2]; the array must be non-empty, which holds because only existing
     * rows show the delete arrow.
     */
    public void goDelSelConds(int condIdx) {
        OLDiagTraceLeafCond[] tmpLeafConds = new OLDiagTraceLeafCond[mTraceCond.leafConds.length -1];
        int i = 0;
        int j = 0;
        for(i = 0; i < mTraceCond.leafConds.length; i++){
            if( condIdx != i ) {
                tmpLeafConds[j++] = mTraceCond.leafConds[i];
            }
        }
        mTraceCond.leafConds = tmpLeafConds;
        mDataAdapter.notifyDataSetChanged();
    }
    @Override
    public  void    onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave the condition list unchanged.
        if( resultCode == RESULT_OK) {
            // Replaces the slot recorded before the editor opened; that index survives activity
            // recreation through the saved instance state.
            if (requestCode == REQ_CMD_EDIT_LeafCond) {
                OLDiagTraceLeafCond c = data.getParcelableExtra("ReturnParamLearCond");
                mTraceCond.leafConds[mCurSelCondIdx] = c;
                mDataAdapter.notifyDataSetChanged();
            }
            else if (requestCode == REQ_CMD_EDIT_AddCond) {
                OLDiagTraceLeafCond c = data.getParcelableExtra("ReturnParamLearCond");
                OLDiagTraceLeafCond[] tmpTraceLeafCond = new OLDiagTraceLeafCond[mTraceCond.leafConds.length + 1];
                int i = 0;
                for(i = 0; i < mTraceCond.leafConds.length; i++){
                    tmpTraceLeafCond[i] = mTraceCond.leafConds[i];
                }
                tmpTraceLeafCond[i] = c;
                mTraceCond.leafConds = tmpTraceLeafCond;
                mDataAdapter.notifyDataSetChanged();
            }else if(requestCode == REQ_CMD_EDIT_AddCondSelItem){
                int idx = data.getIntExtra("ReturnIdxKey", 0);
                OLDiagTraceLeafCond c = new OLDiagTraceLeafCond();
                c.itemId = mMonitorItemIds[idx];
                OLMgrCtrl.GetCtrl().mMgrDiag.GetNumberTraceMonitorItemMinValueByItemId(c.itemId, mTmpMonitorValue);
                switch(mTmpMonitorValue.mvk){
                    case StaticUtil.OLI_MVK_I:
                    case StaticUtil.OLI_MVK_Enum:
                    case StaticUtil.OLI_MVK_TimeStamp:
                        c.satisfyValue.nValue = mTmpMonitorValue.nValue;
                        break;
                    case StaticUtil.OLI_MVK_D:
                        c.satisfyValue.dValue = mTmpMonitorValue.dValue;
                        break;
                }

                Intent start = new Intent();
                start.setClass(this, VMActivityDiagUnitEditTraceLeafCond.class);
                start.putExtra("ReqParamLearCond", c);
                startActivityForResult(start, REQ_CMD_EDIT_AddCond);
            }else if( requestCode == REQ_CMD_AddNewUnit ){
                OLDiagUnitIdxInfo myIdxInfo = data.getParcelableExtra("ReturnParamIdxInfo");
                OLDiagDashBoard dbNew = data.getParcelableExtra("ReturnParamDashBoard");

                Intent it = new Intent();
                it.putExtra("ReturnParamIdxInfo", myIdxInfo);
                it.putExtra("ReturnParamDashBoard", dbNew);
                setResult(RESULT_OK, it);
                finish();
            }
        }
    }

    /**
     * Restores the slot index so an editor result that arrives after recreation replaces the right
     * condition.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCurSelCondIdx = savedInstanceState.getInt("mCurSelCondIdx", 0);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mCurSelCondIdx", mCurSelCondIdx);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNaviBar.setTVTitle(getResources().getString(R.string.VMDiagTraceUnitEditTrace_segment_2));

        // Must run before the holders and adapter are built, because they read mTraceCond.
        buildTraceCond();
        // Static ints start at 0, so 0 here means the codes have not been created yet in this
        // process.
        if( REQ_CMD_EDIT_LeafCond == 0){
            REQ_CMD_EDIT_LeafCond = VMPageDiagUnitEdit.createCmdId();
            REQ_CMD_EDIT_AddCond = VMPageDiagUnitEdit.createCmdId();
            REQ_CMD_EDIT_AddCondSelItem = VMPageDiagUnitEdit.createCmdId();
        }
        // Builds the id and title arrays before the adapter binds rows, since each condition row
        // looks its title up in mMonitorItemIds.
        getMonitorItemStrings();
        mListView = (ListView)findViewById(R.id.list_item);
        btn_next = (Button)findViewById(R.id.btn_next);
        String sBtnNext = getResources().getString(R.string.btn_next);
        btn_next.setText(sBtnNext);
        // Both holders must exist before setAdapter, because getView returns their views for
        // positions 0 and 1.
        mViewHolderSection = new ViewHolderSection();
        mViewHolderCondsRel = new ViewHolderCondsRelWitch();

        mListView.setAdapter(mDataAdapter);
        mListView.setOnItemClickListener(mDataAdapter);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the switch into mTraceCond first, so the mDashBoard sent to the next
                // screen carries the chosen relation along with the edited conditions.
                String errStr = updateData();
                if( errStr != null ){
                    StaticTools.ShowToast(errStr, Toast.LENGTH_LONG);
                }else {
                    Intent it = new Intent(VMActivityDiagUnitEditTraceCondEnd.this, VMActivityDiagUnitEditTraceCheckItems.class);
                    it.putExtra("ReqParamIdxInfo", mIdxInfo);
                    it.putExtra("ReqParamDashBoard", mDashBoard);
                    startActivityForResult(it, REQ_CMD_AddNewUnit);
                }
            }
        });
    }
}
