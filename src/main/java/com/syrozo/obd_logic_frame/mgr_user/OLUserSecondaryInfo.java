/*
 * Holds a user's secondary profile and flattens it to an Android Parcel. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so any field added or moved must
 * change in both together. Birth and driving-card dates are kept as packed ints: dateFormat builds
 * them and getDateByFormat expands them. LastCheckDate travels as epoch milliseconds, with 0
 * standing for null.
 */
package com.syrozo.obd_logic_frame.mgr_user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class OLUserSecondaryInfo implements Parcelable {
	public String nickName;
	public String email;
	public String tel;
	public String bio;
	public int sexType;
	/**
	 * Packed date, 0 when unset; GetBirth does not return null for 0, it builds a date from year,
	 * month and day all 0.
	 */
	public int birth;
	public int recvDriveCardTime;
	public boolean maintainAwoked;
	public String portraitFilePath;
	public Date LastCheckDate;
	public int checkRegulation;

	/**
	 * LastCheckDate and checkRegulation are not set here and keep their Java defaults, null and 0.
	 */
	public OLUserSecondaryInfo() {
		nickName = null;
		email = null;
		tel = null;
		sexType = 0;
		birth = 0;
		bio = null;
		recvDriveCardTime = 0;
		maintainAwoked = false;
		portraitFilePath = null;
	}

	/**
	 * The default assignments before the reads are all overwritten by them; only LastCheckDate can
	 * stay unset, when the stream holds 0.
	 */
	private OLUserSecondaryInfo(Parcel in) {
		sexType = 0;
		birth = 0;
		bio = null;
		recvDriveCardTime = 0;
		maintainAwoked = false;
		portraitFilePath = null;

		nickName = in.readString();
		email = in.readString();
		tel = in.readString();
		sexType = in.readInt();
		birth = in.readInt();
		bio = in.readString();
		recvDriveCardTime = in.readInt();
		// Any int other than 1 reads as false; writeToParcel writes only 1 or 0.
		maintainAwoked = in.readInt() == 1 ? true : false;
		portraitFilePath = in.readString();

		long dateTime = in.readLong();
		// 0 is the value written for a null LastCheckDate, so a date at exactly epoch 0 also comes
		// back as null.
		if (dateTime != 0) {
			LastCheckDate = new Date(dateTime);
		}

		checkRegulation = in.readInt();
	}

	// packs a date as year * 10000 + month * 100 + day (month zero-based)
	private int dateFormat(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		// For 15 March 2020 Calendar gives month 2, so the result is 20200000 + 200 + 15 =
		// 20200215.
		return year * 10000 + month * 100 + day;
	}

	private Date getDateByFormat(int dateFormat) {
		// Reverses dateFormat: 20200215 gives year 2020, month 2, which is March in
		// GregorianCalendar's zero-based months, and day 15, at midnight in the default time zone.
		int year = dateFormat / 10000;
		int month = dateFormat % 10000 / 100;
		int day = dateFormat % 100;

		Date date = new GregorianCalendar(year, month, day).getTime();
		return date;
	}

	public void Clear() {
		nickName = null;
		email = null;
		tel = null;
		bio = null;
		sexType = 0;
		birth = 0;
		recvDriveCardTime = 0;
		maintainAwoked = false;
		portraitFilePath = null;
		LastCheckDate = null;
		checkRegulation = 0;
	}

	public Date GetBirth() {
		return getDateByFormat(birth);
	}

	public Date GetRecvDriveCardTime() {
		return getDateByFormat(recvDriveCardTime);
	}

	public void SetBirth(Date date) {
		birth = dateFormat(date);
	}

	public void SetRecvDriveCardTime(Date date) {
		recvDriveCardTime = dateFormat(date);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(nickName);
		dest.writeString(email);
		dest.writeString(tel);
		dest.writeInt(sexType);
		dest.writeInt(birth);
		dest.writeString(bio);
		dest.writeInt(recvDriveCardTime);
		dest.writeInt(maintainAwoked ? 1 : 0);
		dest.writeString(portraitFilePath);

		if (null != LastCheckDate) {
			dest.writeLong(LastCheckDate.getTime());
		} else {
			dest.writeLong(0);
		}

		dest.writeInt(checkRegulation);
	}

	public static final Parcelable.Creator<OLUserSecondaryInfo> CREATOR = new Parcelable.Creator<OLUserSecondaryInfo>() {
		@Override
		public OLUserSecondaryInfo createFromParcel(Parcel in) {
			return new OLUserSecondaryInfo(in);
		}

		@Override
		public OLUserSecondaryInfo[] newArray(int size) {
			return new OLUserSecondaryInfo[size];
		}
	};
}
