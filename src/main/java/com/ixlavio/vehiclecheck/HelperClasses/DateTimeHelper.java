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

    public String getShortDateAt(Date dta)
    {
        // A fresh formatter on each call keeps SimpleDateFormat, which is not thread-safe, from
        // being shared between callers.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(dta);
    }

    public String getDateAt(Date dta)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return sdf.format(dta);
    }

    public long get7DaysAgo()
    {
        Date a = new Date();
        // Seven days in milliseconds: 1000*60*60*24*7 = 604,800,000, which still fits in an int
        // before it is subtracted from the long.
        return (a.getTime() - (1000 * 60 * 60 * 24 * 7));
    }


    public String getDateFromLong(long dte)
    {
        Date a = new Date(dte);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        return sdf.format(a);
    }
}
