/*
 * Shows one question from the social Q&A manager together with a paged list of its answers, and
 * lets the user answer, edit or open answers. onCreate builds the views and reads the question and
 * answer ids from the launch intent or saved state; onResume then either renders an already loaded
 * question or calls updateQuestionById. updateQuestionById resets paging and asks OLMgrCtrl for
 * the question and the first answer page; the two delegates store the results in
 * mOLSocialQuestionQueryItem and mAanswers and refresh the screen. HelpEachOtherAdapter draws
 * those answers plus an optional trailing row that requests the next page. A child activity that
 * returns RESULT_OK triggers a full reload.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.vehiclemgrui.ColorUtils;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.telsano.vehiclemgrui.view.FullyLinearLayoutManager;
import com.telsano.vehiclemgrui.view.MyScrollview;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_homepage.OLOwnerModelExtend;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetIAnswersDelegate;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialAnswerQueryItem;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialAttachment;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VMActivityDiagDetailedCarService extends BaseActivity {

    private static int                      ONCREATE_REL_CNT;
    public static final String              QueryItem = "QuestionQueryItem";
    public static final String              QuestionQueryItemID = "QuestionQueryItemID";
    public static final String              QuestionAnswerItemID = "QuestionAnswerItemID";
    private ControlTitleView                mNaviBar;
    private MyScrollview                    scr_drDetail;
    private ImageView                       iv_comments;
    private TextView                        tv_comments;
    private WebView                         webView;
    private RelativeLayout                  ry1;
    private TextView                        tv_question;
    private TextView                        tv_Answer_count;
    protected FrameLayout                   mSearchingProgress;
    private TextView                        tv_comment_content;
    private RelativeLayout                  mAnswer;
    private RelativeLayout                  Ry_Editquestion;
    private RecyclerView                    Ry_answer;
    private RelativeLayout                  pinglun;
    private RelativeLayout                  bottomRy;

    private List<OLSocialAttachment>        mAttachments;

    private OLSocialQuestionQueryItem       mOLSocialQuestionQueryItem;
    private HelpEachOtherAdapter            mHelpEachOtherAdapter;
    /**
     * Answers collected so far, in arrival order; the answers delegate appends each page, and
     * updateQuestionById clears it before asking for page one again.
     */
    private List<OLSocialAnswerQueryItem>   mAanswers       = new ArrayList<OLSocialAnswerQueryItem>();
    private boolean                         mIsDied         = false;
    /**
     * Zero means no question id was passed; onResume then renders without fetching anything.
     */
    public int                              questionId      = 0;
    public int                              answerId        = 0;
    private MyIOSocialQAGetItemsDelegate    myIOSocialQAGetItemsDelegate = new MyIOSocialQAGetItemsDelegate();
    private MyIOSocialQAGetAnswertemsDelegate myIOSocialQAGetAnswertemsDelegate = new MyIOSocialQAGetAnswertemsDelegate();
    private boolean                         isMessage       = false;
    private OLOwnerModelExtend              myModle = new OLOwnerModelExtend();
    public static String                    mIsShow;
    private int                             oldScrollY = 0;
    private int                             nowScrollY = 0;
    private int                             openType;
    /**
     * Read by MainHandler to choose between showing and hiding the answer list, the answer button,
     * the comment area and the bottom bar.
     */
    private boolean isShowQA = true;

    private final int UPDATE_build = 2;
    /**
     * Built during activity construction on the main thread, so messages posted from checkShowAI's
     * callbacks change views on the UI thread.
     */
    private Handler                           mHandler = new MainHandler();

    private boolean isOffice = false;
    /**
     * True when the last page was full (as many items as stepNum), which makes the adapter add one
     * trailing "more" row.
     */
    boolean mIsHaveMore = false;
    /**
     * Paging state for getAnswers: offset is the first answer index to request, stepNum the page
     * size and currentPage the count of non-empty pages received so far.
     */
    private int offset = 0, stepNum = 20, currentPage = 0;
    /**
     * View type ids for HelpEachOtherAdapter; they only have to differ from each other.
     */
    private int QuestionAnswerItem = 66, QuestionAnswerItemMore = 77;

    /**
     * Rebuilt from mAttachments by updatePicList and updateReportList each time updateView runs.
     */
    private List<OLSocialAttachment>        mAttachmentsPic = new ArrayList<OLSocialAttachment>();
    private List<OLSocialAttachment>        mAttachmentsReport = new ArrayList<OLSocialAttachment>();


    /**
     * Handles only UPDATE_build. Each outcome sets the same five views: Ry_Editquestion is always
     * hidden, and the other four are shown or hidden together according to isShowQA.
     */
    public class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case UPDATE_build:
                    if (isShowQA) {
                        Ry_answer.setVisibility(View.VISIBLE);
                        bottomRy.setVisibility(View.VISIBLE);
                        mAnswer.setVisibility(View.VISIBLE);
                        Ry_Editquestion.setVisibility(View.GONE);
                        pinglun.setVisibility(View.VISIBLE);
                    } else {
                        Ry_answer.setVisibility(View.GONE);
                        bottomRy.setVisibility(View.GONE);
                        mAnswer.setVisibility(View.GONE);
                        Ry_Editquestion.setVisibility(View.GONE);
                        pinglun.setVisibility(View.GONE);
                    }
                    break;

            }
        }
    }

    /**
     * Binds the layout views and installs all click, web and list behaviour; it has to run before
     * anything reads the view fields, which is why onCreate calls it right after setContentView.
     */
    public void buildView()
    {
        mNaviBar                                  = findViewById(R.id.ctv_navibar);
        scr_drDetail                              = findViewById(R.id.scr_drDetail);
        iv_comments                               = findViewById(R.id.iv_comments);
        tv_comments                               = findViewById(R.id.tv_comments);
        webView                                   = findViewById(R.id.myWebView);
        ry1                                       = findViewById(R.id.ry1);
        tv_question                               = findViewById(R.id.tv_question);
        tv_Answer_count                           = findViewById(R.id.tv_Answer_count);
        mAnswer                                   = findViewById(R.id.answer);
        Ry_Editquestion                           = findViewById(R.id.ry_Editquestion);
        Ry_answer                                 = findViewById(R.id.Rv_answer);
        pinglun                                   = findViewById(R.id.ry2);
        mSearchingProgress                        = (FrameLayout)findViewById(R.id.fl_progress);
        // The progress overlay stays up until updateView or the question delegate's onError hides
        // it.
        mSearchingProgress.setVisibility(View.VISIBLE);
        tv_comment_content                        = (TextView) findViewById(R.id.tv_comment_content);
        bottomRy                                  = findViewById(R.id.bottomRy);

        // Taps on the comment prompt open the answer editor only once a question has loaded, and
        // send a user who is not logged in to the login screen instead; request code 3 brings the
        // result back to onActivityResult.
        tv_comment_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOLSocialQuestionQueryItem == null) {
                    return;
                }
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagDetailedCarService.this, VMActivityDiagCreatAnswer.class);
                    intent.putExtra("QuestionId", mOLSocialQuestionQueryItem.getId());
                    intent.putExtra("AnswerQueryItem", 888);
                    startActivityForResult(intent, 3);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagDetailedCarService.this, VMActivityUserLogin.class);
                    startActivity(intent);
                }
            }
        });

        // JavaScript and automatic image loading are on so the question's HTML body can render
        // fully in the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // 禁止用户长按点击webview
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.requestFocus();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                return true;
            }
        });

        // On page finish the WebView is measured again with UNSPECIFIED specs, so its size is
        // worked out from the loaded content rather than from earlier bounds.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                //重新测量
                webView.measure(w, h);
            }
        });


        // The answer list sits inside the scroll view, so it uses FullyLinearLayoutManager with a
        // vertical orientation.
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        Ry_answer.setLayoutManager(manager);
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();
        Ry_answer.setAdapter(mHelpEachOtherAdapter);


        mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
        mAnswer.setOnClickListener(new OpeanAnswerDetail());

        // Editing reopens the question editor with the current questionId and the "IsQuestionEdit"
        // flag; users who are not logged in get a toast instead, and request code 2 feeds
        // onActivityResult.
        Ry_Editquestion.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (OLMgrCtrl.GetCtrl().IsLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(VMActivityDiagDetailedCarService.this,VMActivityDiagCreatQuestion.class);
                    intent.putExtra(QuestionQueryItemID, questionId);
                    intent.putExtra("IsQuestionEdit", true);
                    startActivityForResult(intent,2);
                } else {
                    StaticTools.ShowToast(R.string.NoOperator_DemoUser, 0);
                }
            }
        });


        // Toggles the scroll view between the comment section and the previous position: a first
        // tap saves the position and jumps down, a second tap returns to the saved oldScrollY.
        iv_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target offset is the scroll content height minus the comment section's measured
                // height; for example, 3000 px of content and an 800 px section give 2200, so any
                // position above 2200 is saved and the view jumps to 2200.
                int widget = scr_drDetail.getChildAt(0).getHeight() - pinglun.getMeasuredHeight();

                if (nowScrollY < widget) {
                    oldScrollY = nowScrollY;
                }


                if (nowScrollY < widget) {
                    scr_drDetail.scrollTo(0, widget);
                } else {
                    scr_drDetail.scrollTo(0, oldScrollY);
                }
            }


        });
    }


    /**
     * Fetches a remote JSON config with Volley and then posts UPDATE_build so MainHandler applies
     * isShowQA to the answer views.
     */
    public void checkShowAI(){

        new Thread(new Runnable() {
            public void run() {
                try {
                    // The queue is created and the request added on a new worker thread; the
                    // response and error listeners run later through Volley.
                    RequestQueue requestQueue = Volley.newRequestQueue(VMActivityDiagDetailedCarService.this);

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("http://apk-release.example/reviewConfig.json", new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject object) {
                            try {
                                int ver = StaticTools.getAppVersionCode(VMActivityDiagDetailedCarService.this);

                                // Walks the "qa" array, stops at the first entry whose "brand"
                                // equals the fixed string below, and compares that entry's
                                // "enable_versions" against the app's version code.
                                JSONArray jsonArray = object.optJSONArray("qa");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonBrand = (JSONObject) jsonArray.get(i);

                                    String brand = jsonBrand.optString("brand");
                                    JSONArray enable_versions = jsonBrand.optJSONArray("enable_versions");

                                    if (brand.equals("xiaomi")) {
                                        isShowQA = true;

                                        if (enable_versions != null) {
                                            for (int j = 0; j < enable_versions.length(); j++) {
                                                if (enable_versions.optInt(j) == ver) {
                                                    isShowQA = true;
                                                }
                                            }
                                        }

                                        break;
                                    }
                                }


                                // The message is posted whenever parsing finishes without a
                                // JSONException, whether or not a matching entry was found; a
                                // failed request only logs and posts nothing.
                                Message msg = new Message();
                                msg.what = UPDATE_build;
                                mHandler.sendMessage(msg);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("get ad", error.toString());
                        }
                    });
                    requestQueue.add(jsonObjectRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }


    /**
     * Click handler for the answer button; it follows the same rules as the comment prompt in
     * buildView but does not add the "AnswerQueryItem" extra.
     */
    public class OpeanAnswerDetail extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            if (mOLSocialQuestionQueryItem == null) {
                return;
            }
            if (OLMgrCtrl.GetCtrl().IsLogined()) {
                Intent intent = new Intent();
                intent.setClass(VMActivityDiagDetailedCarService.this,VMActivityDiagCreatAnswer.class);
                intent.putExtra("QuestionId",mOLSocialQuestionQueryItem.getId());
                startActivityForResult(intent,3);
            } else {
                Intent intent = new Intent();
                intent.setClass(VMActivityDiagDetailedCarService.this, VMActivityUserLogin.class);
                startActivity(intent);
            }
        }
    }
    /**
     * Back button in the title bar; it just closes this screen.
     */
    public class OnClickBtnReturn extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            VMActivityDiagDetailedCarService.this.finish();
        }
    }

    /**
     * Every request code is handled alike: any child that finishes with RESULT_OK (answer editor,
     * question editor or answer detail) causes the question and its first answer page to be
     * fetched again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            updateQuestionById();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the application object; that stack lives in VehicleMgrApp.
        VehicleMgrApp.mApp.pushActivity(this);

        setContentView(R.layout.activity_diag_car_service_destailed);

        buildView();

        // On a fresh launch the ids and flags come from the intent; after recreation they come
        // from the bundle written by onSaveInstanceState, which uses the same keys.
        if (savedInstanceState == null) {

            Intent i = getIntent();

            isMessage = i.getBooleanExtra("IsMassage", false);

            questionId = i.getIntExtra(QuestionQueryItemID, 0);

            answerId = i.getIntExtra(QuestionAnswerItemID, 0);

            openType = i.getIntExtra("openType", 0);

        } else {

            isMessage = savedInstanceState.getBoolean("IsMassage", false);

            questionId = savedInstanceState.getInt(QuestionQueryItemID, 0);

            answerId = savedInstanceState.getInt(QuestionAnswerItemID, 0);


        }




    }

    /**
     * Sets mIsDied after teardown and decrements the static ONCREATE_REL_CNT.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ONCREATE_REL_CNT--;
        mIsDied = true;
    }

    /**
     * For the back key the activity finishes itself and then still passes the event to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键关闭当前页面

            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches over the network only when there is a question id but no loaded question yet;
     * otherwise it redraws from the data already in memory, which also hides the progress overlay.
     */
    @Override
    public void onResume() {

        super.onResume();

        if (mOLSocialQuestionQueryItem != null || questionId == 0) {
            updateView();
        }


        else {
            updateQuestionById();
        }

    }

    /**
     * Stores the question item and the ids and flag under the same keys onCreate reads back,
     * including the "IsMassage" spelling.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(QueryItem, mOLSocialQuestionQueryItem);

        outState.putInt(QuestionQueryItemID,questionId);
        outState.putInt(QuestionAnswerItemID, answerId);
        outState.putBoolean("IsMassage", isMessage);

    }


    /**
     * Collects the question's attachments whose type is 3 into mAttachmentsPic; when there are no
     * attachments the list just ends up empty.
     */
    public void updatePicList() {
        mAttachmentsPic.clear();

        if (mAttachments != null) {

            for (int i = 0; i < mAttachments.size(); i++) {
                if (mAttachments.get(i).getAttachmentType() == 3) {
                    mAttachmentsPic.add(mAttachments.get(i));
                }
            }
        }
    }

    /**
     * The question request and the first answer page are sent separately, so their delegates can
     * return in either order. Paging is reset to offset 0 and page 0 before the answers call, so
     * the first page is requested from the start and is appended to an empty list.
     */
    public void updateQuestionById() {

        OLMgrCtrl.GetCtrl().mMgrSocialQA.getItem(questionId, myIOSocialQAGetItemsDelegate);

        mAanswers.clear();
        offset = 0;
        currentPage = 0;
        stepNum = 20;

        OLMgrCtrl.GetCtrl().mMgrSocialQA.getAnswers(questionId, offset, stepNum, myIOSocialQAGetAnswertemsDelegate);

    }

    /**
     * Keeps only attachments of type 8 whose report type is non-zero; as with pictures, null
     * attachments give an empty list.
     */
    public void updateReportList() {
        mAttachmentsReport.clear();

        if (mAttachments != null) {

            for (int i = 0; i < mAttachments.size(); i++) {
                if (mAttachments.get(i).getAttachmentType() == 8) {
                    if (mAttachments.get(i).getReport_type() != 0) {
                        mAttachmentsReport.add(mAttachments.get(i));
                    }
                }
            }
        }
    }

    /**
     * Renders the loaded question: title or HTML body, answer counts, the owner-only edit button
     * and the attachment lists, then refreshes the answer adapter. With no question loaded it only
     * hides the progress overlay, rebuilds the attachment lists and refreshes the adapter.
     */
    public void updateView() {

        mSearchingProgress.setVisibility(View.GONE);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (mOLSocialQuestionQueryItem != null) {

            // The edit button's visibility changes only when myModle has an owner id; it is shown
            // only when that id equals the question owner's id.
            if (myModle != null && myModle.getOwnerId() != null) {
                if (myModle.getOwnerId().equals(mOLSocialQuestionQueryItem.getOwner_id())) {
                    Ry_Editquestion.setVisibility(View.VISIBLE);
                } else {
                    Ry_Editquestion.setVisibility(View.GONE);
                }
            }



            // Taken here so updatePicList and updateReportList below filter the attachments of the
            // question currently on screen.
            mAttachments = mOLSocialQuestionQueryItem.getAttachments();

            String title = mOLSocialQuestionQueryItem.getTitle();
            if (StaticTools.getLanguageType(this) == 2)
                tv_question.setText(ZhConverterUtil.toTraditional(title));
            else
                tv_question.setText(title);

            //提问的详细内容
            String query_content = mOLSocialQuestionQueryItem.getContent();
            // A non-blank content body replaces the plain title row with the WebView; blank or
            // null content brings back the title row and hides the WebView.
            if (query_content != null && query_content.trim().length() > 0) {
                tv_question.setVisibility(View.GONE);

                ry1.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);

                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                // Every plain "<table>" tag gets a border attribute, so tables in the content are
                // drawn with borders.
                query_content = query_content.replaceAll("<table>", "<table border=1>");

                if (StaticTools.getLanguageType(this) == 2) {
                    query_content = ZhConverterUtil.toTraditional(query_content);
                }

                // The title is HTML-escaped before it is placed in the h1, while the content is
                // inserted as markup; the page declares UTF-8 both in the meta tag and in the load
                // call so non-ASCII text decodes correctly.
                webView.loadDataWithBaseURL(null, String.format("<html>\n<head>\n\t<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">\n\t<link rel=\"stylesheet\" type=\"text/css\" href=\"http://images.example/template/article.css\">\n</head>\n<body>\n\t<h1>%s</h1>\n \n%s</body>\n</html>", TextUtils.htmlEncode(String.valueOf(title)), query_content), "text/html", "UTF-8", null);                      //这种写法可以正确解码

            }else{
                tv_question.setVisibility(View.VISIBLE);

                ry1.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        }




        // The answer total fills two places: the bare number next to the comment icon, hidden when
        // it is zero, and the commentCount string resource in the header. Both are converted to
        // traditional characters when the language type is 2.
        if (mOLSocialQuestionQueryItem != null) {
        String format1 = String.format(getResources().getString(R.string.commentCount),""+mOLSocialQuestionQueryItem.getAnswer_count());


        tv_comments.setText(""+mOLSocialQuestionQueryItem.getAnswer_count());
        if (mOLSocialQuestionQueryItem.getAnswer_count() > 0) {
            tv_comments.setVisibility(View.VISIBLE);
        } else {
            tv_comments.setVisibility(View.GONE);
        }

        if (StaticTools.getLanguageType(this) == 2)
            tv_Answer_count.setText(ZhConverterUtil.toTraditional(format1));
        else
            tv_Answer_count.setText(format1);
        }


        updatePicList();

        updateReportList();

        // The adapter is refreshed even when no question is loaded, so the answer list always
        // reflects mAanswers.
        mHelpEachOtherAdapter.notifyDataSetChanged();
    }

    /**
     * Binds one answer row: text, date, avatar, attachment counts, a display name and an initial
     * badge.
     */
    public class AnswerItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout ry1;
        private TextView tv_answer;
        private SimpleDraweeView iv_user_portrait;
        private TextView tv_creatTime;
        private TextView tv_username;
        private TextView tv_attachment_pic;
        private TextView tv_attachment_Report;
        /**
         * A SimpleDateFormat instance per holder, used only for that row's date text.
         */
        private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        private TextView userNameTv;
        private RelativeLayout ry_attachment_pic,ry_attachment_Report;

        public AnswerItemHolder(View v) {
            super(v);
            ry1 = v.findViewById(R.id.ry1);
            tv_answer = v.findViewById(R.id.tv_answer);
            iv_user_portrait = v.findViewById(R.id.iv_user_portrait);
            tv_creatTime = v.findViewById(R.id.tv_creatTime);
            tv_username = v.findViewById(R.id.tv_username);
            tv_attachment_pic = v.findViewById(R.id.tv_attachment_pic);
            tv_attachment_Report = v.findViewById(R.id.tv_attachment_Report);

            userNameTv = v.findViewById(R.id.tv_user_photo);

            // The avatar is drawn as a circle; with setRoundAsCircle turned on, the corner radius
            // does not change its shape.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setRoundAsCircle(true);
            iv_user_portrait.getHierarchy().setRoundingParams(roundingParams);

            ry_attachment_pic = v.findViewById(R.id.ry_attachment_pic);
            ry_attachment_Report = v.findViewById(R.id.ry_attachment_Report);
        }

        /**
         * Fills the row from one answer. When the language type is 2, the answer text is converted
         * to traditional characters.
         */
        public void updateView(final OLSocialAnswerQueryItem item) {
            String content = item.content;
            String owner_nickname = item.owner_nickname;
            String url = item.owner_avatar_url;

            if (StaticTools.getLanguageType(VMActivityDiagDetailedCarService.this) == 2)
                tv_answer.setText(ZhConverterUtil.toTraditional(content));
            else
                tv_answer.setText(content);

            // Answers created on or before a fixed cutoff date show the R.string.guidang text in
            // place of their date; later ones show yyyy-MM-dd.
            Date create_time = item.create_time;
            Date create_time6 = null;
            DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                create_time6= format1.parse("2016-12-06");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (create_time.getTime() <= create_time6.getTime()) {
                tv_creatTime.setText(getResources().getString(R.string.guidang));
            } else {
                String create_time1 = format.format(create_time);
                tv_creatTime.setText(create_time1);
            }

            // The avatar opens the owner's personal homepage only when the answer carries a
            // non-zero owner_id.
            iv_user_portrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ownerId = item.owner_id;
                    if(ownerId!=0){
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagDetailedCarService.this,ActivityPersonalHomepage.class);
                        intent.putExtra("ownerId",ownerId);
                        startActivity(intent);
                    }
                }
            });

            // The image is loaded only for a non-empty avatar URL; otherwise the view keeps
            // whatever it already shows.
            if (url != null && !url.equals("")) {

                Uri uri = Uri.parse(url);
                iv_user_portrait.setImageURI(uri);

            }


            // Counts type 3 and type 8 attachments separately and ignores all other types; with no
            // attachment list both counters show "0".
            int attachment_pic = 0;
            int attachment_Report = 0;
            if (item.attachments != null) {

                for (int a = 0; a < item.attachments.size(); a++) {

                    if (item.attachments.get(a).getAttachmentType() == 3) {
                        attachment_pic++;
                    } else if (item.attachments.get(a).getAttachmentType() == 8) {
                        attachment_Report++;
                    }

                }
                tv_attachment_pic.setText(""+attachment_pic);
                tv_attachment_Report.setText(""+attachment_Report);
            } else {
                tv_attachment_pic.setText("0");
                tv_attachment_Report.setText("0");
            }

            // Tapping a row opens the answer detail with the whole answer item and questionId for
            // a logged-in user, and the login screen otherwise; request code 1 returns to
            // onActivityResult.
            ry1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {

                    if (OLMgrCtrl.GetCtrl().IsLogined()) {
                        Intent intent = new Intent();
                        intent.putExtra("AnswerQueryItem", item);
                        intent.putExtra("QuestionId", questionId);
                        intent.setClass(VMActivityDiagDetailedCarService.this, VMActivityDiagDetailedAnswer.class);
                        startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(VMActivityDiagDetailedCarService.this, VMActivityUserLogin.class);
                        startActivity(intent);
                    }


                }
            });



            // Name masking keeps only the first and last characters: with no logon name, the
            // source is StaticTools.md5 of the answer id; with a logon name but an empty nickname,
            // the logon name itself is used, so "driver88" becomes "d***8". A non-empty nickname
            // is shown as it is.
            if (item.owner_logon_name == null) {
                String name = item.id + "";
                name = StaticTools.md5(name);
                owner_nickname = name.substring(0, 1) + "***" + name.substring(name.length() - 1, name.length());
            } else if (owner_nickname == null || owner_nickname.equals("") || owner_nickname.length() == 0) {
                String owner_logon_name = item.owner_logon_name;
                owner_nickname = owner_logon_name.substring(0, 1) + "***" + owner_logon_name.substring(owner_logon_name.length() - 1, owner_logon_name.length());
            }

            tv_username.setText(owner_nickname);

            // The badge shows the first character of the shown name, and its background comes from
            // ColorUtils using that character's hash code.
            String userName = "";
            userName += owner_nickname.substring(0, 1);
            userNameTv.setBackgroundResource(ColorUtils.getCircleColorBgId(userName.hashCode()));
            userNameTv.setText(userName);

        }
    }

    /**
     * Adapter over mAanswers that adds one QuestionAnswerItemMore row at the end while mIsHaveMore
     * is true.
     */
    public class HelpEachOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        public HelpEachOtherAdapter() {
            super();
        }

        /**
         * For example, 20 answers with more available give 21 rows, and position 20 becomes the
         * "more" row.
         */
        @Override
        public int getItemCount() {
            // 额外多出一个 view 用作渲染“加载下一页”的 view
            return mAanswers != null ? ( mIsHaveMore ? (mAanswers.size() + 1) : mAanswers.size()): 0;
        }

        /**
         * Any position at or past the end of mAanswers can only be the extra "more" row, because
         * getItemCount adds at most one.
         */
        @Override
        public int getItemViewType(int position) {

            if (position < mAanswers.size())
                return QuestionAnswerItem;
            else
                return QuestionAnswerItemMore;
        }

        /**
         * Only answer rows need binding; the "more" row sets up its click handler in its
         * constructor.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int itemType = getItemViewType(position);
            if (itemType == QuestionAnswerItem) {
                AnswerItemHolder answerHolder = (AnswerItemHolder) holder;
                OLSocialAnswerQueryItem mAnswerItem = mAanswers.get(position);
                answerHolder.updateView(mAnswerItem);
            }
        }

        /**
         * Picks the answer layout or the load-more layout by view type; for any other type it
         * returns null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == QuestionAnswerItem) {
                return new AnswerItemHolder(LayoutInflater.from(VMActivityDiagDetailedCarService.this).inflate(R.layout.item_diag_answer_item, parent, false));
            } else if (viewType == QuestionAnswerItemMore) {
                return new QuestionItemMoreHolder(LayoutInflater.from(VMActivityDiagDetailedCarService.this).inflate(R.layout.item_diag_question_item_more, parent, false));
            }
            return null;
        }
    }

    /**
     * The trailing row; tapping its title asks for the next answer page at the current offset, and
     * the answers delegate appends the result.
     */
    public class QuestionItemMoreHolder extends RecyclerView.ViewHolder{
        private RelativeLayout title_ry;
        private boolean isShowAD = false;
        private SimpleDraweeView iv_adv2;
        private LinearLayout adLayout;
        private FrameLayout container;
        public QuestionItemMoreHolder(View view) {
            super(view);
            title_ry = view.findViewById(R.id.ry1);
            adLayout = view.findViewById(R.id.adLayout);
            iv_adv2 = view.findViewById(R.id.iv_adv2);
            container = view.findViewById(R.id.express_ad_container);

            title_ry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OLMgrCtrl.GetCtrl().mMgrSocialQA.getAnswers(questionId, offset, stepNum, myIOSocialQAGetAnswertemsDelegate);

                }
            });
        }


    }

    /**
     * Receives the question lookup; the first item of a non-empty result becomes the current
     * question and is rendered right away, while an empty or null list leaves everything as it
     * was.
     */
    public class MyIOSocialQAGetItemsDelegate implements IOSocialQAGetItemsDelegate {

        @Override
        public void onSuccess(List<OLSocialQuestionQueryItem> answerItems) {
            if (answerItems != null && answerItems.size() > 0) {
                mOLSocialQuestionQueryItem = answerItems.get(0);
                updateView();
            }
        }

        /**
         * Errors only remove the progress overlay; the previous question, if any, stays on screen.
         */
        @Override
        public void onError(String text) {
            mSearchingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Appends each answer page to mAanswers and advances paging; an empty or null page changes
     * neither the list, the page count nor mIsHaveMore.
     */
    public class MyIOSocialQAGetAnswertemsDelegate implements IOSocialQAGetIAnswersDelegate {

        @Override
        public void onAnswerSuccess(List<OLSocialAnswerQueryItem> answerItems) {
            if (answerItems != null && answerItems.size() > 0) {

                mHelpEachOtherAdapter.notifyDataSetChanged();

                for (int i = 0;i < answerItems.size(); i++) {
                    mAanswers.add(answerItems.get(i));
                }

                // Example with stepNum 20: a first page of 20 sets currentPage 1, offset 20 and
                // mIsHaveMore true; a next page of 7 sets currentPage 2, offset 40 and mIsHaveMore
                // false, leaving 27 rows and no "more" row.
                currentPage += 1;
                if (answerItems.size() < stepNum) {
                    mIsHaveMore = false;
                } else {
                    mIsHaveMore = true;
                }

                // The offset is derived from the page count, not from the list size, so every
                // non-empty page moves it forward by a full stepNum.
                offset = currentPage * stepNum;

                mHelpEachOtherAdapter.notifyDataSetChanged();

            }
        }

        /**
         * Answer load failures are ignored: the list, the paging state and the "more" row are left
         * unchanged.
         */
        @Override
        public void onAnswerError(String text) {

        }
    }

    public interface MyOnItemClickListener {
        void OnItemClickListener(View v, int pos);
    }


}
