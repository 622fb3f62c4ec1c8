/*
 * Creates and upgrades the local SQLite schema, reading each CREATE TABLE statement from a string
 * resource. The statements are split into two lists: upload and report tables in queryList,
 * vehicle, driver and settings tables in everyTime, and onCreate runs both in that order. An
 * upgrade from below version 9 drops all seven tables and rebuilds them. From version 9 on it
 * drops only the everyTime tables and empties queryList before calling onCreate, so uploads and
 * reports survive the upgrade.
 */
package com.ixlavio.vehiclecheck.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlavio.vehiclecheck.Common.Common;
import com.ixlavio.vehiclecheck.R;

import java.util.ArrayList;
import java.util.List;

class DatabaseHelper extends SQLiteOpenHelper {

    //region Constants
    /**
     * Constants
     */
    private static final int DATABASE_VERSION = 10;
    private static final String TAG = "DatabaseHelper";
    private static final String DATABASE_NAME = "velocity_db";
    //endregion

    private List<String> queryList = new ArrayList<>();

    /**
     * Statements that onUpgrade runs again for every upgrade, whatever the old version.
     */
    private final List<String> everyTime;

    /**
     * Loads all statements once when the helper is built; queryList is left non-final because
     * onUpgrade replaces it.
     */
    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        queryList.add(context.getText(R.string.create_table_uploads).toString());
        queryList.add(context.getText(R.string.create_table_reports).toString());
        queryList.add(context.getText(R.string.create_table_reports_detail).toString());
        queryList.add(context.getText(R.string.create_table_report_images).toString());

        everyTime = new ArrayList<>();
        everyTime.add(context.getText(R.string.create_table_vehicles).toString());
        everyTime.add(context.getText(R.string.create_table_drivers).toString());
        everyTime.add(context.getText(R.string.create_table_settings).toString());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        for (String query : queryList) {
            db.execSQL(query);
        }
        for(String query : everyTime) {
            db.execSQL(query);
        }

        // Runs after every table exists, on a fresh install and on every upgrade, since onUpgrade
        // ends by calling onCreate.
        writeInitialValues(db);
    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //-------------------------------------------UpgradeDB-----------------------------
        Common.Logit("Running update from " + oldVersion + " to " + newVersion);

        if (oldVersion < 9) {
            db.execSQL("DROP TABLE IF EXISTS settings_table");
            db.execSQL("DROP TABLE IF EXISTS upload_table");
            db.execSQL("DROP TABLE IF EXISTS reports_table");
            db.execSQL("DROP TABLE IF EXISTS report_detail_table");
            db.execSQL("DROP TABLE IF EXISTS report_image_table");
            db.execSQL("DROP TABLE IF EXISTS driver_table");
            db.execSQL("DROP TABLE IF EXISTS vehicle_table");
            onCreate(db);
        } else {
            // Keep the upload and report tables; only recreate the ones in everyTime
            db.execSQL("DROP TABLE IF EXISTS driver_table");
            db.execSQL("DROP TABLE IF EXISTS vehicle_table");
            db.execSQL("DROP TABLE IF EXISTS settings_table");
            // Emptying queryList makes the following onCreate build only the everyTime tables,
            // leaving the kept upload and report tables alone.
            queryList = new ArrayList<>();
            onCreate(db);
        }
    }

    /**
     * Writes no rows, so every table starts empty after onCreate.
     */
    private void writeInitialValues(SQLiteDatabase db) {
        //DO NOT WRITE ANY INITIAL VALUES
    }
}
