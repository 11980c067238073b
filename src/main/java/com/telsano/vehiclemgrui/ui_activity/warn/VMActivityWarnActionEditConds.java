/*
 * An activity that edits the list of leaf conditions of one warning action, shown as a list with
 * one section header followed by one row per condition. The header's add button opens a menu of
 * monitor items; the chosen item seeds a new condition at that item's minimum value, which is
 * opened in the condition editor and appended when it returns. Tapping a row's text edits that
 * condition in place, and the row's arrow icon deletes it after a confirmation dialog. The finish
 * button needs at least one condition and returns the edited action and the dashboard to the
 * caller with RESULT_OK.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.VMActivityMenu;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.mgr_warn.OLMgrWarn;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnLeafCond;
import com.syrozo.obd_logic_frame.StaticUtil;

/**
 * 预警动作编辑(条件列表)
 */
public class VMActivityWarnActionEditConds extends VMActivityWarnActionEdit {
    /**
     * 请求叶子条件编辑
     */
    private static int REQ_CMD_EDIT_LeafCond;
    /**
     * 请求增加叶子条件
     */
    private static int REQ_CMD_EDIT_AddCond;
    /**
     * 请求选择增加叶子条件的类型
     */
    private static int REQ_CMD_EDIT_AddCondSelItem;

    // 列表视图
    private ListView mListView;
    /**
     * A single adapter serves both as the list's data source and its item click listener; its row
     * count is derived directly from the current condition array.
     */
    private DataAdapter mDataAdapter = new DataAdapter();

    /**
     * Created once in onCreate and always returned as the view for list position 0, so the header
     * is never rebuilt by the adapter.
     */
    private ViewHolderSection mViewHolderSection;

    // 完成按钮
    private Button btn_finish;

    //************************OLMonitorItemStrings*******************//
    private String[] mMonitorItemStrings = null;
    /**
     * Parallel to mMonitorItemStrings and mMonitorItemIds: slot i holds the support label shown
     * next to item i in the selection menu.
     */
    private String[] mMonitorItemDisplayStrings = null;
    /**
     * Monitor item ids by menu index; the index returned by the selection menu is mapped back to
     * an item id through this array, so all three arrays must keep the same order.
     */
    private int[] mMonitorItemIds = null;

    //************************TmpMonitorItem*****************************//
    private OLMonitorItem mTmpMonitorItem = new OLMonitorItem();
    /**
     * Scratch objects reused by several methods; each call overwrites them, so their contents are
     * only meaningful right after the call that filled them.
     */
    private OLMonitorValue mTmpMonitorValue = new OLMonitorValue();
    private OLMonitorItemValue TmpMonitorItemValue = new OLMonitorItemValue();
    /**
     * Index of the condition whose editor is open, so the edited result can be written back to the
     * right slot; saved in the instance state.
     */
    private int mCurSelCondIdx = 0;

    /**
     * 获取布局ID
     *
     * @return 布局ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.page_warn_action_edit_conds;
    }

    /**
     * Static accessors take the activity instance explicitly and read or write its fields.
     */
    public static void setCurSelCondIdx(VMActivityWarnActionEditConds _main, int vint) {
        _main.mCurSelCondIdx = vint;
    }

    public static DataAdapter getDataAdapter(VMActivityWarnActionEditConds _main) {
        return _main.mDataAdapter;
    }

    public static ViewHolderSection getViewHolderSection(VMActivityWarnActionEditConds _main) {
        return _main.mViewHolderSection;
    }

    public static int getReqCmdEditLeafCond() {
        return VMActivityWarnActionEditConds.REQ_CMD_EDIT_LeafCond;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化请求码
        if (VMActivityWarnActionEditConds.REQ_CMD_EDIT_LeafCond == 0) {
            // Request codes are static and shared by all instances; the zero check makes them be
            // allocated only once per process, the first time the activity is created.
            VMActivityWarnActionEditConds.REQ_CMD_EDIT_LeafCond = VMPageWarnActionEdit.createCmdId();
            VMActivityWarnActionEditConds.REQ_CMD_EDIT_AddCond = VMPageWarnActionEdit.createCmdId();
            VMActivityWarnActionEditConds.REQ_CMD_EDIT_AddCondSelItem = VMPageWarnActionEdit.createCmdId();
        }

        //获取监测项名称
        getMonitorItemStrings();

        // 获取列表视图
        mListView = (ListView) findViewById(R.id.list_item);
        // Built after getMonitorItemStrings and before the adapter is attached, because getView
        // returns this holder's view for the first row.
        mViewHolderSection = new ViewHolderSection();
        mListView.setAdapter(mDataAdapter);
        // The adapter's onItemClick is empty; row actions come from the listeners that bind puts
        // on each row's text and arrow views.
        mListView.setOnItemClickListener(mDataAdapter);

        // 获取完成按钮
        btn_finish = (Button) findViewById(R.id.btn_next);
        btn_finish.setText(getResources().getString(R.string.btn_sure));
        // 设置完成按钮点击监听器
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before anything is returned; on failure the activity stays open
                // and shows the message.
                String errmsg = updateData();
                if (errmsg != null) {
                    StaticTools.ShowToast(errmsg, Toast.LENGTH_LONG);
                    return;
                }
                // The edited action and the dashboard go back under the keys the caller reads as
                // the result.
                Intent intent = new Intent();
                intent.putExtra("ReturnParamAction", mWarnAction);
                intent.putExtra("ReqParamDashBoard", mDashBoard);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Persisting the selected index lets a condition edit that finishes after the activity was
        // recreated still replace the right array slot.
        savedInstanceState.putInt("mCurSelCondIdx", mCurSelCondIdx);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCurSelCondIdx = savedInstanceState.getInt("mCurSelCondIdx", 0);
    }

    /**
     * 更新数据
     *
     * @return null表示成功, 否则返回错误提示信息
     */
    public String updateData() {
        // An action with no leaf conditions is rejected; the error text is returned instead of
        // null.
        if (mWarnAction.cond.leafConds.length == 0) {
            return StaticTools.getString(this, R.string.WarnActionLeafCondNull);
        }
        return null;
    }

    public String getLeafCondTitleByCondIdx(int idx) {

        // idx is an index into the leaf condition array, not a monitor item id.
        OLWarnLeafCond leafCond = mWarnAction.cond.leafConds[idx];

        OLMgrWarn mgr = OLMgrCtrl.GetCtrl().mMgrWarn;
        // Fills mTmpMonitorItem with the item the condition refers to, giving the value kind and
        // unit used below.
        mgr.GetRawMonitorItemByItemId(leafCond.unitId, mTmpMonitorItem);

        // Only the field matching the item's value kind is copied: the double field for OLI_MVK_D,
        // otherwise the integer field.
        mTmpMonitorValue.mvk = mTmpMonitorItem.valueMVK;
        switch (mTmpMonitorValue.mvk) {
            case StaticUtil.OLI_MVK_D:
                mTmpMonitorValue.dValue = leafCond.satisfyValue.dValue;
                break;
            default:
                mTmpMonitorValue.nValue = leafCond.satisfyValue.nValue;
                break;
        }
        // Converts the raw threshold into the item's display value, whose stringValue is appended
        // after the relation text.
        mgr.MonitorValueToMonitorItemValueByItemID(leafCond.unitId, mTmpMonitorValue, TmpMonitorItemValue);

        String s = null;

        // Relation codes map to comparison words: 1 greater, 3 greater or equal, 2 less, 4 less or
        // equal, 5 equal.
        switch (leafCond.rel) {
            case 1:
                s = StaticTools.getString(this, R.string.OLI_WCIR_Greater);
                break;
            case 3:
                s = StaticTools.getString(this, R.string.OLI_WCIR_GreaterEqual);
                break;
            case 2:
                s = StaticTools.getString(this, R.string.OLI_WCIR_Less);
                break;
            case 4:
                s = StaticTools.getString(this, R.string.OLI_WCIR_LessEqual);
                break;
            case 5:
                s = StaticTools.getString(this, R.string.OLI_WCIR_Equal);
                break;
        }

        // Result is relation text, then formatted value, then unit when the item has one.
        s += TmpMonitorItemValue.stringValue;

        if (mTmpMonitorItem.unit != null) {
            s += mTmpMonitorItem.unit;
        }

        return s;
    }

    public String getMoniterItemByCondIdx(int idx) {

        // Despite the parameter name, idx is compared against monitor item ids, and the title of
        // the matching item is returned, or null when no id matches.
        for (int i = 0; i < mMonitorItemIds.length; i++) {
            if (mMonitorItemIds[i] == idx) {
                return mMonitorItemStrings[i];
            }
        }

        return null;
    }

    public String getMoniterItemStringByCondIdx(int idx) {

        for (int i = 0; i < mMonitorItemIds.length; i++) {
            // Looks up the title of the monitor item used by the condition at array index idx;
            // null when that id is not in the cached list.
            if (mMonitorItemIds[i] == mWarnAction.cond.leafConds[idx].unitId) {
                return mMonitorItemStrings[i];
            }
        }

        return null;
    }

    //获取监测项名称
    public String[] getMonitorItemStrings() {

        // Built only once per activity instance; later calls return the cached arrays.
        if (mMonitorItemStrings == null) {
            int cnt = OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemCnt();
            mMonitorItemStrings = new String[cnt];
            mMonitorItemDisplayStrings = new String[cnt];
            mMonitorItemIds = new int[cnt];

            // Each of the three passes writes to slot i, so an item keeps its index in the raw
            // list; the passes differ only in which support value they accept and the label they
            // set.
            for (int i = 0; i < cnt; i++) {
                OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemByItemIdx(i, mTmpMonitorItem);
                if ((StaticTools.getVehicleWarnSupportItem(this, mTmpMonitorItem.itemId)) == 2) {
                    mMonitorItemStrings[i] = mTmpMonitorItem.title;
                    mMonitorItemDisplayStrings[i] = this.getResources().getString(R.string.VMMonitorItemIsSupport);
                    mMonitorItemIds[i] = mTmpMonitorItem.itemId;
                }
            }
            // Items whose support value is 1 get the not-supported label.
            for (int i = 0; i < cnt; i++) {
                OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemByItemIdx(i, mTmpMonitorItem);
                if ((StaticTools.getVehicleWarnSupportItem(this, mTmpMonitorItem.itemId)) == 1) {
                    mMonitorItemStrings[i] = mTmpMonitorItem.title;
                    mMonitorItemDisplayStrings[i] = this.getResources().getString(R.string.VMMonitorItemIsNoSupport);
                    mMonitorItemIds[i] = mTmpMonitorItem.itemId;
                }
            }
            // Items whose support value is 0 get an empty label; a slot whose value is none of 2,
            // 1 or 0 keeps a null title and id 0.
            for (int i = 0; i < cnt; i++) {
                OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemByItemIdx(i, mTmpMonitorItem);
                if ((StaticTools.getVehicleWarnSupportItem(this, mTmpMonitorItem.itemId)) == 0) {
                    mMonitorItemStrings[i] = mTmpMonitorItem.title;
                    mMonitorItemDisplayStrings[i] = "";
                    mMonitorItemIds[i] = mTmpMonitorItem.itemId;
                }
            }
        }

        // Returns the cached array itself, not a copy.
        return mMonitorItemStrings;
    }

    /**
     * 弹出监测项选择页面
     */
    public void goAddCond() {
        Bundle bundle = new Bundle();
        // getMonitorItemStrings is called first so the display array it fills is set before being
        // read on the next line.
        bundle.putStringArray("mMenuItems", getMonitorItemStrings());
        bundle.putStringArray("MenuItemDisplay", mMonitorItemDisplayStrings);
        Intent intent = new Intent();
        intent.setClass(this, VMActivityMenu.class);
        intent.putExtras(bundle);
        // The selected index comes back in onActivityResult under REQ_CMD_EDIT_AddCondSelItem.
        startActivityForResult(intent, REQ_CMD_EDIT_AddCondSelItem);
        overridePendingTransition(R.anim.menu_enter, 0);
    }

    public void goDelSelConds(int idx) {

        // The condition is only removed when the positive button is pressed; cancelling leaves the
        // array untouched.
        new AlertDialog.Builder(VMActivityWarnActionEditConds.this, R.style.CustomDialogTheme)
                .setTitle(R.string.app_name)
                .setMessage(StaticTools.getString(this, R.string.DelTishi))
                .setIcon(R.drawable.icon)
                .setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebuilds the array one shorter, copying every entry except idx and
                        // keeping order; for three conditions and idx 1 the result is the first
                        // and third.
                        OLWarnLeafCond[] leafConds = new OLWarnLeafCond[mWarnAction.cond.leafConds.length-1];
                        int idxInDst = 0;
                        for (int i = 0; i < mWarnAction.cond.leafConds.length; i++) {
                            if (idx != i) {
                                leafConds[idxInDst] = mWarnAction.cond.leafConds[i];
                                idxInDst ++;
                            }
                        }
                        // Replacing the array changes getCount, and notifyDataSetChanged redraws
                        // the list with one row fewer.
                        mWarnAction.cond.leafConds = leafConds;
                        mDataAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed sub-activities change nothing.
        if (resultCode == RESULT_OK) {
            // 条件编辑
            if (requestCode == REQ_CMD_EDIT_LeafCond) {
                OLWarnLeafCond leafCond = data.getParcelableExtra("ReturnParamLeafCond");
                // Replaces the condition at the index stored when its row text was tapped.
                mWarnAction.cond.leafConds[mCurSelCondIdx] = leafCond;
                // 刷新列表
                mDataAdapter.notifyDataSetChanged();
            }
            // 条件增加
            else if (requestCode == REQ_CMD_EDIT_AddCond) {
                // 在现有基础上添加
                OLWarnLeafCond leafCond = data.getParcelableExtra("ReturnParamLeafCond");
                // Appends the new condition by copying into an array one longer; for two existing
                // conditions the new one lands at index 2.
                int cnt = mWarnAction.cond.leafConds.length;
                OLWarnLeafCond[] leafConds = new OLWarnLeafCond[cnt + 1];
                int i = 0;
                for (; i < cnt; i++) {
                    leafConds[i] = mWarnAction.cond.leafConds[i];
                }
                // After the loop i equals cnt, the last slot of the new array.
                leafConds[i] = leafCond;

                mWarnAction.cond.leafConds = leafConds;
                // 刷新列表
                mDataAdapter.notifyDataSetChanged();
            }
            // 添加选择
            else if (requestCode == REQ_CMD_EDIT_AddCondSelItem) {
                int returnIdx = data.getIntExtra("ReturnIdxKey", 0);
                OLWarnLeafCond leafCond = new OLWarnLeafCond();
                // returnIdx is a menu position, valid for mMonitorItemIds because the menu lists
                // mMonitorItemStrings in the same order; a missing extra falls back to index 0.
                leafCond.unitId = mMonitorItemIds[returnIdx];
                // The item's minimum value becomes the new condition's starting threshold.
                OLMgrCtrl.GetCtrl().mMgrWarn.GetNumberMonitorItemMinValueByItemId(leafCond.unitId, mTmpMonitorValue);

                // Copies into the satisfy value field that matches the value kind; kinds not
                // listed leave the new condition's default value.
                switch (mTmpMonitorValue.mvk) {
                    case StaticUtil.OLI_MVK_D:
                        leafCond.satisfyValue.dValue = mTmpMonitorValue.dValue;
                        break;
                    case StaticUtil.OLI_MVK_I:
                    case StaticUtil.OLI_MVK_Enum:
                    case StaticUtil.OLI_MVK_TimeStamp:
                        leafCond.satisfyValue.nValue = mTmpMonitorValue.nValue;
                        break;
                }

                Intent intent = new Intent();
                intent.setClass(this, VMActivityWarnCondEdit.class);
                intent.putExtra("ReqParamLeafCond", leafCond);

                // The condition is only added once the editor returns OK under
                // REQ_CMD_EDIT_AddCond; backing out of the editor adds nothing.
                startActivityForResult(intent, REQ_CMD_EDIT_AddCond);
            }
        }
    }

    /********************************************************************************************
     * 内部类
     ********************************************************************************************/

    @SuppressLint("InflateParams")
    public class ViewHolderItem {

        public View view;
        public TextView tvTitle;
        public TextView tvDesc;
        public ImageView ivListArrow;  // 可点击箭头

        public ViewHolderItem() {
            // One inflated row per holder; the holder is stored as the view's tag so recycled
            // views can reuse it.
            view = mInflater.inflate(R.layout.list_item_info3, null);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            ivListArrow = (ImageView) view.findViewById(R.id.iv_list_arrow);
            // The trailing arrow shows the delete selector image, and bind makes it delete the
            // row's condition.
            ivListArrow.setImageResource(R.drawable.selector_del1);

        }

        public void bind(final int position) {
            // The title text is built only from the action's content format and does not depend on
            // position, so every row gets the same title.
            String tixingContentFormat = mWarnAction.tixingContentFormat;

            String format = "";

            if (tixingContentFormat != null) {
                // Splitting on placeholders of '@' followed by digits leaves the literal text
                // between them; st[0] is the text before the first placeholder, and is empty when
                // the format starts with one.
                String[] st = tixingContentFormat.split("@\\d+");

                if (st.length > 0) {
                    // st[0] is taken from the start of the format, so this keeps just that leading
                    // text.
                    if (mWarnAction.tixingContentFormat.indexOf(st[0]) == 0) {
                        format = format + st[0];
                    }
                }

                // The class holds '@' and digits, so this splits on runs of any
                // other characters. The last piece is the final run of placeholders. For "x@3@15"
                // it is "@3@15", split by "@" into ["", "3", "15"], which gives idx1 = 15 and idx2
                // = 3. At most three ids are read, last one first.
                st = mWarnAction.tixingContentFormat.split("[^@\\d]+");
                if (st.length > 0) {
                    String[] s = st[st.length - 1].split("@");
                    if (s.length - 1 > 0) {
                        // substring from 0 to the full length is the whole piece, so the complete
                        // digit run is parsed as a monitor item id.
                        int idx1 = Integer.parseInt(s[s.length - 1].substring(0, s[s.length - 1].length()));
                        String monitorTitle = getMoniterItemByCondIdx(idx1);
                        format = format + monitorTitle;
                        if (s.length - 1 > 1) {
                            int idx2 = Integer.parseInt(s[s.length - 2].substring(0, s[s.length - 2].length()));
                            monitorTitle = getMoniterItemByCondIdx(idx2);
                            format = format + monitorTitle;

                            if (s.length - 1 > 2) {
                                int idx3 = Integer.parseInt(s[s.length - 3].substring(0, s[s.length - 3].length()));
                                monitorTitle = getMoniterItemByCondIdx(idx3);
                                format = format + monitorTitle;
                            }
                        }
                    }
                }
            }

            // position is already the condition index, shifted by one in getView because of the
            // header row.
            tvTitle.setText(format);
            // Row description is the monitor item title followed by relation, value and unit.
            tvDesc.setText(getMoniterItemStringByCondIdx(position) + getLeafCondTitleByCondIdx(position));

            // 设置点击监听器
            tvDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final OLWarnLeafCond selleafCond = mWarnAction.cond.leafConds[position];
                    // Stores the index before launching the editor so onActivityResult knows which
                    // slot to replace.
                    VMActivityWarnActionEditConds.setCurSelCondIdx(VMActivityWarnActionEditConds.this, position);
                    // 跳转到页面'条件编辑'
                    Intent intent = new Intent();
                    intent.setClass(VMActivityWarnActionEditConds.this, VMActivityWarnCondEdit.class);
                    intent.putExtra("ReqParamLeafCond", selleafCond);
                    startActivityForResult(intent, getReqCmdEditLeafCond());
                }
            });
            // 设置箭头点击监听器
            ivListArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listeners are set again on every bind because recycled rows may now show a
                    // different position.
                    goDelSelConds(position);
                }
            });
        }

    }

    @SuppressLint("InflateParams")
    public class ViewHolderSection {
        public View view;
        public TextView tvTitle;
        public TextView tvDesc;
        public ImageButton ibProc0;
        public ImageButton ibProc1;

        public ViewHolderSection() {
            // The header layout, with its title and description set once here.
            view = mInflater.inflate(R.layout.list_section1, null);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            ibProc0 = (ImageButton) view.findViewById(R.id.ib_proc0);
            ibProc1 = (ImageButton) view.findViewById(R.id.ib_proc1);

            tvTitle.setText(R.string.VMWarnActionEdit_CondsTitle);
            tvDesc.setText(R.string.VMWarnActionEdit_CondsDesc);
            // Only the first button is used, as the add button; the second is hidden.
            ibProc1.setVisibility(View.GONE);
            ibProc0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goAddCond();
                }
            });
        }
    }

    public class DataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            // Position 0 is the header, so n conditions give n + 1 rows.
            return mWarnAction.cond.leafConds.length + 1;   // 1表示section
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
        public int getViewTypeCount() {
            // Two view types keep the ListView from passing the header view as convertView for a
            // condition row.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header type; every other position is a condition row.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View ret;
            // The header always returns the shared holder's view and ignores convertView.
            if (position == 0) {
                // section
                ret = VMActivityWarnActionEditConds.getViewHolderSection(VMActivityWarnActionEditConds.this).view;
            } else {
                // item
                ViewHolderItem vhItem;
                // New rows create a holder and tag it; recycled rows reuse the tagged holder,
                // which works because view types keep header views out of this branch.
                if (convertView == null) {
                    vhItem = new ViewHolderItem();
                    ret = vhItem.view;
                    ret.setTag(vhItem);
                } else {
                    vhItem = (ViewHolderItem) convertView.getTag();
                    ret = convertView;
                }
                // Converts list position to condition index, so row 1 binds condition 0.
                vhItem.bind(position - 1);
            }
            return ret;
        }

        /**
         * Left empty; row clicks are handled by the listeners attached in bind.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    }
}
