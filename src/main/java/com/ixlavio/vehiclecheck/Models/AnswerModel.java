/*
 * Carries one submitted check. odometer and answer_set start non-null so callers can fill them
 * directly, while location stays null until assigned.
 */
package com.ixlavio.vehiclecheck.Models;

import java.util.ArrayList;
import java.util.List;

public class AnswerModel {

    public String created;
    public String duration;
    public int question_set;
    public String submitting_driver_id;
    public String vehicle;
    public String email;
    public String code;
    public OdoModel odometer = new OdoModel();
    public List<Answers> answer_set = new ArrayList<>();
    public LocationModel location = null;

}
