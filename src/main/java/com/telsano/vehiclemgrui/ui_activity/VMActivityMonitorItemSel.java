/*
 * Shows a pick list of string items and returns the chosen row to the launching activity as an OK
 * result. In multi-select mode it returns an array of chosen rows instead. The caller passes
 * items, optional display strings, an optional per-item support flag array and a preselection as
 * intent extras under the Req* keys. onCreate reads these, or the saved bundle on recreation, into
 * fields that MenuItemsAdapter reads through the static getters. The item click listener either
 * returns at once or toggles the mItemsSel flags shared with the adapter and the OK button.
 * Unsupported items cannot be picked, and closing without choosing sets no result.
 */
package com.telsano.vehiclemgrui.ui_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.VehicleMgrApp;

import java.util.ArrayList;

public class VMActivityMonitorItemSel extends BaseActivity {
	private View view_close;
	private ListView mList;
	//Input Data
	private String[] mMenuItems = null;
	/**
	 * Optional second text per row, indexed like mMenuItems; a null array, a null entry or an
	 * empty entry hides that row's display text.
	 */
	private String[] mMenuItemDisplays = null;
	private boolean mIsNeedSupport = false;
	/**
	 * Read only when mIsNeedSupport is true; it is indexed by row position, so it must have at
	 * least as many entries as mMenuItems.
	 */
	private boolean[] mMenuItemsIsSupport = null;
	private boolean mIsMulSel = false;
    /**
     * Indexes to preselect in multi-select mode, taken from the intent or the saved state; it may
     * be null, and then nothing starts checked.
     */
    private ArrayList<Integer> selIdx = new ArrayList<Integer>();
	private Button mBtnMulSel;
	//Return Data
	private boolean[] mItemsSel = null;
	
	/**
	 * Keys for the request extras; onSaveInstanceState reuses the same keys in its bundle, so
	 * onCreate reads either source the same way.
	 */
	public final static String ReqMenuItemKey = "MenuItemKey";
	public final static String ReqMenuItemDisplayKey = "MenuItemDisplayKey";
	public final static String ReqMenuItemIsNeedSupport = "MenuItemIsNeedSupport";
	public final static String ReqMenuItemSupportKey = "MenuItemSupportKey";
	public final static String ReqMenuItemMulSel = "ReqMenuItemMulSel";
	public final static String ReqMenuItemMulSelItem = "ReqMenuItemMulSelItem";
	/**
	 * Single-select result: an int extra holding the clicked row position.
	 */
	public final static String ReturnIdxKey = "ReturnIdxKey";
	/**
	 * Multi-select result: an int array of the checked, pickable row positions in ascending order.
	 */
	public final static String ReturnIdxsKey = "ReturnIdxKeys";
	
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	public final static class ViewHolder {
        public TextView tv_title;
        public TextView tv_display;
        public TextView tv_desc;        
        public ImageView iv_list_arrow;        
    }

	public class MenuItemsAdapter extends BaseAdapter {	 
	    private LayoutInflater mInflater;
        public MenuItemsAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }
 
        /**
         * The row count comes from the item array, so mMenuItems must be non-null before the list
         * gets this adapter.
         */
        public int getCount() {
            return getMenuItems(VMActivityMonitorItemSel.this).length;
        }
 
        /**
         * Rows are looked up by position in the activity's arrays, so no item object is exposed.
         */
        public Object getItem(final int position) {
            return null;
        }
 
        public long getItemId(final int position) {
            return position;
        }
 
        public int getItemViewType(final int position) {
            return 0;
        }
 
        public int getViewTypeCount() {
            return 1;
        }
 
        @SuppressLint("InflateParams")
		public View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder viewHolder = null;
            View vi = convertView;
 
            // Mode-dependent setup (background, checkbox image, hiding the description) runs only
            // on inflate, because both mode flags are fixed once onCreate has read them, so
            // recycled rows already carry it.
            if (convertView == null) {       
                   vi = mInflater.inflate(R.layout.list_item_info2, null);
                   viewHolder = new ViewHolder();
                   viewHolder.tv_title = (TextView) vi.findViewById(R.id.tv_title);
                   viewHolder.tv_display = (TextView) vi.findViewById(R.id.tv_display);
                   viewHolder.tv_desc= (TextView) vi.findViewById(R.id.tv_desc);
                   viewHolder.iv_list_arrow= (ImageView) vi.findViewById(R.id.iv_list_arrow);

                   if (getIsMulSel(VMActivityMonitorItemSel.this)) {
	                   vi.setBackgroundColor(getResources().getColor(R.color.white));
	                   viewHolder.iv_list_arrow.setImageResource(R.drawable.checkbox_ok);
                   } else {
	                   vi.setBackgroundColor(getResources().getColor(R.color.transparent));
	                   viewHolder.iv_list_arrow.setVisibility(View.GONE);
                   }
                   if (!getIsNeedSupport(VMActivityMonitorItemSel.this)) {
                	   viewHolder.tv_desc.setVisibility(View.GONE);
                   }
                   vi.setTag(viewHolder);
            }
            else {
                   viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_title.setText(getMenuItems(VMActivityMonitorItemSel.this)[position]);
            // The display text is shown only when the array exists, is non-empty and has a
            // non-empty entry for this row; otherwise it is cleared and hidden, so a recycled row
            // does not keep an old value.
            if ((getMenuItemDisplays(VMActivityMonitorItemSel.this) != null) && 
            	(getMenuItemDisplays(VMActivityMonitorItemSel.this).length > 0) && 
            	(getMenuItemDisplays(VMActivityMonitorItemSel.this)[position] != null) && 
            	(!getMenuItemDisplays(VMActivityMonitorItemSel.this)[position].isEmpty())) {
            	viewHolder.tv_display.setVisibility(View.VISIBLE);
            	viewHolder.tv_display.setText(getMenuItemDisplays(VMActivityMonitorItemSel.this)[position]);
            	// The color changes only when the text equals one of the two support strings; any
            	// other text keeps the view's current color.
            	if (getMenuItemDisplays(VMActivityMonitorItemSel.this)[position].equals(getString(R.string.VMMonitorItemIsSupport))) {
            		viewHolder.tv_display.setTextColor(getResources().getColor(R.color.green));
            	} else if (getMenuItemDisplays(VMActivityMonitorItemSel.this)[position].equals(getString(R.string.VMMonitorItemIsNoSupport))) {
            		viewHolder.tv_display.setTextColor(getResources().getColor(R.color.red));
            	}
            } else {
            	viewHolder.tv_display.setText("");
            	viewHolder.tv_display.setVisibility(View.GONE);
            }            
            
            // Support mode overrides the inflate-time background for each row: white for supported
            // items, gray for unsupported ones.
            if (getIsNeedSupport(VMActivityMonitorItemSel.this)) {
                if (getMenuItemsIsSupport(VMActivityMonitorItemSel.this)[position]) {        
                	viewHolder.tv_desc.setText(R.string.VMMonitorItemSupport);
                	vi.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
	                viewHolder.tv_desc.setText(R.string.VMMonitorItemNoSupport);
	                vi.setBackgroundColor(getResources().getColor(R.color.gray));
                }
            }
            // An unchecked image is INVISIBLE rather than GONE, so it keeps its space in the row;
            // the flag comes from mItemsSel, so rows redrawn after scrolling match the toggles
            // made in onItemClick.
            if (getIsMulSel(VMActivityMonitorItemSel.this)) {
                if (getItemsSel(VMActivityMonitorItemSel.this)[position]) {
                	viewHolder.iv_list_arrow.setVisibility(View.VISIBLE);
	            } else {
	            	viewHolder.iv_list_arrow.setVisibility(View.INVISIBLE);
	            }
            }
            return vi;
        }
	 }
	
	/**
	 * These getters return the activity's own arrays, not copies, so writes through getItemsSel
	 * change the state the adapter and the OK button read.
	 */
	public static String[] getMenuItems(VMActivityMonitorItemSel activityMenu) {
		return activityMenu.mMenuItems;
	}
	
	public static boolean getIsNeedSupport(VMActivityMonitorItemSel activityMenu) {
		return activityMenu.mIsNeedSupport;
	}
	
	public static boolean[] getMenuItemsIsSupport(VMActivityMonitorItemSel activityMenu) {
		return activityMenu.mMenuItemsIsSupport;
	}
	
	public static String[] getMenuItemDisplays(VMActivityMonitorItemSel activityMenu) {
		return activityMenu.mMenuItemDisplays;
	}
	
	public static boolean[] getItemsSel(VMActivityMonitorItemSel activityMenu) {
		return activityMenu.mItemsSel;
	}
	
	public static boolean getIsMulSel(VMActivityMonitorItemSel activityMenu) {
		return activityMenu.mIsMulSel;
	}
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // This must precede setContentView
		super.onCreate(savedInstanceState);
		if (tintManager != null) {
    		tintManager.setStatusBarTintEnabled(false);
    	}
		setContentView(R.layout.activity_com_item_sel);
		// Registered with the app here and removed again in onDestroy.
		VehicleMgrApp.mApp.pushActivity(this);

		view_close = findViewById(R.id.view_close);
        mList = (ListView) findViewById(R.id.menu_list);
        mBtnMulSel = (Button) findViewById(R.id.btn_ok);
	    // Check whether we're recreating a previously destroyed instance
		if (savedInstanceState == null) {
			// Initialize members from the launching intent
			Intent intent = this.getIntent();
			mMenuItems = intent.getStringArrayExtra(ReqMenuItemKey);
			mMenuItemDisplays = intent.getStringArrayExtra(ReqMenuItemDisplayKey);
			mIsNeedSupport = intent.getBooleanExtra(ReqMenuItemIsNeedSupport, false);
			// The support array is read only in support mode and stays null otherwise.
			if (mIsNeedSupport) {
				mMenuItemsIsSupport = intent.getBooleanArrayExtra(ReqMenuItemSupportKey);
			}
			mIsMulSel = intent.getBooleanExtra(ReqMenuItemMulSel, false);
			selIdx = intent.getIntegerArrayListExtra(ReqMenuItemMulSelItem);
		} else {
			// Restore value of members from saved state
			mMenuItems = savedInstanceState.getStringArray(ReqMenuItemKey);
			mMenuItemDisplays = savedInstanceState.getStringArray(ReqMenuItemDisplayKey);
			mIsNeedSupport = savedInstanceState.getBoolean(ReqMenuItemIsNeedSupport, false);
			if (mIsNeedSupport) {
				mMenuItemsIsSupport = savedInstanceState.getBooleanArray(ReqMenuItemSupportKey);
			}
			mIsMulSel = savedInstanceState.getBoolean(ReqMenuItemMulSel, false);
			selIdx = savedInstanceState.getIntegerArrayList(ReqMenuItemMulSelItem);
		}
		// Turns the index list into one flag per item. Indexes outside 0..length-1 match no item
		// and are ignored, and duplicates just set the same flag; for example, 3 items with selIdx
		// [2, 0] give {true, false, true}.
		if (mIsMulSel) {
			mItemsSel = new boolean[mMenuItems.length];
			for (int i = 0; i < mMenuItems.length; i++) {
				mItemsSel[i] = false;
				if(null!=selIdx) {
					for (int j = 0; j < selIdx.size(); j++) {
						if (selIdx.get(j) == i) {
							mItemsSel[i] = true;
						}
					}
				}
			}
		}
		if (mIsMulSel) {
			mBtnMulSel.setVisibility(View.VISIBLE);
		} else {
			mBtnMulSel.setVisibility(View.GONE);
		}
		
		mBtnMulSel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Two passes use the same filter: the first counts qualifying rows so the result
				// array is sized exactly, and the second fills it. With flags
				// {true,false,true,true} and support {true,true,false,true}, the count is 2 and
				// the result is [0, 3].
				int count = 0;
				for (int i = 0; i < getItemsSel(VMActivityMonitorItemSel.this).length; i++) {
					if (getIsNeedSupport(VMActivityMonitorItemSel.this)) {
						if (!getMenuItemsIsSupport(VMActivityMonitorItemSel.this)[i]) {
							continue;
						}
					}
					if (getItemsSel(VMActivityMonitorItemSel.this)[i]) {
						count++;
					}
				}
				// This local array shadows the selIdx field, which is left unchanged.
				int[] selIdx = new int[count];
				int idx = 0;
				for (int i = 0; i < getItemsSel(VMActivityMonitorItemSel.this).length; i++) {
					if (getIsNeedSupport(VMActivityMonitorItemSel.this)) {
						if (!getMenuItemsIsSupport(VMActivityMonitorItemSel.this)[i]) {
							continue;
						}
					}
					if (getItemsSel(VMActivityMonitorItemSel.this)[i]) {
						selIdx[idx] = i;
						idx++;
					}
				}

				Intent intent = new Intent();
				intent.putExtra(ReturnIdxsKey, selIdx);
				VMActivityMonitorItemSel.this.setResult(RESULT_OK, intent);
				
				VMActivityMonitorItemSel.this.finish(); // Finish
			}
		});
        
		// Finishes without setResult, so the caller receives the default canceled result.
		view_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				VMActivityMonitorItemSel.this.finish(); // Finish
			}
		});
		
		MenuItemsAdapter mAdapter = new MenuItemsAdapter(VMActivityMonitorItemSel.this);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Single-select returns the clicked position at once; multi-select only toggles
				// that row's flag and waits for the OK button.
				if (!getIsMulSel(VMActivityMonitorItemSel.this)) {
					if (getIsNeedSupport(VMActivityMonitorItemSel.this)) {
						// Unsupported rows ignore clicks in both modes.
						if (!getMenuItemsIsSupport(VMActivityMonitorItemSel.this)[position]) {
							return;
						}
					}
					Intent intent = new Intent();
					intent.putExtra(ReturnIdxKey, position);
					VMActivityMonitorItemSel.this.setResult(RESULT_OK, intent);
					
					VMActivityMonitorItemSel.this.finish(); // Finish
				} else {
					if (getIsNeedSupport(VMActivityMonitorItemSel.this)) {
						if (!getMenuItemsIsSupport(VMActivityMonitorItemSel.this)[position]) {
							return;
						}
					}
					// Flipping the shared flag is what the OK button and later getView calls read.
					getItemsSel(VMActivityMonitorItemSel.this)[position] = !getItemsSel(VMActivityMonitorItemSel.this)[position];
					// Updates the visible row's check image directly instead of refreshing the
					// whole list; a row without a holder tag gets no image update, but its flag is
					// still toggled.
					ViewHolder viewHolder = (ViewHolder)view.getTag();
					if (null != viewHolder) {
						if (getItemsSel(VMActivityMonitorItemSel.this)[position]) {
		                	viewHolder.iv_list_arrow.setVisibility(View.VISIBLE);
			            } else {
			            	viewHolder.iv_list_arrow.setVisibility(View.INVISIBLE);
			            }
					}
					
				}
			}
		});
	}
	  
	@Override
	public void onDestroy() {
		super.onDestroy();			
		
		// Mirrors the pushActivity call in onCreate.
		VehicleMgrApp.mApp.popActivity(this);
		setContentView(R.layout.activity_null);
		mList = null;
		mBtnMulSel = null;
	}
 
	@Override
	public void onPause() {
		super.onPause();
	}
	  
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	} 
	    
	@Override
	public void onResume() {
		super.onResume();
	}
	  
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArray(ReqMenuItemDisplayKey, mMenuItemDisplays);
		outState.putStringArray(ReqMenuItemKey, mMenuItems);
		outState.putBoolean(ReqMenuItemIsNeedSupport, mIsNeedSupport);
		// The support array is saved only in support mode, matching how onCreate restores it.
		if (mIsNeedSupport) {
			outState.putBooleanArray(ReqMenuItemSupportKey, mMenuItemsIsSupport);
		}
		outState.putBoolean(ReqMenuItemMulSel, mIsMulSel);
		// In multi-select mode the saved list is rebuilt from the current flags, so toggles made
		// since launch survive recreation; otherwise the incoming list is saved as received.
		ArrayList<Integer> curSel = selIdx;
		if (mIsMulSel && (mItemsSel != null)) {
			curSel = new ArrayList<Integer>();
			for (int i = 0; i < mItemsSel.length; i++) {
				if (mItemsSel[i]) {
					curSel.add(i);
				}
			}
		}
		outState.putIntegerArrayList(ReqMenuItemMulSelItem, curSel);
	}
	  
	@Override  
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event that reaches the activity closes the screen with no result set, and
		// returning true marks the event as consumed.
		finish();
		return true;  
	}

}
