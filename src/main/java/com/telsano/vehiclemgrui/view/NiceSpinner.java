/*
 * Shows the chosen entry as its own text and uses a PopupWindow holding a ListView as the
 * drop-down. attachDataSource builds the adapter and resets the choice to entry 0, and a click on
 * the text opens or closes the popup. A row click maps the row to a data-set index and stores it
 * in mSelectedIndex, then updates the adapter and the text. It then closes the popup and finally
 * tells the listener. The row mapping depends on mSelectedIndex, so it must match what the adapter
 * was last told through notifyItemSelected.
 */
package com.telsano.vehiclemgrui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;

import java.util.List;

/**
 * Spinner shown as a text with a down arrow (hideArrow, arrowTint): a click opens a drop-down list
 * of the other entries; picking one shows it and reports its index in the data set to the
 * OnItemClickListener.
 */
@SuppressLint("AppCompatCustomView")
public class NiceSpinner extends TextView {
    /**
     * Data-set index of the shown entry; it is reset to 0 by each attachDataSource.
     */
    private int mSelectedIndex;
    private NiceSpinnerBaseAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private final ListView mListView;
    private final PopupWindow mPopup;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NiceSpinner);
        boolean hideArrow = a.getBoolean(R.styleable.NiceSpinner_hideArrow, false);
        int arrowTint = a.getColor(R.styleable.NiceSpinner_arrowTint, Color.GRAY);
        a.recycle();

        setClickable(true);
        if (!hideArrow) {
            // The arrow is a 10 dp triangle pointing down: at density 2 it is 20 px wide and 10 px
            // tall, with its tip at (10, 10).
            int size = (int) (10 * getResources().getDisplayMetrics().density);
            Path path = new Path();
            path.moveTo(0, 0);
            path.lineTo(size, 0);
            path.lineTo(size / 2f, size / 2f);
            path.close();
            ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, size, size));
            arrow.getPaint().setColor(arrowTint);
            // Bounds are set by hand because setCompoundDrawables draws each drawable with its own
            // bounds.
            arrow.setBounds(0, 0, size, size);
            setCompoundDrawables(null, null, arrow, null);
        }

        mListView = new ListView(context);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list leaves out the selected entry, so later rows stand one further on.
                if (position >= mSelectedIndex) {
                    // Example: with entry 2 selected, tapped row 2 is data entry 3, while row 1
                    // stays entry 1.
                    position++;
                }
                mSelectedIndex = position;
                mAdapter.notifyItemSelected(position);
                setText(mAdapter.getItemInDataset(position).toString());
                mPopup.dismiss();
                if (mOnItemClickListener != null) {
                    // The listener gets the data-set index, not the row the list shows.
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        mPopup = new PopupWindow(context);
        mPopup.setContentView(mListView);
        mPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopup.setOutsideTouchable(true);
        // Being focusable with outside touches allowed lets a touch outside the popup close it.
        mPopup.setFocusable(true);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before attachDataSource there is nothing to list, so clicks do nothing.
                if (mAdapter == null) {
                    return;
                }
                if (mPopup.isShowing()) {
                    mPopup.dismiss();
                } else {
                    // The width is read again on each opening, so the list always matches the
                    // spinner's laid-out width.
                    mPopup.setWidth(getWidth());
                    mPopup.showAsDropDown(NiceSpinner.this);
                }
            }
        });
    }

    public <T> void attachDataSource(List<T> dataset) {
        mAdapter = new NiceSpinnerAdapter<>(getContext(), dataset);
        mSelectedIndex = 0;
        mAdapter.notifyItemSelected(0);
        mListView.setAdapter(mAdapter);
        // The dataset must hold at least one entry, since get(0) throws on an empty list.
        setText(dataset.get(0).toString());
    }

    public void addOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
