/*
 * Warn page that binds fifteen labels and fifteen image switches from its layout into two parallel
 * arrays when created. buildItemInfo and the nested click listener each reset one row to the
 * closed label and the off icon. The data-change hook is empty.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.VMPageMgrWarn;

public class VMPageWarnCamera extends VMPageMgrWarn {
    /**
     * Parallel arrays in which row j pairs mTvs[j] with mSlidBtns[j], for 15 rows.
     */
    private TextView[] mTvs = new TextView[15];
    private ImageButton[] mSlidBtns = new ImageButton[15];

    @Override
    public void onCreate(View view, Fragment fragment) {
        // The parent setup runs before the views are looked up.
        super.onCreate(view, fragment);

        // View id tvN goes to index N-1; for example, tv15 is stored at 14.
        mTvs[0] = (TextView) view.findViewById(R.id.tv1);
        mTvs[1] = (TextView) view.findViewById(R.id.tv2);
        mTvs[2] = (TextView) view.findViewById(R.id.tv3);
        mTvs[3] = (TextView) view.findViewById(R.id.tv4);
        mTvs[4] = (TextView) view.findViewById(R.id.tv5);
        mTvs[5] = (TextView) view.findViewById(R.id.tv6);
        mTvs[6] = (TextView) view.findViewById(R.id.tv7);
        mTvs[7] = (TextView) view.findViewById(R.id.tv8);
        mTvs[8] = (TextView) view.findViewById(R.id.tv9);
        mTvs[9] = (TextView) view.findViewById(R.id.tv10);
        mTvs[10] = (TextView) view.findViewById(R.id.tv11);
        mTvs[11] = (TextView) view.findViewById(R.id.tv12);
        mTvs[12] = (TextView) view.findViewById(R.id.tv13);
        mTvs[13] = (TextView) view.findViewById(R.id.tv14);
        mTvs[14] = (TextView) view.findViewById(R.id.tv15);

        // switch_idN goes to index N-1, matching the labels.
        mSlidBtns[0] = (ImageButton) view.findViewById(R.id.switch_id1);
        mSlidBtns[1] = (ImageButton) view.findViewById(R.id.switch_id2);
        mSlidBtns[2] = (ImageButton) view.findViewById(R.id.switch_id3);
        mSlidBtns[3] = (ImageButton) view.findViewById(R.id.switch_id4);
        mSlidBtns[4] = (ImageButton) view.findViewById(R.id.switch_id5);
        mSlidBtns[5] = (ImageButton) view.findViewById(R.id.switch_id6);
        mSlidBtns[6] = (ImageButton) view.findViewById(R.id.switch_id7);
        mSlidBtns[7] = (ImageButton) view.findViewById(R.id.switch_id8);
        mSlidBtns[8] = (ImageButton) view.findViewById(R.id.switch_id9);
        mSlidBtns[9] = (ImageButton) view.findViewById(R.id.switch_id10);
        mSlidBtns[10] = (ImageButton) view.findViewById(R.id.switch_id11);
        mSlidBtns[11] = (ImageButton) view.findViewById(R.id.switch_id12);
        mSlidBtns[12] = (ImageButton) view.findViewById(R.id.switch_id13);
        mSlidBtns[13] = (ImageButton) view.findViewById(R.id.switch_id14);
        mSlidBtns[14] = (ImageButton) view.findViewById(R.id.switch_id15);
    }

    /**
     * Sets row j to the beenClose label and the btn_warning_off icon; for example, j = 0 updates
     * tv1 and switch_id1.
     */
    private void buildItemInfo(int i, int j) {
        mTvs[j].setText(R.string.beenClose);
        mSlidBtns[j].setImageResource(R.drawable.btn_warning_off);
    }

    @Override
    public void onNotifyDataChanged() {

    }

    /**
     * Whoever creates this listener must set page and index (0 to 14) before a click arrives.
     */
    public class OnSwitchCemaraListener implements android.view.View.OnClickListener {
        public int index;
        public VMPageWarnCamera page;

        public void onClick(View v) {
            // Applies the same closed label and off icon as buildItemInfo to the chosen row.
            page.mTvs[index].setText(R.string.beenClose);
            page.mSlidBtns[index].setImageResource(R.drawable.btn_warning_off);
        }

    }
}
