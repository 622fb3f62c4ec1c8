/*
 * Static entry point to storage that wraps each DatabaseFacade call in its own open, call and
 * close on the shared instance from DatabaseFacade.instance(). Every wrapper catches any Exception
 * and logs its message under an empty tag. Writers then simply return, and readers return the
 * value set up before the try, so callers never see the exception. The close sits in finally, so
 * it runs whether the delegated call succeeds, throws or returns. Helpers such as countUnsent and
 * getCurrentVehicle chain these wrappers, and each wrapper opens and closes the facade again.
 */
package com.ixlavio.vehiclecheck.Database;

import android.util.Log;

import com.ixlavio.vehiclecheck.Containers.JSONContainer;
import com.ixlavio.vehiclecheck.Models.DriverModel;
import com.ixlavio.vehiclecheck.Models.FeedbackModel;
import com.ixlavio.vehiclecheck.Models.ImageModel;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.Models.ReportModel;
import com.ixlavio.vehiclecheck.Models.VehicleModel;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsConstants;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsModel;

import java.util.ArrayList;
import java.util.List;

public class DB {

    /**
     * Opens the shared facade and leaves it open until close() is called; unlike the other methods
     * here, nothing closes it automatically.
     */
    public static void open() {
        final DatabaseFacade db = DatabaseFacade.instance();
        db.open();
    }

    public static void close() {
        final DatabaseFacade db = DatabaseFacade.instance();
        db.close();
    }

    //region JSON
    public static List<JSONContainer> getJSON() {
        // The return inside try still lets finally close the facade before the list reaches the
        // caller; on failure a new empty list is returned instead.
        DatabaseFacade databaseFacade = DatabaseFacade.instance();
        try {
            databaseFacade.open();
            return databaseFacade.getJSON();
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null", so the log call always
            // gets a non-null string.
            Log.e("", String.valueOf(e.getMessage()));
            return new ArrayList<>();
        } finally {
            if (databaseFacade != null) {
                databaseFacade.close();
            }
        }
    }

    /**
     * Counts records whose uploaded flag is false, e.g. three stored records with one uploaded
     * give 2; a failed read yields an empty list and so 0.
     */
    public static int countUnsent() {
        int count = 0;
        for (JSONContainer current : getJSON()) {
            if (current.uploaded){
                continue;
            }
            count++;
        }
        return count;
    }

    /**
     * Failures are only logged, so the caller cannot tell whether jsonBody was stored.
     */
    public static void saveJSON(String jsonBody) {
        DatabaseFacade databaseFacade = DatabaseFacade.instance();
        try {
            databaseFacade.open();
            databaseFacade.saveJSON(jsonBody);
        } catch (Exception e) {
            Log.e("", String.valueOf(e.getMessage()));
        } finally {
            if (databaseFacade != null) {
                databaseFacade.close();
            }
        }
    }

    /**
     * Same open, call and close pattern as saveJSON, but through the facade's report-specific
     * save.
     */
    public static void saveReportJSON(String json) {
        DatabaseFacade databaseFacade = DatabaseFacade.instance();
        try {
            databaseFacade.open();
            databaseFacade.saveReportJSON(json);
        } catch (Exception e) {
            Log.e("", String.valueOf(e.getMessage()));
        } finally {
            if (databaseFacade != null) {
                databaseFacade.close();
            }
        }
    }

    /**
     * Takes the iD held in a JSONContainer from getJSON; a failing delete is only logged.
     */
    public static void deleteJSON(int id) {
        DatabaseFacade databaseFacade = DatabaseFacade.instance();
        try {
            databaseFacade.open();
            databaseFacade.deleteJSON(id);
        } catch (Exception e) {
            Log.e("", String.valueOf(e.getMessage()));
        } finally {
            if (databaseFacade != null) {
                databaseFacade.close();
            }
        }
    }
    //endregion

    //region Report
    public static List<FeedbackModel> getReports() {
        // Starts as an empty list so a failure before assignment still returns a list; whatever
        // the facade returns, including null, replaces it.
        List<FeedbackModel> feedbackModels = new ArrayList<>();
        DatabaseFacade databaseFacade = DatabaseFacade.instance();
        try {
            databaseFacade.open();
            feedbackModels = databaseFacade.getReports();
        } catch (Exception e) {
            Log.e("", String.valueOf(e.getMessage()));
        } finally {
            if (databaseFacade != null) {
                databaseFacade.close();
            }
        }
        return feedbackModels;
    }

    /**
     * The id goes straight to the facade; as in getReports, an empty list comes back only when the
     * call throws.
     */
    public static List<QuestionModel> getDetails(long id) {
        List<QuestionModel> questionModels = new ArrayList<>();
        DatabaseFacade databaseFacade = DatabaseFacade.instance();
        try {
            databaseFacade.open();
            questionModels = databaseFacade.getDetails(id);
        } catch (Exception e) {
            Log.e("", String.valueOf(e.getMessage()));
        } finally {
            if (databaseFacade != null) {
                databaseFacade.close();
            }
        }
        return questionModels;
    }

    /**
     * All three question lists and the allCorrect flag go to the facade unchanged in one call,
     * inside a single open and close.
     */
    public static void writeReport(List<QuestionModel> interiorQuestions, List<QuestionModel> exteriorQuestions, List<QuestionModel> trailerQuestions, boolean allCorrect) {
        DatabaseFacade databaseFacade = DatabaseFacade.instance();
        try {
            databaseFacade.open();
            databaseFacade.writeReport(interiorQuestions, exteriorQuestions, trailerQuestions, allCorrect);
        } catch (Exception e) {
            Log.e("", String.valueOf(e.getMessage()));
        } finally {
            if (databaseFacade != null) {
                databaseFacade.close();
            }
        }
    }

    /**
     * Report and images are handed over together in one facade call within the same open and
     * close.
     */
    public static void writeIncident(ReportModel reportModel, List<ImageModel> imageModels) {
        DatabaseFacade databaseFacade = DatabaseFacade.instance();
        try {
            databaseFacade.open();
            databaseFacade.writeIncident(reportModel, imageModels);
        } catch (Exception e) {
            Log.e("", String.valueOf(e.getMessage()));
        } finally {
            if (databaseFacade != null) {
                databaseFacade.close();
            }
        }
    }
    //endregion

    public static void addDriver(DriverModel driver){
        // Errors while saving the driver are logged and dropped; nothing signals failure to the
        // caller.
        DatabaseFacade databaseFacade = DatabaseFacade.instance();
        try {
            databaseFacade.open();
            databaseFacade.saveDriver(driver);
        } catch (Exception e) {
            Log.e("", String.valueOf(e.getMessage()));
        } finally {
            if (databaseFacade != null) {
                databaseFacade.close();
            }
        }
    }

    public static DriverModel getDriver(String id){
        DatabaseFacade databaseFacade = DatabaseFacade.instance();
        // This fresh DriverModel is returned only if the facade throws; otherwise the facade's
        // result replaces it, even if that is null.
        DriverModel dm = new DriverModel();
        try {
            databaseFacade.open();
            dm = databaseFacade.getDriver(id);
        } catch (Exception e) {
            Log.e("", String.valueOf(e.getMessage()));
        } finally {
            if (databaseFacade != null) {
                databaseFacade.close();
            }
        }
        return dm;
    }

    public static void addVehicle(VehicleModel vehicle){
        DatabaseFacade databaseFacade = DatabaseFacade.instance();
        try {
            databaseFacade.open();
            databaseFacade.saveVehicle(vehicle);
        } catch (Exception e) {
            Log.e("", String.valueOf(e.getMessage()));
        } finally {
            if (databaseFacade != null) {
                databaseFacade.close();
            }
        }
    }

    public static VehicleModel getVehicle(int id) {
        DatabaseFacade databaseFacade = DatabaseFacade.instance();
        // As with getDriver, a new VehicleModel is the fallback only when the lookup throws.
        VehicleModel vm = new VehicleModel();
        try {
            databaseFacade.open();
            vm = databaseFacade.getVehicle(id);
        } catch (Exception e) {
            Log.e("", String.valueOf(e.getMessage()));
        } finally {
            if (databaseFacade != null) {
                databaseFacade.close();
            }
        }
        return vm;
    }

    //region Settings
    public static void AddOrUpdateSetting(SettingsModel setting){
        // UserContainer calls this on login and on each vehicle or driver selection, and each call
        // opens and closes the facade once.
        DatabaseFacade databaseFacade = DatabaseFacade.instance();
        try {
            databaseFacade.open();
            databaseFacade.AddOrUpdateSetting(setting);
        } catch (Exception e) {
            Log.e("", String.valueOf(e.getMessage()));
        } finally {
            if (databaseFacade != null) {
                databaseFacade.close();
            }
        }
    }

    /**
     * Returns the facade's full settings list, or an empty list if reading throws.
     */
    public static List<SettingsModel> getAllSettings(){
        DatabaseFacade databaseFacade = DatabaseFacade.instance();
        List<SettingsModel> nsm = new ArrayList<>();
        try {
            databaseFacade.open();
            nsm = databaseFacade.getSettings();
        } catch (Exception e) {
            Log.e("", String.valueOf(e.getMessage()));
        } finally {
            if (databaseFacade != null) {
                databaseFacade.close();
            }
        }
        return nsm;
    }

    public static SettingsModel getSetting(SettingsConstants.SettingsKeys key){
        DatabaseFacade databaseFacade = DatabaseFacade.instance();
        // A blank SettingsModel is the fallback when the read throws; UserContainer getters read
        // dataString or dataInt straight off the result without a null check.
        SettingsModel nsm = new SettingsModel();
        try {
            databaseFacade.open();
            nsm = databaseFacade.getSetting(key);
        } catch (Exception e) {
            Log.e("", String.valueOf(e.getMessage()));
        } finally {
            if (databaseFacade != null) {
                databaseFacade.close();
            }
        }
        return nsm;
    }
    //endregion

    public static VehicleModel getCurrentVehicle(){
        // Two separate storage round trips: the Selected_Vehicle setting's dataInt is read first,
        // then used as the vehicle id, e.g. a stored 7 looks up vehicle 7.
        return DB.getVehicle(DB.getSetting(SettingsConstants.SettingsKeys.Selected_Vehicle).dataInt);
    }
}
