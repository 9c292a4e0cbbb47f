/*
 * Turns timestamps and second counts into display strings. The getDatestr methods format the
 * current time, or a given epoch-millisecond value, through the shared static patterns.
 * getDulation splits a seconds count into hours, minutes and seconds, and getPeriodStr describes
 * how long ago a date was in its largest whole unit. Parse failures and a null date are swallowed
 * and give an empty string.
 */
package com.welrozo.spep.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UCSDate {
	
	/**
	 * Each formatter is one static instance shared by every caller, so changing a pattern changes
	 * every string built from it.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	public static SimpleDateFormat dateFormatList = new SimpleDateFormat("(yy.MM.dd HH:mm:ss)");
	public static SimpleDateFormat dateFormatDay = new SimpleDateFormat("yyyyMMdd");
	public static SimpleDateFormat dateFormatMsgList = new SimpleDateFormat("yyyy년 MM월 dd일");
	public static SimpleDateFormat dateFormatDialg = new SimpleDateFormat("a hh:mm");
	public static SimpleDateFormat dateFormatRecordList = new SimpleDateFormat("yyyy-MM-dd");
	
	public static String getDatestr() {
		Date nowDate = new Date(System.currentTimeMillis());
		return dateFormat.format(nowDate); 
	}
	
	public static String getDatestr_day() {
		Date nowDate = new Date(System.currentTimeMillis());
		return dateFormatDay.format(nowDate); 
	}
	
	public static String getDatestr_day(Long value) {
		Date nowDate = new Date(value);
		return dateFormatDay.format(nowDate); 
	}
	
	/**
	 * Example: "3725" gives 62 minutes and 5 seconds, then 1 hour and 2 minutes, so the hour form
	 * is built. "45" skips both splits and builds only the seconds form.
	 */
	public static String getDulation(String du) {
		String result = "";
		try {
			int second = Integer.valueOf(du);
			int minute = 0;
			int hour = 0;
			minute = second / 60;
			if(minute > 0) {
				second = second % 60;
				hour = minute / 60;
				if(hour > 0) {
					minute = minute % 60;
				}
			}
			if(hour > 0) {
				result = String.valueOf(hour) + " 시 " + String.valueOf(minute) + " 분 " + String.valueOf(second) + " 초";
			}
			else if(minute > 0) {
				result = String.valueOf(minute) + " 분 " + String.valueOf(second) + " 초";
			}
			else {
				result = String.valueOf(second) + " 초";
			}			
		} catch (Exception e) {}
		return result;
	}
	
	public static String getPeriodStr(java.util.Date date) {

		String dateStr = "";
		try {
			long regDate = date.getTime();
			long currentDate = System.currentTimeMillis();
			long bt = currentDate - regDate;
			// A date equal to or later than now leaves bt at zero or below, so the empty string is
			// returned.
			if(bt > 0) {
				// 365 days
				long xt = bt / 31536000000L;
				if(xt > 0) {
					dateStr = String.valueOf(xt) + "년전";
				}
				else {
					// 30 days
					xt = bt / 2592000000L;
					if(xt > 0) {
						dateStr = String.valueOf(xt) + "개월전";
					}
					else {
						xt = bt / 86400000L;
						if(xt > 0) {
							dateStr = String.valueOf(xt) + "일전";
						}
						else {
							xt = bt / 3600000L;
							if(xt > 0) {
								dateStr = String.valueOf(xt) + "시간전";
							}
							else {
								xt = bt / 60000L;
								if(xt > 0) {
									dateStr = String.valueOf(xt) + "분전";
								}
								else {
									// Units are tested from largest to smallest, so 90000 ms stops
									// at one minute. Below one second bt is still positive, so 1
									// to 999 ms reports one second rather than zero.
									xt = bt / 1000L;
									if(xt > 0) {
										dateStr = String.valueOf(xt) + "초전";
									}
									else if(xt == 0) {
										dateStr = "1초전";
									}
								}
							}
						}
					}
				}
				
			}
						
		} catch (Exception e) { }
		
		return dateStr;
	}
}
