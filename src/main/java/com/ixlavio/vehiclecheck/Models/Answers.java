/*
 * One question's result: pass flag, question id, text and an image list that starts empty.
 */
package com.ixlavio.vehiclecheck.Models;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    public boolean passed;
    public int question;
    public String text;
    public List<AnswerImage> answerimage_set = new ArrayList<>();
}
