package com.telsano.vehiclemgrui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telsano.vehiclemgrui.view.vehicleSelect.callback.OnBrandItemClickListener;
import com.telsano.vehiclemgrui.view.vehicleSelect.model.BrandsnfoModel;
import com.telsano.vehiclemgrui.view.vehicleSelect.model.brandsModel;
import com.telsano.vehiclemgrui.view.vehicleSelect.view.VehicleBrandsSelectView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's own widgets that the screens use: spinner, radio rows, ripple, rating, colour picker. */
@RunWith(RobolectricTestRunner.class)
public class AppViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void show(View view) {
        activity.setContentView(view, new ViewGroup.LayoutParams(600, 400));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void niceSpinnerListsTheOtherEntriesAndReportsTheDataSetIndex() {
        NiceSpinner spinner = new NiceSpinner(activity);
        show(spinner);
        final List<Integer> picked = new ArrayList<>();
        spinner.attachDataSource(new ArrayList<>(Arrays.asList("day", "week", "month")));
        spinner.addOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                picked.add(position);
            }
        });
        assertEquals("day", spinner.getText().toString());

        spinner.performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // "day" is shown, so the list holds week and month
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("week", list.getAdapter().getItem(0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(Arrays.asList(1), picked);
        assertEquals("week", spinner.getText().toString());
        assertFalse(popup.isShowing());

        // now week is hidden: the first row is day again, the second month
        spinner.performClick();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(Arrays.asList(1, 2), picked);
        assertEquals("month", spinner.getText().toString());
    }

    @Test
    public void engineSoundGaugesLayOutSquareAndDraw() {
        EnoughMeterRenderPMCir speed = new EnoughMeterRenderPMCir(activity);
        EnoughMeterRenderCir rpm = new EnoughMeterRenderCir(activity);
        LinearLayout row = new LinearLayout(activity);
        row.addView(speed, new LinearLayout.LayoutParams(300, 400));
        row.addView(rpm, new LinearLayout.LayoutParams(240, 400));
        show(row);
        speed.updateDirection(120);
        rpm.updateDirection(3000);
        row.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(600, 400, android.graphics.Bitmap.Config.ARGB_8888)));

        assertEquals(300, speed.getHeight());
        assertEquals(240, rpm.getHeight());
    }

    @Test
    public void myRadioGroupKeepsOneButtonCheckedAcrossItsRows() {
        MyRadioGroup group = new MyRadioGroup(activity);
        RadioButton[] buttons = new RadioButton[4];
        for (int row = 0; row < 2; row++) {
            LinearLayout line = new LinearLayout(activity);
            for (int i = 0; i < 2; i++) {
                buttons[row * 2 + i] = new RadioButton(activity);
                line.addView(buttons[row * 2 + i]);
            }
            group.addView(line);
        }
        show(group);

        buttons[0].performClick();
        buttons[3].performClick();
        assertFalse(buttons[0].isChecked());
        assertTrue(buttons[3].isChecked());
        buttons[1].setChecked(true);
        assertFalse(buttons[3].isChecked());
        assertTrue(buttons[1].isChecked());
        assertFalse(buttons[0].isChecked() || buttons[2].isChecked());
    }

    @Test
    public void rippleViewReportsTheClickOnceItsRippleHasRun() {
        RippleView ripple = new RippleView(activity);
        show(ripple);
        final List<RippleView> completed = new ArrayList<>();
        ripple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                completed.add(rippleView);
            }
        });

        ripple.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(completed.isEmpty());
        // a second click while the ripple runs is not counted again
        ripple.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, completed.size());
        assertEquals(ripple, completed.get(0));
    }

    @Test
    public void textRatingBarReportsOnlyTheStepsTheUserTaps() {
        TextRatingBar bar = new TextRatingBar(activity);
        show(bar);
        final List<Integer> rates = new ArrayList<>();
        bar.setOnRatingListener(new TextRatingBar.OnRatingListener() {
            @Override
            public void onRating(int rate) {
                rates.add(rate);
            }
        });
        bar.setRating(1);
        assertTrue(rates.isEmpty());

        tap(bar, bar.getWidth() - 1);
        tap(bar, bar.getWidth() - 1);
        tap(bar, 0);
        assertEquals(Arrays.asList(3, 0), rates);
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void colorSelectDialogHandsOverTheChosenColour() {
        ColorSelectDialog dialog = new ColorSelectDialog(activity);
        final List<Integer> colours = new ArrayList<>();
        dialog.setOnColorSelectListener(new ColorSelectDialog.OnColorSelectListener() {
            @Override
            public void onSelectFinish(int selectedColor) {
                colours.add(selectedColor);
            }
        });
        dialog.setLastColor(0xFF123456);
        dialog.show();
        Button ok = find(dialog.getWindow().getDecorView(), Button.class);
        assertNotNull(ok);
        ok.performClick();
        assertEquals(Arrays.asList(0xFF123456), colours);
        assertFalse(dialog.isShowing());
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void vehicleBrandsSelectViewSortsSearchesAndReportsTheTappedId() {
        VehicleBrandsSelectView select = new VehicleBrandsSelectView(activity);
        show(select);
        final List<Integer> ids = new ArrayList<>();
        select.setOnCitySelectListener(new OnBrandItemClickListener() {
            @Override
            public void onItemClick(BrandsnfoModel brand) {
                ids.add(brand.getExtra());
            }
        });
        select.bindData(Arrays.asList(
                new brandsModel(7, "Volvo", null, "volvo", "v"),
                new brandsModel(3, "Audi", null, "audi", "a"),
                new brandsModel(5, "BMW", null, "bmw", "b")));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = find(select, RecyclerView.class);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Audi", rowText(list, 0));
        assertEquals("Volvo", rowText(list, 2));
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(5), ids);

        // the search keeps names holding the text and pinyin starting with it
        find(select, EditText.class).setText("vo");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Volvo", rowText(list, 0));

        select.clearCacheList();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static String rowText(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        return find(list.getChildAt(position), TextView.class).getText().toString();
    }

    @Test
    public void itemSlideHelperOpensADraggedRowAndClosesItOnTheNextTouch() {
        final RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // a row as wide as the list, with a 150 px delete button beside it
                LinearLayout row = new LinearLayout(activity);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                row.addView(new View(activity), new LinearLayout.LayoutParams(600, 100));
                row.addView(new Button(activity), new LinearLayout.LayoutParams(150, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        list.addOnItemTouchListener(new ItemSlideHelper(activity, new ItemSlideHelper.Callback() {
            @Override
            public int getHorizontalRange(RecyclerView.ViewHolder holder) {
                return ((ViewGroup) holder.itemView).getChildAt(1).getLayoutParams().width;
            }

            @Override
            public RecyclerView.ViewHolder getChildViewHolder(View childView) {
                return list.getChildViewHolder(childView);
            }

            @Override
            public View findTargetView(float x, float y) {
                return list.findChildViewUnder(x, y);
            }
        }));
        show(list);
        View first = list.getChildAt(0);

        // dragged 60 px left: less than half the range, so it closes again
        drag(list, 500, 50, 440);
        assertEquals(0, first.getScrollX());
        // dragged 100 px left: past half, so it opens fully
        drag(list, 500, 50, 400);
        assertEquals(150, first.getScrollX());
        // a touch on another row closes the open one
        drag(list, 300, 150, 300);
        assertEquals(0, first.getScrollX());
    }

    private static void drag(View view, float fromX, float y, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
