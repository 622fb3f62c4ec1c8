/*
 * Wraps one shared SQLite database for the app, turning model objects into rows and rows back into
 * models. Callers get the single instance, call open() before any read or write and call close()
 * afterward; a counter lets nested open/close pairs share one connection, and db stays null until
 * the first open. A checklist or incident is written as one report row, one detail row per
 * question and image rows keyed by a text detail id built from the report id; getReports,
 * getDetails and getImages read that chain back. Pending uploads are kept as JSON text with a type
 * flag, while drivers, vehicles and settings are looked up first, then updated or inserted,
 * returning 2 or 1.
 */
package com.ixlavio.vehiclecheck.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixlavio.vehiclecheck.Common.Common;
import com.ixlavio.vehiclecheck.Containers.JSONContainer;
import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.HelperClasses.DateTimeHelper;
import com.ixlavio.vehiclecheck.Models.AnswerImage;
import com.ixlavio.vehiclecheck.Models.DriverModel;
import com.ixlavio.vehiclecheck.Models.FeedbackModel;
import com.ixlavio.vehiclecheck.Models.ImageModel;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.Models.ReportModel;
import com.ixlavio.vehiclecheck.Models.VehicleModel;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsConstants;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseFacade {

    /**
     * The shared connection, assigned when openCounter goes from 0 to 1; every query and insert
     * below uses it, so each needs an earlier open().
     */
    private SQLiteDatabase db;
    private final Context context;
    private DatabaseHelper dbHelper;
    /**
     * The one shared facade; the Context passed on the first instance(Context) call is the one
     * later used to build every DatabaseHelper.
     */
    private static DatabaseFacade instance;

    // Number of open() calls not yet matched by close()
    private int openCounter = 0;

    /**
     * Creates the facade on the first call only; later calls ignore their context and return the
     * same object.
     */
    public static DatabaseFacade instance(Context context) {
        if (instance == null) {
            instance = new DatabaseFacade(context);
        }
        return instance;
    }

    /**
     * Returns null until instance(Context) has run once, so code that can run first must use the
     * other overload.
     */
    public static DatabaseFacade instance() {
        return instance;
    }

    private DatabaseFacade(Context context) {
        this.context = context;
    }

    /**
     * Only the first of nested open() calls builds the helper and connection; later calls just
     * raise the counter and reuse db. For example, open, open, close, close keeps the same
     * connection until the second close. Returning this lets a caller chain a query onto open().
     */
    public synchronized DatabaseFacade open() throws SQLException {

        if (this.openCounter == 0) {
            dbHelper = new DatabaseHelper(context);
            this.db = dbHelper.getWritableDatabase();
        }

        openCounter++;
        return this;
    }

    public synchronized void close() {
        // The connection and helper are released only by the close that matches the last
        // outstanding open; after two opens, the first close just lowers the count from 2 to 1.
        if (openCounter == 1) {
            db.close();
            dbHelper.close();
        }

        openCounter--;
    }

    //region
    //------------------------------------Functions to deal with saving posted data as JSON
    public synchronized void saveJSON(String json) {
        // Stores a pending upload with type 0 (saveReportJSON stores type 1), keeping the JSON
        // text as given; the new row's _id is what deleteJSON later takes.
        ContentValues cv = new ContentValues();
        cv.put(Tables.Uploads.COLUMN_JSON, json);
        cv.put(Tables.Uploads.COLUMN_TYPE, 0);
        Date date = new Date(); // given date
        // The timestamp is stored as text with a literal T between date and time and a numeric
        // zone offset such as +0100, unlike report timestamps, which are milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String dateText = sdf.format(date);
        Common.List("Date as String = " + dateText);

        cv.put(Tables.Uploads.COLUMN_TIMESTAMP, dateText);
        db.insert(Tables.Uploads.NAME, null, cv);
    }

    /**
     * Returns every upload row as a container that carries the row id, the JSON, the text
     * timestamp and the type.
     */
    public List<JSONContainer> getJSON() {
        boolean distinct = true;
        Cursor cursor = db.query(distinct, Tables.Uploads.NAME, null, null, null, null, null, null, null);

        boolean isFirst = cursor.moveToFirst();
        List<JSONContainer> jsonList = new ArrayList<JSONContainer>();

        // moveToFirst returns false on an empty table, so the loop is skipped and an empty list is
        // returned.
        while (isFirst) {
            int id = getInt(cursor, Tables.Uploads.COLUMN_ID);
            String json = getString(cursor, Tables.Uploads.COLUMN_JSON);
            String timestamp = getString(cursor, Tables.Uploads.COLUMN_TIMESTAMP);
            int type = 0;
            // If reading the type column throws, the error is logged and type stays 0, so the row
            // is still returned as a type 0 upload.
            try {
                type = getInt(cursor, Tables.Uploads.COLUMN_TYPE);
            } catch (Exception e) {
                Common.Error("NO INT FOUND!!!!!!");
            }
            jsonList.add(new JSONContainer(id, json, timestamp, type));
            isFirst = cursor.moveToNext();
        }
        cursor.close();
        return jsonList;
    }
    //----------------------------------------Reports
    public List<FeedbackModel> getReports() {
        boolean distinct = true;
        String selection = Tables.Reports.COLUMN_TIMESTAMP + ">?";
        long last7days = DateTimeHelper.getInstance().get7DaysAgo();
        String[] selectionArgs = new String[]{last7days + ""};
        String orderBy = Tables.Reports.COLUMN_TIMESTAMP + " DESC";
        Cursor cursor = db.query(distinct, Tables.Reports.NAME, null, selection, selectionArgs, null, null, orderBy, null);

        boolean isFirst = cursor.moveToFirst();
        List<FeedbackModel> result = new ArrayList<>();
        while (isFirst) {
            FeedbackModel feedbackModel = new FeedbackModel();

            feedbackModel.date = getLong(cursor, Tables.Reports.COLUMN_TIMESTAMP);
            feedbackModel.type = getInt(cursor, Tables.Reports.COLUMN_TYPE);
            feedbackModel.status = getInt(cursor, Tables.Reports.COLUMN_STATUS);
            // The row id is the value getDetails expects as reportId, since details store it in
            // feedback_id.
            feedbackModel.iD = getLong(cursor, Tables.Reports.COLUMN_ID);
            feedbackModel.reg = getString(cursor, Tables.Reports.COLUMN_REGISTRATION);
            result.add(feedbackModel);
            isFirst = cursor.moveToNext();
        }
        cursor.close();

        return result;
    }

    /**
     * Rebuilds the questions of one report by matching feedback_id, then runs getImages for each
     * detail row, so a report with n details costs n + 1 queries.
     */
    public List<QuestionModel> getDetails(long reportId) {
        boolean distinct = true;
        String selection = Tables.ReportDetails.COLUMN_FEEDBACK_ID + "=?";
        String[] selectionArgs = new String[]{reportId + ""};
        Cursor cursor = db.query(distinct, Tables.ReportDetails.NAME, null, selection, selectionArgs, null, null, null, null);

        boolean isFirst = cursor.moveToFirst();
        List<QuestionModel> result = new ArrayList<>();
        while (isFirst) {
            QuestionModel questionModel = new QuestionModel();

            // Stored status 1 means the answer was true; 2, written for false answers and for
            // incidents, reads back as false.
            questionModel.answer = getInt(cursor, Tables.ReportDetails.COLUMN_STATUS) == 1;
            questionModel.question = getString(cursor, Tables.ReportDetails.COLUMN_QUESTION);
            questionModel.message = getString(cursor, Tables.ReportDetails.COLUMN_ANSWER);
            // subcategory comes back from the questionimage column, which addDetail fills from
            // subcategory (0 for incidents).
            questionModel.subcategory = getInt(cursor, Tables.ReportDetails.COLUMN_Q_IMAGE);
            questionModel.questionNumber = getInt(cursor, Tables.ReportDetails.COLUMN_Q_NUMBER);
            // category receives the section tag: 1 interior, 2 exterior, 4 trailer, or 3 for an
            // incident detail.
            questionModel.category = getInt(cursor, Tables.ReportDetails.COLUMN_Q_TYPE);
            String detailId = getString(cursor, Tables.ReportDetails.COLUMN_DETAIL_ID);
            questionModel.images = getImages(detailId);
            result.add(questionModel);
            isFirst = cursor.moveToNext();
        }
        cursor.close();

        return result;
    }

    /**
     * Loads every image row whose detail_id matches, so it depends on detail ids being unique
     * across all reports.
     */
    private List<ImageModel> getImages(String detailId) {
        boolean distinct = true;
        String selection = Tables.ReportImages.COLUMN_DETAIL_ID + "=?";
        String[] selectionArgs = new String[]{detailId};
        Cursor cursor = db.query(distinct, Tables.ReportImages.NAME, null, selection, selectionArgs, null, null, null, null);

        boolean isFirst = cursor.moveToFirst();
        List<ImageModel> result = new ArrayList<>();
        while (isFirst) {
            // Each stored image value is read back as a String, whichever addImage overload wrote
            // it.
            ImageModel imageModel = new ImageModel(getString(cursor, Tables.ReportImages.COLUMN_IMAGE));
            result.add(imageModel);
            isFirst = cursor.moveToNext();
        }
        cursor.close();

        return result;
    }

    /**
     * Writes an incident as report type 2 with status 3, stamped with the current time in
     * milliseconds and the current registration, then adds its single detail, whose images come
     * from model.images.
     */
    public void writeIncident(ReportModel model, List<ImageModel> images) {
        ContentValues cv = new ContentValues();
        cv.put(Tables.Reports.COLUMN_TIMESTAMP, new Date().getTime());
        cv.put(Tables.Reports.COLUMN_TYPE, 2);
        cv.put(Tables.Reports.COLUMN_REGISTRATION, UserContainer.getInstance().getRegistration());
        cv.put(Tables.Reports.COLUMN_STATUS, 3);
        // insert returns the new row id, or -1 if the insert fails; that value becomes the
        // feedback_id and detail-id prefix of the detail.
        long reportId = db.insert(Tables.Reports.NAME, null, cv);
        addDetail(model, images, reportId);
    }

    /**
     * Checklist reports have type 1, with status 1 when allCorrect is set and 2 otherwise. Details
     * are tagged by section: 1 interior, 2 exterior, 4 trailer. interiorQuestions and
     * exteriorQuestions must not be null, but trailerQuestions may be.
     */
    public void writeReport(List<QuestionModel> interiorQuestions, List<QuestionModel> exteriorQuestions, List<QuestionModel> trailerQuestions, boolean allCorrect) {
        ContentValues cv = new ContentValues();
        cv.put(Tables.Reports.COLUMN_TIMESTAMP, new Date().getTime());
        cv.put(Tables.Reports.COLUMN_TYPE, 1);
        cv.put(Tables.Reports.COLUMN_REGISTRATION, UserContainer.getInstance().getRegistration());
        cv.put(Tables.Reports.COLUMN_STATUS, allCorrect ? 1 : 2);
        // The report row is inserted first because its row id tags every detail and image row
        // written after it.
        long reportId = db.insert(Tables.Reports.NAME, null, cv);

        for (QuestionModel qm : interiorQuestions) {
            addDetail(qm, 1, reportId);
        }
        for (QuestionModel qm : exteriorQuestions) {
            addDetail(qm, 2, reportId);
        }
        // A null trailer list writes no trailer details, and the report still keeps the interior
        // and exterior ones.
        if (trailerQuestions != null) {
            for (QuestionModel qm : trailerQuestions) {
                addDetail(qm, 4, reportId);
            }
        }
    }

    /**
     * Writes the one detail of an incident: question number 1, section 3, status 2, with the title
     * as question and the text as answer. The detail id is mainId + "X1", so report 42 gives
     * "42X1".
     */
    public void addDetail(ReportModel model, List<ImageModel> images, long mainId) {
        ContentValues cv = new ContentValues();
        cv.put(Tables.ReportDetails.COLUMN_Q_NUMBER, 1);
        String detailId = mainId + "X" + 1;
        cv.put(Tables.ReportDetails.COLUMN_DETAIL_ID, detailId);
        cv.put(Tables.ReportDetails.COLUMN_QUESTION, model.title);
        cv.put(Tables.ReportDetails.COLUMN_ANSWER, model.text);
        cv.put(Tables.ReportDetails.COLUMN_FEEDBACK_ID, mainId);
        cv.put(Tables.ReportDetails.COLUMN_Q_IMAGE, 0);
        cv.put(Tables.ReportDetails.COLUMN_Q_TYPE, 3);
        cv.put(Tables.ReportDetails.COLUMN_STATUS, 2);

        //Do the insert
        db.insert(Tables.ReportDetails.NAME, null, cv);
        // The post-increment numbers images 0, 1, 2 in list order, so the first image gets order
        // 0.
        int count = 0;
        for (AnswerImage answerImage : model.images) {
            addImage(answerImage.image, count++, detailId);
        }
    }

    /**
     * Writes one checklist question under report mainId, storing type as the section tag and true
     * or false answers as status 1 or 2, then stores the question's images under the new detail
     * id.
     */
    public void addDetail(QuestionModel qm, int type, long mainId) {
        ContentValues cv = new ContentValues();
        cv.put(Tables.ReportDetails.COLUMN_Q_NUMBER, qm.questionNumber);
        // The detail id joins the report id, the section and the question number, e.g. report 42
        // section 2 question 7 gives "42X2X7". Question numbers restart in each section, so the
        // section keeps two details from sharing an id and getImages from returning both's images.
        String detailId = mainId + "X" + type + "X" + qm.questionNumber;
        cv.put(Tables.ReportDetails.COLUMN_DETAIL_ID, detailId);
        cv.put(Tables.ReportDetails.COLUMN_QUESTION, qm.question);
        cv.put(Tables.ReportDetails.COLUMN_ANSWER, qm.message);
        // subcategory is kept in the questionimage column, which getDetails reads back into
        // subcategory.
        cv.put(Tables.ReportDetails.COLUMN_Q_IMAGE, qm.subcategory);
        cv.put(Tables.ReportDetails.COLUMN_FEEDBACK_ID, mainId);
        cv.put(Tables.ReportDetails.COLUMN_Q_TYPE, type);
        cv.put(Tables.ReportDetails.COLUMN_STATUS, qm.answer ? 1 : 2);

        //Do the insert
        db.insert(Tables.ReportDetails.NAME, null, cv);
        int count = 0;
        // Images are stored as byte arrays, numbered from 0 in list order like the incident
        // overload.
        for (ImageModel imageModel : qm.images) {
            addImage(imageModel, count++, detailId);
        }
    }

    /**
     * Stores the model's byte array in the image column; getImages still reads it back as a
     * String.
     */
    public void addImage(ImageModel image, int order, String detailId) {
        ContentValues cv = new ContentValues();
        cv.put(Tables.ReportImages.COLUMN_IMAGE, image.byteArray);
        cv.put(Tables.ReportImages.COLUMN_ORDER, order);
        cv.put(Tables.ReportImages.COLUMN_DETAIL_ID, detailId);

        //Do the insert
        db.insert(Tables.ReportImages.NAME, null, cv);
    }

    /**
     * Same as the byte-array overload but stores the image as text; incident images arrive this
     * way.
     */
    public void addImage(String image, int order, String detailId) {
        ContentValues cv = new ContentValues();
        cv.put(Tables.ReportImages.COLUMN_IMAGE, image);
        cv.put(Tables.ReportImages.COLUMN_ORDER, order);
        cv.put(Tables.ReportImages.COLUMN_DETAIL_ID, detailId);

        //Do the insert
        db.insert(Tables.ReportImages.NAME, null, cv);
    }

    /**
     * Deletes the upload whose _id equals id; returns false when no row has that id, for example
     * one removed already.
     */
    public synchronized boolean deleteJSON(int id) {
        //Delete the record from the database
        String where = Tables.Uploads.COLUMN_ID + "=" + id;
        int deletedRows = db.delete(Tables.Uploads.NAME, where, null);
        //Return true if anything was deleted
        return deletedRows > 0;
    }


    /**
     * Removes every settings row, the same delete that deleteUser runs and reports on.
     */
    private synchronized void deleteSettings() {
        db.delete(Tables.SettingsTable.NAME, null, null);
    }
    //endregion

    //region
    //--------------------------------Get specific data types.
    public int getInt(Cursor cursor, String columnName) {
        // Each helper looks the column up by name on the current row, so it works with any query
        // that selects all columns.
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }


    public long getLong(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndex(columnName));
    }

    private String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }


    public float getFloat(Cursor cursor, String columnName) {
        // The float is read as text and parsed; a null column makes Float.parseFloat throw
        // NullPointerException.
        return Float.parseFloat(cursor.getString(cursor.getColumnIndex(columnName)));
    }

    public boolean getBool(Cursor cursor, String columnName) {
        // Any nonzero value counts as true, while getVehicle and the settings readers test for
        // exactly 1.
        return cursor.getInt(cursor.getColumnIndex(columnName)) != 0;
    }
    //endregion


    public void saveReportJSON(String json) {
        // Same as saveJSON but stores type 1, so getJSON callers can tell the two kinds of upload
        // apart.
        ContentValues cv = new ContentValues();
        cv.put(Tables.Uploads.COLUMN_JSON, json);
        cv.put(Tables.Uploads.COLUMN_TYPE, 1);
        Date date = new Date(); // given date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String dateText = sdf.format(date);
        Common.List("Date as String = " + dateText);

        cv.put(Tables.Uploads.COLUMN_TIMESTAMP, dateText);
        db.insert(Tables.Uploads.NAME, null, cv);
    }
    //region Driver
    //----------------------------------Driver functions-----------------------------------------------------------
    public synchronized int saveDriver(DriverModel driver) {

        // The lookup by driver id decides the path: an existing row is updated and 2 returned,
        // otherwise a new row is inserted and 1 returned.
        DriverModel oldModel = getDriver(driver.id);

        ContentValues cv = new ContentValues();
        cv.put(Tables.DriverTable.COLUMN_DRIVER_ID, driver.id);
        cv.put(Tables.DriverTable.COLUMN_DRIVER_NAME, driver.driverName);
        cv.put(Tables.DriverTable.COLUMN_DRIVER_EMAIL, driver.email);

        if (oldModel.exists) {
            // The driver id is bound as an argument, and the update replaces name and email on
            // every row with that id.
            String where = Tables.DriverTable.COLUMN_DRIVER_ID + "=?";
            String[] whereArgs = new String[]{
                    driver.id
            };
            db.update(Tables.DriverTable.NAME, cv, where, whereArgs);
            return 2;
        } else {
            db.insert(Tables.DriverTable.NAME, null, cv);
            return 1;
        }
    }

    /**
     * Reads at most one row for the driver id; with no match it returns the no-argument
     * DriverModel, whose exists flag saveDriver uses to choose insert. The finally block closes
     * the cursor on both return paths.
     */
    public DriverModel getDriver(String id) {
        boolean distinct = true;
        String where = Tables.DriverTable.COLUMN_DRIVER_ID + "=?";
        String[] args = new String[]{id};
        Cursor cursor = db.query(distinct, Tables.DriverTable.NAME, null, where, args, null, null, null, "1");

        try {
            if (cursor.moveToFirst()) {
                return new DriverModel(id,
                        getString(cursor, Tables.DriverTable.COLUMN_DRIVER_NAME),
                        getString(cursor, Tables.DriverTable.COLUMN_DRIVER_EMAIL));
            }
            return new DriverModel();
        } finally {
            cursor.close();
        }
    }

    //endregion Driver
    //region Vehicle

    public synchronized int saveVehicle(VehicleModel vehicle) {

        // Same upsert as saveDriver but keyed by the integer vehicle id; the trailer flag is
        // written as 1 or 0.
        VehicleModel oldModel = getVehicle(vehicle.id);

        ContentValues cv = new ContentValues();
        cv.put(Tables.VehicleTable.COLUMN_VEHICLE_ID, vehicle.id);
        cv.put(Tables.VehicleTable.COLUMN_VEHICLE_REGISTRATION, vehicle.registration);
        cv.put(Tables.VehicleTable.COLUMN_VEHICLE_TYPE, vehicle.vehicleType);
        cv.put(Tables.VehicleTable.COLUMN_VEHICLE_CAN_HAVE_TRAILER, vehicle.could_have_trailer ? 1 : 0);


        if (oldModel.exists) {
            // The integer id is written straight into the where clause, so the update touches only
            // rows with that vehicle_id.
            String where = Tables.VehicleTable.COLUMN_VEHICLE_ID + "=" + vehicle.id;
            db.update(Tables.VehicleTable.NAME, cv, where, null);
            return 2;
        } else {
            db.insert(Tables.VehicleTable.NAME, null, cv);
            return 1;
        }
    }

    /**
     * Reads at most one vehicle row; with no match it returns the no-argument VehicleModel for
     * saveVehicle's exists check.
     */
    public VehicleModel getVehicle(int vehicleId) {

        boolean distinct = true;
        String where = Tables.VehicleTable.COLUMN_VEHICLE_ID + "=" + vehicleId;
        Cursor cursor = db.query(distinct, Tables.VehicleTable.NAME, null, where, null, null, null, null, "1");

        try {
            if (cursor.moveToFirst()) {
                // Only a stored 1 gives true, matching the 1 or 0 saveVehicle writes.
                boolean myTrailer = getInt(cursor, Tables.VehicleTable.COLUMN_VEHICLE_CAN_HAVE_TRAILER) == 1;
                return new VehicleModel(vehicleId,
                        getInt(cursor, Tables.VehicleTable.COLUMN_VEHICLE_TYPE),
                        getString(cursor, Tables.VehicleTable.COLUMN_VEHICLE_REGISTRATION),
                        "",
                        myTrailer);
            }

            return new VehicleModel();
        } finally {
            cursor.close();
        }
    }
    //endregion Vehicle
    //region
    //-----------------------------------USER functions----------------------------------------------------------
    public synchronized boolean deleteUser() {
        //Delete the record from the database
        int deletedRows = db.delete(Tables.SettingsTable.NAME, null, null);
        //Return true if anything was deleted
        return deletedRows > 0;
    }
    //endregion

    //region
    //---------------------------------------Settings functions-------------------------------------------------
    public int AddOrUpdateSetting(SettingsModel value) {
        // Looks the setting up by its key name to choose update or insert, returning 2 or 1 like
        // the other save methods.
        SettingsModel oldModel = getSetting(value.settingsKey.name());
        ContentValues cv = new ContentValues();
        cv.put(Tables.SettingsTable.COLUMN_KEY, value.settingsKey.name());
        cv.put(Tables.SettingsTable.COLUMN_TYPE, value.dataType.name());
        // Every value column is written whatever the data type, so readers rely on settings_type
        // to pick the column that holds the real value.
        cv.put(Tables.SettingsTable.COLUMN_FLOAT, value.dataFloat);
        cv.put(Tables.SettingsTable.COLUMN_INT, value.dataInt);
        cv.put(Tables.SettingsTable.COLUMN_LONG, value.dataLong);
        cv.put(Tables.SettingsTable.COLUMN_STRING, value.dataString);
        cv.put(Tables.SettingsTable.COLUMN_BOOLEAN, value.dataBool ? 1 : 0);

        // The key name is put into the where clause as a quoted literal, so the update matches
        // rows by exact key text.
        String where = Tables.SettingsTable.COLUMN_KEY + "='" + value.settingsKey.name() + "'";

        if (oldModel.exists) {
            db.update(Tables.SettingsTable.NAME, cv, where, null);
            return 2;
        } else {
            db.insert(Tables.SettingsTable.NAME, null, cv);
            return 1;
        }

    }

    /**
     * Converts the enum to its name, the same text AddOrUpdateSetting stores in settings_key.
     */
    public SettingsModel getSetting(SettingsConstants.SettingsKeys key) {
        return getSetting(key.name());
    }

    /**
     * The query is limited to one row, so the loop runs at most once. The stored type text chooses
     * which value column is read into the returned model. With no row, or a type with no case
     * below, it returns the no-argument SettingsModel.
     */
    public SettingsModel getSetting(String key) {
        boolean distinct = true;
        String where = Tables.SettingsTable.COLUMN_KEY + "=?";
        String[] args = new String[]{String.valueOf(key)};
        Cursor cursor = db.query(distinct, Tables.SettingsTable.NAME, null, where, args, null, null, null, "1");

        try {
            boolean isFirst = cursor.moveToFirst();

            while (isFirst) {
                String thisKey = getString(cursor, Tables.SettingsTable.COLUMN_KEY);
                SettingsConstants.SettingsDataTypes thisDataType = SettingsConstants.getDataType(getString(cursor, Tables.SettingsTable.COLUMN_TYPE));
                SettingsConstants.SettingsKeys key2 = SettingsConstants.getKey(thisKey);

                // A type with no matching case falls out of the switch, moves the cursor and ends
                // at the default model.
                switch (thisDataType) {
                    case Settings_Float:
                        return new SettingsModel(key2, getFloat(cursor, Tables.SettingsTable.COLUMN_FLOAT), false);

                    case Settings_Integer:
                        return new SettingsModel(key2, getInt(cursor, Tables.SettingsTable.COLUMN_INT), false);

                    case Settings_Long:
                        return new SettingsModel(key2, getLong(cursor, Tables.SettingsTable.COLUMN_LONG), false);

                    case Settings_String:
                        return new SettingsModel(key2, getString(cursor, Tables.SettingsTable.COLUMN_STRING), false);

                    case Settings_Boolean:
                        return new SettingsModel(key2, getInt(cursor, Tables.SettingsTable.COLUMN_BOOLEAN) == 1, false);
                }

                isFirst = cursor.moveToNext();
            }

            return new SettingsModel();
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads every settings row, choosing the value column from the stored type text as getSetting
     * does, and adds one model to the list for each row that matches a case below.
     */
    public List<SettingsModel> getSettings() {
        List<SettingsModel> result = new ArrayList<SettingsModel>();

        boolean distinct = true;
        Cursor cursor = db.query(distinct, Tables.SettingsTable.NAME, null, null, null, null, null, null, null);

        boolean isFirst = cursor.moveToFirst();

        while (isFirst) {
            String thisKey = getString(cursor, Tables.SettingsTable.COLUMN_KEY);
            String typeKey = getString(cursor, Tables.SettingsTable.COLUMN_TYPE);
            SettingsConstants.SettingsKeys key = SettingsConstants.getKey(thisKey);
            SettingsConstants.SettingsDataTypes type = SettingsConstants.getDataType(typeKey);

            switch (type) {
                case Settings_Float:
                    result.add(new SettingsModel(key, getFloat(cursor, Tables.SettingsTable.COLUMN_FLOAT), false));
                    break;
                case Settings_Integer:
                    result.add(new SettingsModel(key, getInt(cursor, Tables.SettingsTable.COLUMN_INT), false));
                    break;
                case Settings_String:
                    result.add(new SettingsModel(key, getString(cursor, Tables.SettingsTable.COLUMN_STRING), false));
                    break;
                case Settings_Boolean:
                    result.add(new SettingsModel(key, getInt(cursor, Tables.SettingsTable.COLUMN_BOOLEAN) == 1, false));
                    break;
            }
            isFirst = cursor.moveToNext();
        }
        cursor.close();
        return result;
    }
    //endregion
}
