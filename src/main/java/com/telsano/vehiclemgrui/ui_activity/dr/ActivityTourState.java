/*
 * Shows trip history one period at a time in a pager, where page 0 is the current day, week or
 * month and each higher page is one period further back. The global MgrObd.instance().timeSpanType
 * (1, 7 or 30) chooses the period length. The static fragment list, the pager's current item and
 * the control bar's position are kept at the same index. Each navigation path (buttons, swipes,
 * the date picker, recognized commands) sets the control position first and then rebuilds the date
 * label, because getDateSpan derives mBeginDate/mEndDate from that position. A background thread
 * reads the server time into NetTime.
 */
package com.telsano.vehiclemgrui.ui_activity.dr;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.telsano.vehiclemgrui.MgrObd.MgrObd;
import com.telsano.vehiclemgrui.R;
import com.telsano.vehiclemgrui.StaticTools;
import com.telsano.vehiclemgrui.VehicleMgrApp;
import com.telsano.vehiclemgrui.ui_activity.ActivityTimePicker;
import com.telsano.vehiclemgrui.ui_activity.BaseActivity;
import com.telsano.vehiclemgrui.ui_activity.ControlTitleView;
import com.telsano.vehiclemgrui.view.NiceSpinner;
import com.telsano.vehiclemgrui.view.RippleView;
import com.syrozo.obd_logic_frame.OLMgrCtrl;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Page index n is the same in ViewPager2, mFragmenToursMainList and
 * CtrlMgrItemInfoAction.position, and maps to n periods before now.
 */
public class ActivityTourState extends BaseActivity {
	private ControlTitleView mNaviBar;

	/**
	 * Number of fragments made by buildData; entryStatFragment also uses it to reach one page past
	 * the current one.
	 */
	final static int COUNT_TOURS_MAIN = 2;
	final static int STATUS_STAT = 1;

	private ViewPager2 mViewPager;
	private FragmentAdapter mViewPageAdapter;

	/**
	 * Static and shared with the adapter. Entry i is the fragment for page i. It is cleared and
	 * refilled in onCreate, and grows only by appending through addFragmentToTourList.
	 */
	public static List<FragmentToursMain> mFragmenToursMainList = new ArrayList<FragmentToursMain>();

	/**
	 * Static so fragments can reach it through getMgrActionCtrls; onDestroy clears it only when it
	 * still belongs to this instance's layout.
	 */
	private static CtrlMgrItemInfoAction mMgrActionCtrls; // 查询时间控件

	/**
	 * Drag direction flags. onPageScrolled sets them while a finger drags, and onPageSelected
	 * reads them and then resets both.
	 */
	private boolean left = false, right = false;
	private boolean isScrolling = false;
	/**
	 * Pixel offset from the previous onPageScrolled call; -1 until the first call.
	 */
	private int lastValue = -1;

	/**
	 * Starts as the device time and is replaced on the UI thread once getNetTime reads a server
	 * Date header.
	 */
	public static Date NetTime = new Date();
	/**
	 * Request code for ActivityTimePicker, started from the date label and handled in
	 * onActivityResult.
	 */
	public static final int DateSelectControl = 1002;
	/**
	 * Bounds of the period shown in the label. They stay null until getDateSpan first runs in
	 * onCreate, and the date-label click reads mBeginDate.
	 */
	private Date mBeginDate = null, mEndDate = null;
	/**
	 * Set by updateDate when a custom range is shown; the next-button click clears it.
	 */
	private boolean mIsReFurbishByTime = false; // 是否按时间来刷新数据

	// 帮助处理请求回调类
	OnHelpToursActionOnListener mOnHelpToursActionOnListener = new OnHelpToursActionOnListener();

	/**
	 * Maps a date picked in ActivityTimePicker to the pager page holding its period and jumps
	 * there. Request 10024 instead passes an explicit millisecond range to the current page's
	 * fragment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case DateSelectControl: {
			if (resultCode == RESULT_OK) {
				// 解析选择的时间
				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				long date = data.getLongExtra("picked_time", 00);
				calendar.setTime(new Date(date));
				int getYear = calendar.get(Calendar.YEAR);
				int getMonth = calendar.get(Calendar.MONTH);
				int getDay = calendar.get(Calendar.DAY_OF_MONTH);

				// The calendars below only fill year, month and day; time fields keep the current
				// time of day from getInstance.
				int timeSpanType = MgrObd.instance().timeSpanType; // 月 周 天
				int position = 0; // 获取到所限制时间的位置
				Calendar calendarSelect = Calendar.getInstance(Locale.CHINA);
				calendarSelect.set(Calendar.YEAR, getYear);
				calendarSelect.set(Calendar.MONTH, getMonth);
				calendarSelect.set(Calendar.DAY_OF_MONTH, getDay);

				Calendar calendarBegin = Calendar.getInstance(Locale.CHINA);
				Calendar calendarEnd = Calendar.getInstance(Locale.CHINA);

				Date date_now = new Date();
				Calendar calendarNow = Calendar.getInstance(Locale.CHINA);
				calendarNow.setTime(date_now);
				// A picked date later than now is rejected with a toast and nothing else changes.
				if (calendarSelect.getTimeInMillis() <= calendarNow.getTimeInMillis()) {
					switch (timeSpanType) {
					case 1: {
						calendarBegin.set(Calendar.YEAR, getYear);
						calendarBegin.set(Calendar.MONTH, getMonth);
						calendarBegin.set(Calendar.DAY_OF_MONTH, getDay);
						calendarBegin.set(Calendar.HOUR, 0);
						calendarEnd.set(Calendar.YEAR, getYear);
						calendarEnd.set(Calendar.MONTH, getMonth);
						calendarEnd.set(Calendar.DAY_OF_MONTH, getDay);
						calendarEnd.set(Calendar.HOUR, 23);
						calendarEnd.set(Calendar.MINUTE, 59);
						// 对比 now时间 和 选择时间 以现在时间作为基准求出天数相减的差
						if (calendarEnd.getTimeInMillis() > calendarNow.getTimeInMillis()) {
							position = 0;
						} else {
							// Whole days between the end of the picked day and now, plus one. For
							// example, an interval of 30 hours gives 30/24 = 1, so position 2.
							long interval = calendarNow.getTimeInMillis() - calendarEnd.getTimeInMillis();
							position = (int) (interval / (1000 * 60 * 60 * 24)) + 1; // 第0天当前设备日 1为昨天
						}
						// 输出结果
						long begin = calendarBegin.getTimeInMillis();
						long end = calendarEnd.getTimeInMillis();
					}
						break;
					case 7: {
						// 计算所选日期所在周的起止日
						int today = calendarSelect.get(Calendar.DAY_OF_WEEK);
						// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Sunday becomes 8 so that
						// it counts as the last day of a Monday-based week.
						if (today == Calendar.SUNDAY) {
							today = 8;
						}
						// Day of month of that week's Monday. Wednesday the 10th gives today=4 and
						// day1 = 10 - 2 = 8; Sunday the 14th gives 14 - 6 = 8.
						int day1 = getDay - (today - 2);
						calendarBegin.set(Calendar.YEAR, getYear);
						calendarBegin.set(Calendar.MONTH, getMonth);
						// When Monday falls in the previous month, the begin calendar moves to
						// that month (and to the previous year when getMonth is 0). day1 becomes
						// that month's getActualMaximum.
						if (day1 < 0) {
							int getMonthTemp = getMonth - 1;
							if (getMonthTemp < 0) {
								calendarBegin.set(Calendar.YEAR, getYear - 1);
								calendarBegin.set(Calendar.MONTH, 12);
								day1 = calendarBegin.getActualMaximum(Calendar.DAY_OF_MONTH);
							} else {
								calendarBegin.set(Calendar.MONTH, getMonthTemp);
								day1 = calendarBegin.getActualMaximum(Calendar.DAY_OF_MONTH);
							}
						}
						calendarBegin.set(Calendar.DAY_OF_MONTH, day1);
						calendarBegin.set(Calendar.HOUR, 0);
						calendarEnd.set(Calendar.YEAR, getYear);
						calendarEnd.set(Calendar.MONTH, getMonth);
						// Wednesday the 10th gives day2 = 10 + 3 = 13. Any overflow past the
						// month's last day is carried into the next month as daysLeft.
						int day2 = getDay + (7 - today);
						if (day2 > calendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH)) {
							int daysLeft = day2 - calendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH);
							int getMonthTemp = getMonth + 1;
							if (getMonthTemp > 12) {
								calendarEnd.set(Calendar.YEAR, getYear + 1);
								calendarEnd.set(Calendar.MONTH, 1);
							} else {
								calendarEnd.set(Calendar.MONTH, getMonthTemp);
							}
							day2 = daysLeft;
						}
						calendarEnd.set(Calendar.DAY_OF_MONTH, day2);
						calendarEnd.set(Calendar.HOUR, 24);
						// 对比 now时间 和 选择时间 以现在时间作为基准求出周数相减的差
						if (calendarEnd.getTimeInMillis() > calendarNow.getTimeInMillis()) {
							position = 0;
						} else {
							// Whole weeks since the end of the picked week, plus one. An interval
							// of 8 days gives 8/7 = 1, so position 2.
							long interval = calendarNow.getTimeInMillis() - calendarEnd.getTimeInMillis();
							position = (int) (interval / (1000 * 60 * 60 * 24 * 7)) + 1; // 第0周为本周 1为上周
						}
						// 输出结果
						long begin = calendarBegin.getTimeInMillis();
						long end = calendarEnd.getTimeInMillis();
					}
						break;
					case 30: {
						calendarBegin.set(Calendar.YEAR, getYear);
						calendarBegin.set(Calendar.MONTH, getMonth);
						calendarBegin.set(Calendar.DAY_OF_MONTH, 1);
						calendarBegin.set(Calendar.HOUR, 0);
						calendarEnd.set(Calendar.YEAR, getYear);
						calendarEnd.set(Calendar.MONTH, getMonth);
						calendarEnd.set(Calendar.DAY_OF_MONTH, calendarEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
						calendarEnd.set(Calendar.HOUR, 23);
						calendarEnd.set(Calendar.MINUTE, 59);

						// 对比 now时间 和 选择时间 以现在时间作为基准求出月数相减的差
						position = calendarNow.get(Calendar.YEAR) - calendarBegin.get(Calendar.YEAR);
						// Month distance. With now at month index 2 and the pick at month index 10
						// of the previous year, the year gap is 1, so (1-1)*12 + 2 + (12-10) = 4.
						if (position == 0) {
							position = calendarNow.get(Calendar.MONTH) - calendarBegin.get(Calendar.MONTH);
						} else {
							position = (position - 1) * 12 + calendarNow.get(Calendar.MONTH)
									+ (12 - calendarBegin.get(Calendar.MONTH));
						}
						// 输出结果
						long begin = calendarBegin.getTimeInMillis();
						long end = calendarEnd.getTimeInMillis();
					}
						break;
					}
				} else {
					// The string resource reports a selection after the current time.
					StaticTools.ShowToast(R.string.VMSearchselectTime, 0);
					return;
				}

				// A period further back than the pager's last page goes to that page, where pushTourFragment also stops.
				position = Math.min(position, mViewPageAdapter.getItemCount() - 1);
				// 加载该数据的表格和请求 构建左滑页面
				final int maxCount = position + 1;
				if (mFragmenToursMainList.size() < maxCount) {
					// 根据相差数量，补充要处理的翻页数量
					int iNeedCount = mFragmenToursMainList.size() - 1;
					// The loop starts at size-1, so it appends maxCount - size + 1 fragments. With
					// size 2 and maxCount 5 it adds 4, leaving 6 entries, one past the target
					// page.
					for (int i = iNeedCount; i < maxCount; i++) {
						addFragmentToTourList();
					}
				}
				// 变更加载时间日期框
				mMgrActionCtrls.setPosition(position);
				// setPosition must come first, because getDateSpan reads the control position to
				// recompute mBeginDate/mEndDate.
				mMgrActionCtrls.getDateSpanView().setText(getDateSpan());
				mFragmenToursMainList.get(position).setCurPosition(position);
				mViewPager.setCurrentItem(position, true);
			}
			break;
		}
		case 10024: { // 日期
			if (resultCode == RESULT_OK) {
				final long aBeginDateMillisecond = data.getLongExtra("ReqParamBeginDate", 0);
				final long aEndDateMillisecond = data.getLongExtra("ReqParamEndDate", 0);
				// 变更加载时间日期框
				mMgrActionCtrls.getDateSpanView().setText(getDateString());
				// The label comes from the stored mBeginDate/mEndDate; the millisecond bounds read
				// above go only to the current page's fragment.
				int nCurToursPosition = mViewPager.getCurrentItem();
				mFragmenToursMainList.get(nCurToursPosition).inquiryByTime(aBeginDateMillisecond, aEndDateMillisecond);
			}
		}
			break;
		}
		// Passes every request code on to the base class as well, including the two handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// dp 转 px
	private int dip2px(float dpValue) {
		// Adding 0.5 rounds positive results to the nearest pixel; 10 dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 当前页进入统计界面，其他页退出统计界面
	 */
	private void entryStatFragment(boolean aClickNext) {

		// getFragment may append to the list, so asking for pages up to current+1 can grow it by
		// one.
		int nCurToursPosition = mViewPager.getCurrentItem();
		mViewPageAdapter.getFragment(nCurToursPosition).entryStatFragment(true);
		// 关闭其他fragment统计界面
		for (int i = 0; i < nCurToursPosition + COUNT_TOURS_MAIN; i++) {
			// Covers pages 0 to current+1; with current 3 that is pages 0, 1, 2 and 4.
			if (i != nCurToursPosition)
				mViewPageAdapter.getFragment(i).entryStatFragment(false);
		}
	}

	/**
	 * Formats the stored mBeginDate/mEndDate by span type without recomputing them, so it needs
	 * both to be non-null. Calendar and Date months are zero-based, hence the +1.
	 */
	private String getDateString() {
		Date curDate = new Date();
		Date nowDay = new Date(curDate.getYear(), curDate.getMonth(), curDate.getDate(), 0, 0, 0);

		switch (MgrObd.instance().timeSpanType) {
		case 1: {
			Calendar calendar2 = Calendar.getInstance();
			calendar2.setTime(mBeginDate);
			return calendar2.get(Calendar.YEAR) + "-" + (calendar2.get(Calendar.MONTH) + 1) + "-"
					+ calendar2.get(Calendar.DATE);
		}
		case 7:
			Calendar calendarBegin = Calendar.getInstance();
			calendarBegin.setTime(mBeginDate);
			int yearBegin = calendarBegin.get(Calendar.YEAR);
			int monthBegin = calendarBegin.get(Calendar.MONTH) + 1;
			int dayBegin = calendarBegin.get(Calendar.DATE);
			Calendar calendarEnd = Calendar.getInstance();
			calendarEnd.setTime(mEndDate);
			int yearEnd = calendarEnd.get(Calendar.YEAR);
			int monthEnd = calendarEnd.get(Calendar.MONTH) + 1;
			int dayEnd = calendarEnd.get(Calendar.DATE);
			// A week label gets year prefixes only when it crosses a year boundary.
			if (mEndDate.getYear() != mBeginDate.getYear()) {
				return yearBegin + "-" + monthBegin + "-" + dayBegin + "~" + yearEnd + "-" + monthEnd + "-" + dayEnd;
			}
			return monthBegin + "-" + dayBegin + "~" + monthEnd + "-" + dayEnd;

		case 30:
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(mBeginDate);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			// A month label omits the year when it is the current year and appends the localized
			// month (and year) suffix strings.
			if (curDate.getYear() == mBeginDate.getYear()) {
				return month + getResources().getString(R.string.Month_sample);
			}
			return year + getResources().getString(R.string.Year_sample) + month
					+ getResources().getString(R.string.Month_sample);
		// Falls back to a month-day range built with the deprecated Date getters.
		default:
			return mBeginDate.getMonth() + 1 + "-" + mBeginDate.getDate() + "~" + (mEndDate.getMonth() + 1) + "-"
					+ mEndDate.getDate();
		}
	}

	// 兼容显示天周月
	private String getDateSpan() {
		// Recomputes mBeginDate/mEndDate from the control position and span type, then returns the
		// label. Month mode is handed to getDateSpanByMonth.
		Date curDate = new Date();
		int pos = mMgrActionCtrls.getPosition();
		Date nowDay = new Date(curDate.getYear(), curDate.getMonth(), curDate.getDate(), 0, 0, 0);
		// 今日已过的毫秒数，以及今日到周一的天数差
		long timediff = curDate.getTime() - nowDay.getTime();
		// Date.getDay gives Sunday=0, so dayDiff becomes the days since Monday: Sunday 6, Monday
		// 0, Wednesday 2.
		long dayDiff = curDate.getDay();
		if (dayDiff == 0) {
			dayDiff = 6;
		} else {
			dayDiff = dayDiff - 1;
		}
		if (MgrObd.instance().timeSpanType == 30) {
			return getDateSpanByMonth();
		} else if (MgrObd.instance().timeSpanType == 7) {
			// Begin is Monday midnight of the week pos weeks back. On a Wednesday with pos 1, it
			// steps back 2 days and the time since midnight to reach this Monday, then 7 more
			// days. The long operands keep the millisecond products from overflowing int.
			mBeginDate = new Date(
					curDate.getTime() - dayDiff * 24 * 3600 * 1000 - timediff
							- MgrObd.instance().timeSpanType * 24 * 3600 * 1000L * pos);
			// The end lies 10 ms before the next Monday midnight, so both dates stay inside one
			// week.
			mEndDate = new Date(mBeginDate.getTime() + MgrObd.instance().timeSpanType * 24 * 3600 * 1000L - 10);
			// Date.getYear counts from 1900, hence the added 1900 when the year is printed.
			if (mEndDate.getYear() != mBeginDate.getYear()) { // 不在同一年
				return (1900 + mBeginDate.getYear()) + "-" + (mBeginDate.getMonth() + 1) + "-" + mBeginDate.getDate()
						+ "~" + (1900 + mEndDate.getYear()) + "-" + (mEndDate.getMonth() + 1) + "-" + mEndDate.getDate();
			} else {
				if (curDate.getYear() == mEndDate.getYear()) {
					return (mBeginDate.getMonth() + 1) + "-" + mBeginDate.getDate() + "~" + (mEndDate.getMonth() + 1)
							+ "-" + mEndDate.getDate();
				} else {
					return (mBeginDate.getMonth() + 1) + "-" + mBeginDate.getDate() + "~" + (mEndDate.getMonth() + 1)
							+ "-" + mEndDate.getDate();
				}
			}
		} else if (MgrObd.instance().timeSpanType == 1) {
			// Midnight of today; page 0 spans from here to the present moment instead of a full
			// day.
			Date nowDay1 = new Date(curDate.getTime() - timediff);
			if (pos == 0) {
				mBeginDate = nowDay1;
				mEndDate = curDate;
			} else {
				// For pos >= 1, begin is midnight pos days back and end is 10 ms before the
				// following midnight.
				mBeginDate = new Date(
						curDate.getTime() - timediff - MgrObd.instance().timeSpanType * 24 * 3600 * 1000L * pos);
				mEndDate = new Date(mBeginDate.getTime() + MgrObd.instance().timeSpanType * 24 * 3600 * 1000L - 10);
			}
			return (1900 + mBeginDate.getYear()) + "-" + (1 + mBeginDate.getMonth()) + "-" + mBeginDate.getDate();
		} else {
			// For any other span type, the previously stored dates are only reformatted.
			return (mBeginDate.getMonth() + 1) + "-" + mBeginDate.getDate() + "~" + (mEndDate.getMonth() + 1) + "-"
					+ mEndDate.getDate();
		}
	}

	/**
	 * 根据位置倒推年份和月份，获取月的日期范围
	 */
	private String getDateSpanByMonth() {
		// Turns pos months back into a calendar year and a 1-based month2, then stores that
		// month's first and last day.
		int pos = mMgrActionCtrls.getPosition();
		Calendar cale = Calendar.getInstance();
		int yearDif = 0;
		// Extra years to step back once pos passes the current month index. With month index 2 and
		// pos 4, j = 0 and yearDif = -1; with pos 15, j = 1 and yearDif = -2.
		int j = (pos - cale.get(Calendar.MONTH) - 1) / 12;
		if (pos > cale.get(Calendar.MONTH)) {
			yearDif = -(j + 1);
		}
		int year = cale.get(Calendar.YEAR) + yearDif;
		int month = pos;
		int month1 = cale.get(Calendar.MONTH);
		int month2 = 0;
		// With month index 2: pos 2 gives month2 = 1; pos 4 gives 12 - 1 % 12 = 11; pos 15 gives
		// 12 - 12 % 12 = 12.
		if (month1 >= month) {
			month2 = month1 - month + 1;
		} else {
			month2 = 12 - (month - month1 - 1) % 12;
		}
		// mDayNum from dayNumOfMonth sets the end date's day; the Date constructor takes years
		// since 1900 and zero-based months.
		int mDayNum = dayNumOfMonth(year - 1900, month2 - 1);
		mBeginDate = new Date(year - 1900, month2 - 1, 1);
		mEndDate = new Date(year - 1900, month2 - 1, mDayNum);
		Date to = new Date();
		if (to.getYear() == mBeginDate.getYear()) {
			return year + getResources().getString(R.string.Year_sample) + month2
					+ getResources().getString(R.string.Month_sample);
		} else {
			return year + getResources().getString(R.string.Year_sample) + month2
					+ getResources().getString(R.string.Month_sample);
		}
	}

	/**
	 * Blocks on a network request, so it must run off the main thread; onCreate calls it on a new
	 * thread. Any exception is printed and leaves NetTime unchanged.
	 */
	private void getNetTime() {
		try {
			// Only the response's Date header is used, via getDate, which gives 0 when the header
			// is absent.
			URL url = new URL("http://www.baidu.com");// 取得网站的时间
			URLConnection uc = url.openConnection();// 生成连接对象
			uc.connect(); // 发出连接
			long ld = uc.getDate(); // 取得网站日期时间
			if (uc instanceof HttpURLConnection) {
				((HttpURLConnection) uc).disconnect();
			}
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			final Calendar calendar = Calendar.getInstance(); // 得到日历
			calendar.setTimeInMillis(ld); // 把从1970-1-1零点零分到当前时间系统所偏移的毫秒数转化为日期
			@SuppressWarnings("unused")
			String nowTime = formatter.format(calendar.getTime());
			// NetTime is only assigned on the UI thread, so readers on that thread never see a
			// write from the worker thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					NetTime = new Date(calendar.getTimeInMillis());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters here. The control bar exists before the first getDateSpan, and the list is
	 * rebuilt before the adapter is set, because createFragment reads the list.
	 */
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕一直亮着
		setContentView(R.layout.activity_mgr_tour_state);
		VehicleMgrApp.mApp.pushActivity(this);

		// navi bar
		mNaviBar = (ControlTitleView) findViewById(R.id.ctv_navibar);
		mNaviBar.setLBtnClickCallback(new OnClickBtnReturn());

		// 加载时间控件
		View v = findViewById(R.id.rl_action_btns);
		// The constructor sets the navigation labels from whatever timeSpanType was active before;
		// they are overwritten for week mode just below.
		mMgrActionCtrls = new CtrlMgrItemInfoAction(v);
		// 变更加载时间日期框
		mMgrActionCtrls.getDateSpanView().setText(getDateSpan());

		mViewPager = (ViewPager2) findViewById(R.id.tourmain_viewpager);
		// Keeps the control position, label and each fragment's position in step with swipes as
		// well as programmatic page changes.
		mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			private int lastSelectedPage = 0;

			/**
			 * 滑动状态改变时调用
			 */
			@Override
			public void onPageScrollStateChanged(int state) {
				// state的状态有三个，0表示什么都没做，就是停在那里，1表示正在滑动，2表示滑动完毕了
				if (state == 1) {// 手指正在滑动
					isScrolling = true;// 设置正在滑动为true
				} else {
					isScrolling = false;// 停止滑动
				}
			}

			/**
			 * 当前页面滑动时调用
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Direction is tracked only while dragging, by comparing successive pixel offsets.
				if (isScrolling) {// 如果正在滑动
					if (lastValue > positionOffsetPixels) {
						// 切换到前一页，表现为当前页面的偏移量逐渐增大
						right = true;
						left = false;
					} else if (lastValue < positionOffsetPixels) {
						// 切换到后一页，就是偏移量逐渐变小
						right = false;
						left = true;
					} else if (lastValue == positionOffsetPixels) {
						// 停在原来的页面上
						right = left = false;
					}
				}
				// Recorded even when not dragging, so the next drag compares against the last
				// offset seen.
				lastValue = positionOffsetPixels;// 记录上次的偏移量
			}

			/**
			 * 页面切换后调用
			 */
			@Override
			public void onPageSelected(int position) {
				// Runs after swipes and after setCurrentItem alike. The control position is set
				// before getDateSpan so the label matches the new page.
				int nCurPosition = position;

				lastSelectedPage = nCurPosition;
				mFragmenToursMainList.get(nCurPosition).setCurPosition(nCurPosition);
				mMgrActionCtrls.setPosition(nCurPosition);
				mMgrActionCtrls.getDateSpanView().setText(getDateSpan());
				// 告诉该页面来源页的位置
				if (right) {
					// right means the drag came from the page one index higher, left from one
					// index lower. When neither flag is set, the previous position is not passed.
					mFragmenToursMainList.get(nCurPosition).setPreviousCurPosition(position + 1);
				} else if (left) {
					mFragmenToursMainList.get(nCurPosition).setPreviousCurPosition(position - 1);
				}

				// Reset so a later programmatic page change does not reuse this drag's direction.
				right = false;
				left = false;
			}
		});
		// The activity always opens in week mode, whatever type was set before. The navigation
		// labels are set to week here to match.
		MgrObd.instance().timeSpanType = 7;
		mMgrActionCtrls.getLeftTextView().setText(getResources().getString(R.string.lastWeak));
		mMgrActionCtrls.getRightTextView().setText(getResources().getString(R.string.NextWeak));

		// 网络获取当前的时间
		Thread thread = new Thread(new Runnable() {
			public void run() {
				getNetTime();
			}
		});
		// Fire-and-forget; the only result is the later NetTime assignment on the UI thread.
		thread.start();

		// The list is static, so entries left from an earlier instance are dropped first.
		mFragmenToursMainList.clear();
		buildData(arg0);

		mViewPageAdapter = new FragmentAdapter(getSupportFragmentManager(), getLifecycle());
		mViewPager.setAdapter(mViewPageAdapter);

		// Page 0 is the current period.
		mFragmenToursMainList.get(0).setCurPosition(0);

		mMgrActionCtrls.setPosition(0);
		// 变更加载时间日期框
		mMgrActionCtrls.getDateSpanView().setText(getDateSpan());
		// 未按时间刷新时显示默认日期范围
		if (!mIsReFurbishByTime) {
			mMgrActionCtrls.getDateSpanView().setText(getDateSpan());
		}
	}

	// 构建默认的初始化viewpager页面
	public void buildData(Bundle a) {
		// Creates the first COUNT_TOURS_MAIN pages, each with the shared callback. They also
		// receive the saved-state bundle as arguments, which is null on a fresh start.
		FragmentToursMainHis fragmentTmp;

		for (int i = 0; i < COUNT_TOURS_MAIN; i++) {
			fragmentTmp = new FragmentToursMainHis();
			fragmentTmp.setOnListener(mOnHelpToursActionOnListener);
			fragmentTmp.setArguments(a);
			mFragmenToursMainList.add(fragmentTmp);
		}
	}

	/**
	 * Appends one page without arguments; the new page's index is the old list size.
	 */
	public void addFragmentToTourList() {
		FragmentToursMainHis fragmentLast = new FragmentToursMainHis();

		// 加入回调
		fragmentLast.setOnListener(mOnHelpToursActionOnListener);

		mFragmenToursMainList.add(fragmentLast);
	}

	/**
	 * Replaces the entry at an existing index, so the index must be below the list size.
	 */
	public void addFragmentToTourListByIdx(int aInvalidToursIdx) {
		FragmentToursMainHis fragmentLast = new FragmentToursMainHis();

		// 加入回调
		fragmentLast.setOnListener(mOnHelpToursActionOnListener);

		mFragmenToursMainList.set(aInvalidToursIdx, fragmentLast);
	}

	// 获取某个月有多少天的信息
	public int dayNumOfMonth(int year, int month) {
		// month is a zero-based Calendar month and year is passed to Calendar.set unchanged.
		Calendar time = Calendar.getInstance();
		time.set(year, month, 1);// 日设置为1，以防year-month-31时，切换到下一个月1号
		int day = time.getActualMaximum(Calendar.DAY_OF_MONTH);// 本月份的天数
		return day;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		// Another instance may have replaced the static control bar; it is cleared only when its
		// root is this activity's view.
		if (mMgrActionCtrls != null && mMgrActionCtrls.rootView == findViewById(R.id.rl_action_btns)) {
			mMgrActionCtrls = null;
		}
		super.onDestroy();
	}

	/**
	 * Serves pages from the static list, with a fixed page count of 100 (indices 0 to 99).
	 */
	public class FragmentAdapter extends FragmentStateAdapter {
		public FragmentAdapter(FragmentManager fm, Lifecycle lifecycle) {
			super(fm, lifecycle);
		}

		@Override
		public Fragment createFragment(int position) {
			// Handing out the last entry appends one more, so the list stays one page ahead of the
			// highest page created.
			if (position == mFragmenToursMainList.size() - 1) {
				addFragmentToTourList();
			}
			return mFragmenToursMainList.get(position);
		}

		public FragmentToursMain getFragment(int pos) {
			// Appends when pos is at or past the last entry, and fills a null entry before
			// returning it.
			if (pos >= mFragmenToursMainList.size() - 1) {
				addFragmentToTourList();
			} else if (mFragmenToursMainList.get(pos) == null) {
				addFragmentToTourListByIdx(pos);
			}
			return mFragmenToursMainList.get(pos);
		}

		@Override
		public int getItemCount() {
			return 100;
		}
	}

	/**
	 * Static entry points let other classes move this activity's pager.
	 */
	public static void popFirstTours(ActivityTourState a) {
		a.popToFirstToursFragment();
	}

	public static void popTours(ActivityTourState a) {
		a.popToursFragment();
	}

	/**
	 * Used after the span type changes. Rebinds the adapter, jumps to page 0, relabels it and
	 * reloads page 0's data. Exceptions are printed and swallowed.
	 */
	private void popToFirstToursFragment() {
		try {
			mViewPageAdapter.notifyDataSetChanged();
			mViewPager.setCurrentItem(0);
			mMgrActionCtrls.setPosition(0);
			mMgrActionCtrls.getDateSpanView().setText(getDateSpan());
			mFragmenToursMainList.get(0).refurbishFragmentData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves one page toward the present. It does nothing on page 0 and shows a toast when not
	 * logged in.
	 */
	private void popToursFragment() {
		if (OLMgrCtrl.GetCtrl().IsLogined()) {
			int current = mViewPager.getCurrentItem();
			if (current != 0) {
				mFragmenToursMainList.get(current - 1).setCurPosition(current - 1);
				mMgrActionCtrls.setPosition(current - 1);
				mMgrActionCtrls.getDateSpanView().setText(getDateSpan());
				mViewPager.setCurrentItem(current - 1, true);
			}
		} else {
			StaticTools.ShowToast(R.string.NoOperator_DemoUser, 0);
		}
	}

	/**
	 * Moves one period further back, up to page 99. It appends a fragment first when the current
	 * page is the last list entry, so current+1 exists.
	 */
	private void pushTourFragment() {
		if (OLMgrCtrl.GetCtrl().IsLogined()) {
			int current = mViewPager.getCurrentItem();
			if (current != mViewPageAdapter.getItemCount() - 1) {
				if (current == mFragmenToursMainList.size() - 1) { // 刚好是最后一个，需要补充下一个
					addFragmentToTourList();
				}
				mFragmenToursMainList.get(current + 1).setCurPosition(current + 1);
				mMgrActionCtrls.setPosition(current + 1);
				mMgrActionCtrls.getDateSpanView().setText(getDateSpan());
				mViewPager.setCurrentItem(current + 1, true);
			}
		} else {
			StaticTools.ShowToast(R.string.NoOperator_DemoUser, 0);
		}
	}

	public static void pushTour(ActivityTourState a) {
		a.pushTourFragment();
	}

	public class OnClickBtnReturn implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	}

	/**
	 * Holds the span spinner, the previous/next buttons and the underlined date label for the page
	 * at position.
	 */
	public class CtrlMgrItemInfoAction {
		/**
		 * Page index shown in the label; setPosition also updates the previous button's
		 * visibility.
		 */
		public int position = 0;
		public int tempIndex = 0;
		public NiceSpinner spinner;
		public ImageView spinnerIcon;
		public TextView leftText;
		public TextView rightText;
		public RippleView prevButton;
		public RippleView nextButton;
		public TextView dateSpanText;
		public View rootView;
		/**
		 * Posts message 0 to messageHandler, which puts page 0's fragment back at position 0.
		 */
		public Runnable notifyRunnable = new Runnable() {
			@Override
			public void run() {
				getMessageHandler().obtainMessage(0).sendToTarget();
			}
		};

		/**
		 * The no-argument Handler binds to the looper of the thread that builds this object, which
		 * is the UI thread in onCreate.
		 */
		public Handler messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					mFragmenToursMainList.get(0).setCurPosition(0);
				}
			}
		};

		public CtrlMgrItemInfoAction(View aRootView) {
			rootView = aRootView;
			// 创建日周月选择控件部分
			spinner = (NiceSpinner) rootView.findViewById(R.id.tv_AllChoose);
			spinnerIcon = (ImageView) rootView.findViewById(R.id.iv_tinted_spinner);
			leftText = (TextView) rootView.findViewById(R.id.tv_left);
			rightText = (TextView) rootView.findViewById(R.id.tv_right);
			// Entries 0, 1 and 2 correspond to timeSpanType values 1, 7 and 30 in the click
			// listener below.
			List<String> dataset = new LinkedList<>(
					Arrays.asList(getResources().getString(R.string.dayselect),
							getResources().getString(R.string.weeklyselect),
							getResources().getString(R.string.monthlyselect)));

			spinner.attachDataSource(dataset);
			if (MgrObd.instance().timeSpanType == 30) {
				leftText.setText(getResources().getString(R.string.lastMonth));
				rightText.setText(getResources().getString(R.string.nextMonth));
			} else if (MgrObd.instance().timeSpanType == 7) {
				leftText.setText(getResources().getString(R.string.lastWeak));
				rightText.setText(getResources().getString(R.string.NextWeak));
			} else if (MgrObd.instance().timeSpanType == 1) {
				leftText.setText(getResources().getString(R.string.lastDay));
				rightText.setText(getResources().getString(R.string.NextDay));
			}
			spinner.addOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Each choice sets the global span type and its labels, then returns to page 0
					// through popFirstTours so the label and data use the new type.
					switch (position) {
					case 0:
						spinnerIcon.setImageDrawable(view.getResources().getDrawable(R.drawable.ico_day));

						// 设置全局时间选项为天的类型
						MgrObd.instance().timeSpanType = 1;
						mFragmenToursMainList.get(0).setCurPosition(0);
						leftText.setText(getResources().getString(R.string.lastDay));
						rightText.setText(getResources().getString(R.string.NextDay));
						// 日
						popFirstTours(ActivityTourState.this);
						break;
					case 1:
						spinnerIcon.setImageDrawable(view.getResources().getDrawable(R.drawable.ico_weekly));

						// 设置全局时间选项为周的类型
						MgrObd.instance().timeSpanType = 7;
						mFragmenToursMainList.get(0).setCurPosition(0);
						leftText.setText(getResources().getString(R.string.lastWeak));
						rightText.setText(getResources().getString(R.string.NextWeak));
						popFirstTours(ActivityTourState.this);
						break;
					case 2:
						spinnerIcon.setImageDrawable(view.getResources().getDrawable(R.drawable.ico_monthly));

						// 设置全局时间选项为月的类型
						MgrObd.instance().timeSpanType = 30;
						mFragmenToursMainList.get(0).setCurPosition(0);
						leftText.setText(getResources().getString(R.string.lastMonth));
						rightText.setText(getResources().getString(R.string.nextMonth));
						popFirstTours(ActivityTourState.this);
						break;
					default:
						break;
					}
				}
			});

			nextButton = (RippleView) rootView.findViewById(R.id.rv_next_stat);
			prevButton = (RippleView) rootView.findViewById(R.id.rv_pre_stat);
			dateSpanText = (TextView) rootView.findViewById(R.id.tv_tours_date_span);

			dateSpanText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			dateSpanText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the begin of the shown period as the picker's start time; the result
					// comes back in onActivityResult under DateSelectControl.
					Intent intent = new Intent(ActivityTourState.this, ActivityTimePicker.class);
					long dateMillisecond = mBeginDate.getTime();
					intent.putExtra("DateTime", dateMillisecond);

					startActivityForResult(intent, DateSelectControl);
				}
			});

			/**
			 * 初始状态，上一页按钮不可见
			 */
			prevButton.setVisibility(View.INVISIBLE);

			// Next goes one period further back. pushTour sets position from the new page and
			// shows the login toast itself when not logged in.
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mIsReFurbishByTime = false;

					if (OLMgrCtrl.GetCtrl().IsLogined()) {
						position--;

						updateNavButtons();
					}

					ActivityTourState.pushTour(ActivityTourState.this);
				}
			});

			// Previous goes one period toward the present; popTours then sets position to the new
			// page index.
			prevButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (OLMgrCtrl.GetCtrl().IsLogined()) {
						position++;
						updateNavButtons();
						popTours(ActivityTourState.this);
					} else {
						StaticTools.ShowToast(R.string.NoOperator_DemoUser, 0);
					}
				}
			});
		}

		public int getPosition() {
			return position;
		}

		/**
		 * Use this rather than setPositionOf whenever the previous button's visibility must follow
		 * the new position.
		 */
		public void setPosition(int pos) {
			position = pos;
			updateNavButtons();
		}

		public Handler getMessageHandler() {
			return messageHandler;
		}

		public ImageView getSpinnerIcon() {
			return spinnerIcon;
		}

		public int getPositionOf() {
			return position;
		}

		public TextView getDateSpanView() {
			return dateSpanText;
		}

		public TextView getLeftTextView() {
			return leftText;
		}

		public TextView getRightTextView() {
			return rightText;
		}

		/**
		 * The previous button is hidden only on page 0, where no newer period exists.
		 */
		public void updateNavButtons() {
			if (position == 0) {
				prevButton.setVisibility(View.INVISIBLE);
			} else {
				prevButton.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Unlike setPosition, it leaves the previous button as it is.
		 */
		public void setPositionOf(int pos) {
			position = pos;
		}
	}

	public static CtrlMgrItemInfoAction getMgrActionCtrls() {
		return mMgrActionCtrls;
	}

	/**
	 * Static accessors let code outside this class read and change the drag-tracking state used by
	 * onPageSelected.
	 */
	public static boolean getIsScrolling(ActivityTourState aActivityTourState) {
		return aActivityTourState.isScrolling;
	}

	public static int getLastValue(ActivityTourState aActivityTourState) {
		return aActivityTourState.lastValue;
	}

	public static boolean getLeft(ActivityTourState aActivityTourState) {
		return aActivityTourState.left;
	}

	public static boolean getRight(ActivityTourState aActivityTourState) {
		return aActivityTourState.right;
	}

	public static void setIsScrolling(ActivityTourState aActivityTourState, boolean aIsScrolling) {
		aActivityTourState.isScrolling = aIsScrolling;
	}

	public static void setLastValue(ActivityTourState aActivityTourState, int aLastValue) {
		aActivityTourState.lastValue = aLastValue;
	}

	public static void setLeft(ActivityTourState aActivityTourState, boolean aLeft) {
		aActivityTourState.left = aLeft;
	}

	public static void setReFurbishByTime(ActivityTourState aActivityTourState, boolean aIsReFurbishByTime) {
		aActivityTourState.mIsReFurbishByTime = aIsReFurbishByTime;
	}

	public static void setRight(ActivityTourState aActivityTourState, boolean aRight) {
		aActivityTourState.right = aRight;
	}

	/**
	 * Also overwrites mBeginDate/mEndDate as a side effect of building the label.
	 */
	public static String getDateSpanOf(ActivityTourState a) {
		return a.getDateSpan();
	}

	/**
	 * Runs the network request on the caller's thread.
	 */
	public static void updateNetTime(ActivityTourState aActivityTourState) {
		aActivityTourState.getNetTime();
	}

	public static Date getBeginDate(ActivityTourState aActivityTourState) {
		return aActivityTourState.mBeginDate;
	}

	// 帮助操作回调的实现
	public class OnHelpToursActionOnListener implements HelpToursAction.OnListener {
		/**
		 * The fragment callback sends the pager back to page 0.
		 */
		@Override
		public void onLastWeekTours() {
			popFirstTours(ActivityTourState.this);
		}
	}

	/**
	 * 按命令给出的位置切换到对应页面
	 */
	@Override
	public void procRecognizeCmdId(int aCmdId) {
		// A non-negative command id is a page index. The list grows until it holds that index; for
		// example, id 5 with 2 entries adds 4. The position is set before the label, and the
		// page's fragment is built before the pager moves.
		super.procRecognizeCmdId(aCmdId);

		if (aCmdId >= 0) {
			if (OLMgrCtrl.GetCtrl().IsLogined()) {
				try {
					mViewPageAdapter.notifyDataSetChanged();

					while (mFragmenToursMainList.size() <= aCmdId) {
						addFragmentToTourList();
					}
					mMgrActionCtrls.setPosition(aCmdId);
					mMgrActionCtrls.getDateSpanView().setText(getDateSpan());
					mFragmenToursMainList.get(aCmdId).setCurPosition(aCmdId);
					mFragmenToursMainList.get(aCmdId).buildFragment(false);

					mViewPager.setCurrentItem(aCmdId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				StaticTools.ShowToast(R.string.NoOperator_DemoUser, 0);
			}
		}

	}

	/**
	 * Stores an explicit range, marks that the display follows it, and relabels with
	 * getDateString. That formatting still depends on the current span type.
	 */
	public void updateDate(long mBeginDateMillisecond, long mEndDateMillisecond) {
		mBeginDate = new Date(mBeginDateMillisecond);
		mEndDate = new Date(mEndDateMillisecond);
		mIsReFurbishByTime = true;
		mMgrActionCtrls.getDateSpanView().setText(getDateString());
	}
}
