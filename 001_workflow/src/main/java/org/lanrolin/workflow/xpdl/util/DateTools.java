/*
 * Converts between java.util.Date, the three java.sql time types and strings, mostly by copying
 * the epoch milliseconds into a new object of the target type. String parsers try several formats
 * in turn, moving from one to the next through caught exceptions.
 */
package org.lanrolin.workflow.xpdl.util;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * An utility class to work with timestamps, dates and times.
 *
 */
public class DateTools {

    public static String toString (Date date) {
        // Date-only pattern, so any time of day is dropped from the output.
        return toString(date, "yyyy-MM-dd");
    }

    public static String toString (Date date, String format) {
        if (date == null)
            return null;

        // Built on each call, so no SimpleDateFormat state is shared between callers.
        DateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(date);
    }

    public static String toString (java.sql.Date date) {
        // java.sql.Date.toString yields the yyyy-mm-dd form.
        return date.toString();
    }

    public static String toString (Time date) {
        return date.toString();
    }

    public static String toString (Timestamp date) {
        if (date == null)
            return null;
        // Timestamp.toString always ends in a fraction of at least one digit, such as 12:34:56.0,
        // so cutting at the last dot leaves whole seconds, here 12:34:56.
        String dateString = date.toString();
        // remove the milliseconds (right side beyond the last dot)
        int posIndex = dateString.lastIndexOf(".");
        return dateString.substring(0, posIndex);
    }

    public static java.sql.Date toSqlDate (Timestamp ts) {
        if (ts == null)
            return null;
        else
            return new java.sql.Date(ts.getTime());
    }

    public static java.sql.Date toSqlDate (Time ts) {
        if (ts == null)
            return null;
        else
            return new java.sql.Date(ts.getTime());
    }

    public static java.sql.Date toSqlDate (java.sql.Date dat) {
        // Returns the same instance, not a copy.
        return dat;
    }

    public static java.sql.Date toSqlDate (Date dat) {
        if (dat == null)
            return null;
        else
            return new java.sql.Date(dat.getTime());
    }

    // Accepts yyyy-mm-dd, yyyy/mm/dd or yyyymmdd
    public static java.sql.Date toSqlDate (String dateString) {
        dateString = dateString.trim();
        java.sql.Date resultDate = null;
        try {
            // java.sql.Date.valueOf accepts only the dashed form and throws
            // IllegalArgumentException otherwise, which moves control to the slash form.
            resultDate = java.sql.Date.valueOf(dateString);
        }  catch (java.lang.IllegalArgumentException ex) {
            try {
                int firstSlash = dateString.indexOf('/');
                int secondSlash = dateString.indexOf('/', firstSlash + 1);
                // Requires a slash after position 0 and a second slash with at least one character
                // after it; otherwise the thrown exception sends the input to the compact form, as
                // does a NumberFormatException from a non-numeric part.
                boolean valid = (firstSlash > 0) & (secondSlash > 0) &
                                (secondSlash < (dateString.length() - 1));
                if(!valid) throw new IllegalArgumentException(); // don't parse garbage
                // The deprecated Date(int, int, int) constructor takes years offset from 1900 and
                // zero-based months, so year 1999 becomes 99 and month 12 becomes 11.
                int year = Integer.parseInt(dateString.substring(0, firstSlash)) - 1900 ;
                int month = Integer.parseInt(dateString.substring(firstSlash + 1, secondSlash)) - 1;
                int day = Integer.parseInt(dateString.substring(secondSlash + 1));
                resultDate = new java.sql.Date(year, month, day);
            }  catch (java.lang.IllegalArgumentException ex0) {
                // Compact form reads fixed positions 0-3, 4-5 and 6-7; input shorter than eight
                // characters or non-numeric here throws out of the method.
                int year = Integer.parseInt(dateString.substring(0, 4)) - 1900;
                int month = Integer.parseInt(dateString.substring(4, 6)) - 1;
                int day = Integer.parseInt(dateString.substring(6, 8));
                resultDate = new java.sql.Date(year, month, day);
            }
        }
        return resultDate;
    }

    public static Timestamp toSqlTimestamp (Date dat) {
        if (dat == null)
            return null;
        else
            return new Timestamp(dat.getTime());
    }

    public static Timestamp toSqlTimestamp (String dateString) {
        return Timestamp.valueOf(dateString.trim());
    }

    public static Time toSqlTime (Timestamp ts) {
        // Keeps the full millisecond value, date part included, only retyped as Time.
        return new Time(ts.getTime());
    }

    public static Time toSqlTime (String dateString) {
        return Time.valueOf(dateString.trim());
    }

    public static Date toJavaDate (java.sql.Date dat) {
        if (dat == null)
            return null;
        else
            return new Date(dat.getTime());
    }

    public static Date toJavaDate (Time dat) {
        if (dat == null)
            return null;
        else
            return new Date(dat.getTime());
    }

    public static Date toJavaDate (Timestamp dat) {
        if (dat == null)
            return null;
        else
            return new Date(dat.getTime());
    }

    public static Date toJavaDate (String dateString) {
        if (dateString == null)
            return null;
        Date date = null;
        try {
            // Input holding only a date fails this pattern and is retried below with the date-only
            // pattern; if both fail the result stays null.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = formatter.parse(dateString);
        } catch (Exception ex) {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = formatter.parse(dateString);
            } catch (Exception e) {
                // unparsable input yields null
            }
        }
        return date;
    }

}
