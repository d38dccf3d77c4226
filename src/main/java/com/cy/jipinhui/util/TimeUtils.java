/*
 * Formats and parses dates and times for display. Public static SimpleDateFormat constants cover
 * fixed patterns in the default locale and time zone. parseDateTime and isToday use ThreadLocal
 * parsers, so each thread gets its own instance. The other helpers compute hour gaps, compact-date
 * parsing, Chinese period-of-day labels, ages from birth years and a dotted date with a weekday.
 */
package com.cy.jipinhui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * Each constant is one shared SimpleDateFormat, so any thread using it shares the same parser
     * state; all use the device's default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat secondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    public static final SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat(" HH:mm");
    /**
     * Same pattern as secondFormat, used by formatDateTime and formatDateTimeMillis.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Supplies a separate parser per thread; parseDateTime and isToday rely on it.
     */
    private static final ThreadLocal<SimpleDateFormat> threadLocalParser =
            new ParserThreadLocal();

    private static final ThreadLocal<SimpleDateFormat> threadLocalDayParser = new DayParserThreadLocal();
    
    public static final String formatDateTime(Date date) {
        return dateTimeFormat.format(date);
    }
    /**
     * 格式化时间
     * @param time
     * @return
     */
    public static final String formatMinute(long time) {
        return minuteFormat.format(new Date(time));
    }
    /**
     * 格式化时间，精确到秒
     * @param time
     * @return
     */
    public static final String formatDateTimeMillis(long time) {
        return dateTimeFormat.format(new Date(time));
    }
    /**
     * 格式化天的显示
     * @param time
     * @return
     */
    public static final String formatDay(long time) {
        return dayFormat.format(new Date(time));
    }
    /**
     * 格式化时间，精确到分钟
     * @param date
     * @return
     */
    public static final String formatMinute(Date date) {
        return minuteFormat.format(date);
    }
    /**
     * 判断startTime与endTime是否相差hours时
     * 
     */

    public static boolean isHoursApart(String startTime, String endTime, int hours)
            throws Exception {
       // A fresh formatter is built per call, so bad input throws ParseException to the caller.
       // The gap is truncated to whole hours before abs: 10:00:00 to 12:59:59 is 10799000 ms,
       // which gives 2, so hours=3 returns false; argument order does not matter.
       SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startTimeDate = format.parse(startTime);
        Date endTimeDate = format.parse(endTime);
        long value =Math.abs((startTimeDate.getTime() - endTimeDate.getTime()) / DateUtils.HOUR_IN_MILLIS);
		if (value >= hours) {
            return true;
        }
        return false;
    }
    public static Date parseCompactDate(String dateStr){
        // Starts as the current time, so text that does not parse as yyyyMMdd returns now instead
        // of null.
        Date currentDate = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        try {
            currentDate = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentDate;
    }
     /**
     * 根据输入的时间戳，格式化成本地时间
     * @param context  Context
     * @param timestamp  毫秒
     * @return
     */
    public static String formatLocalTime(Context context, long timestamp){
        // Uses the system's localized date and time style with abbreviated names, capitalized
        // AM/PM and no "noon" or "midnight" words.
        return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL);
    }
    /**
    *
    * 格式化时间显示
    * @param dateStr 毫秒数
    * @return
    */
   public static String formatPeriodTime(String dateStr) {

       // dateStr is epoch milliseconds as decimal text. Empty input gives "", today's times get a
       // label, and other days get the yyyy年MM月dd日 form. Non-numeric text throws
       // NumberFormatException.
       String dateStrPeriod ="";
       // The millis are formatted to text and then parsed back inside isToday, so the check
       // compares calendar days in the default time zone.
       if(StringUtils.isNotEmpty(dateStr)&&isToday(TimeUtils.secondFormat.format(Long.parseLong(dateStr)))){
           int num = Integer.parseInt(TimeUtils.hourFormat.format(Long.parseLong(dateStr)));
           String hourMinute = TimeUtils.hourMinuteFormat.format(Long.parseLong(dateStr));
           // Hour buckets: 0–5 凌晨, 6–7 清晨, 8–9 早晨, 10–12 上午, 13–14 中午, 15–18 下午, 19 傍晚, 20–23 晚上.
           // For example, 13:05 gives "中午 13:05", because hourMinuteFormat starts with a space.
           if(num>=0&&num<=5){
               dateStrPeriod="凌晨"+hourMinute;
           }else if(num>5&&num<=7){
               dateStrPeriod="清晨"+hourMinute;
           }else if(num>7&&num<=9){
               dateStrPeriod="早晨"+hourMinute;
           }else if(num>9&&num<=12){
               dateStrPeriod="上午"+hourMinute;
           }else if(num>12&&num<=14){
               dateStrPeriod="中午"+hourMinute;
           }else if(num>14&&num<=18){
               dateStrPeriod="下午"+hourMinute;
           }else if(num>18&&num<=19){
               dateStrPeriod="傍晚"+hourMinute;
           }else {
               dateStrPeriod="晚上"+hourMinute;
           }
       }else if(StringUtils.isNotEmpty(dateStr)){
           dateStrPeriod = TimeUtils.chineseDateFormat.format(Long.parseLong(dateStr));
       }
       return dateStrPeriod;
   }

    /**
    * 判断给定字符串时间是否为今日
    * @param sdate
    * @return boolean
    */
   public static boolean isToday(String sdate) {
       // Compares the day strings of the given time and now; text that fails to parse gives false.
       boolean sameDay = false;
       Date time = parseDateTime(sdate);
       Date today = new Date(System.currentTimeMillis());
       if (time != null) {
           String nowDate = threadLocalDayParser.get().format(today);
           String timeDate = threadLocalDayParser.get().format(time);
           if(nowDate.equals(timeDate)) {
               sameDay = true;
           }
       }
       return sameDay;
   }

   /**
    * 将字符串转换为日期型，失败返回null
    * @param dateTimeStr
    * @return
    */
   public static Date parseDateTime(String dateTimeStr) {
       // A ParseException is swallowed and null is returned, which isToday treats as not today.
       Date date = null;
       try {
           date = threadLocalParser.get().parse(dateTimeStr);
       } catch (ParseException e) {
       }
       return date;
   }

   /**
    * 给定出生年份，返回年龄
    * @param birthYear 出生年份
    * @return
    */
   public static final String getAge(String birthYear) {
       // Age is the current calendar year minus the birth year, with no month or day check: "1990"
       // with current year Y gives Y-1990 as text. Empty input gives "".
       String age = "";
       if (StringUtils.isNotEmpty(birthYear)) {
           int currentYear = getCurrentYear();
           int birthYearValue = Integer.parseInt(extractYear(birthYear));
           age = (currentYear - birthYearValue) + "";
       }
       return age;
   }

   /**
    * 取得今年
    * @return
    */
   public static final int getCurrentYear() {
       Calendar cal = Calendar.getInstance();
       return cal.get(Calendar.YEAR);
   }

   /**
    * 提取出年份信息
    * @param date
    * @return
    */
   public static final String extractYear(String date) {
	   String year = "";
       if (StringUtils.isNotEmpty(date)) {
           // Dashes are removed first, and then the first four characters are taken as the year;
           // input shorter than four characters after that throws StringIndexOutOfBoundsException.
           year = date.replace("-", "").substring(0, 4);
       }
       return year;
   }

   public static String getTodayWithWeekday() {
	  Calendar calendar = Calendar.getInstance();
	  // Fields are read in GMT+8 whatever the device zone is, so near midnight the date can differ
	  // from the local date.
	  calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
	  String year = String.valueOf(calendar.get(Calendar.YEAR));
	  String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);// 0-11 so 1 need to be added
	  // The result reads year.month.day, with month and day not
	  // zero-padded.
	  String dayOfMonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
	  // Calendar numbers Sunday as 1 through Saturday as 7, so "1" maps to 天 (星期天). Month 3, day 5
	  // on a Tuesday gives year + ".3.5\t星期二".
	  String dayOfWeek = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
	  if("1".equals(dayOfWeek))
		  dayOfWeek = "天";
	  else if("2".equals(dayOfWeek))
		  dayOfWeek = "一";
	  else if("3".equals(dayOfWeek))
		  dayOfWeek = "二";
	  else if("4".equals(dayOfWeek))
		  dayOfWeek = "三";
	  else if("5".equals(dayOfWeek))
		  dayOfWeek = "四";
	  else if("6".equals(dayOfWeek))
		  dayOfWeek = "五";
	  else if("7".equals(dayOfWeek))
		  dayOfWeek = "六";
	  return year+"."+month+"."+dayOfMonth+"\t星期"+dayOfWeek;
	}
}
