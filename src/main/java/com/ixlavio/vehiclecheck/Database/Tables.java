/*
 * Holds the table and column names that DatabaseFacade puts into its queries, one nested class per
 * table; the DROP statements in DatabaseHelper use the same table names. Report rows link to
 * detail rows through feedback_id, and detail rows link to image rows through the shared detail_id
 * text key.
 */
package com.ixlavio.vehiclecheck.Database;

final class Tables {

    public static final class Uploads {
        public static final String NAME = "upload_table";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_JSON = "json";
        public static final String COLUMN_TIMESTAMP = "timestamp";
        /**
         * Holds 0 for rows written by saveJSON and 1 for rows written by saveReportJSON.
         */
        public static final String COLUMN_TYPE = "uploadtype";
    }

    public static final class SettingsTable {
        public static final String NAME = "settings_table";
        /**
         * Settings rows are found and updated by settings_key rather than by this id.
         */
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_KEY = "settings_key";
        /**
         * Holds the name of the data type enum, which tells readers which of the value columns
         * below carries the value.
         */
        public static final String COLUMN_TYPE = "settings_type";
        public static final String COLUMN_BOOLEAN = "settings_boolean";
        public static final String COLUMN_INT = "settings_integer";
        public static final String COLUMN_LONG = "settings_long";
        public static final String COLUMN_FLOAT = "settings_float";
        public static final String COLUMN_STRING = "settings_string";
    }

    public static final class Reports {
        public static final String NAME = "reports_table";
        public static final String COLUMN_ID = "_id";
        /**
         * 1 for a checklist written by writeReport, 2 for an incident written by writeIncident.
         */
        public static final String COLUMN_TYPE = "reporttype";
        /**
         * Milliseconds from Date.getTime, which getReports compares with its seven-day cutoff;
         * upload timestamps are text instead.
         */
        public static final String COLUMN_TIMESTAMP = "timestamp";
        public static final String COLUMN_REGISTRATION = "registration";
        public static final String COLUMN_STATUS = "status";
        //1= all correct
        //2= problems
        //3 = incident
    }

    public static final class ReportDetails {
        public static final String NAME = "report_detail_table";
        public static final String COLUMN_ID = "_id";
        /**
         * 1 when the question was answered true, 2 otherwise, including every incident detail.
         */
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_QUESTION = "question";
        public static final String COLUMN_ANSWER = "answer";
        /**
         * Holds the question's subcategory, or 0 for incidents.
         */
        public static final String COLUMN_Q_IMAGE = "questionimage";
        /**
         * The _id of the owning row in reports_table.
         */
        public static final String COLUMN_FEEDBACK_ID = "feedback_id";
        /**
         * Question numbers restart in each section, which is why the detail id also carries the
         * section; incidents always use 1.
         */
        public static final String COLUMN_Q_NUMBER = "questionnumber";
        /**
         * writeReport also stores 4 here for trailer questions.
         */
        public static final String COLUMN_Q_TYPE = "questiontype";
        /**
         * A text key of the form reportId + "X" + section + "X" + questionNumber, e.g. "42X2X7" (an
         * incident's is reportId + "X1"), which links detail rows to image rows.
         */
        public static final String COLUMN_DETAIL_ID = "detail_id";
        public static final String COLUMN_TITLE = "title";

        //1 interior questions
        //2 exterior questions
        //3 incidents
    }

    public static final class ReportImages {
        public static final String NAME = "report_image_table";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_IMAGE = "image";
        /**
         * The same text key as ReportDetails.COLUMN_DETAIL_ID, used to find a detail's images.
         */
        public static final String COLUMN_DETAIL_ID = "detail_id";
        /**
         * The image's position within its detail, counted from 0.
         */
        public static final String COLUMN_ORDER = "sortorder";
    }

    public static final class DriverTable{
        public static final String NAME = "driver_table";
        public static final String COLUMN_ID = "_id";
        /**
         * The text key that getDriver and saveDriver look drivers up by.
         */
        public static final String COLUMN_DRIVER_ID = "driver_id";
        public static final String COLUMN_DRIVER_NAME = "driver_name";
        public static final String COLUMN_DRIVER_EMAIL = "driver_email";
    }

    public static final class VehicleTable{
        public static final String NAME = "vehicle_table";
        public static final String COLUMN_ID = "_id";
        /**
         * The integer key that getVehicle and saveVehicle look vehicles up by.
         */
        public static final String COLUMN_VEHICLE_ID = "vehicle_id";
        public static final String COLUMN_VEHICLE_REGISTRATION = "vehicle_registration";
        public static final String COLUMN_VEHICLE_TYPE = "vehicle_type";
        /**
         * Stores 1 or 0, as written by saveVehicle.
         */
        public static final String COLUMN_VEHICLE_CAN_HAVE_TRAILER = "vehicle_can_have_trailer";
    }

}
