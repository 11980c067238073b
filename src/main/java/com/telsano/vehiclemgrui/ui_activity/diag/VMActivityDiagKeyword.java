/*
 * Shows a list of keywords, supplied by the launching intent or restored from saved state, as
 * tappable tags. Tapping a tag stores that keyword as the search key and opens the question search
 * screen, passing the keyword under the SearchKey extra. The keyword array and the current search
 * key are saved with the instance state, and the static accessors read and write those fields on a
 * given activity.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

public class VMActivityDiagKeyword extends BaseActivity {

    private ControlTitleView mNaviBar;
    TagFlowLayout tagFlowLayout;
    private LinearLayout ly_keyword;
    /**
     * Starts empty, but onCreate replaces it and it becomes null when the intent or bundle holds
     * no array under REPORTKEYWORD.
     */
    private String[] keywordList = {};
    private TagAdapter mRecordsAdapter;
    private String mSearchKey = "";
    /**
     * Not final; used both as the extra name sent to the search screen and as the saved-state key
     * for mSearchKey.
     */
    public static String SearchKey = "SearchKey";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diag_keyword);
        // A fresh launch reads the intent; a re-created activity reads the array saved in
        // onSaveInstanceState instead.
        if(savedInstanceState==null){
            Intent intent = getIntent();
            keywordList = intent.getStringArrayExtra(VMActivityDiagReportMode.REPORTKEYWORD);
        }else {
            keywordList = savedInstanceState.getStringArray(VMActivityDiagReportMode.REPORTKEYWORD);
        }
        buildView();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SearchKey, mSearchKey);
        outState.putStringArray(VMActivityDiagReportMode.REPORTKEYWORD,keywordList);
    }
    public void buildView(){
        mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        tagFlowLayout = findViewById(R.id.fl_search_records);
        ly_keyword = findViewById(R.id.ly_keyword);
        // With no keywords no adapter is set and no tags appear, though the click listener below
        // is still attached.
        if (keywordList != null) {
            mRecordsAdapter = new TagAdapter<String>(keywordList) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(VMActivityDiagKeyword.this).inflate(
                            R.layout.tv_history, tagFlowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            };
            tagFlowLayout.setAdapter(mRecordsAdapter);
        }
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Looks the keyword up by tag position in keywordList, which matches because the
                // adapter was built from that same array.
                setSearchKey(VMActivityDiagKeyword.this, VMActivityDiagKeyword.getKeywordList(VMActivityDiagKeyword.this)[position]);
                Intent it = new Intent();
                it.putExtra(SearchKey, getSearchKey(VMActivityDiagKeyword.this));
                it.setClass(VMActivityDiagKeyword.this, VMActivityDiagSearchQA.class);
                startActivity(it);
                return false;
            }
        });
    }
    public class OnClickBtnReturn implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Hides the soft keyboard with the clicked button's window token before finishing, so
            // it does not stay open over the previous screen.
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
    }
    public void onDestroy() {
        super.onDestroy();
    }
    public void onResume() {
        super.onResume();
    }
    /**
     * Static helpers that take the activity explicitly and read or set fields of that one instance
     * only.
     */
    public static String[] getKeywordList(VMActivityDiagKeyword activity) {
        return activity.keywordList;
    }

    public static String getSearchKey(VMActivityDiagKeyword activity) {
        return activity.mSearchKey;
    }
    public static void setSearchKey(VMActivityDiagKeyword activity, String key) {
        activity.mSearchKey = key;
    }
}
