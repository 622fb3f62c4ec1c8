/*
 * Maps each screen of the app's fragment enum to the Android resource IDs its header needs: the
 * left and right button labels and icons, and the page title. Every method is static, switches on
 * the given screen and returns a string or drawable ID for the caller to resolve. The only outside
 * state read is the question type held by the UserContainer singleton, which sets the title of the
 * question screen.
 */
package com.ixlavio.vehiclecheck.Views.Fragments.Managers;

import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.R;

public class PageManager {
    /**
     * Each lookup below switches on these values, and any value a switch does not name falls
     * through to that method's fallback ID.
     */
    public enum Fragments {
        Login_Fragment,
        Landing_Fragment,
        Menu_Fragment,
        Question_Fragment,
        Negative_Fragment,
        Review_Fragment,
        Final_Check_Fragment,
        Report_Fragment,
        Feedback_Fragment,
        Review_Incident_Fragment,
        Review_Vehicle_Check_Fragment,
        Negative_Review_Fragment,
        Question_Review_Fragment,
        Odo_Fragment,
        All_Done_Fragment,
        Action_Select_Fragment,
        Type_Select_Fragment,
        GDPR_Fragment,
        Trailer_Select_Fragment
    }

    /**
     * Final check, login and menu get an empty label, landing gets logout, and every other screen
     * gets back.
     */
    public static int getLeftButtonString(Fragments f) {
        switch (f) {
            case Final_Check_Fragment:
            case Login_Fragment:
            case Menu_Fragment:
                return R.string.emptyString;
            case Landing_Fragment:
                return R.string.logout;
        }
        return R.string.back;
    }

    /**
     * Only landing differs, showing the home icon; the three screens in the first case return the
     * same back icon as the fallback.
     */
    public static int getLeftButtonImage(Fragments f) {
        switch (f) {
            case Final_Check_Fragment:
            case Login_Fragment:
            case Menu_Fragment:
                return R.drawable.ic_back_new;
            case Landing_Fragment:
                return R.drawable.ic_home_new;
        }
        return R.drawable.ic_back_new;
    }

    /**
     * The GDPR screen gets a close icon and every other screen the bell icon.
     */
    public static int getRightButtonImage(Fragments f) {
        switch (f) {
            case GDPR_Fragment:
                return R.drawable.obclose;
            default:
                return R.drawable.bell_2_x_png;
        }
    }


    /**
     * The selection, final check and menu screens offer home, landing offers refresh, question
     * offers cancel, and the rest get an empty label.
     */
    public static int getRightButtonString(Fragments f) {
        switch (f) {
            case Trailer_Select_Fragment:
            case Type_Select_Fragment:
            case Final_Check_Fragment:
            case Menu_Fragment:
                return R.string.home;
            case Landing_Fragment:
                return R.string.refresh;
            case Question_Fragment:
                return R.string.cancel;
        }
        return R.string.emptyString;
    }

    public static int getPageName(Fragments f) {
        switch (f) {
            case Type_Select_Fragment:
            case Final_Check_Fragment:
            case Menu_Fragment:
                return R.string.please_select;
            case All_Done_Fragment:
                return R.string.emptyString;

            case Landing_Fragment:
                return R.string.landing_page_title;

            case Login_Fragment:
                return R.string.setup;

            case GDPR_Fragment:
                return R.string.yourrightsexplained;
            case Negative_Fragment:
                return R.string.emptyString;
            case Question_Fragment:
                // The question type must be set on the shared container before this title is
                // built; for example Interior_Questions gives internal_title, Trailer_Questions
                // gives trailer_title, and any other value, null included, gives external_title.
                if (UserContainer.getInstance().questionType == QuestionModel.QuestionPacks.Interior_Questions)
                    return R.string.internal_title;
                else if (UserContainer.getInstance().questionType == QuestionModel.QuestionPacks.Trailer_Questions)
                    return R.string.trailer_title;
                return R.string.external_title;
            case Feedback_Fragment:
            case Review_Fragment:
            case Review_Vehicle_Check_Fragment:
                return R.string.reports;
            case Report_Fragment:
                return R.string.report_incident;
            case Odo_Fragment:
                return R.string.odo_reading;
            // The incident review screen reuses the same title as Report_Fragment.
            case Review_Incident_Fragment:
                return R.string.report_incident;
            // Screens not listed above, such as Action_Select_Fragment or
            // Question_Review_Fragment, get an empty title.
            default:
                return R.string.emptyString;
        }
    }
}
