/*
 * Presents a two-level picker for a vehicle type and returns the chosen type ID to the calling
 * activity. On creation the brands are read from the OLMgrCtrl controller and sorted by a pinyin
 * key built from each name. Letter header rows are then inserted before each initial, and the list
 * shows everything through BrandDataAdapter. Tapping a brand stores its ID and switches the same
 * ListView to TypeDataAdapter, whose rows are each group of that brand followed by that group's
 * types. mStatus and mSubTypeBrandId record which level is showing and survive activity
 * recreation.
 */
package com.telsano.vehiclemgrui.ui_activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.syrozo.obd_logic_frame.OLMgrCtrl;
import com.syrozo.obd_logic_frame.OLVehicleType;
import com.syrozo.obd_logic_frame.StaticUtil;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class VMActivityVehicleType extends BaseActivity {
	/**
	 * Adapts mSrcBrandTypes, which mixes brand rows and letter header rows in one layout; getItem
	 * returns null, so the click handler reads the list by position directly.
	 */
	@SuppressLint("InflateParams")
	public class BrandDataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return VMActivityVehicleType.this.mSrcBrandTypes.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = VMActivityVehicleType.this.mInflater.inflate(R.layout.list_item_vehicle_brand, null);
				holder.tv_vehicle_type_value = (TextView) convertView.findViewById(R.id.tv_vehicle_brand);
				holder.iv_vehicle_type = (ImageView) convertView.findViewById(R.id.iv_vehicle_brand);
				holder.iv_vehicle_go = (ImageView) convertView.findViewById(R.id.iv_list_arrow);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BrandItem obj = VMActivityVehicleType.this.mSrcBrandTypes.get(position);
			// With a single view type, a recycled row may have shown either kind, so each branch
			// resets arrow and icon visibility and text size. A brand row (kind 0) shows its icon
			// and name at size 16; a header shows its letter at size 30 with the icon GONE.
			if (obj.kind == BrandItem.getBrandKind(obj)) {
				holder.iv_vehicle_go.setVisibility(View.VISIBLE);
				holder.iv_vehicle_type.setVisibility(View.VISIBLE);
				// getIcon loads the bitmap on first use and caches it on the item, so later
				// scrolls reuse it until onDestroy recycles it.
				holder.iv_vehicle_type.setImageBitmap(obj.getIcon());
				holder.tv_vehicle_type_value.setTextSize(16);
				holder.tv_vehicle_type_value.setText(BrandItem.getVehicleType(obj).name);
			} else {
				holder.iv_vehicle_go.setVisibility(View.INVISIBLE);
				holder.iv_vehicle_type.setVisibility(View.GONE);
				holder.tv_vehicle_type_value.setText(obj.letter);

				holder.tv_vehicle_type_value.setTextSize(30);
			}

			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

	}

	/**
	 * Adapts mSrcSubTypes, where each group row precedes the types of that group. Two view types
	 * make the list recycle a group row only as a group row, so each created view looks up its
	 * layout's text view once.
	 */
	public class TypeDataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return VMActivityVehicleType.this.mSrcSubTypes.size();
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
			// The click handler calls this method too, so a row judged a group here is both drawn
			// as a group and ignored on tap.
			BrandItem bi = VMActivityVehicleType.this.mSrcSubTypes.get(position);
			if (StaticUtil.VehicleTypeIsGroup(BrandItem.getVehicleType(bi).typeID) == false) {
				return TYPE_TYPE;
			}
			return TYPE_GROUP;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
					case TYPE_GROUP:
						convertView = VMActivityVehicleType.this.mInflater.inflate(R.layout.list_item_vehicle_group, null);
						holder.tv_vehicle_type_value = (TextView) convertView.findViewById(R.id.tv_vehicle_group);
						break;
					case TYPE_TYPE:
						convertView = VMActivityVehicleType.this.mInflater.inflate(R.layout.list_item_vehicle_type, null);
						holder.tv_vehicle_type_value = (TextView) convertView.findViewById(R.id.tv_vehicle_type);
						break;
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BrandItem obj = VMActivityVehicleType.this.mSrcSubTypes.get(position);
			// Both layouts bind only the name; the holder's icon and arrow fields stay null for
			// these rows.
			holder.tv_vehicle_type_value.setText(BrandItem.getVehicleType(obj).name);
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
	}

	/**
	 * Wraps one OLVehicleType for a list row, or a letter header when kind is set to letterKind.
	 * brandKind and letterKind are per-instance values 0 and 1, and kind starts at brandKind, so
	 * every new item is a brand row until BuildZiMuIdxArray retags it.
	 */
	public final class BrandItem implements Comparable<BrandItem> {
		public int brandKind  = 0;
		public int letterKind = 1;

		static public int getLetterKind(BrandItem bi) {
			return bi.letterKind;
		}

		static public int getBrandKind(BrandItem bi) {
			return bi.brandKind;
		}

		static public OLVehicleType getVehicleType(BrandItem bi) {
			return bi.vehicleType;
		}

		public OLVehicleType vehicleType = new OLVehicleType();
		public Bitmap        icon        = null;

		/**
		 * Frees the bitmap's pixels and drops the reference, so a later getIcon would reload it
		 * from picFilePath.
		 */
		public void recycleIcon() {
			if (icon != null) {
				icon.recycle();
				icon = null;
			}
		}

		public Bitmap getIcon() {
			if (icon == null)
				icon = StaticTools.loadMyBitmapFromFilePath(vehicleType.picFilePath);
			return icon;
		}

		public int    kind   = brandKind;
		public String pinyin;
		public String letter = "";

		// 将中文变成英文数字组合
		public String getCharToPinYin(String inputString) {
			StringBuffer sb = new StringBuffer();
			try {
				//正常去除括号字符的
				String fixString;
				// The name is cut at the first full-width opening parenthesis, so "BMW（进口）" keys
				// as "BMW". Digits are then spelled as pinyin syllables and several symbols are
				// removed, so "X5" becomes "Xwu". The 长 to 常 swap means the first reading of 常 is
				// taken for that character.
				if (inputString.indexOf("（") >= 0) {
					fixString = inputString.substring(0, inputString.indexOf("（"));
				} else {
					fixString = inputString;
				}

				//将可能有的特殊字符转换或剔除
				char[] input = fixString.replaceAll("0", "ling").replaceAll("1", "yi").replaceAll("2", "er").replaceAll("3", "san").replaceAll("4", "si")
						.replaceAll("5", "wu").replaceAll("6", "liu").replaceAll("7", "qi").replaceAll("8", "ba").replaceAll("9", "jiu").replaceAll("长", "常")
						.replaceAll("-", "").replaceAll("Ⅲ", "").replaceAll("Ⅴ", "").replaceAll("&", "").replaceAll("“", "").replaceAll("”", "").replaceAll("@", "")
						.replaceAll("\\$", "").replaceAll("\\$", "").toCharArray();

				// Output is lower-case and toneless. Each char above U+0080 adds the first reading
				// pinyin4j returns, or nothing when it returns null; other chars are appended
				// lower-cased, so "Xwu" ends as "xwu". An exception in the outer block returns
				// what was appended so far.
				HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
				format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
				format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
				for (int i = 0; i < input.length; i++) {
					if (input[i] > '\u0080') {
						try {
							String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);

							if (temp != null) sb.append(temp[0]);// 获取中文的分割字的拼音
						} catch (BadHanyuPinyinOutputFormatCombination badFormat) {
							badFormat.printStackTrace();
						}
					} else {
						sb.append(java.lang.Character.toString(input[i]).toLowerCase());
					}
				}

			} catch (Exception e) {
				e.getMessage();
			}
			return sb.toString();
		}

		/**
		 * Only non-group types get a pinyin key; group items keep pinyin null, which is why the
		 * landscape scroll handler checks for null. An empty key becomes "a", so each such item
		 * has a first letter for sorting, headers and findPosition.
		 */
		public void setBrandType(OLVehicleType vt) {
			vehicleType = vt;
			if (StaticUtil.VehicleTypeIsGroup(vt.typeID) == false) {
				pinyin = getCharToPinYin(vt.name);
				if (pinyin.isEmpty()) {
					pinyin = "a";
				}
			}
		}

		/**
		 * Plain String.compareTo on the keys, so the order is case-sensitive; pinyin must be
		 * non-null on both items.
		 */
		@Override
		public int compareTo(BrandItem item) {
			// 按照字母排序
			return this.pinyin.compareTo(item.pinyin);
		}
	}

	/**
	 * Holds row views for reuse through setTag and getTag; both adapters share it, and the type
	 * adapter fills only the text view.
	 */
	static public final class ViewHolder {
		public TextView  tv_vehicle_type_value;
		public ImageView iv_vehicle_type;
		public ImageView iv_vehicle_go;
	}

	private TextView float_letter;

	/**
	 * These static accessors and the invoke helpers below take the activity as an argument; the
	 * anonymous listeners and inner adapters call them.
	 */
	public static TextView getFloatLetter(VMActivityVehicleType object) {
		return object.float_letter;
	}

	/**
	 * Header letters tried by BuildZiMuIdxArray, in this order; a brand whose key starts with any
	 * other character gets no header.
	 */
	public static String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
	                                              "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	public static LayoutInflater getInflater(VMActivityVehicleType object) {
		return object.mInflater;
	}

	private LayoutInflater mInflater;

	public static ListView getListView(VMActivityVehicleType object) {
		return object.mListView;
	}

	private ListView    mListView;
	BrandDataAdapter    mBrandDataAdapter;
	TypeDataAdapter     mTypeDataAdapter;
	private SlideBar    mSlideBar;
	/**
	 * Intent extra key under which the chosen type ID is returned with RESULT_OK.
	 */
	public static final String ReturnVehicleTypeKey = "vehicleType";

	private static final int ACTIVITY_STATUS_BRAND = 0;
	private static final int ACTIVITY_STATUS_TYPE  = 1;
	/**
	 * View types reported by TypeDataAdapter; as 0 and 1 they are valid indices for its
	 * getViewTypeCount of 2.
	 */
	private static final int TYPE_GROUP            = 0;
	private static final int TYPE_TYPE             = 1;

	private int      mStatus = ACTIVITY_STATUS_BRAND;
	public static int getStatus(VMActivityVehicleType object) {
		return object.mStatus;
	}

	/**
	 * Last scroll state reported by the landscape listener; 0 is idle, and the delayed hide checks
	 * it again before acting.
	 */
	private int mScrollState;

	public static int getScrollState(VMActivityVehicleType object) {
		return object.mScrollState;
	}

	public static void setScrollState(VMActivityVehicleType object, int s) {
		object.mScrollState = s;
	}

	private Button mBtnReturnSelBrand;

	private ImageView mImgReturnSelBrand;

	private Button mBtnGoBack;

	/**
	 * Brand type ID whose groups and types are listed in type mode; reset to 0 on returning to
	 * brands.
	 */
	private int mSubTypeBrandId = 0;

	public static void setSubTypeBrandId(VMActivityVehicleType object, int i) {
		object.mSubTypeBrandId = i;
	}

	public static void invokeGoReturn(VMActivityVehicleType object) {
		object.goReturn();
	}

	public static void invokeGoSubTypes(VMActivityVehicleType object) {
		object.goSubTypes();
	}

	private List<Integer>        ziMuIdx         = new ArrayList<Integer>();
	/**
	 * Sorted brands with letter header rows interleaved; in brand mode, indices here are list
	 * positions.
	 */
	private ArrayList<BrandItem> mSrcBrandTypes  = new ArrayList<BrandItem>();

	public static ArrayList getSrcBrandTypes(VMActivityVehicleType object) {
		return object.mSrcBrandTypes;
	}

	private ArrayList<BrandItem> mSrcSubTypes = new ArrayList<BrandItem>();

	public static ArrayList getSrcSubTypes(VMActivityVehicleType object) {
		return object.mSrcSubTypes;
	}

	/**
	 * Back consumes both down and up events but acts only on ACTION_DOWN, so one press steps back
	 * once: from types to brands, or from brands to a cancelled finish.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (action == KeyEvent.ACTION_DOWN) {
				goReturn();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Returns the first index whose key starts with the letter, ignoring case. Because the header
	 * sits before its run, [A, audi, B, benz, bmw] with "b" gives 2, the header. 1000 means no
	 * match, and the caller scrolls only when the result is below the list count. An empty list is
	 * rebuilt first.
	 */
	public int findPosition(String letter) {
		if (mSrcBrandTypes.size() == 0) {
			buildBrandList();
			BuildZiMuIdxArray();
		}
		for (int i = 0; i < mSrcBrandTypes.size(); i++) {
			if (((BrandItem) mSrcBrandTypes.get(i)).pinyin.substring(0, 1).equalsIgnoreCase(letter)) {
				return i;
			}
		}
		return 1000;
	}

	/**
	 * Only one return control is assigned in onCreate, depending on orientation, so each is
	 * null-checked before hiding. From brand mode the activity ends with RESULT_CANCELED.
	 */
	private void goReturn() {
		if (mStatus == ACTIVITY_STATUS_TYPE) {
			mListView.setAdapter(mBrandDataAdapter);
			mStatus = ACTIVITY_STATUS_BRAND;
			mSubTypeBrandId = 0;
			if (!isLandScreen()) {
				if (this.mBtnReturnSelBrand != null) {
					this.mBtnReturnSelBrand.setVisibility(View.GONE);
				}
			} else {
				if (this.mImgReturnSelBrand != null) {
					this.mImgReturnSelBrand.setVisibility(View.GONE);
				}
			}
			mSlideBar.setVisibility(View.VISIBLE);
		} else {
			this.setResult(Activity.RESULT_CANCELED, null);
			finish();
		}
	}

	/**
	 * The type list is built before the adapter is set, so the list reads complete data. The slide
	 * bar is hidden because findPosition searches only the brand list.
	 */
	private void goSubTypes() {
		if (this.mBtnReturnSelBrand != null) {
			this.mBtnReturnSelBrand.setVisibility(View.VISIBLE);
		}

		if (!isLandScreen()) {
			if (this.mBtnReturnSelBrand != null) {
				this.mBtnReturnSelBrand.setVisibility(View.VISIBLE);
			}
		} else {
			if (this.mImgReturnSelBrand != null) {
				this.mImgReturnSelBrand.setVisibility(View.VISIBLE);
			}
		}

		buildTypeList(mSubTypeBrandId);
		mStatus = ACTIVITY_STATUS_TYPE;
		mListView.setAdapter(mTypeDataAdapter);

		mSlideBar.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView or Android throws; both lists are
		// built before the adapters are created and attached.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setActivityTheme(R.style.MyDialogStyleLeft, R.style.MyDialogStyleBottom);
		setContentView(R.layout.activity_user_vehicle_type);
		mInflater = LayoutInflater.from(this);
		mListView = (ListView) findViewById(R.id.list_vehicle_type);
		float_letter = (TextView) findViewById(R.id.float_letter);
		mSlideBar = (SlideBar) findViewById(R.id.slideBar);

		buildBrandList();

		BuildZiMuIdxArray();
		mBrandDataAdapter = new BrandDataAdapter();
		mTypeDataAdapter = new TypeDataAdapter();
		// Positions index whichever list the current mode shows; header rows in brand mode and
		// group rows in type mode do nothing on tap.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (mStatus == ACTIVITY_STATUS_BRAND) {
					BrandItem obj = (BrandItem) mSrcBrandTypes.get(position);
					if (obj.kind == BrandItem.getBrandKind(obj)) {
						setSubTypeBrandId(VMActivityVehicleType.this, BrandItem.getVehicleType(obj).typeID);
						invokeGoSubTypes(VMActivityVehicleType.this);
					}
				} else {
					int type = mTypeDataAdapter.getItemViewType(position);
					switch (type) {
					case TYPE_GROUP:
						break;
					case TYPE_TYPE:
						Intent intent = new Intent();
						intent.putExtra(ReturnVehicleTypeKey, BrandItem.getVehicleType((BrandItem) mSrcSubTypes.get(position)).typeID);
						setResult(Activity.RESULT_OK, intent);
						finish();
						break;
					}
				}
			}

		});
		// Portrait uses a Button and the letter slide bar. Landscape uses an ImageView for return,
		// a separate Go_back button that cancels, and a scroll listener that shows the current
		// initial instead.
		if (!isLandScreen()) {
			mBtnReturnSelBrand = (Button) findViewById(R.id.btn_return);
			mBtnReturnSelBrand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					invokeGoReturn(VMActivityVehicleType.this);
				}
			});
			mSlideBar.setVisibility(View.VISIBLE);
			mSlideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
				@Override
				public void onTouchLetterChange(MotionEvent event, String s) {
					getFloatLetter(VMActivityVehicleType.this).setText(s);
					int action = event.getAction();
					// The floating letter stays visible while the finger is down or moving, and is
					// hidden 100 ms after any other action such as ACTION_UP.
					if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
						VMActivityVehicleType.getFloatLetter(VMActivityVehicleType.this).setVisibility(View.VISIBLE);
					} else {
						VMActivityVehicleType.getFloatLetter(VMActivityVehicleType.this).postDelayed(new Runnable() {
							@Override
							public void run() {
								VMActivityVehicleType.getFloatLetter(VMActivityVehicleType.this).setVisibility(View.GONE);
							}
						}, 100);

					}
					// Touching "B" on [A, audi, B, benz, bmw] gives 2 and selects the B header; a
					// letter with no brands gives 1000, fails the count check, and leaves the list
					// where it is.
					int position = findPosition(s);

					if (position < VMActivityVehicleType.getListView(VMActivityVehicleType.this).getCount()) {
						VMActivityVehicleType.getListView(VMActivityVehicleType.this).setSelection(position);
					}

				}
			});
		} else {
			mImgReturnSelBrand = (ImageView) findViewById(R.id.btn_return);
			mImgReturnSelBrand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					invokeGoReturn(VMActivityVehicleType.this);
				}
			});
			mBtnGoBack = (Button) findViewById(R.id.Go_back);
			mBtnGoBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(Activity.RESULT_CANCELED, null);
					finish();
				}
			});
			mSlideBar.setVisibility(View.GONE);
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					VMActivityVehicleType.setScrollState(VMActivityVehicleType.this, scrollState);
					// Going idle schedules a hide after 2000 ms that runs only if the list is
					// still idle then, so scrolling again within that time keeps the letter shown.
					if (scrollState == 0) {
						VMActivityVehicleType.getFloatLetter(VMActivityVehicleType.this).postDelayed(new Runnable() {
							@Override
							public void run() {
								if (VMActivityVehicleType.getScrollState(VMActivityVehicleType.this) == 0) {
									VMActivityVehicleType.getFloatLetter(VMActivityVehicleType.this) .setVisibility(View.GONE);
								}
							}
						}, 2000);
					} else {
						VMActivityVehicleType.getFloatLetter(VMActivityVehicleType.this).setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					int position = VMActivityVehicleType.getListView(VMActivityVehicleType.this).getFirstVisiblePosition();
					// The letter follows the first visible row of whichever list is showing; a
					// group row with null pinyin, or a position past the end, leaves it unchanged.
					ArrayList shown = VMActivityVehicleType.getStatus(VMActivityVehicleType.this) == ACTIVITY_STATUS_TYPE
							? VMActivityVehicleType.getSrcSubTypes(VMActivityVehicleType.this)
							: VMActivityVehicleType.getSrcBrandTypes(VMActivityVehicleType.this);
					if (position >= shown.size() || ((BrandItem) shown.get(position)).pinyin == null) {
						return;
					}
					String strSelling = ((BrandItem) shown.get(position)).pinyin.substring(0, 1);
					VMActivityVehicleType.getFloatLetter(VMActivityVehicleType.this).setText(strSelling.toUpperCase());
				}
			});
		}
		// Only the level and brand ID are restored; both lists are rebuilt from the controller.
		if (savedInstanceState != null) {
			mStatus = savedInstanceState.getInt("mStatus", ACTIVITY_STATUS_BRAND);
			mSubTypeBrandId = savedInstanceState.getInt("mSubTypeBrandId", 0);
		}
		// The return buttons are looked up before this point, so goSubTypes can show them.
		if (mStatus == ACTIVITY_STATUS_TYPE) {
			goSubTypes();
		} else {
			mListView.setAdapter(mBrandDataAdapter);
		}

	}

	/**
	 * Reads each brand by index and insertion-sorts by pinyin: a new item goes before the first
	 * existing item it compares less than, so equal keys keep reading order. Reading "bmw",
	 * "audi", "benz" gives [audi, benz, bmw]. BuildZiMuIdxArray adds the headers afterwards.
	 */
	public void buildBrandList() {
		mSrcBrandTypes.clear();
		int VehicleBrandCnt = OLMgrCtrl.GetCtrl().GetVehicleTypeBrandCnt();
		for (int i = 0; i < VehicleBrandCnt; i++) {
			BrandItem obj = new BrandItem();
			OLVehicleType vt = new OLVehicleType();

			OLMgrCtrl.GetCtrl().GetVehicleTypeBrandByIdx(i, vt);
			obj.setBrandType(vt);
			int m;
			for (m = 0; m < mSrcBrandTypes.size(); m++) {
				if (obj.compareTo((BrandItem) mSrcBrandTypes.get(m)) < 0)
					break;
			}
			if (m < mSrcBrandTypes.size()) {
				mSrcBrandTypes.add(m, obj);
			} else
				mSrcBrandTypes.add(obj);
		}
	}

	/**
	 * Emits each group in controller order, followed by that group's types insertion-sorted by
	 * pinyin the same way as brands. Types are sorted only within their group.
	 */
	public void buildTypeList(int brandId) {
		mSrcSubTypes.clear();
		int groupCnt = OLMgrCtrl.GetCtrl().GetVehicleTypeGroupCntByBrandId(brandId);
		for (int i = 0; i < groupCnt; i++) {
			BrandItem obj = new BrandItem();
			OLVehicleType vt = new OLVehicleType();

			OLMgrCtrl.GetCtrl().GetVehicleTypeGroupByBrandIdAndGroupIdx(brandId, i, vt);
			obj.setBrandType(vt);
			mSrcSubTypes.add(obj);
			int typeCnt = OLMgrCtrl.GetCtrl().GetVehicleTypeCntByGroupId(vt.typeID);
			ArrayList tmpItems = new ArrayList();
			for (int j = 0; j < typeCnt; j++) {
				BrandItem tmpObj = new BrandItem();
				OLVehicleType tmpVt = new OLVehicleType();
				OLMgrCtrl.GetCtrl().GetVehicleTypeByGroupIdAndTypeIdx(vt.typeID, j, tmpVt);
				tmpObj.setBrandType(tmpVt);
				int m;
				for (m = 0; m < tmpItems.size(); m++) {
					if (tmpObj.compareTo((BrandItem) tmpItems.get(m)) < 0)
						break;
				}
				if (m < tmpItems.size()) {
					tmpItems.add(m, tmpObj);
				} else
					tmpItems.add(tmpObj);
			}
			mSrcSubTypes.addAll(tmpItems);
		}
	}

	/**
	 * For each letter, finds the first brand row whose key starts with it, ignoring case, and
	 * inserts a header there. On a sorted list that is the start of the letter's run. Headers are
	 * skipped by kind, and the break allows one insert per letter: [audi, benz, bmw] becomes [A,
	 * audi, B, benz, bmw].
	 */
	public void BuildZiMuIdxArray() {
		for (int i = 0; i < letters.length; i++) {
			for (int j = 0; j < mSrcBrandTypes.size(); j++) {
				if (mSrcBrandTypes.get(j) != null) {
					BrandItem obj = (BrandItem) mSrcBrandTypes.get(j);
					if (obj.kind != BrandItem.getLetterKind(obj)) {
						if (obj.pinyin.length() > 0) {
							String firstLetter = obj.pinyin.substring(0, 1);
							if (firstLetter.equalsIgnoreCase(letters[i])) {
								BrandItem item = new BrandItem();
								item.kind = BrandItem.getLetterKind(item);
								item.pinyin = item.letter = letters[i];
								mSrcBrandTypes.add(j, item);
								break;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees each cached brand icon before emptying the list.
		for (int i = 0; i < this.mSrcBrandTypes.size(); i++) {
			((BrandItem) this.mSrcBrandTypes.get(i)).recycleIcon();
		}
		this.mSrcBrandTypes.clear();
		System.gc();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar home item closes the picker without setting a result.
		case android.R.id.home: {
			finish();
			return true;
		}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Keep-screen-on is added in onResume only when the controller setting asks for it, and
		// cleared here, so it applies only while this activity is in front.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (OLMgrCtrl.GetCtrl().SettingIsScreenLongLight()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both keys are read back in onCreate.
		outState.putInt("mStatus", mStatus);
		outState.putInt("mSubTypeBrandId", mSubTypeBrandId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Any touch that reaches the activity without being consumed by a view finishes it without
		// setting a result.
		this.finish();
		return true;
	}

}
