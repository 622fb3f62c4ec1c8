/*
 * Holds the user's email, code, selected vehicle and selected driver. The two- and no-argument
 * constructors fill in placeholder driver and vehicle models, while the four-argument one loads
 * both from the database. getTrailerStatus refreshes the vehicle from the database on each call.
 */
package com.ixlavio.vehiclecheck.Models;

import com.ixlavio.vehiclecheck.Database.DB;

public class UserModel {

    public boolean exists = true;
    public String email;
    public String code;
    public int selectedVehicle;
    public String selectedDriver;
    public DriverModel driverModel;
    public VehicleModel vehicleModel;

    public UserModel(String mail, String pass)
    {
        this.email = mail;
        this.code = pass;
        selectedVehicle = -1;
        selectedDriver = "";
        driverModel = new DriverModel();
        vehicleModel = new VehicleModel();
        exists = true;
    }

    /**
     * Same defaults as the two-argument form, but with exists false and empty email and code.
     */
    public UserModel()
    {
        email = "";
        code = "";
        selectedVehicle = -1;
        selectedDriver = "";
        driverModel = new DriverModel();
        vehicleModel = new VehicleModel();
        exists = false;
    }

    public String getEmail()
    {
        return email != null ? email : "";
    }

    public String getCode()
    {
        return code != null ? code : "";
    }

    public UserModel(String mail, String pass, int vehicle, String driver)
    {
        this.email = mail;
        this.code = pass;
        this.selectedVehicle = vehicle;
        this.selectedDriver = driver;
        // The lookups use the ids just assigned, so they must come after those assignments.
        this.driverModel = DB.getDriver(selectedDriver);
        this.vehicleModel = DB.getVehicle(selectedVehicle);
        exists = true;
    }

    public String getRegistration()
    {
        return vehicleModel != null && vehicleModel.registration != null ? vehicleModel.registration : "";
    }

    /**
     * Overwrites vehicleModel with the database's current vehicle on every call, possibly with
     * null, and logs it before reading its trailer flag.
     */
    public boolean getTrailerStatus()
    {
        vehicleModel = DB.getCurrentVehicle();
        if(vehicleModel != null)
        {
            vehicleModel.logIt();
            return vehicleModel.could_have_trailer;
        }
        else return false;
    }
}
