/*
 * Formats dates for display, with one format for dates on the current day, judged against
 * Time.newDate(), and another for every other day. A null date gives the configured placeholder
 * text.
 */
package de.fendedor.ipsi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormat {
    private java.text.DateFormat date_format;
    private java.text.DateFormat today_format;
    private String noDateString;
    private String todayPrefix = "";

    public DateFormat() {
        this("dd.MM., HH:mm","HH:mm","--");
    }
    
    public DateFormat(int dateFormat,int timeFormat,String todayPrefix,int todayTimeFormat, String noDate) {
        this.todayPrefix = todayPrefix;
        noDateString = noDate;
        // A -1 style leaves that part out: dateFormat -1 gives a time-only format and timeFormat
        // -1 a date-only one. Other values are java.text.DateFormat style constants such as SHORT.
        if (dateFormat==-1) {
            date_format = java.text.DateFormat.getTimeInstance(timeFormat);
        }
        else if (timeFormat==-1) {
            date_format = java.text.DateFormat.getDateInstance(dateFormat);    
        }
        else {
            date_format = java.text.DateFormat.getDateTimeInstance(dateFormat, timeFormat);
        }
        today_format = java.text.DateFormat.getTimeInstance(todayTimeFormat);
    }

    /**
     * This constructor leaves todayPrefix as "". With the default patterns, a date on another day
     * shows as "24.12., 18:30" and today's time as "18:30".
     */
    public DateFormat(String dateFormat,String todayFormat,String noDate) {
        date_format = new SimpleDateFormat(dateFormat);
        today_format = new SimpleDateFormat(todayFormat);
        noDateString = noDate;
    }    

    public String toString(Date date) {
        if (date==null) return noDateString;      
        if (CalendarUtils.sameDay(Time.newDate(), date)) {
            return todayPrefix+today_format.format(date);
        }
        else {
            return date_format.format(date);
        }
    }  

}
