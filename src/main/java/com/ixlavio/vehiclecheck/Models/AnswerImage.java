/*
 * Holds one image as a string, for an answer's or a report's image list.
 */
package com.ixlavio.vehiclecheck.Models;

public class AnswerImage {
    public String image;
}
