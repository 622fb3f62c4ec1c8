/*
 * Static helpers shared across the app. It holds message logging that ends in Logit, with boolLog
 * and TimedLogit building their text first. There is an error logger that writes to the Android
 * log under the GPLOG tag. It also builds time and date strings from the current Calendar, and
 * shows a one-button alert dialog that accepts either resource ids or plain strings.
 */
package com.ixlavio.vehiclecheck.Common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.ixlavio.vehiclecheck.R;

import java.util.Calendar;

public class Common
{

    private static int LogCounter;
    public static String myStringLog = "";

    public static void Logit(String message)
    {
        LogCounter++;
    }

    /**
     * Appends the truth value before handing the text to Logit, so ("ready", false) becomes "ready
     * is FALSE".
     */
    public static void boolLog(String message, boolean value)
    {
        if (value)
        {
            message = message + " " + "is TRUE";
        }
        else
        {
            message = message + " " + "is FALSE";
        }

        Common.Logit(message);

    }
    public static void LongLog(String log)
    {
        if(log.length() > 4000)
        {
            Log.e("Lotto", "sb.length = " + log.length());
            int chunkCount = log.length() / 4000;

            for (int i = 0; i <= chunkCount; i++)
            {
                log.length();
            }
        }
    }

    public static void List(String msg)
    {
    }

    public static void Error(String msg)
    {
        Log.e("GPLOG", "WRD - " + "ERROR"+" - "+msg+" - "+"ERROR"+" ");
    }

    public static void TimedLogit(String message)
    {
        Logit(getTimeNow()+message);
    }

    /**
     * Calendar.HOUR is the 12-hour field (0 to 11) and no field is zero-padded, so 2:05:07 PM
     * reads 2:5:7.
     */
    private static String getTimeNow() {

        Calendar calander = Calendar.getInstance();
        return Integer.toString(calander.get(Calendar.HOUR))
                +":"
                +Integer.toString(calander.get(Calendar.MINUTE))
                +":"
                +Integer.toString(calander.get(Calendar.SECOND));

    }

    /**
     * No padding either, so the fifth day of the third month starts "5/3/".
     */
    public static String GetDateNow() {
        Calendar calendar = Calendar.getInstance();
        // Day, month and year are joined with slashes; Calendar.MONTH counts from zero, hence + 1.
        return Integer.toString(calendar.get(Calendar.DAY_OF_MONTH))
                +"/"+Integer.toString(calendar.get(Calendar.MONTH) + 1)
                +"/"+Integer.toString(calendar.get(Calendar.YEAR));
    }

    /**
     * Resolves both resource ids through the context, then delegates to the String overload.
     */
    public static void showAlert(Context context, int resTitle, int resMessage) {

        Common.showAlert(context, context.getString(resTitle), context.getString(resMessage));
    }

    /**
     * The context must be able to host a dialog, such as an Activity, for show() to succeed. The
     * OK listener has no body, so pressing it simply closes the dialog, as AlertDialog buttons do
     * by default.
     */
    public static void showAlert(Context context, String title, String message) {

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .show();
    }
}
