/*
 * Shows one warn unit in a list: a base section with its title and description, then an action
 * section with each dashboard action and its conditions. onCreate takes the unit and optional
 * vehicle uuids from the intent or saved state and fills mIdxInfo and mDashBoard from the shared
 * OLMgrWarn; DataAdapter reads only those two objects. A more-options screen returns a chosen
 * index here. Edit opens an edit screen, writes the edited fields back to the manager and marks
 * mIsUpdated so that goExit reports an edit. Delete removes the unit after confirmation and
 * returns a delete result at once.
 */
package com.telsano.vehiclemgrui.ui_activity.warn;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.ui_activity.diag.VMActivityDiagInfoEditMenu;
import com.telsano.vehiclemgrui.ui_activity.user.VMActivityUserLogin;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLMonitorItem;
import com.syrozo.obd_logic_frame.OLMonitorItemValue;
import com.syrozo.obd_logic_frame.OLMonitorValue;
import com.syrozo.obd_logic_frame.OLUuid;
import com.syrozo.obd_logic_frame.mgr_warn.OLMgrWarn;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnAction;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnDashBoard;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnLeafCond;
import com.syrozo.obd_logic_frame.mgr_warn.OLWarnUnitIdxInfo;
import com.syrozo.obd_logic_frame.StaticUtil;

public class VMActivityWarnUnitInfo extends BaseActivity {
	//定义全局变量...............................................................
	//请求值
	public static final String ReqParamUnitUuid="ReqParamUnitUuid";
	/**
	 * May be absent; a null vehicle uuid makes delete remove the unit itself rather than only from
	 * that vehicle.
	 */
	public static final String ReqParamVehicleUuid="ReqParamVehicleUuid";
	//返回值
	public static final String ReturnParamUnitUuid="ReturnParamUnitUuid";
	public static final String ReturnParamOptKind="ReturnParamOptKind";
	/**
	 * Sent back by goExit after a successful edit.
	 */
	public static final int ReturnParamOptKind_edit=1;
	/**
	 * Sent back by the delete confirmation just before finishing.
	 */
	public static final int ReturnParamOptKind_del=2;
	//其他
	private static final int CmdMoreOpt=0x1;
	private static final int CmdEditUnit=0x2;
	/**
	 * Ordered to match the MoreItemIdx_ values, so an index returned by the menu maps to the label
	 * at the same position.
	 */
	private static final int[]MoreItemTextIds=new int[]{
		R.string.btn_share,
		R.string.btn_edit,
		R.string.btn_delete,
	};
	private static final int MoreItemIdx_share=0;
	private static final int MoreItemIdx_edit=1;
	private static final int MoreItemIdx_del=2;
	private static final int MoreItemIdx_count=3;
	//变量...............................................................
	private LayoutInflater mInflater;
	/**
	 * The shared warn manager from OLMgrCtrl, set in onCreate; every read and write of the unit
	 * goes through it.
	 */
	OLMgrWarn mMgrWarn;
	
	/**变量..............................................................*/
	private ControlTitleView mNaviBar;
	/**
	 * Bound only in landscape, where the base section is shown outside the list; in portrait these
	 * stay null.
	 */
	protected TextView mTv_GroupBase;
	protected TextView mTv_title;
	protected TextView mTv_Desc;
	private ListView mListView;
	private String[]mMoreStrings=null;
	/**
	 * Three parallel arrays filled by getMonitorItemStrings, indexed by raw monitor item index, so
	 * entry i of each describes the same item.
	 */
	private String[]mMonitorItemStrings=null;
	private String [] mMonitorItemUnit=null;
	private int [] mMonitorItemIds=null;
	private OLUuid mUnitUuid;
	private OLUuid mVehicleUuid=null;
	private OLWarnUnitIdxInfo mIdxInfo=new OLWarnUnitIdxInfo();
	private OLWarnDashBoard mDashBoard=new OLWarnDashBoard();
	/**
	 * Scratch objects reused by getLeafCondTitleByCondIdx and getMonitorItemStrings; each call
	 * overwrites them, so a result must be read before the next call.
	 */
	private OLMonitorItem mTmpMonitorItem=new OLMonitorItem();
	private OLMonitorValue mTmpMonitorValue=new OLMonitorValue();
	private OLMonitorItemValue mTmpMonitorItemValue=new OLMonitorItemValue();
	private DataAdapter mDataAdapter=new DataAdapter();
	/**
	 * Set once an edit is saved and kept across recreation through the saved state; goExit reads
	 * it to decide whether to return a result.
	 */
	private boolean mIsUpdated=false;
	
	//innrclass
	public final class SectionViewHolder{
		public TextView title;
		public TextView desc;
	}
	public final class ItemViewHolder{
		public TextView title;
		public ImageView arrow;
	}
	/**
	 * Portrait positions: 0 base section, 1 title, 2 description, 3 action section, 4 onward one
	 * row per action.
	 */
	public class DataAdapter extends BaseAdapter{
		final public int baseSectionRow=0;
		final public int titleItemRow=1;
		final public int descItemRow=2;
		final public int baseSectionPos=0;
		final public int titleItemPos=1;
		final public int descItemPos=2;
		final public int actionSectionPos=3;
	    final public int firstActionPos = 4;
		@Override
		public int getCount() {
			if(isLandScreen()){
				int actionSectionItemCount=(getDashBoard().actions==null?0:getDashBoard().actions.length);
				int itemCount=0+actionSectionItemCount;
				return 1+itemCount;
			}
			int actionSectionItemCount=(getDashBoard().actions==null?0:getDashBoard().actions.length);
			int itemCount=3+actionSectionItemCount;
			return 1+itemCount;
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
		public int getItemViewType(int position) {
			if(position==baseSectionPos||position==this.actionSectionPos)return 0;
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2; 
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// in landscape the base section is shown outside the list
			if(isLandScreen()){
				// Shifts landscape positions onto the portrait layout: landscape row 0 becomes 3,
				// the action section, and row 1 becomes 4, the first action.
				position=position+3;
			}
			View view=null;
			// A new view and holder are inflated for each call; convertView is not reused.
			if(position==baseSectionPos||position==actionSectionPos){
				SectionViewHolder holder = new SectionViewHolder();	
				view=getInflater().inflate(R.layout.list_section0, null);
				holder.title=(TextView)view.findViewById(R.id.tv_title);
				holder.desc=(TextView)view.findViewById(R.id.tv_desc);
				view.setTag(holder);				
				if(position==baseSectionPos){
					holder.title.setText(R.string.VMWarnUnitInfo_sectiontitle_base);
					holder.desc.setVisibility(View.INVISIBLE);
				}else if(position==actionSectionPos){
					holder.title.setText(R.string.VMWarnUnitInfo_sectiontitle_action);
					holder.desc.setVisibility(View.VISIBLE);
					String format=getString(R.string.VMWarnUnitInfo_sectiondesc_actions_format);
					// The format gets the action count and checkSecond cut to a whole int.
					holder.desc.setText(String.format(format,getDashBoard().actions!=null?getDashBoard().actions.length:0,(int)getDashBoard().checkSecond));
				}
			}else{
				ItemViewHolder holder = new ItemViewHolder();	
				view=getInflater().inflate(R.layout.list_item_info1, null);
				holder.title=(TextView)view.findViewById(R.id.tv_title);
				holder.arrow=(ImageView)view.findViewById(R.id.iv_list_arrow);
				holder.arrow.setVisibility(View.GONE);
				view.setTag(holder);
				// Row numbers equal the matching Pos constants, so either set selects the same
				// row.
				if(position==titleItemRow){
					if(getIdxInfo().title==null||getIdxInfo().title.length()==0)holder.title.setText(R.string.VMWarnNoTitleUnit);
					else{
						// Language type 2 converts stored text to traditional Chinese with
						// opencc4j before display.
						if (StaticTools.getLanguageType(VMActivityWarnUnitInfo.this) == 2) {
							holder.title.setText(ZhConverterUtil.toTraditional(getIdxInfo().title));
						} else {
							holder.title.setText(getIdxInfo().title);
						}
					}
				}else if (position == descItemRow) {
					if(getIdxInfo().desc==null||getIdxInfo().desc.length()==0)holder.title.setText(R.string.VMComNoWu);
					else{
						if (StaticTools.getLanguageType(VMActivityWarnUnitInfo.this) == 2) {
							holder.title.setText(ZhConverterUtil.toTraditional(getIdxInfo().desc));
						} else {
							holder.title.setText(getIdxInfo().desc);
						}
					}
				} else {
					// Example: position 5 minus firstActionPos 4 gives action index 1.
					int actionIdx=position-firstActionPos;
					if (StaticTools.getLanguageType(VMActivityWarnUnitInfo.this) == 2) {
						// String.valueOf turns the spannable into plain text, so the condition
						// colouring is not shown in this mode.
						holder.title.setText(ZhConverterUtil.toTraditional(String.valueOf(getActionSpannableStringBuilder(actionIdx))));
					} else {
						holder.title.setText(getActionSpannableStringBuilder(actionIdx));
					}
					
				}
			}
			return view;
		}
	}
	protected OLUuid getUnitUuid(){
		return mUnitUuid;
	}
	protected OLUuid getVehicleUuid(){
		return mVehicleUuid;
	}
	protected OLWarnUnitIdxInfo getIdxInfo(){
		return mIdxInfo;
	}
	protected OLWarnDashBoard getDashBoard(){
		return mDashBoard;
	}
	protected LayoutInflater getInflater(){
		return mInflater;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		// Only the key-down of back is handled here, so leaving goes through goExit and any edit
		// result is set before finishing.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
			this.goExit();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	public void goExit(){
		// Without an edit no result is set, so the caller receives the default cancelled result.
		if(mIsUpdated){
			Intent intent=new Intent();
			intent.putExtra(ReturnParamOptKind, ReturnParamOptKind_edit);
			intent.putExtra(ReturnParamUnitUuid, mUnitUuid);
			this.setResult(Activity.RESULT_OK, intent);
		}
		this.finish();
	}
	/**
	 * Builds the same text as getActionSpannableStringBuilder as a plain String: numbered reminder
	 * text, the conditions title, then one indented line per leaf condition joined by the group's
	 * relation word.
	 */
	public String getActionDesc(int actionIdx){
		OLWarnAction action=mDashBoard.actions[actionIdx];
		// The prefix comes from the action's 1-based position and the total action count.
		String tixingContent=StaticTools.getComItemPre(VMActivityWarnUnitInfo.this, actionIdx+1, mDashBoard.actions.length)+action.tixingContent;
		String condsTitle = getString(R.string.VMWarnActionEdit_CondsTitle);
		String itemPre=getString(R.string.VMComItemPre0);
		itemPre="\n    "+itemPre;
		tixingContent += "\n    ";
		tixingContent += condsTitle;
		if (action.cond.leafConds != null && action.cond.leafConds.length > 0) {
			for (int i = 0; i < action.cond.leafConds.length; i++) {
				String itemContent = itemPre + getLeafCondTitleByCondIdx(action,i);
				// The last condition gets no relation word; a rel other than 1 or 2 adds none to
				// any line.
				if (i != action.cond.leafConds.length - 1) {
					// 1: AND, 2: OR
					switch (action.cond.rel) {
					case 1:
						itemContent += " "+StaticTools.getString(VMActivityWarnUnitInfo.this,R.string.And);
						break;
					case 2:						
						itemContent += " "+StaticTools.getString(VMActivityWarnUnitInfo.this,R.string.Or);
						break;
					}
				}
				tixingContent += itemContent;
			}
		} else {
			// An action without leaf conditions shows one indented "none" line instead.
			tixingContent += "\n    "+StaticTools.getString(this, R.string.VMComNoWu);	
		}
		return tixingContent;
	}
	/**
	 * The reminder comes from tixingContentFormat with monitor item ids replaced by their names;
	 * only the condition lines after the conditions title are coloured.
	 */
	public SpannableStringBuilder getActionSpannableStringBuilder(int actionIdx){
		OLWarnAction action=mDashBoard.actions[actionIdx];
		String tixingContentFormat = action.tixingContentFormat;
		String tixingContent = "";
		String condsTitle = getString(R.string.VMWarnActionEdit_CondsTitle);
		String itempre1=getString(R.string.VMComItemPre0);
		itempre1="\n    "+itempre1;
		if (tixingContentFormat != null) {
			// each "@" segment may start with a monitor item id that is replaced by its title and unit
			String itemStrings[] = tixingContentFormat.split("@");
			for (int i = 0; i < itemStrings.length; i++) {
				String str = itemStrings[i];
				// Any run of non-digit characters separates the pieces. A segment starting with an
				// id such as "12 high" gives "12" as its first piece. A segment starting with other
				// text gives an empty first piece and is copied unchanged.
				String[] spitStr = str.split("[^\\d]+");
				// A segment with no digits at all splits into an empty array, which this length
				// check also covers.
				if (spitStr.length > 0 && spitStr[0].length() > 0) {
					int itemIdx = Integer.parseInt(spitStr[0]);
					// Example: "12 over" becomes the title of item id 12, then " XX" and its unit,
					// then " over"; replace swaps every "12" in the segment, not just the leading
					// one. The lookup needs the arrays built by getMonitorItemStrings.
					str = str.replace(spitStr[0], getMoniterItemByCondIdx(itemIdx) + " XX" + getMoniterItemUnitByCondIdx(itemIdx));
				}
				tixingContent += str;
			}
		}		
		SpannableStringBuilder spannable = new SpannableStringBuilder();   
		// Two newline-plus-indent runs follow the reminder text, leaving a blank line before the
		// conditions title.
		tixingContent=StaticTools.getComItemPre(VMActivityWarnUnitInfo.this, actionIdx+1, mDashBoard.actions.length)+tixingContent+"\n    ";	
		tixingContent += "\n    ";
		tixingContent+=condsTitle;
		spannable.append(tixingContent);
		// Captured after the title so the colour span starts at the first condition line.
		int spannablStartPos = spannable.length(); 		
		if (action.cond.leafConds != null && action.cond.leafConds.length > 0) {
			for (int i = 0; i < action.cond.leafConds.length; i++) {
				String itemContent = itempre1 + getLeafCondTitleByCondIdx(action,i);
				if (i != action.cond.leafConds.length - 1) {
					// 1: AND, 2: OR
					switch (action.cond.rel) {
					case 1:
						itemContent += " "+StaticTools.getString(VMActivityWarnUnitInfo.this,R.string.And);
						break;
					case 2:						
						itemContent += " "+StaticTools.getString(VMActivityWarnUnitInfo.this,R.string.Or);
						break;
					}
				}
				spannable.append(itemContent);
			}
		} else {			
			spannable.append("\n    "+StaticTools.getString(this, R.string.VMComNoWu));	
		}		
		int spannablEndPos = spannable.length(); 
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended at either edge outside the colour.
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blackgray)), spannablStartPos, spannablEndPos,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
	/**
	 * Forms "item title, relation, value, unit" for one leaf condition, using the manager to turn
	 * the raw satisfy value into display text.
	 */
	public String getLeafCondTitleByCondIdx(OLWarnAction action,int condIdx){
		OLWarnLeafCond leafCond=action.cond.leafConds[condIdx];
		// Loads the condition's monitor item into the shared scratch object; its value kind
		// decides which satisfy field is copied.
		mMgrWarn.GetRawMonitorItemByItemId(leafCond.unitId, mTmpMonitorItem);
		mTmpMonitorValue.mvk=mTmpMonitorItem.valueMVK;
		// value kind 3 carries a double value, others an integer value
		if(mTmpMonitorValue.mvk==StaticUtil.OLI_MVK_D)
			mTmpMonitorValue.dValue=leafCond.satisfyValue.dValue;
		else mTmpMonitorValue.nValue=leafCond.satisfyValue.nValue;
		mMgrWarn.MonitorValueToMonitorItemValueByItemID(leafCond.unitId, mTmpMonitorValue, mTmpMonitorItemValue);
		String relDesc=null;
		// Relations 1 to 5 map to greater, less, greater-or-equal, less-or-equal and equal.
		switch(leafCond.rel){
		case 1:
			relDesc = StaticTools.getString(VMActivityWarnUnitInfo.this,R.string.OLI_WCIR_Greater);
			break;
		case 2:
			relDesc = StaticTools.getString(VMActivityWarnUnitInfo.this,R.string.OLI_WCIR_Less);
			break;
		case 3:
			relDesc = StaticTools.getString(VMActivityWarnUnitInfo.this,R.string.OLI_WCIR_GreaterEqual);
			break;
		case 4:
			relDesc = StaticTools.getString(VMActivityWarnUnitInfo.this,R.string.OLI_WCIR_LessEqual);
			break;
		case 5:
			relDesc = StaticTools.getString(VMActivityWarnUnitInfo.this,R.string.OLI_WCIR_Equal);
			break;
		}		
		String leafCondDesc = mTmpMonitorItem.title+relDesc+mTmpMonitorItemValue.stringValue;
		 // The unit is appended only when the item has one.
		 if(mTmpMonitorItem.unit!=null){
			leafCondDesc = leafCondDesc+mTmpMonitorItem.unit;
     }
		return leafCondDesc;
	}
	/**
	 * Linear search of mMonitorItemIds for the given item id; returns the matching title, or null
	 * when no id matches.
	 */
	public String getMoniterItemByCondIdx(int condIdx){
		for(int i=0;i<mMonitorItemIds.length;i++){
			if(mMonitorItemIds[i]==condIdx){
				return mMonitorItemStrings[i];
			}
		}
		return null;
	}
	/**
	 * Same search as getMoniterItemByCondIdx, returning the unit instead of the title.
	 */
	public String getMoniterItemUnitByCondIdx(int condIdx){
		for(int i=0;i<mMonitorItemIds.length;i++){
			if(mMonitorItemIds[i]==condIdx){
				return mMonitorItemUnit[i];
			}
		}
		return null;
	}
	public String[] getMonitorItemStrings(){
		// Filled once; later calls return the cached arrays. onCreate calls this before the
		// adapter is attached, because the id lookups read mMonitorItemIds.
		if(mMonitorItemStrings==null){
			int rawMonitorItemCount=OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemCnt();
			mMonitorItemStrings=new String[rawMonitorItemCount];
			mMonitorItemUnit=new String[rawMonitorItemCount];
			mMonitorItemIds=new int[rawMonitorItemCount];
			for(int i=0;i<rawMonitorItemCount;i++){
			    OLMgrCtrl.GetCtrl().mMgrWarn.GetRawMonitorItemByItemIdx(i, mTmpMonitorItem);
			    mMonitorItemStrings[i]=mTmpMonitorItem.title;
			    mMonitorItemIds[i]=mTmpMonitorItem.itemId;
			    mMonitorItemUnit[i]=mTmpMonitorItem.unit;
			}
		}
		return mMonitorItemStrings;
	}
	/**
	 * Index 1 gives the title, 2 the description, with fallback text when empty; any other index
	 * gives an empty string.
	 */
	private String getListItemTitle(int itemIdx){
		String text="";
		switch(itemIdx){
		case 1:
			if(mIdxInfo.title==null||mIdxInfo.title.length()==0)text=getResources().getString(R.string.VMWarnNoTitleUnit);
			else text=mIdxInfo.title;
			break;
		case 2:
			if(mIdxInfo.desc==null||mIdxInfo.desc.length()==0)text=getResources().getString(R.string.VMComNoWu);
			else text=mIdxInfo.desc;
			break;
		}
		return text;
	}
	public String[]getMoreItems(){
		// Built lazily on first call from MoreItemTextIds and then cached.
		if(mMoreStrings==null){
			mMoreStrings=new String[MoreItemIdx_count];
			for(int i=0;i<MoreItemIdx_count;i++){
				mMoreStrings[i]=StaticTools.getString(this, MoreItemTextIds[i]);
			}
		}
		return mMoreStrings;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than OK, from either request, are ignored.
		if(resultCode==Activity.RESULT_OK){
			switch(requestCode){
			case CmdMoreOpt:
				{
					// A missing index reads as 0, the share action.
					int itemIdx=data.getIntExtra("ReturnIdxKey", 0);
					switch(itemIdx){
					case MoreItemIdx_share:
						StaticTools.shareTo(this,mListView,"");
						break;
					case MoreItemIdx_edit:
						// Without login the login screen opens without a result, so the edit does
						// not resume afterward.
						if(OLMgrCtrl.GetCtrl().IsLogined()){
							Intent intent=new Intent();
							intent.setClass(this, VMActivityWarnUnitEditInfo.class);
							intent.putExtra("ReqParamIdxInfo", mIdxInfo);
							intent.putExtra("ReqParamDashBoard", mDashBoard);
							startActivityForResult(intent, CmdEditUnit);
						}else{							
							Intent intent=new Intent();
							intent.setClass(this, VMActivityUserLogin.class);
							startActivity(intent);
						}
						break;
					case MoreItemIdx_del:
						if(OLMgrCtrl.GetCtrl().IsLogined()){
							AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.CustomDialogTheme);
							builder.setTitle(R.string.app_name).setMessage(StaticTools.getString(this, R.string.DelTishi))
							.setIcon(R.drawable.icon).setPositiveButton(getString(R.string.btn_sure), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									// Without a vehicle uuid the unit is removed outright;
									// otherwise it is removed only from that vehicle.
									if(getVehicleUuid()==null){
										mMgrWarn.RemoveUnit(getUnitUuid());
									}else{
										mMgrWarn.RemoveUnitInVehicle(getUnitUuid(), getVehicleUuid());
									}
									Intent intent=new Intent();
									intent.putExtra(ReturnParamOptKind, ReturnParamOptKind_del);
									intent.putExtra(ReturnParamUnitUuid, getUnitUuid());
									setResult(Activity.RESULT_OK, intent);
									finish();
								}
							}).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).show();
						}else{							
							Intent intent=new Intent();
							intent.setClass(this, VMActivityUserLogin.class);
							startActivity(intent);
						}
						break;
					}
				}
				break;
			case CmdEditUnit:
				{
					// Both objects are replaced by the edited copies and then pushed field by
					// field to the manager, so later list rows and a later edit use the new
					// values.
					mIdxInfo=data.getParcelableExtra("ReturnParamIdxInfo");
					mDashBoard=data.getParcelableExtra("ReturnParamDashBoard");
					mMgrWarn.SetUnitDashBoard(mUnitUuid, mDashBoard);
		    		mMgrWarn.SetUnitTitle(mUnitUuid, mIdxInfo.title);
		    		mMgrWarn.SetUnitDesc(mUnitUuid, mIdxInfo.desc);
		    		mMgrWarn.SetUnitVehicleType(mUnitUuid, mIdxInfo.vehicleType);
		    		// The share flag is applied both ways, sharing or unsharing to match the edit.
		    		if(mIdxInfo.isShare()){
		    			mMgrWarn.ShareUnit(mUnitUuid);
		    		}else{
		    			mMgrWarn.UnshareUnit(mUnitUuid);
		    		}
					mIsUpdated=true;
					// Redraws the rows from the replaced objects.
					mDataAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warn_unit_info);
		VehicleMgrApp.mApp.pushActivity(this);		
		// A fresh start reads uuids from the launch intent; a recreation reads them and the edit
		// flag from the saved state under the same keys.
		if(savedInstanceState==null){
			Intent intent=getIntent();
			mUnitUuid=(OLUuid)intent.getParcelableExtra(ReqParamUnitUuid);
			mVehicleUuid=(OLUuid)intent.getParcelableExtra(ReqParamVehicleUuid);
		}else{
			mUnitUuid=(OLUuid)savedInstanceState.getParcelable(ReqParamUnitUuid);
			mVehicleUuid=(OLUuid)savedInstanceState.getParcelable(ReqParamVehicleUuid);
			mIsUpdated=savedInstanceState.getBoolean("mIsUpdated");
		}
		mInflater=LayoutInflater.from(this);
		mMgrWarn=OLMgrCtrl.GetCtrl().mMgrWarn;
		// The unit is read from the manager again on each creation, so the edit saved before a
		// restart is picked up.
		mMgrWarn.GetUnitIdxInfo(mUnitUuid, mIdxInfo);
		mMgrWarn.GetUnitDashBoard(mUnitUuid, mDashBoard);
		
		mNaviBar=(ControlTitleView)this.findViewById(R.id.ctv_navibar);
		mListView=(ListView)findViewById(R.id.list_item);
		getMonitorItemStrings();
		mListView.setAdapter(mDataAdapter);
		// The landscape layout has separate text views for the base section, filled here once,
		// which is why getView shifts landscape positions.
		if(isLandScreen()){
			mTv_GroupBase=(TextView)findViewById(R.id.tv_report_GroupBase);
			mTv_title=(TextView)findViewById(R.id.tv_report_title);
			mTv_Desc=(TextView)findViewById(R.id.tv_report_Desc);
			mTv_GroupBase.setText(R.string.VMWarnUnitInfo_sectiontitle_base);
			if (StaticTools.getLanguageType(VMActivityWarnUnitInfo.this) == 2) {
				mTv_title.setText(ZhConverterUtil.toTraditional(getListItemTitle(1)));
				mTv_Desc.setText(ZhConverterUtil.toTraditional(getListItemTitle(2)));
			} else {
				mTv_title.setText(getListItemTitle(1));
				mTv_Desc.setText(getListItemTitle(2));
			}
		}
		mNaviBar.setLBtnClickCallback(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				goExit();
			}
		});
		mNaviBar.setRBtnClickCallback(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(VMActivityWarnUnitInfo.this, VMActivityDiagInfoEditMenu.class);
				// The menu answers through onActivityResult with request code CmdMoreOpt.
				startActivityForResult(intent, CmdMoreOpt);
			}
		});	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the pushActivity made in onCreate.
		VehicleMgrApp.mApp.popActivity(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(ReqParamUnitUuid, mUnitUuid);
		outState.putParcelable(ReqParamVehicleUuid, mVehicleUuid);
		// Uses the same keys onCreate reads back.
		outState.putBoolean("mIsUpdated", mIsUpdated);
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Undoes the keep-screen-on flag that onResume adds when the long-light setting is on.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	@Override
	public void onResume() {
		super.onResume();
		if(OLMgrCtrl.GetCtrl().SettingIsScreenLongLight())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
