/*
 * Models one inspection question and keeps three static packs, interior, exterior and trailer,
 * that are shared across the app. Most static methods choose a pack through getPackFor, often the
 * one named by UserContainer's questionType. They then count answered or remaining questions,
 * check the current index, or return the question at that index after sorting the pack by order.
 * Trailer questions count toward the result only when the current vehicle could have a trailer and
 * the Currently_Has_Trailer setting is true.
 */
package com.ixlavio.vehiclecheck.Models;

import android.graphics.Bitmap;

import com.ixlavio.vehiclecheck.Common.Common;
import com.ixlavio.vehiclecheck.Communications.ParseJSON;
import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.Database.DB;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class QuestionModel {

    /**
     * These lists are static and mutable, so every screen sees and changes the same lists; clear
     * swaps in new ones.
     */
    public static List<QuestionModel> interiorQuestions = new ArrayList<>();
    public static List<QuestionModel> exteriorQuestions = new ArrayList<>();
    public static List<QuestionModel> trailerQuestions = new ArrayList<>();

    public String question;
    public String message = "";
    public int category = 0;
    public int subcategory = 0;
    public int id = 0;
    public int order = 0;
    public int questionNumber = 0;
    public boolean answer;
    public boolean answered;
    public List<ImageModel> images = new ArrayList<>();

    public QuestionModel()
    {

    }

    /**
     * Only text, category, id, subcategory and order come from JSON; answered and answer stay
     * false and the image list stays empty.
     */
    public QuestionModel(JSONObject obj)
    {
        question = ParseJSON.JString(obj, "text");
        category = ParseJSON.JInt(obj, "category");
        id = ParseJSON.JInt(obj, "id");
        subcategory = ParseJSON.JInt(obj, "subcategory");
        order = ParseJSON.JInt(obj, "order_number");
    }

    /**
     * Assigns fresh lists instead of clearing, so a list obtained earlier, for example from
     * getCurrentQuestionPacks, keeps its old contents.
     */
    public static void clear()
    {
        interiorQuestions = new ArrayList<>();
        exteriorQuestions = new ArrayList<>();
        trailerQuestions = new ArrayList<>();
    }

    public void logIt()
    {
        Common.List("question: " + question);
        Common.List("message: " + message);
        Common.List("category: " + category);
        Common.List("subcategory: " + subcategory);
        Common.List("id: " + id);
        Common.List("order: " + order);
        Common.List("questionNumber: " + questionNumber);
        Common.List("answer: " + (answer ? "True" : "False"));
        Common.List("answered: " + (answered ? "True" : "False"));
        Common.List("images: " + images.size());
    }

    public static int numberOfQuestionsAnsweredIn(QuestionModel.QuestionPacks src)
    {
        int answer = 0;

        for(QuestionModel model : getPackFor(src))
        {
            if(model.answered) answer++;
        }

        return answer;
    }

    /**
     * Checks exterior, then interior, then trailer. The trailer test reloads the current vehicle
     * through getTrailerStatus, and the DB setting is read only when that call returns true.
     */
    public static boolean anyQuestionsAnswered()
    {
        if (QuestionModel.numberOfQuestionsAnsweredIn(QuestionModel.QuestionPacks.Exterior_Questions) > 0)
            return true;
        if (QuestionModel.numberOfQuestionsAnsweredIn(QuestionModel.QuestionPacks.Interior_Questions) > 0)
            return true;

        //Trailer Check
        return UserContainer.getInstance().getUserModel().getTrailerStatus()
                && DB.getSetting(SettingsConstants.SettingsKeys.Currently_Has_Trailer).dataBool
                && QuestionModel.numberOfQuestionsAnsweredIn(QuestionModel.QuestionPacks.Trailer_Questions) > 0;
    }

    public static int numberOfQuestionsRemainingIn(QuestionModel.QuestionPacks src)
    {
        int answer = 0;

        for(QuestionModel model : getPackFor(src))
        {
            if(!model.answered) answer++;
        }

        // Logs on every call, including the calls made from allQuestionsAnswered.
        Common.Logit(answer + " questions remaining in " + src.name());

        return answer;
    }

    public static List<QuestionModel> getCurrentQuestionPacks()
    {
        return getPackFor(UserContainer.getInstance().questionType);
    }

    /**
     * Unspecified, or any value not listed, falls back to the interior pack.
     */
    static List<QuestionModel> getPackFor(QuestionModel.QuestionPacks pack)
    {
        switch (pack)
        {
            case Interior_Questions:
                return interiorQuestions;
            case Exterior_Questions:
                return exteriorQuestions;
            case Trailer_Questions:
                return trailerQuestions;
            default:
                break;
        }
        return interiorQuestions;
    }

    public static void logAll()
    {
        for(QuestionModel model : interiorQuestions)
        {
            model.logIt();
        }

        for(QuestionModel model : exteriorQuestions)
        {
            model.logIt();
        }

        for(QuestionModel model : trailerQuestions)
        {
            model.logIt();
        }
    }

    /**
     * True only when currentQuestion lies between 0 and size minus 1 of the current pack; with 5
     * questions, 4 is valid and 5 is not.
     */
    public static boolean isValidQuestion()
    {
        if (UserContainer.getInstance().currentQuestion < 0) return false;

        List<QuestionModel> questions = getPackFor(UserContainer.getInstance().questionType);
        if (UserContainer.getInstance().currentQuestion >= questions.size()) return false;

        return true;
    }

    /**
     * An empty pack has none remaining, so with no questions loaded this returns true. Trailer
     * questions are checked only when both trailer conditions hold.
     */
    public static boolean allQuestionsAnswered()
    {
        if (QuestionModel.numberOfQuestionsRemainingIn(QuestionModel.QuestionPacks.Exterior_Questions) > 0)
            return false;
        if (QuestionModel.numberOfQuestionsRemainingIn(QuestionModel.QuestionPacks.Interior_Questions) > 0)
            return false;

        //Trailer Check
        if (UserContainer.getInstance().getUserModel().getTrailerStatus()) {
            if (DB.getSetting(SettingsConstants.SettingsKeys.Currently_Has_Trailer).dataBool) {
                if (QuestionModel.numberOfQuestionsRemainingIn(QuestionModel.QuestionPacks.Trailer_Questions) > 0)
                    return false;
            }
        }

        return true;
    }

    public static QuestionModel fetchCurrentQuestion()
    {
        QuestionModel currentQuestion = null;

        List<QuestionModel> questionSet = getPackFor(UserContainer.getInstance().questionType);

        // Sorts the shared pack in place, so index positions used elsewhere follow order after
        // this call. The sort is stable, so equal orders keep their existing sequence.
        Collections.sort(questionSet, new Comparator<QuestionModel>() {
            @Override
            public int compare(QuestionModel lhs, QuestionModel rhs) {
                Integer orderA = lhs.order;
                Integer orderB = rhs.order;

                // Integer.compareTo avoids the overflow that subtracting extreme order values
                // could hit.
                return orderA.compareTo(orderB);
            }
        });

        if (questionSet.isEmpty()) return null;

        // An index that is negative or past the end falls back to the last question: with 3
        // questions and currentQuestion 7, index 2 is returned.
        if ((questionSet.size() > UserContainer.getInstance().currentQuestion) && (UserContainer.getInstance().currentQuestion >= 0))
            currentQuestion = questionSet.get(UserContainer.getInstance().currentQuestion);
        else if (questionSet.size() > 0) {   //Set to last Question
            currentQuestion = questionSet.get(questionSet.size() - 1);
        }

        return currentQuestion;
    }

    /**
     * Finds the last image with that id and removes it after the loop, since removing during a
     * for-each would throw ConcurrentModificationException. Only one image is removed even if ids
     * repeat.
     */
    public void removeImage(int id)
    {
        ImageModel toRemove = null;
        for(ImageModel model : images)
        {
            if(model.id == id)toRemove = model;
        }
        if(toRemove != null)images.remove(toRemove);
    }

    /**
     * Returns the first image with that id, or null when none matches.
     */
    public Bitmap showImage(int id)
    {
        for(ImageModel model : images)
        {
            if(model.id == id) return model.image;
        }

        return null;
    }

    /**
     * Unspecified has no list of its own; getPackFor maps it to the interior pack.
     */
    public enum QuestionPacks
    {
        Unspecified,
        Interior_Questions,
        Exterior_Questions,
        Trailer_Questions,
    }
}
