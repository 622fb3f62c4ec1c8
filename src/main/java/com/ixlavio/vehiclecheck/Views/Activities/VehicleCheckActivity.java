/*
 * Hosts every page in one container and drives navigation. Pages call openFragment, which reroutes
 * the question flow from QuestionModel's state; each page's onResume then calls setToolbar, so the
 * two toolbar buttons act for that page. Login and Landing replace the whole back stack, while
 * every other page is pushed onto it, so the left button's back returns to the page before. The
 * vehicle list overlays the page and writes the pick into VehicleModel. sendStoredAnswers drains
 * the database queue on OkHttp threads and hands each outcome back to the main thread, where the
 * shared sending set is kept.
 */
package com.ixlavio.vehiclecheck.Views.Activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavio.vehiclecheck.Communications.OKHttpInstance;
import com.ixlavio.vehiclecheck.Communications.ParseJSON;
import com.ixlavio.vehiclecheck.Communications.URLConstructor;
import com.ixlavio.vehiclecheck.Containers.JSONContainer;
import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.Database.DB;
import com.ixlavio.vehiclecheck.Database.DatabaseFacade;
import com.ixlavio.vehiclecheck.HelperClasses.NetworkHelper;
import com.ixlavio.vehiclecheck.HelperClasses.SharedPreferencesHelper;
import com.ixlavio.vehiclecheck.Models.QuestionModel;
import com.ixlavio.vehiclecheck.Models.VehicleModel;
import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.Views.Adapters.SelectVehicleAdapter;
import com.ixlavio.vehiclecheck.Views.Fragments.*;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The main screen: a toolbar set by each page, the page itself, and the vehicle list shown over it.
 */
public class VehicleCheckActivity extends Activity {

    /**
     * showMenu opens the vehicle list only while currentlySelectedAdapter equals this value; that
     * static is shared by every instance and is not reset in this class.
     */
    public static final int VEHICLES_SELECTED = 1;
    public static int currentlySelectedAdapter = 0;
    /**
     * Set by the review before it reopens a question, so the answer leads back to the review.
     */
    public static boolean setReturnToReview = false;

    /**
     * Content type of every queued row's body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Queued rows posted and not yet answered, so a second send does not post them again.
     */
    private static final Set<Integer> sending = new HashSet<>();

    /**
     * Read by the toolbar buttons and by openFragment's question-flow checks; both setToolbar and
     * openFragment write it.
     */
    private PageManager.Fragments currentPage = PageManager.Fragments.Login_Fragment;
    private TextView titleText, leftText, rightText;
    private ImageView leftImage, rightImage;
    private ListView menuList;
    /**
     * OkHttp callbacks arrive on its own threads; posting through this handler keeps the database
     * deletes and the sending set on the main thread.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseFacade.instance(this);
        setContentView(R.layout.activity_vehicle_check);

        titleText = (TextView) findViewById(R.id.toolbar_title);
        leftText = (TextView) findViewById(R.id.toolbar_left_text);
        leftImage = (ImageView) findViewById(R.id.toolbar_left_image);
        rightText = (TextView) findViewById(R.id.toolbar_right_text);
        rightImage = (ImageView) findViewById(R.id.toolbar_right_image);
        findViewById(R.id.toolbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftPressed();
            }
        });
        findViewById(R.id.toolbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightPressed();
            }
        });

        menuList = (ListView) findViewById(R.id.menu_list);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuItemPicked((VehicleModel) menuList.getItemAtPosition(position));
            }
        });

        // Login is a root page, so this also clears any back stack before showing it.
        openFragment(PageManager.Fragments.Login_Fragment);
    }

    public void setToolbar(PageManager.Fragments page) {
        // Called from each page's onResume, so going back also brings currentPage and the buttons
        // in line with the page shown.
        currentPage = page;
        // Reaching the menu, opened or by back, ends a detour from the review.
        if (page == PageManager.Fragments.Menu_Fragment || page == PageManager.Fragments.Final_Check_Fragment)
            setReturnToReview = false;
        titleText.setText(PageManager.getPageName(page));
        leftText.setText(PageManager.getLeftButtonString(page));
        leftImage.setImageResource(PageManager.getLeftButtonImage(page));
        rightText.setText(PageManager.getRightButtonString(page));
        rightImage.setImageResource(PageManager.getRightButtonImage(page));
    }

    private void leftPressed() {
        // Landing is a root page with nothing beneath it on the back stack, so its left button
        // logs out instead of popping.
        if (currentPage == PageManager.Fragments.Landing_Fragment) forceLogout();
        else getFragmentManager().popBackStack();
    }

    private void rightPressed() {
        switch (currentPage) {
            case Login_Fragment:
                break;
            case Landing_Fragment:
                ((LandingFragment) shownPage()).refresh();
                break;
            case Question_Fragment:
                openFragment(PageManager.Fragments.Menu_Fragment);
                break;
            case GDPR_Fragment:
                getFragmentManager().popBackStack();
                break;
            default:
                // Every other page's right button goes home to Landing, which clears the back
                // stack.
                openFragment(PageManager.Fragments.Landing_Fragment);
        }
    }

    /**
     * Opens a page, following the question flow: past the end of a pack the menu, the final check
     * page once every pack is answered, and the review after a question reopened from it.
     */
    public void openFragment(PageManager.Fragments page) {
        // Only a step taken from a question or negative page counts as finishing a reopened
        // question.
        boolean fromQuestion = currentPage == PageManager.Fragments.Question_Fragment || currentPage == PageManager.Fragments.Negative_Fragment;
        // For example, the review sets setReturnToReview and reopens a question; answering it asks
        // for the next question, which is turned into the review with the flag cleared, so the
        // flag serves one return.
        if (page == PageManager.Fragments.Question_Fragment && fromQuestion && setReturnToReview) {
            setReturnToReview = false;
            page = PageManager.Fragments.Review_Fragment;
        } else if (page == PageManager.Fragments.Question_Fragment && !QuestionModel.isValidQuestion()) {
            page = PageManager.Fragments.Menu_Fragment;
        }
        // This runs after the question rewrite, so a finished last question can go from question
        // to menu to final check in one call.
        if (page == PageManager.Fragments.Menu_Fragment && QuestionModel.allQuestionsAnswered()) {
            page = PageManager.Fragments.Final_Check_Fragment;
        }

        // Any page change closes the vehicle list overlay.
        menuList.setVisibility(View.GONE);
        // Set here as well as in setToolbar, so a second openFragment made before the new page
        // resumes sees the right page.
        currentPage = page;
        FragmentManager manager = getFragmentManager();
        boolean root = page == PageManager.Fragments.Login_Fragment || page == PageManager.Fragments.Landing_Fragment;
        // Clearing inclusively before showing Login or Landing leaves them with nothing to go back
        // to.
        if (root) manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = manager.beginTransaction().replace(R.id.fragment_container, newPage(page));
        // Only non-root pages are pushed, so the left button's popBackStack returns to the page
        // opened before.
        if (!root) transaction.addToBackStack(page.name());
        // Allows the commit after the state is saved, for example when a network answer opens a
        // page while the activity is stopping; such a change can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private Fragment shownPage() {
        return getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Each page gets its own enum value in its arguments, which BaseFragmentManager reads back to
     * set the toolbar.
     */
    private static Fragment newPage(PageManager.Fragments page) {
        switch (page) {
            case Landing_Fragment:
                return LandingFragment.newInstance(page);
            case Menu_Fragment:
                return IntExtFragment.newInstance(page);
            case Question_Fragment:
                return QuestionFragment.newInstance(page);
            case Negative_Fragment:
                return NegativeFragment.newInstance(page);
            case Review_Fragment:
                return ReviewFragment.newInstance(page);
            case Final_Check_Fragment:
                return FinalFragment.newInstance(page);
            case Report_Fragment:
                return ReportFragment.newInstance(page);
            case Feedback_Fragment:
                return FeedbackDetailFragment.newInstance(page);
            case Review_Incident_Fragment:
                return ReviewReportFragment.newInstance(page);
            case Review_Vehicle_Check_Fragment:
                return ReviewFullCheckListFragment.newInstance(page);
            case Negative_Review_Fragment:
                return ReviewVCNegativetFragment.newInstance(page);
            case Question_Review_Fragment:
                return ReviewQuestionFragment.newInstance(page);
            case Odo_Fragment:
                return ODOFragment.newInstance(page);
            case All_Done_Fragment:
                return AllDoneFragment.newInstance(page);
            case Action_Select_Fragment:
            // Both selection pages share one class, and the enum value passed in tells them apart.
            case Type_Select_Fragment:
                return ActionSelectFragment.newInstance(page);
            case GDPR_Fragment:
                return GDPRFragment.newInstance(page);
            case Trailer_Select_Fragment:
                return TrailerSelectFragment.newInstance(page);
            // Login, and any page without its own case, gets the login page.
            default:
                return LoginFragment.newInstance(page);
        }
    }

    /**
     * The vehicle list shows every vehicle again.
     */
    public void resetFilters() {
        // A new adapter over the whole vehicle list replaces any filtered one.
        menuList.setAdapter(new SelectVehicleAdapter(this, VehicleModel.vehicles));
    }

    public void showMenu() {
        if (currentlySelectedAdapter == VEHICLES_SELECTED) menuList.setVisibility(View.VISIBLE);
    }

    private void menuItemPicked(VehicleModel vehicle) {
        // The pick is recorded in VehicleModel first; Landing is refreshed only afterwards, and
        // only when it is the page shown.
        VehicleModel.selectItem(vehicle.id);
        VehicleModel.setSelectedVehicle();
        menuList.setVisibility(View.GONE);
        if (shownPage() instanceof LandingFragment) ((LandingFragment) shownPage()).updateView();
    }

    /**
     * Going to Login clears the whole back stack, so no page of the session can be returned to.
     */
    public void forceLogout() {
        openFragment(PageManager.Fragments.Login_Fragment);
    }

    /**
     * Posts each queued answer (type 0) and incident (type 1); a row is deleted once the service
     * answers success. With "wifionly" set nothing is sent off Wi-Fi.
     */
    public void sendStoredAnswers() {
        // The preference is read on each call, so a change takes effect on the next send.
        if (SharedPreferencesHelper.getInstance().getBoolean("wifionly", this) && !NetworkHelper.getInstance().isOnWifi(this))
            return;

        for (final JSONContainer row : DB.getJSON()) {
            // add returns false for a row already in flight, for example when this runs twice
            // before the first post is answered, so each row has at most one post outstanding.
            if (!sending.add(row.iD)) continue;
            // Type 1 goes to the incident address; every other type goes to the answer address of
            // the current user's vehicle, which is read when the row is sent.
            String url = row.type == 1 ? URLConstructor.getIncidentURL() : URLConstructor.getAnswerURL(UserContainer.getInstance().getVehicleID() + "");
            Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, row.json)).build();
            OKHttpInstance.getInstance().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure keeps the row in the database for a later send.
                    answered(row.iD, false);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A row is deleted only when the service's generic response reports success;
                    // the body is read before the response is closed.
                    answered(row.iD, ParseJSON.parseGenericResponse(response.body().string()));
                    response.close();
                }
            });
        }
    }

    /**
     * The id is freed even on failure, so the next send retries that row.
     */
    private void answered(final int rowId, final boolean success) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (success) DB.deleteJSON(rowId);
                sending.remove(rowId);
            }
        });
    }
}
