/*
 * Empty class: it declares no fields or methods.
 */
package com.ixlavio.vehiclecheck.Models;

public class QuestionSetModel {

}
