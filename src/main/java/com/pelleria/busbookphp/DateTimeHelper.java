package com.pelleria.busbookphp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DateTimeHelper {

    /**
     * Reads date with the pattern inputFormat and writes it with outputFormat, both in UTC, so
     * "2018-07-25 00:00:00" read as "yyyy-MM-dd hh:mm:ss" and written as "EEEE, MMMM dd hh:mm a"
     * gives "Wednesday, July 25 12:00 AM". A date that doesn't fit inputFormat gives "".
     */
    public static String formateDateFromStringUTC(String inputFormat, String outputFormat, String date) {
        SimpleDateFormat in = new SimpleDateFormat(inputFormat);
        SimpleDateFormat out = new SimpleDateFormat(outputFormat);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        out.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return out.format(in.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
}
