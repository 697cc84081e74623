/*
 * Formats time values into display strings with SimpleDateFormat in the device's default locale
 * and time zone, one pattern per method. Millisecond inputs are expected throughout except
 * TimStampToHumanFormat, which takes seconds. The String-taking methods fall back to the current
 * time when the text is empty, and most of them also when it has fewer than 12 characters. Numbers
 * are parsed with Long.valueOf, so non-numeric text throws NumberFormatException.
 */
package com.zenreren.practice.utily;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat") 
public class DateTimeFormat {
	public static String TimeStampToTime(long timestamp){
		// "a" is the AM/PM marker paired with the 12-hour hh, so 15:05 renders as the locale's PM
		// marker followed by 03:05.
		SimpleDateFormat dateFormat=new SimpleDateFormat("a hh:mm");
		java.util.Date date=new java.util.Date(timestamp);
		String dateString = dateFormat.format(date);
		return dateString;
	}
	
	 public static String TimeStampToTime_chat(long timeSeconds){
		 String date = new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date(timeSeconds));
		 return date;
	 }
	 
	 public static String TimeStampToTime_Product_detail_Publisher(String timemills){
		 // A value shorter than 12 characters, such as the 10-digit seconds stamp 1500000000, is
		 // not converted but replaced by the current time, so today's date is shown.
		 Long timaStamp = Long.valueOf(TextUtils.isEmpty(timemills) || timemills.length()<12 ? System.currentTimeMillis()+"": timemills);
		 String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timaStamp));
		 return date;
	 }
	 
	 public static String TimeStampToTime_Product_detail(String timemills){
		 Long timaStamp = Long.valueOf(TextUtils.isEmpty(timemills) || timemills.length()<12 ? System.currentTimeMillis()+"": timemills);
		 String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timaStamp));
		 return date;
	 }
	 
	 public static String TimeStampToTime_Student_Comment(String timemills){
		 Long timaStamp = Long.valueOf(TextUtils.isEmpty(timemills) ?  System.currentTimeMillis()+"" : timemills);
		 // 不足12位视为秒级时间戳
		 if (!TextUtils.isEmpty(timemills) && timemills.length()<12) {
			 // For example 1500000000 becomes 1500000000000 milliseconds before formatting.
			 timaStamp = timaStamp*1000;
		 }
		 String date = new SimpleDateFormat("MM-dd HH:mm").format(new Date(timaStamp));
		 return date;
	 }
	 
	 public static String TimeStampToTime_Lottery(Long timaStamp){
		 // Null, zero or negative input falls back to the current time.
		 Long mTimaStamp = (timaStamp==null || timaStamp<=0 ?  System.currentTimeMillis() : timaStamp);
		 String date = new SimpleDateFormat("yy-MM-dd HH:mm").format(new Date(mTimaStamp));
		 return date;
	 }
	 
	 public static String TimeStampToTime_Product_detail_phoneCall(String timemills){
		 Long timaStamp = Long.valueOf(TextUtils.isEmpty(timemills) || timemills.length()<12 ? System.currentTimeMillis()+"": timemills);
		 // zzz appends the short name of the default time zone.
		 String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz").format(new Date(timaStamp));
		 return date;
	 }
	
	
	/**
	 * 时间戳转换成日期格式字符串
	 * @param timestamp 毫秒时间戳
	 * @return
	 */
	public static String TimeStampToDateTime(long timestamp){
		 SimpleDateFormat dateFormat=new SimpleDateFormat("M月d日 HH:mm");
		 java.util.Date date=new java.util.Date(timestamp);
		 String dateString = dateFormat.format(date);
		 return dateString;
	}
	
	/**
	 * 时间格式转换成自然语言
	 * @param time
	 * @return
	 */
	public static String TimStampToHumanFormat(long time){
		  // now is converted to seconds, so time must be in seconds too; a future time gives a
		  // negative ago and lands in the "刚刚" branch.
		  long now = System.currentTimeMillis()/1000;
		  long ago = now-time;
		  if(ago<60){
		    return "刚刚";
		  }
		  int value;
		  String unit;
		  // Each branch divides ago down to its unit and truncates: ago = 7200 fails this test,
		  // and the hours branch yields 7200/3600 = 2, giving 2小时前.
		  if(ago<60*60){
		    value = (int)ago/60;
		    unit = "分钟";
		  }else if(ago<60*60*24){
		    value = (int)(ago/60/60);
		    unit = "小时";
		  }else if(ago<60*60*24*30){
		    value = (int)(ago/60/60/24);
		    unit = "天";
		  }else if(ago<60*60*24*30*12){
		    value = (int)(ago/60/60/24/30);
		    unit = "月";
		  }else{
		    // The month branch ends at 360 days (30 × 12), but years divide by 365, so 360 to 364
		    // days would give 0; Math.max raises that to 1.
		    value = Math.max(1, (int)(ago/60/60/24/365));
		    unit = "年";
		  }
		  return value+unit+"前";
		}
}
