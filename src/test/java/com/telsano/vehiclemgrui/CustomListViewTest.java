package com.telsano.vehiclemgrui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lists that load more rows: one request at a time, and none once loading is off. */
@RunWith(RobolectricTestRunner.class)
public class CustomListViewTest {

    @Test
    public void loadMoreAsksOnceUntilTheLoadCompletes() {
        CustomListView list = new CustomListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
                new String[]{"a", "b"}));
        final int[] loads = {0};
        list.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);

        footer.performClick();
        assertEquals(0, loads[0]);

        list.setCanLoadMore(true);
        footer.performClick();
        footer.performClick();
        assertEquals(1, loads[0]);

        list.onLoadMoreComplete();
        footer.performClick();
        assertEquals(2, loads[0]);
    }
}
