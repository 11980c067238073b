/*
 * Edits the list of warning actions held in the inherited dashboard. The list shows a fixed
 * section header with an add button at position 0, then one row per entry of mDashBoard.actions.
 * Tapping a row or the add button starts VMActivityWarnActionEditInfo for a result;
 * onActivityResult then either replaces the action at mCurSelActionIdx or appends the returned
 * one, and refreshes the adapter. Row text is built from each action's format string through a
 * monitor-item cache that onCreate fills before the adapter is attached. The finish button returns
 * the index info and dashboard with RESULT_OK only when at least one action exists.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnAction;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnDashBoard;

@SuppressLint("InflateParams")
public class VMActivityWarnUnitEditActions extends VMActivityWarnUnitEdit {

    private ListView mListView;

    /**
     * Both codes start at 0 and are static, so values assigned in onCreate carry over to later
     * instances.
     */
    private static int REQ_CMD_EDIT_Action = 0;
    private static int REQ_CMD_ADD_Action = 0;

    private Button btn_finish;

    @Override
    public int getLayoutId() {
        return R.layout.page_warn_unit_edit_actions;
    }

    @Override
    public int getDashModeKind() {
        return 0;
    }

    /**
     * Parallel arrays indexed by raw monitor-item position and filled once by
     * getMonitorItemStrings; the title, unit, support label and id of one item share an index.
     */
    private String[] mMonitorItemStrings = null;
    private String[] mMonitorItemUnit = null;
    private String[] mMonitorItemDisplayStrings = null;
    private int[] mMonitorItemIds = null;

    public String getActionTitle(int index) {
        return mDashBoard.actions[index].tixingContent;
    }

    /**
     * Linear search over the cached ids that returns the title at the first match, or null when no
     * id matches. mMonitorItemIds stays null until getMonitorItemStrings has run, so the cache
     * must be built first.
     */
    public String getMoniterItemByCondIdx(int idx) {
        for (int i = 0; i < mMonitorItemIds.length; i++) {
            if (mMonitorItemIds[i] == idx) {
                return mMonitorItemStrings[i];
            }
        }
        return null;
    }

    public String getMoniterItemUnitByCondIdx(int idx) {
        for (int i = 0; i < mMonitorItemIds.length; i++) {
            if (mMonitorItemIds[i] == idx) {
                return mMonitorItemUnit[i];
            }
        }
        return null;
    }

    public static int getReqCmdEditAction() {
        return REQ_CMD_EDIT_Action;
    }

    /**
     * Reused as the output object for every GetRawMonitorItemByItemIdx call; each read overwrites
     * it, so its fields are copied into the arrays straight away.
     */
    private OLMonitorItem mTmpMonitorItem = new OLMonitorItem();

    /**
     * Builds the cache on the first call and afterwards only returns the titles. Three passes over
     * the same raw indices fill slot i when getVehicleWarnSupportItem returns 2, 1 or 0 for that
     * item, storing the supported label, the unsupported label or an empty label. Each pass writes
     * to slot i itself, so the arrays stay in raw order. A slot whose value is none of the three
     * stays null in the string arrays, with id 0.
     */
    public String[] getMonitorItemStrings() {
        if (mMonitorItemStrings == null) {
            int mn = OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemCnt();
            mMonitorItemStrings = new String[mn];
            mMonitorItemUnit = new String[mn];
            mMonitorItemDisplayStrings = new String[mn];
            mMonitorItemIds = new int[mn];
            for (int i = 0; i < mn; i++) {
                OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemByItemIdx(i, mTmpMonitorItem);
                int s = StaticTools.getVehicleWarnSupportItem(this, mTmpMonitorItem.itemId);
                if (s == 2) {
                    mMonitorItemStrings[i] = mTmpMonitorItem.title;
                    mMonitorItemDisplayStrings[i] = getResources().getString(R.string.VMMonitorItemIsSupport);
                    mMonitorItemIds[i] = mTmpMonitorItem.itemId;
                    mMonitorItemUnit[i] = mTmpMonitorItem.unit;
                }
            }
            for (int i = 0; i < mn; i++) {
                OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemByItemIdx(i, mTmpMonitorItem);
                int s = StaticTools.getVehicleWarnSupportItem(this, mTmpMonitorItem.itemId);
                if (s == 1) {
                    mMonitorItemStrings[i] = mTmpMonitorItem.title;
                    mMonitorItemDisplayStrings[i] = getResources().getString(R.string.VMMonitorItemIsNoSupport);
                    mMonitorItemIds[i] = mTmpMonitorItem.itemId;
                    mMonitorItemUnit[i] = mTmpMonitorItem.unit;

                }
            }
            for (int i = 0; i < mn; i++) {
                OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemByItemIdx(i, mTmpMonitorItem);
                int s = StaticTools.getVehicleWarnSupportItem(this, mTmpMonitorItem.itemId);
                if (s == 0) {
                    mMonitorItemStrings[i] = mTmpMonitorItem.title;
                    mMonitorItemDisplayStrings[i] = "";
                    mMonitorItemIds[i] = mTmpMonitorItem.itemId;
                    mMonitorItemUnit[i] = mTmpMonitorItem.unit;
                }
            }
        }
        return mMonitorItemStrings;
    }

    /**
     * Single header instance created in onCreate and returned for list position 0 on every call.
     */
    private ViewHolderSection mViewHolderSection;

    public static ViewHolderSection getViewHolderSection(VMActivityWarnUnitEditActions actions) {
        return actions.mViewHolderSection;
    }

    /**
     * Views for one action row. The adapter creates one only when it has no recycled row to reuse,
     * and bind fills it for whichever action index it shows.
     */
    public class ViewHolderItem {

        public View rootView;

        public TextView titleView;
        public ImageView arrowView;

        public ViewHolderItem() {
            rootView = mInflater.inflate(R.layout.list_item_info1, null);

            titleView = (TextView) rootView.findViewById(R.id.tv_title);

            arrowView = (ImageView) rootView.findViewById(R.id.iv_list_arrow);
        }

        public void bind(final int position) {

            String s = mDashBoard.actions[position].tixingContentFormat;
            String text = "";

            if (s != null) {
                // The format is split at each @ and the pieces are joined back without it. In each
                // piece, the first token left after splitting on runs of characters other than
                // digits, parentheses and plus is parsed as a monitor-item id. Every occurrence of
                // that token in the piece is replaced with the item's title, " XX" and its unit.
                // For example, if item 3 had title Speed and unit km/h, the piece 3>50 would
                // become Speed XXkm/h>50. A piece that starts with any other character gives an
                // empty first token and stays unchanged.
                String[] cellp = s.split("@");
                for (int i = 0; i < cellp.length; i++) {
                    // 提取里面的数字
                    String tempp = cellp[i];
                    String[] tps = tempp.split("[^(\\d+)]+");
                    if (tps.length > 0) {
                        if (tps[0].length() > 0) {
                            int condIdx = Integer.parseInt(tps[0]);
                            String ms = getMoniterItemByCondIdx(condIdx) + " XX" + getMoniterItemUnitByCondIdx(condIdx);
                            tempp = tempp.replace(tps[0], ms);
                        }
                    }
                    text += tempp;
                }
            }

            titleView.setText(text);

            arrowView.setVisibility(View.VISIBLE);
            arrowView.setImageResource(R.drawable.selector_del1);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OLWarnAction action = mDashBoard.actions[position];
                    Intent intent = new Intent();
                    // The index is stored before the editor starts because the result carries only
                    // the edited action; onActivityResult uses mCurSelActionIdx to know which slot
                    // to replace.
                    VMActivityWarnUnitEditActions.setCurSelActionIdx(VMActivityWarnUnitEditActions.this, position);
                    intent.setClass(VMActivityWarnUnitEditActions.this, VMActivityWarnActionEditInfo.class);
                    intent.putExtra("ReqParamAction", action);
                    intent.putExtra("ReqParamDashBoard", mDashBoard);
                    startActivityForResult(intent, getReqCmdEditAction());

                }
            });

            // The arrow is shown as a delete icon, and tapping it asks for confirmation instead of
            // opening the editor.
            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDelSelActions(position);
                }
            });
        }

    }

    public void goDelSelActions(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
        builder.setTitle(R.string.app_name).setMessage(StaticTools.getString(VMActivityWarnUnitEditActions.this, R.string.DelTishi)).setIcon(R.drawable.icon)
                .setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds an array one shorter and copies every action except the one at
                        // position, keeping their order: deleting position 1 of [A, B, C] gives
                        // [A, C]. After the refresh, the rows that followed the deleted one move
                        // up one place.
                        OLWarnAction[] backup = new OLWarnAction[mDashBoard.actions.length - 1];
                        int k = 0;
                        for (int j = 0; j < mDashBoard.actions.length; j++) {
                            if (j != position) {
                                backup[k] = mDashBoard.actions[j];
                                k++;
                            }
                        }
                        mDashBoard.actions = backup;
                        getDataAdapter(VMActivityWarnUnitEditActions.this).notifyDataSetChanged();
                    }
                }).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).show();

    }

    /**
     * Header row with the section title and an add button; the second button is hidden.
     */
    public class ViewHolderSection {

        public View rootView;

        public TextView titleView;
        public ImageButton addButton;

        public ImageButton hiddenButton;

        public ViewHolderSection() {
            rootView = mInflater.inflate(R.layout.list_section3, null);

            titleView = (TextView) rootView.findViewById(R.id.tv_title);

            // btn
            addButton = (ImageButton) rootView.findViewById(R.id.ib_proc0);
            hiddenButton = (ImageButton) rootView.findViewById(R.id.ib_proc1);

            titleView.setText(R.string.VMWarnUnitEdit_ActionsSectionTitle);

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goAddAction();
                }
            });

            hiddenButton.setVisibility(View.GONE);


        }
    }

    public static void setCurSelActionIdx(VMActivityWarnUnitEditActions actions, int idx) {
        actions.mCurSelActionIdx = idx;
    }

    /**
     * Starts the editor with a blank action and no dashboard; the result comes back under
     * REQ_CMD_ADD_Action and is appended.
     */
    public void goAddAction() {
        OLWarnAction newItem = new OLWarnAction();
        Intent intent = new Intent();
        intent.setClass(VMActivityWarnUnitEditActions.this, VMActivityWarnActionEditInfo.class);
        intent.putExtra("ReqParamAction", newItem);
        startActivityForResult(intent, REQ_CMD_ADD_Action);
    }


    public static DataAdapter getDataAdapter(VMActivityWarnUnitEditActions actions) {
        return actions.mDataAdapter;
    }

    private DataAdapter mDataAdapter = new DataAdapter();
    private int mCurSelActionIdx = 0;

    public class DataAdapter extends BaseAdapter implements ListView.OnItemClickListener {

        @Override
        public int getCount() {
            // One extra row for the header, so a null or empty actions array still shows the
            // header and its add button.
            int count = 1;
            if (mDashBoard.actions != null) {
                count += mDashBoard.actions.length;
            }
            return count;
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
            return 2;
        }

        /**
         * Separate view types keep the header out of recycling for action rows: the convertView
         * passed for a type 1 position is always an action row, so the getTag cast in getView
         * holds.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public View getView(int position, View convertView, android.view.ViewGroup parent) {
            View rootView;
            if (position == 0) {
                // convertView is ignored here, and the same header view is returned every time.
                rootView = getViewHolderSection(VMActivityWarnUnitEditActions.this).rootView;
            } else {
                ViewHolderItem viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolderItem();
                    rootView = viewHolder.rootView;
                    rootView.setTag(viewHolder);
                } else {
                    rootView = convertView;
                    viewHolder = (ViewHolderItem) rootView.getTag();
                }
                // Subtracts the header row: list position 3 binds action index 2.
                viewHolder.bind(position - 1);
            }
            return rootView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigns both codes only while the edit code is still 0, so they are set once and then
        // shared by every later instance.
        if (REQ_CMD_EDIT_Action == 0) {
            // 重新分配命令ID
            REQ_CMD_EDIT_Action = VMPageWarnUnitEdit.createCmdId();
            REQ_CMD_ADD_Action = VMPageWarnUnitEdit.createCmdId();
        }

        mListView = (ListView) findViewById(R.id.list_item);
        mViewHolderSection = new ViewHolderSection();

        // Builds the monitor-item cache before the adapter is attached, because binding rows looks
        // up titles and units through it.
        getMonitorItemStrings();

        mListView.setAdapter(mDataAdapter);
        mListView.setOnItemClickListener(mDataAdapter);

        btn_finish = findViewById(R.id.btn_next);
        btn_finish.setText(getResources().getString(R.string.btn_finish));

        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null message means the check failed: it is shown as a long toast and the
                // screen stays open.
                String errmsg = updateData();
                if (errmsg != null) {//有错误
                    StaticTools.ShowToast(errmsg, Toast.LENGTH_LONG);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(ReturnParamIdxInfo, mIdxInfo);
                    intent.putExtra(ReturnParamDashBoard, mDashBoard);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    public String updateData() {
        // A null or empty actions array is rejected; a null return means the data passed.
        if (mDashBoard.actions == null || mDashBoard.actions.length == 0) {
            return getString(R.string.WarnActionNull);
        }
        return null;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the selected row index so that a result arriving after recreation still
        // replaces the right action.
        mCurSelActionIdx = savedInstanceState.getInt("mCurSelActionIdx", 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //什么操作都没有
        if (resultCode != Activity.RESULT_OK)
            return;

        // Replaces the action at the index recorded when the row was tapped with the action
        // returned under ReturnParamAction.
        if (requestCode == REQ_CMD_EDIT_Action) {
            //刷新数据
            OLWarnAction newItem = data.getParcelableExtra("ReturnParamAction");
            mDashBoard.actions[mCurSelActionIdx] = newItem;
            getDataAdapter(this).notifyDataSetChanged();

        } else if (requestCode == REQ_CMD_ADD_Action) {
            OLWarnAction newItem = data.getParcelableExtra("ReturnParamAction");
            // Appends at the end: n actions become n + 1 with the new one at index n. A null
            // actions array counts as empty.
            int n = mDashBoard.actions == null ? 0 : mDashBoard.actions.length;
            OLWarnAction[] backup = new OLWarnAction[n + 1];
            int k = 0;
            for (int j = 0; j < n; j++) {
                backup[k] = mDashBoard.actions[j];
                k++;
            }
            backup[k] = newItem;
            mDashBoard.actions = backup;
            getDataAdapter(this).notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the selected row index; the inherited method already saves the index info and
        // dashboard, so all three survive recreation together.
        savedInstanceState.putInt("mCurSelActionIdx", mCurSelActionIdx);
    }

}
