/*
 * Describes a driver, with a static list shared across the app. The JSON constructor also updates
 * the user container's customer name and adds the new driver to the database. selectItem flags
 * matching entries in the list and clears the rest.
 */
package com.ixlavio.vehiclecheck.Models;

import com.ixlavio.vehiclecheck.Common.Common;
import com.ixlavio.vehiclecheck.Communications.ParseJSON;
import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.Database.DB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DriverModel {

    public static List<DriverModel> drivers = new ArrayList<>();
    public String driverName;
    public String email;
    public String id;
    public boolean selected = false;

    public boolean exists = true;

    public DriverModel(String ident, String name, String email)
    {
        this.driverName = name;
        this.email = email;
        this.id = ident;

        exists = true;
    }

    public DriverModel()
    {
        this.exists = false;
        this.driverName = "";
        this.email = "";
        this.id = "";
    }

    /**
     * Building from JSON has side effects: the customer name is copied into the user container and
     * the driver is added to the database, so throwaway instances should not be built this way.
     */
    public DriverModel(JSONObject obj)
    {
        driverName = ParseJSON.JString(obj, "name");
        email = ParseJSON.JString(obj, "email");
        id = ParseJSON.JString(obj, "id");
        JSONObject customerObject = ParseJSON.JObject(obj, "customer");
        String customerName = ParseJSON.JString(customerObject, "cust_name");
        // The name is replaced when none is stored or when it differs ignoring case; with "north"
        // stored, receiving "NORTH" keeps "north".
        if(UserContainer.getInstance().customer == null || !UserContainer.getInstance().customer.equalsIgnoreCase(customerName)) UserContainer.getInstance().customer = customerName;
        exists = true;

        DB.addDriver(this);
    }

    public void logIt()
    {
        Common.List("Driver Name: " + driverName);
        Common.List("Email Address: " + email);
        Common.List("Driver ID: " + id);
    }

    /**
     * Empties the shared list in place, so every other reference to it also sees it empty.
     */
    public static void clear()
    {
        drivers.clear();
    }

    public static void logAll()
    {
        for(DriverModel model : drivers)
        {
            model.logIt();
        }
    }

    /**
     * Matching ignores case, and every other entry is deselected; several entries with the same id
     * are all selected.
     */
    public static void selectItem(String ident)
    {
        for(DriverModel model : drivers)
        {
            if(model.id.equalsIgnoreCase(ident)) model.selected = true;
            else model.selected = false;
        }
    }
}
