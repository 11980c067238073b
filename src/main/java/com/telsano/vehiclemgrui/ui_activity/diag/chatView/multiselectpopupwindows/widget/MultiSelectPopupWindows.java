/*
 * Shows a popup anchored to the bottom of the screen with a list of Search choices and reset and
 * submit buttons. The constructor builds and shows the window at once through initView, which
 * finally attaches a SearchPopupWindowsAdapter to the list. Results are read afterwards through
 * getItemList, which applies the adapter's recorded choices to the items. myData and oldData both
 * point to the caller's list, so reset changes the caller's own list and Search objects.
 * setListHeight sizes the list for plain or open-ended choices.
 */
package com.telsano.vehiclemgrui.ui_activity.diag.chatView.multiselectpopupwindows.widget;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.diag.chatView.multiselectpopupwindows.adapter.SearchPopupWindowsAdapter;
import com.telsano.vehiclemgrui.ui_activity.diag.chatView.multiselectpopupwindows.model.Search;
import com.telsano.vehiclemgrui.ui_activity.diag.chatView.multiselectpopupwindows.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectPopupWindows extends PopupWindow {

    private Context context;
    private View parent;
    private ListView listView;
    private List<Search> myData;
    private Button btn_reset;
    private Button btn_submit;
    private SearchPopupWindowsAdapter adapter;
    private boolean isSingle;
    private List<Search> oldData;

    /**
     * Construction also displays the window, using parent as the anchor view for showAtLocation.
     */
    public MultiSelectPopupWindows(Context context, View parent, List<Search> data, boolean isSingle) {
        this.context = context;
        this.parent = parent;
        this.myData = data;
        this.oldData = data;
        this.isSingle = isSingle;
        initView();
    }

    /**
     * 初始化列表视图
     */
    private void initListView(ListView listView, List<Search> data) {
        adapter = new SearchPopupWindowsAdapter(context, isSingle);
        this.oldData = data;
        // The adapter reorders the data into its own list, so adapter positions may differ from
        // positions in data.
        adapter.setItems(data);
        listView.setAdapter(adapter);
    }

    private void initView() {


        View view = View.inflate(context, R.layout.popupwindows_multiselect, null);//设置菜单显示的布局
        // These settings let the soft keyboard open for the open-ended text box and resize the
        // popup around it.
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_slow));
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout_selector);
        linearLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.list_top_in));

        listView = (ListView) view.findViewById(R.id.listView_selector);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        btn_reset = (Button) view.findViewById(R.id.btn_reset);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);


        //设置弹出窗体的宽
        this.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        //点击其他地方消失
        this.setFocusable(true);
        // With focusable set and a background drawable present, a touch outside the window
        // dismisses it.
        this.setOutsideTouchable(true);
        this.setContentView(view);
        this.setAnimationStyle(R.style.PopupAnimation);
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        //刷新状态
        this.update();

        //触摸事件的处理
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the root layout outside the inner list area closes the popup.
                MultiSelectPopupWindows.this.dismiss();
            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecked entries are gathered into a separate list first, because myData is
                // cleared before refilling and would otherwise lose them.
                List<Search> sList = new ArrayList<>();
                for (int i = 0; i < myData.size(); i++) {
                    Search search = myData.get(i);
                    search.setChecked(false);
                    sList.add(search);
                }


                myData.clear();
                myData.addAll(sList);

                // clearItems empties the adapter's index list, which setItems only adds to, and
                // with every flag now false no index is recorded again.
                adapter.clearItems();
                adapter.setItems(myData);
                adapter.notifyDataSetChanged();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit only closes the window; the caller reads the result through getItemList.
                MultiSelectPopupWindows.this.dismiss();
            }
        });


        initListView(listView, myData);


    }

    public List<Search> getItemList() {
        // This call rewrites every item's checked flag from the adapter's indexes and returns all
        // items.
        return adapter.getItemList();
    }

    public void setListHeight(boolean isOpenEnded) {
        // 获取屏幕高度
        int h = context.getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (isOpenEnded) {
            // Leaves room below the list for the keyboard: the list gets the screen height minus
            // DensityUtil.dip2px(context,120).
            int keyboardHeight = h - DensityUtil.dip2px(context,120);
            params.height = keyboardHeight;
        } else {
            // For example, a 1920 px tall screen gives a 960 px list.
            int lvheight = h / 2;
            params.height = lvheight;
        }
        listView.setLayoutParams(params);
        adapter.notifyDataSetChanged();
    }
}
