package de.fendedor.ipsi.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * The static helpers share two Calendar instances, so every method touching them is synchronized
 * on the class. All results use the default time zone.
 */
public class CalendarUtils {

    public static final int MS_PER_SEC = 1000;
    public static final int MS_PER_MIN = 60000;
    /**
     * 60 * 60000 = 3,600,000 and 24 * that = 86,400,000, both within int range.
     */
    public static final int MS_PER_HOUR = 60 * MS_PER_MIN;
    public static final int MS_PER_DAY = 24 * MS_PER_HOUR;
    
    private static Calendar day1Calendar = Calendar.getInstance();
    private static Calendar day2Calendar = Calendar.getInstance();
    
    /**
     * Compares year, month and day of month. Returns false if either date is null.
     */
    public static synchronized boolean sameDay(Date date1,Date date2) {
        if (date1==null || date2==null) return false;
        
        day1Calendar.setTime(date1);
        day2Calendar.setTime(date2);
        
        boolean sameYear = sameField(Calendar.YEAR);
        boolean sameMonth = sameField(Calendar.MONTH);
        boolean sameDay = sameField(Calendar.DAY_OF_MONTH);
        
        return sameYear && sameMonth && sameDay;
        
    }
    
    /**
     * Reads the shared calendars, so call it only while holding the class lock and after both have
     * been set.
     */
    private static boolean sameField(int fieldCode) {
        int field1 = day1Calendar.get(fieldCode);
        int field2 = day2Calendar.get(fieldCode);
            return field1==field2;
    }
            
    
    public static synchronized Date getNormalizedDayDate(Date date) {
        day1Calendar.clear();
        day1Calendar.setTime(date);
        int year = day1Calendar.get(Calendar.YEAR);
        int month = day1Calendar.get(Calendar.MONTH);
        int day = day1Calendar.get(Calendar.DAY_OF_MONTH);
        // Clearing before setting only year, month and day leaves every time field zero, so the
        // result is midnight at the start of that day.
        day1Calendar.clear();
        day1Calendar.set(Calendar.YEAR,year);
        day1Calendar.set(Calendar.MONTH,month);
        day1Calendar.set(Calendar.DAY_OF_MONTH,day);
        return day1Calendar.getTime();
    }
    
    /**
     * get the offset in days from day1 to day2. 
     */
    public static synchronized int getDayOffset(Date day1, Date day2) {
        return getOffset(day1, day2, Calendar.DAY_OF_YEAR);
    }
    
    /**
     * get the offset in months from month1 to month2. 
     */
    public static synchronized int getMonthOffset(Date month1, Date month2) {
        return getOffset(month1, month2, Calendar.MONTH);
    }
    
    /**
     * 
     * get the offset from date1 to date2 in blocks of the given field. 
     * For example, if you use this to compute day offsets, the following holds:
     * if date1 is Friday, the 23rd and date2 is Monday the 3rd of the next month, the result is 10
     * for a month with 30 days. If year(date1)!=year(date2), the offset includes full years. 
     * @param date1
     * @param date2
     * @return date offset
     */ 
    public static synchronized int getOffset(Date date1, Date date2, int FIELD_OF_YEAR) {
        // Negative when date2 lies before date1 in the same year. Example with DAY_OF_YEAR: day
        // 364 of a 365-day year to day 2 of the next year gives 365 - 1 + 1 - 364 + 2 = 3. With
        // MONTH (0 to 11), month 10 to month 1 of the next year gives 12 - 10 + 1 = 3.
        day1Calendar.setTime(date1);
        day2Calendar.setTime(date2);
        int date1InYear = day1Calendar.get(FIELD_OF_YEAR);
        int date1Year = day1Calendar.get(Calendar.YEAR);
        int date2InYear = day2Calendar.get(FIELD_OF_YEAR);
        int date2Year = day2Calendar.get(Calendar.YEAR);
        
        int dayOffset;
        if (date2Year==date1Year) {
            dayOffset = date2InYear - date1InYear;
        } else {
            // number of units in a year, independent of whether the field is 0- or 1-based
            dayOffset = day1Calendar.getActualMaximum(FIELD_OF_YEAR)-day1Calendar.getActualMinimum(FIELD_OF_YEAR)+1-date1InYear;
            dayOffset += date2InYear;
            for (int year = date1Year+1; year < date2Year; year++) {
                // Both date2 fields were read above, so day2Calendar can be reused to count each
                // full intermediate year, for example 365 or 366 days.
                day2Calendar.set(Calendar.YEAR,year);
                dayOffset += day2Calendar.getActualMaximum(FIELD_OF_YEAR)-day2Calendar.getActualMinimum(FIELD_OF_YEAR)+1;
            }
        }
        return dayOffset;
    }
    
    /**
     * Example: 14:30 gives 14*60 + 30 = 870.
     */
    public static int getMinuteOnDay(Calendar cal) {
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        return hour*60+minute;
    }
    
    /**
     * Uses the shared calendar, hence synchronized.
     */
    public static synchronized int getMillisecondOnDay(Date date) {
        day1Calendar.setTime(date);
        return getMillisecondOnDay(day1Calendar);
    }
        
    
    /**
     * Allocates its own Calendar each call. Only main calls it, to time it against the
     * shared-calendar version.
     */
    private static int getMillisecondOnDayWithNewCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return getMillisecondOnDay(cal);
    }
    
    /**
     * Example: 01:00:02.500 gives 60*60000 + 2*1000 + 500 = 3,602,500. The maximum, 86,399,999,
     * fits in an int.
     */
    public static int getMillisecondOnDay(Calendar cal) {
        int minuteOnDay = getMinuteOnDay(cal);
        int second = cal.get(Calendar.SECOND);
        int milliSecond = cal.get(Calendar.MILLISECOND);
        
        return minuteOnDay*MS_PER_MIN+second*MS_PER_SEC+milliSecond;
    }
    
    /**
     * Times 1000 calls each of the allocating and the shared-calendar variants and prints both
     * durations.
     */
    public static void main(String[] args) {
        
        System.gc();
        Date now = new Date();
        for (int i=0;i<1000;i++) {
            getMillisecondOnDayWithNewCalendar(now);
        }
        Date andNow = new Date();
        System.out.println("time for 1000 computations = "+(andNow.getTime()-now.getTime()));
        
        System.gc();
        now = new Date();
        for (int i=0;i<1000;i++) {
            getMillisecondOnDay(now);
        }
        andNow = new Date();
        System.out.println("time for 1000 computations = "+(andNow.getTime()-now.getTime()));
        
    }
    
}
