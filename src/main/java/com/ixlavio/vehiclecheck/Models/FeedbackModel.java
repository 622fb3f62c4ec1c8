/*
 * Holds one saved feedback entry. update reloads its question details from the database by iD. The
 * getters substitute defaults: "" for a null reg, the current time for a date of 0 or less, and a
 * new, unstored empty list for null details.
 */
package com.ixlavio.vehiclecheck.Models;

import com.ixlavio.vehiclecheck.Database.DB;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedbackModel {

    public long iD;
    public String reg;
    public long date;
    public int type;
    public int status;
    public List<QuestionModel> details = new ArrayList<>();

    public void update()
    {
        details = DB.getDetails(iD);
    }

    public String getReg()
    {
        return reg != null ? reg : "";
    }

    public long getDate()
    {
        return date > 0 ? date : new Date().getTime();
    }

    public List<QuestionModel> getDetails()
    {
        return details != null ? details : new ArrayList<QuestionModel>();
    }


}
