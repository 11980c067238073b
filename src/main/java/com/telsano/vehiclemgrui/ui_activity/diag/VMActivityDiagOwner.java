/*
 * Shows a searchable, paged list of diagnosis questions from the social Q&A manager, and opens a
 * question or its asker's homepage when tapped. A search key from the launching intent, the saved
 * state or the keyboard's search action starts a fresh query at offset 0. Pull-down restarts the
 * same way, and pull-up loads the next page from the current offset. Every request goes through
 * getQSList, and the manager answers through onSuccess or onError. Those callbacks read the shared
 * mIsRrefresh flag to decide whether to replace or extend mQSItemList and which warning to show.
 */
package com.telsano.vehiclemgrui.ui_activity.diag;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.other.ActivityPersonalHomepage;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.mgr_social.IOSocialQAGetItemsDelegate;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialAttachment;
import com.syrozo.obd_logic_frame.mgr_social.OLSocialQuestionQueryItem;
import com.syrozo.obd_logic_frame.mgr_social.StaticUtilSocial;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Passes itself as the delegate of every query it sends, so all results arrive at this activity's
 * onSuccess or onError.
 */
public class VMActivityDiagOwner extends BaseActivity implements
		IOSocialQAGetItemsDelegate {
	private ControlTitleView mNaviBar;
	private LinearLayoutManager layoutManager;
	private RecyclerView mRVHelpEachOther;
	private HelpEachOtherAdapter mHelpEachOtherAdapter;
	/**
	 * Holds the rows the adapter shows: the first page of a fresh query replaces it, and later
	 * pages are appended to it.
	 */
	private List<OLSocialQuestionQueryItem> mQSItemList = new ArrayList<OLSocialQuestionQueryItem>();
	/**
	 * True while the pending request should replace the list. It must be set before getQSList,
	 * because onSuccess reads it and then clears it, and onError reads it.
	 */
	boolean mIsRrefresh = false;
	boolean mIsLoadMore = false;
	private MaterialRefreshLayout materialRefreshLayout;
	private EditText ed_search_qa;
	/**
	 * Start index of the next page. It is reset to 0 before a fresh query and grows by stepNum
	 * after each success, so it goes 0, then 10, then 20.
	 */
	private int offset = 0;
	private int stepNum = 10;
	private String mSearchKey = "";	
	/**
	 * When true, initData starts over from offset 0. onSuccess clears it, and the pull-down
	 * handler sets it again.
	 */
	private boolean isFirst = true;
	private ImageView iv_warn;	
	private LinearLayout ly_warn;	
	private LinearLayout search_pressBar;
	private TextView tv_warn;
    /**
     * Serves as the key for both the launching intent extra and the saved instance state.
     */
    public static String SearchKey = "SearchKey";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diag_search_qa);
		// A fresh start reads the key from the intent, while a recreated activity takes the value
		// stored by onSaveInstanceState, so a search survives recreation.
		if (savedInstanceState == null) {  
		   mSearchKey = getIntent().getStringExtra(SearchKey);  
		} else {
		   mSearchKey = savedInstanceState.getString(SearchKey);
		}
		// The views must exist before Search runs, because Search changes the warning views and
		// the list.
		buildView();
		// With a null or empty key the list stays empty until the user searches.
		if(mSearchKey != null && !mSearchKey.equals("")){
			Search();
		}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {  
        super.onSaveInstanceState(outState);  
        // Saves the last submitted key rather than the text being typed, because mSearchKey only
        // changes on the search action.
        outState.putString(SearchKey, mSearchKey);  
    }  

    @Override
    public void onDestroy() {
        super.onDestroy();
    } 
	
    @Override
    public void onResume() {
        super.onResume();
    }	
	
    // Returns the result of the first nested ViewGroup searched, even when nothing was found there
    private View findViewInViewGroupById(ViewGroup viewGroup, int id) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView.getId() == id) {
                return childView;
            }

            if (childView instanceof ViewGroup) {
                return findViewInViewGroupById((ViewGroup) childView, id);
            }
        }
        return null;
    }
	
    public static EditText getSearchEditText(VMActivityDiagOwner activity) {
    	return activity.ed_search_qa;
    }	
    
    public void buildView(){
    	mNaviBar = (ControlTitleView)this.findViewById(R.id.ctv_navibar);
    	mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());
		search_pressBar = (LinearLayout) findViewById(R.id.search_pressBar);		
		iv_warn = (ImageView) findViewById(R.id.iv_warn);		
		ly_warn = (LinearLayout) findViewById(R.id.ly_warn);  
		tv_warn = (TextView) findViewById(R.id.tv_warning);		
    	ed_search_qa = (EditText) this
				.findViewById(R.id.ed_search_qa);			
    	mRVHelpEachOther = (RecyclerView)this.findViewById(R.id.Ry_HelpEachOther);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHelpEachOther.setLayoutManager(layoutManager);	 
        mHelpEachOtherAdapter = new HelpEachOtherAdapter();        
        mRVHelpEachOther.setAdapter(mHelpEachOtherAdapter);
        materialRefreshLayout = (MaterialRefreshLayout) this
        .findViewById(R.id.refresh);
        // Enables pull-up paging; the listener below turns pull-down into a fresh start and
        // pull-up into the next page.
        materialRefreshLayout.setLoadMore(true);        
        ed_search_qa.setText(mSearchKey);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        		// Forcing isFirst makes initData reset offset to 0 and replace the list instead of
        		// appending to it.
        		setFirst(VMActivityDiagOwner.this, true);
    			initData();		
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
        		// Clearing mIsRrefresh makes onSuccess append this page after the existing rows,
        		// starting from the offset left by the last success.
        		mIsRrefresh = false;
        		mIsLoadMore = true;
        		getQSList();
        		getHelpEachOtherRecycler(VMActivityDiagOwner.this).setVisibility(View.VISIBLE);
            }
        });     
        
        ed_search_qa.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
        	@Override 
        	public boolean onEditorAction(TextView v,int actionId,KeyEvent e) {               //修改回车键功能 
        		// Only the keyboard's search action is handled; returning false for other actions
        		// keeps their default behaviour.
        		if(actionId==EditorInfo.IME_ACTION_SEARCH){ 
        			// The typed text becomes the key before Search runs, so an emptied box makes
        			// Search return without touching the list.
        			setSearchKey(VMActivityDiagOwner.this,
        					getSearchEditText(VMActivityDiagOwner.this).getText().toString());		
        			Search();
        			return true;
	        	} 
	        	return false; 
        	}
        });
    }	
	
	public void Search(){
		if(mSearchKey == null || mSearchKey.equals("")){
			return;
		}		
		if(StaticTools.isNetworkConnected(VMActivityDiagOwner.this)){
    		// A new search always starts from the first page and replaces the list.
    		offset = 0;
    		mIsRrefresh = true;
    		mIsLoadMore = false;    
			ly_warn.setVisibility(View.GONE);	
			mRVHelpEachOther.setVisibility(View.VISIBLE);				
			getQSList();
			// The list stays hidden and the progress bar stays shown until onSuccess or onError
			// hides the bar and decides what to show.
			mRVHelpEachOther.setVisibility(View.INVISIBLE);
			search_pressBar.setVisibility(View.VISIBLE);
    	} else {
			// Without a connection no request is sent, and the no-network warning takes the place
			// of both the progress bar and the list.
			ly_warn.setVisibility(View.VISIBLE);		
			tv_warn.setText(getResources().getString(R.string.warn_NoNet));	
			iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
    		search_pressBar.setVisibility(View.GONE);
			mRVHelpEachOther.setVisibility(View.INVISIBLE);	    		 
    	}
		ed_search_qa.clearFocus();
	}
    
    public void getQSList(){
		// Asks for up to stepNum diagnosis-unit questions matching mSearchKey, starting at offset.
		// The flags and offset must be set before this call, because the callbacks read them.
		OLMgrCtrl.GetCtrl().mMgrSocialQA.getItems(
				StaticUtilSocial.OBDSocialQAQueryType_Idle,
				StaticUtilSocial.OBDSocialQuestion_TYPE_DIAG_UNIT,
				this.mSearchKey, false, this.offset, this.stepNum, this);    	
    }

    public static void setSearchKey(VMActivityDiagOwner activity, String searchKey) {
    	activity.mSearchKey = searchKey;
    }	
    
    public static List getQSItemList(VMActivityDiagOwner activity) {
    	return activity.mQSItemList;
    }
	
	/**
	 * Runs on pull-down. With isFirst it acts like Search for the current key (offset 0, replace);
	 * otherwise it requests the next page to append. Unlike Search, it does not check for an empty
	 * key.
	 */
	public void initData(){
		if(StaticTools.isNetworkConnected(VMActivityDiagOwner.this)){	
			if(isFirst){
	    		offset = 0;
	    		mIsRrefresh = true;
	    		mIsLoadMore = false;    			
			}else{
				mIsRrefresh = false;
				mIsLoadMore = true;
			}
			getQSList();
			if(isFirst){
				ly_warn.setVisibility(View.GONE);	
				mRVHelpEachOther.setVisibility(View.VISIBLE);					
				search_pressBar.setVisibility(View.VISIBLE);
				mRVHelpEachOther.setVisibility(View.INVISIBLE);
			}			
		} else {
			// While offline the request is skipped and the progress bar is left as it was.
			ly_warn.setVisibility(View.VISIBLE);		
			tv_warn.setText(getResources().getString(R.string.warn_NoNet));	
			iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_nowifi_normal));
			mRVHelpEachOther.setVisibility(View.INVISIBLE);			
		}		
	}

	public static RecyclerView getHelpEachOtherRecycler(VMActivityDiagOwner activity) {
   	  return activity.mRVHelpEachOther;
    }
	
    public static void setFirst(VMActivityDiagOwner activity,boolean b){
    	activity.isFirst = b;
    }	
    
    public class QuestionAnswerItemHolder extends
    RecyclerView.ViewHolder {
    	 private RelativeLayout ry1;
    	 private TextView tv_question;
    	 private SimpleDraweeView iv_user_portrait;
    	 private TextView tv_creatTime;
    	 private TextView tv_Answer_count;
    	 private TextView tv_username;
    	 private TextView tv_attachment_pic;
    	 private TextView tv_attachment_Report;
    	 
    	 private SimpleDateFormat  format = new SimpleDateFormat("yyyy-MM-dd");
    	 public QuestionAnswerItemHolder(View itemView) {
    		super(itemView);
    		ry1 = (RelativeLayout)itemView.findViewById(R.id.ry1);
    		tv_question = (TextView)itemView.findViewById(R.id.tv_question);
    		iv_user_portrait = (SimpleDraweeView)itemView.findViewById(R.id.iv_user_portrait);
    		tv_creatTime = (TextView)itemView.findViewById(R.id.tv_creatTime);   
    		tv_Answer_count = (TextView)itemView.findViewById(R.id.tv_Answer_count); 
    		tv_username =  (TextView)itemView.findViewById(R.id.tv_username);    
    		tv_attachment_pic = (TextView)itemView.findViewById(R.id.tv_attachment_pic); 
    		tv_attachment_Report = (TextView)itemView.findViewById(R.id.tv_attachment_Report); 
    		
    		iv_user_portrait.getHierarchy().setPlaceholderImage(R.drawable.user_photo);
			RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
			roundingParams.setRoundAsCircle(true);
			iv_user_portrait.getHierarchy().setRoundingParams(roundingParams);    		
    	 }
    	 public void updateView(final OLSocialQuestionQueryItem item) {
			String title = item.getTitle();
			tv_question.setText(title);
			 
			String owner_nickname = item.getOwner_nickname();
			String owner_logon_name = item.getOwner_logon_name();
			// With no logon name, the shown name is built from the MD5 of the item id: its first
			// and last characters around three asterisks. Any nickname is ignored in this case.
			if(owner_logon_name == null){
				String user_id = "" + item.getId();
				String default_user_name = StaticTools.md5(user_id);
				owner_nickname = default_user_name.substring(0, 1) + "***"
						+ default_user_name.substring(
								default_user_name.length() - 1,
								default_user_name.length());
			} else {
				// Only an empty nickname falls back to the logon name, masked the same way:
				// "driver" becomes "d***r", and a one-letter name "a" becomes "a***a".
				if (owner_nickname == null || owner_nickname.equals("")
						|| owner_nickname.length() == 0) {
					String logonName = item.getOwner_logon_name();
					owner_nickname = logonName.substring(0, 1) + "***"	+ logonName.substring(logonName.length() - 1,logonName.length());
				}
			}
			tv_username.setText(owner_nickname);
			
			// Items created at or before a fixed cutoff show the R.string.guidang text; later
			// items show their day as yyyy-MM-dd.
			Date date = item.getCreate_time();
			String creatTime = "";
			Date date1 = null;
			try {
				date1 = new SimpleDateFormat("yyyy-MM-dd").parse("2016-12-06");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			long tt = date.getTime();
			long tt1 = date1.getTime();
			if(tt <= tt1 ){
				creatTime = getResources().getString(R.string.guidang);
			} else {
				creatTime = format.format(date);
			}	
			tv_creatTime.setText(creatTime);
			iv_user_portrait.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = item.getOwner_id();
					// An owner id of 0 opens nothing.
					if (id == 0) {
						return;
					}
					Intent intent = new Intent();
					intent.setClass(VMActivityDiagOwner.this,
							ActivityPersonalHomepage.class);
					intent.putExtra("ownerId", id);
					startActivity(intent);
				}
			});			
			String avatar_url = item.getOwner_avatar_url();
			// No image request is made for a null or empty URL.
			if (avatar_url != null && !avatar_url.equals("")) {
				String portraitUrl = avatar_url + "!200";
				Uri uri = Uri.parse(portraitUrl);
				iv_user_portrait.setImageURI(uri);
			}			
			int count = item.getAnswer_count();
			tv_Answer_count.setText(count + "");
			
			// Tapping the row opens the question detail screen, passing the item id.
			ry1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(VMActivityDiagOwner.this, VMActivityDiagDetailedQuestion.class);
					intent.putExtra("QuestionQueryItemID", item.getId());
					startActivity(intent);
				}
			});
			// Counts picture and report attachments separately and ignores other types; a null
			// list shows 0 for both.
			List<OLSocialAttachment> attachmentList = item.getAttachments();
	        if (attachmentList != null) {
	        	int pt_cnt = 0;
	        	int rt_cnt = 0;
	        	for (int j = 0; j < attachmentList.size(); j++) {
	        		OLSocialAttachment attachment = attachmentList.get(j);
	        		int attachmentType = attachment.getAttachmentType();
	        		if (attachmentType == 3) { //图片
	        			pt_cnt ++;
	        		} else if (attachmentType == 8) { //诊断报告
	        			rt_cnt ++;
	        		}	            				            		
	        	}
	        	tv_attachment_pic.setText(pt_cnt + "");
	        	tv_attachment_Report.setText(rt_cnt + "");
	        } else {
	        	tv_attachment_pic.setText("0");
	        	tv_attachment_Report.setText("0");
	        }				
    	 }
    }      
    
	public class OnClickBtnReturn implements View.OnClickListener {
		@Override
		public void onClick(View view) {
	        // Hides the soft keyboard used by the search box before the activity closes.
	        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);			
			finish();
		}
	}
	@Override
	public void onSuccess(List<OLSocialQuestionQueryItem> socialQuestionQueryItems) {
		// The progress bar is hidden on every result, whether it was a fresh query or a page.
		search_pressBar.setVisibility(View.GONE);
		if (mIsRrefresh) {
			// A fresh query adopts the delivered list object itself, so later pages are appended
			// into that same object.
			mQSItemList = socialQuestionQueryItems;
			// An empty first page replaces the list with the no-result warning.
			if(mQSItemList.size() == 0){
				ly_warn.setVisibility(View.VISIBLE);		
				tv_warn.setText(getResources().getString(R.string.warn_Noresult));	
				iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
				mRVHelpEachOther.setVisibility(View.INVISIBLE);				
			} else {
				ly_warn.setVisibility(View.GONE);	
				mRVHelpEachOther.setVisibility(View.VISIBLE);	
			}
		} else {
			// A page is appended after the existing rows; an empty page adds nothing.
			mQSItemList.addAll(socialQuestionQueryItems);	
    		mRVHelpEachOther.setVisibility(View.VISIBLE);
		}
		// Offset grows by the page size, not by the number of rows received. After a 10-row
		// refresh it is 10, and a following 3-row page moves it to 20.
		offset += stepNum;
		mIsRrefresh = false;
		mIsLoadMore = false;
		// Every successful result rebinds the whole adapter, because the list size may change
		// between results.
		mHelpEachOtherAdapter.notifyDataSetChanged();
		// Later pull-down refreshes through initData keep paging onward until the pull-down
		// handler sets isFirst again.
		isFirst = false;		
		if(mQSItemList == null || mQSItemList.size() == 0){
			StaticTools.ShowToast(getResources().getString(R.string.VMDiagSearchQANull), 0);
		}
		// Both indicators are stopped because either pull gesture may have started this request.
		materialRefreshLayout.finishRefresh();
		materialRefreshLayout.finishRefreshLoadMore();
	}
	
	@Override
	public void onError(String error) {
		search_pressBar.setVisibility(View.GONE);		
		StaticTools.ShowToast(error, 0);
		// Only a failed fresh query shows the search-failed warning. A failed page keeps the rows
		// shown and leaves offset unchanged, so pulling up again requests the same page.
		if (mIsRrefresh) {
			ly_warn.setVisibility(View.VISIBLE);		
			tv_warn.setText(getResources().getString(R.string.warn_searchFail));	
			iv_warn.setImageDrawable(getResources().getDrawable(R.drawable.ico_noresult_normal));
			mRVHelpEachOther.setVisibility(View.INVISIBLE);			
		}
		materialRefreshLayout.finishRefresh();
		materialRefreshLayout.finishRefreshLoadMore();
	}
		
	
	/**
	 * Uses a single row type and reads mQSItemList through the static accessor on each call, so it
	 * always sees the list currently assigned, including one replaced in onSuccess.
	 */
	public class HelpEachOtherAdapter extends
	RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View itemView = LayoutInflater.from(VMActivityDiagOwner.this).inflate(R.layout.item_diag_question_item, parent,false);
			return (RecyclerView.ViewHolder)new QuestionAnswerItemHolder(itemView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				final int position) {
	    	QuestionAnswerItemHolder  item = (QuestionAnswerItemHolder)holder;
	    	// The accessor returns a raw List, hence the cast to the question item type.
	    	item.updateView((OLSocialQuestionQueryItem) getQSItemList(VMActivityDiagOwner.this).get(position));
		}		
		
		@Override
		public int getItemCount() {
			// A null list counts as zero rows.
			if(getQSItemList(VMActivityDiagOwner.this) != null){
				return getQSItemList(VMActivityDiagOwner.this).size();
			} else {
				return 0;
			}
		}	
		
		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}		
	}	
	
}
