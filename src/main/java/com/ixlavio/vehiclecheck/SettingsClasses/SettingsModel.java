/*
 * Represents one typed setting value under a settings key and passes it to the database layer for
 * saving and lookup. Each typed constructor records in dataType which data field holds the value,
 * marks the value as present, and saves it straight away when its flag is true. The no-argument
 * constructor leaves isNull true and exists false, giving an empty model. logit writes every data
 * field to the log, whatever the type.
 */
package com.ixlavio.vehiclecheck.SettingsClasses;

import com.ixlavio.vehiclecheck.Common.Common;
import com.ixlavio.vehiclecheck.Database.DB;

import java.util.ArrayList;
import java.util.List;

public class SettingsModel {

    public SettingsConstants.SettingsKeys settingsKey;
    public SettingsConstants.SettingsDataTypes dataType;
    /**
     * Unused typed fields keep these defaults, so readers must check dataType to know which field
     * holds the value; -1 can also be a real stored value.
     */
    public int dataInt = -1 ;
    public float dataFloat = -1 ;
    public long dataLong = -1;
    public String dataString  = "";
    public boolean dataBool  = false;
    public boolean isNull = true ;
    public boolean exists = false;

    public static List<SettingsModel> settings = new ArrayList<SettingsModel>();

    public SettingsModel() {
        isNull = true;
        exists = false;
    }

    /**
     * Delegates directly to the database layer; the typed constructors call this when their save
     * flag is true.
     */
    public static void addOrUpdate(SettingsModel settingsModel) {
        DB.AddOrUpdateSetting(settingsModel);
    }

    private static List<SettingsModel> getSettingsModels() {
        return DB.getAllSettings();
    }

    private static SettingsModel getSettingsFor(SettingsConstants.SettingsKeys key) {
        return DB.getSetting(key);
    }

    /**
     * All fields are assigned before addOrUpdate runs, so the saved model already carries its key,
     * type and value; the other typed constructors follow the same order.
     */
    public SettingsModel(SettingsConstants.SettingsKeys settingsKey, float data, boolean saveNow) {
        this.settingsKey = settingsKey;
        this.dataType = SettingsConstants.SettingsDataTypes.Settings_Float;
        this.dataFloat = data;
        isNull =false;
        exists = true;
        if (saveNow)
            addOrUpdate(this);
    }

    public SettingsModel(SettingsConstants.SettingsKeys settingsKey, int data, boolean save) {
        this.settingsKey = settingsKey;
        this.dataType = SettingsConstants.SettingsDataTypes.Settings_Integer;
        this.dataInt = data;
        isNull =false;
        exists = true;
        if (save)
            addOrUpdate(this);
    }

    public SettingsModel(SettingsConstants.SettingsKeys settingsKey, long data, boolean saveNow) {
        this.settingsKey = settingsKey;
        this.dataType = SettingsConstants.SettingsDataTypes.Settings_Long;
        this.dataLong = data;
        isNull =false;
        exists = true;
        if (saveNow)
            addOrUpdate(this);
    }

    public SettingsModel(SettingsConstants.SettingsKeys settingsKey, String data, boolean save) {
        this.settingsKey = settingsKey;
        this.dataType = SettingsConstants.SettingsDataTypes.Settings_String;
        this.dataString = data;
        isNull =false;
        exists = true;
        if (save)
            addOrUpdate(this);
    }

    public SettingsModel(SettingsConstants.SettingsKeys settingsKey, boolean data, boolean save) {
        this.settingsKey = settingsKey;
        this.dataType = SettingsConstants.SettingsDataTypes.Settings_Boolean;
        this.dataBool = data;
        isNull =false;
        exists = true;
        if (save)
            addOrUpdate(this);
    }

    /**
     * Requires settingsKey and dataType to be set, since name() is called on both, and a model
     * from the no-argument constructor leaves them null.
     */
    public void logit() {
        Common.List ("----------");
        Common.List("Key: " + settingsKey.name());
        Common.List("Type: " +dataType.name());
        Common.List("String: " +dataString);
        Common.List("Float: " + dataFloat);
        String boolText = "False";
        if (dataBool)
            boolText = "True";
        Common.List("Bool: " + boolText);
        Common.List("Int: " + dataInt);
        Common.List("Long: " + dataLong);
    }
}
