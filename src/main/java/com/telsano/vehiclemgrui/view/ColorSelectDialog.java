/*
 * The whole view is built in code in onCreate: a vertical layout holding a preview strip, a
 * six-column grid of 24 swatches (four rows) and an OK button. mLastColor is the one piece of
 * state. setLastColor and every swatch click write it and repaint the preview, and OK reads it.
 * setLastColor may be called before the dialog is shown; the preview then takes that colour when
 * onCreate runs.
 */
package com.telsano.vehiclemgrui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;

/**
 * Colour picker dialog: a preview of the chosen colour, a grid of colours to choose from and an
 * OK button that hands the chosen colour to the OnColorSelectListener and closes the dialog. It
 * opens on the colour given with setLastColor.
 */
public class ColorSelectDialog extends Dialog {
    /**
     * 24 opaque ARGB colours, which fill exactly four rows of COLUMNS.
     */
    private static final int[] COLORS = {
            Color.BLACK, 0xFF263238, 0xFF37474F, 0xFF455A64, 0xFF1A237E, 0xFF0D47A1,
            0xFF01579B, 0xFF006064, 0xFF004D40, 0xFF1B5E20, 0xFF33691E, 0xFF827717,
            0xFFF57F17, 0xFFE65100, 0xFFBF360C, 0xFFB71C1C, 0xFF880E4F, 0xFF4A148C,
            0xFF311B92, 0xFF3E2723, 0xFF212121, 0xFF616161, 0xFF9E9E9E, Color.WHITE};
    private static final int COLUMNS = 6;

    private OnColorSelectListener mListener;
    /**
     * Black until setLastColor runs, so pressing OK without a choice reports black.
     */
    private int mLastColor = Color.BLACK;
    private View mPreview;

    public ColorSelectDialog(Context context) {
        super(context);
    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        mListener = listener;
    }

    public void setLastColor(int color) {
        mLastColor = color;
        // Before onCreate the preview does not exist yet, and onCreate reads mLastColor instead.
        if (mPreview != null) {
            mPreview.setBackgroundColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // One 40 dp unit sizes the swatches, the preview height and the padding: at density 2 that
        // is 80 px cells and 20 px padding.
        int cell = (int) (40 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(cell / 4, cell / 4, cell / 4, cell / 4);

        mPreview = new View(context);
        mPreview.setBackgroundColor(mLastColor);
        root.addView(mPreview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cell));

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        for (final int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A swatch tap only changes the preview; nothing is reported until OK.
                    setLastColor(color);
                }
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = cell;
            lp.height = cell;
            // Margins are 2 raw pixels, not scaled by density.
            lp.setMargins(2, 2, 2, 2);
            grid.addView(swatch, lp);
        }
        root.addView(grid);

        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, OK just closes the dialog.
                if (mListener != null) {
                    mListener.onSelectFinish(mLastColor);
                }
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    public interface OnColorSelectListener {
        void onSelectFinish(int selectedColor);
    }
}
