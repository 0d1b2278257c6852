/*
 * Prints the 500 days after today as table rows with US-English day and month names. Before each
 * first of the month it prints a heading line with month and year, and weekend rows get a marker
 * in the second cell.
 */
package de.fendedor.ipsi.utils;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SwikiCalendarPrinter {

    private int dayCount = 500;

    public SwikiCalendarPrinter() {
    }
    
    public static void main(String[] args) {
        new SwikiCalendarPrinter().print(System.out);
    }
    
    private void print(PrintStream outStream) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd", Locale.US);
        SimpleDateFormat headerFormatter = new SimpleDateFormat("MMMM yyyy", Locale.US);
        for(int i = 0; i < dayCount; i++) {
            // The date moves forward before anything is printed, so the first row is tomorrow.
            cal.add(Calendar.DATE, 1);
            if(cal.get(Calendar.DAY_OF_MONTH) == 1)
                outStream.println("\n!!! " + headerFormatter.format(cal.getTime()));
            outStream.print("| " + sdf.format(cal.getTime()) + " | ");
            if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                outStream.print("=====");
            outStream.println(" |");
            
        }
    }

}
