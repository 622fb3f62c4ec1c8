/*
 * Describes a vehicle, with a static list shared across the app. The JSON constructor adds each
 * parsed vehicle to the database. Selection works in two steps: selectItem flags the entry with a
 * given id, then setSelectedVehicle passes flagged entries to the user container.
 */
package com.ixlavio.vehiclecheck.Models;

import com.ixlavio.vehiclecheck.Common.Common;
import com.ixlavio.vehiclecheck.Communications.ParseJSON;
import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.Database.DB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VehicleModel {
    public static List<VehicleModel> vehicles = new ArrayList<>();
    public String registration;
    public String country;
    public int id;
    public int vehicleType;
    /**
     * Read from the "can_attach_trailer" JSON field; UserModel.getTrailerStatus returns this value
     * for the current vehicle.
     */
    public boolean could_have_trailer;

    public boolean selected = false;

    public boolean exists = true;

    public VehicleModel(int ident, int type, String rego, String country, boolean couldHaveTrailer)
    {
        this.registration = rego;
        this.country = country;
        this.id = ident;
        this.vehicleType = type;
        this.could_have_trailer = couldHaveTrailer;
        exists = true;
    }

    /**
     * Placeholder with id and type set to -1 and exists set to false.
     */
    public VehicleModel()
    {
        registration = "";
        country = "";
        id = -1;
        vehicleType = -1;
        could_have_trailer = false;
        exists = false;
    }

    public VehicleModel(JSONObject obj)
    {
        registration = ParseJSON.JString(obj, "registration");
        country = ParseJSON.JString(obj, "country");
        id = ParseJSON.JInt(obj, "id");
        vehicleType = ParseJSON.JInt(obj, "vehicle_type");
        could_have_trailer = ParseJSON.JBool(obj, "can_attach_trailer");
        exists = true;

        DB.addVehicle(this);
    }

    /**
     * Starts with a dashed line so that consecutive vehicles are separated in logAll output.
     */
    public void logIt()
    {
        Common.List("----------------");
        Common.List("Registration: " + registration);
        Common.List("Country: " + country);
        Common.List("Vehicle ID: " + id);
        Common.List("Vehicle Type: " + vehicleType);
        Common.List("Could Have Trailer: " + (could_have_trailer ? "YES" : "NO" ));
        Common.List("Exists: " + (exists ? "YES" : "NO" ));
    }

    public static void logAll()
    {
        for(VehicleModel model : vehicles )
        {
            model.logIt();
        }
    }

    /**
     * Every entry whose id differs is deselected, so if no id matches, nothing stays selected.
     */
    public static void selectItem(int ident)
    {
        for(VehicleModel model : vehicles )
        {
            if(model.id == ident) model.selected = true;
            else model.selected = false;
        }
    }

    /**
     * Passes each selected entry to the user container in list order. With several selected, the
     * last one is passed last; with none, no call is made and the container is not touched here.
     */
    public static void setSelectedVehicle()
    {
        for(VehicleModel model : vehicles)
        {
            if(model.selected)
            {
                UserContainer.getInstance().setSelectedVehicle(model);
            }
        }
    }
}
