package com.ixlavio.vehiclecheck.Containers;

import com.ixlavio.vehiclecheck.Database.DB;
import com.ixlavio.vehiclecheck.Models.DriverModel;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.Models.UserModel;
import com.ixlavio.vehiclecheck.Models.VehicleModel;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsConstants;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsModel;

import java.util.List;

public class UserContainer {
    /**
     * Created eagerly at class load, and every caller shares this one instance.
     */
    private static final UserContainer ourInstance = new UserContainer();

    private UserModel userModel = null;

    public String contactNumber;
    public String customer;
    public String usereMail;
    public String odoReading;

    public int currentQuestion = -1;
    public QuestionModel.QuestionPacks questionType = QuestionModel.QuestionPacks.Unspecified;
    public List<String> userFeatures;
    public String questionSetID;
    public boolean autoLogin = true;

    public static UserContainer getInstance() {
        return ourInstance;
    }

    public UserModel getUserModel() {
        // Never returns null. Before the login makes the user known, a fresh object that is not
        // kept is handed out, so edits made then are lost.
        return (userModel == null || !userModel.exists) ? new UserModel() : userModel;
    }

    /**
     * These getters query the database on every call. Nothing is cached in this object.
     */
    public String getEmail() { return DB.getSetting(SettingsConstants.SettingsKeys.Email_address).dataString; }

    public String getCode() { return DB.getSetting(SettingsConstants.SettingsKeys.Code).dataString; }

    public String getDriverID() { return DB.getSetting(SettingsConstants.SettingsKeys.Selected_Driver).dataString; }

    public int getVehicleID() { return DB.getSetting(SettingsConstants.SettingsKeys.Selected_Vehicle).dataInt; }

    public String getRegistration() { return DB.getSetting(SettingsConstants.SettingsKeys.Vehicle_Registration).dataString; }

    /**
     * Called on login: stores both values as settings and makes the user known, so later edits of
     * the user model are kept. Nothing is compared or returned.
     */
    public void checkForUpdatedUser(String email, String code) {
        userModel = new UserModel(email, code);
        DB.AddOrUpdateSetting(new SettingsModel(SettingsConstants.SettingsKeys.Email_address, email, true));
        DB.AddOrUpdateSetting(new SettingsModel(SettingsConstants.SettingsKeys.Code, code, true));
    }

    public void setSelectedVehicle(VehicleModel vehicle) {
        UserModel um = getUserModel();
        um.vehicleModel = vehicle;
        // vehicle must not be null because its fields are read here.
        um.selectedVehicle = vehicle.id;
        // Assigning back keeps the edits once the login has made the user known.
        userModel = um;
        DB.AddOrUpdateSetting(new SettingsModel(SettingsConstants.SettingsKeys.Selected_Vehicle, vehicle.id, true));
        DB.AddOrUpdateSetting(new SettingsModel(SettingsConstants.SettingsKeys.Vehicle_Registration, vehicle.registration, true));
    }

    public String getDriverName() {
        // Throws if driverModel is null. A null or empty name falls back to "Driver".
        String name = getUserModel().driverModel.driverName;
        return (name != null && name.length() > 0) ? name : "Driver";
    }

    public void setSelectedDriver(DriverModel driver) {
        UserModel um = getUserModel();
        um.driverModel = driver;
        um.selectedDriver = driver.id;
        // Assigning back keeps the edits once the login has made the user known.
        userModel = um;
        DB.AddOrUpdateSetting(new SettingsModel(SettingsConstants.SettingsKeys.Selected_Driver, driver.id, true));
    }
}
