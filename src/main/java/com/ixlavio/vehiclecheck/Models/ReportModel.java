/*
 * Carries a free-text report with title, text, submitter and vehicle. location stays null until
 * set, and images starts as an empty list.
 */
package com.ixlavio.vehiclecheck.Models;

import java.util.ArrayList;
import java.util.List;

public class ReportModel {

    public String created;
    public String code;
    public String email;
    public String vehicle;
    public String title;
    public String text;
    public String submitting_driver_id;
    public LocationModel location = null;
    public List<AnswerImage> images = new ArrayList<>();
}
