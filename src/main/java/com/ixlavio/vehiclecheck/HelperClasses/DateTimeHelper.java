/*
 * Formats dates as day/month/year text, with or without hours and minutes, and computes the
 * epoch-millisecond time one week before now, all through one eagerly created shared instance.
 */
package com.ixlavio.vehiclecheck.HelperClasses;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeHelper {

    private static final DateTimeHelper ourInstance = new DateTimeHelper();

    public static DateTimeHelper getInstance() {
        return ourInstance;
    }


    public String getShortDateNow()
    {
        return getShortDateAt(new Date());
    }

    public String getDateNow()
    {
        return getDateAt(new Date());
    }

    public String getShortDateAt(Date date)
    {
        // A new formatter is built on each call, so no formatter state is shared between callers.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(date);
    }

    public String getDateAt(Date date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return sdf.format(date);
    }

    public long get7DaysAgo()
    {
        Date now = new Date();
        // The product is 604,800,000 ms, which still fits in an int before it is widened for the
        // subtraction.
        return (now.getTime() - (1000 * 60 * 60 * 24 * 7));
    }


    public String getDateFromLong(long millis)
    {
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return sdf.format(date);
    }
}
