/*
 * Runs the login screen: it fills the email and code fields from stored settings or from resource
 * strings, and shows each field's clear icon only while that field has text. Pressing the login
 * button checks that both trimmed fields are non-empty, empties the driver list, then passes a
 * login URL to the inherited callNetwork. parseObject appends each JSON object it is given to
 * DriverModel.drivers. AndFinally reads the two fields again, updates the user container and opens
 * the landing page, so the fields must still hold the text that was sent.
 */
package com.ixlavio.vehiclecheck.Views.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixlavio.vehiclecheck.Common.Common;
import com.ixlavio.vehiclecheck.Communications.URLConstructor;
import com.ixlavio.vehiclecheck.Containers.UserContainer;
import com.ixlavio.vehiclecheck.Database.DB;
import com.ixlavio.vehiclecheck.Models.DriverModel;
import com.ixlavio.vehiclecheck.R;
import com.ixlavio.vehiclecheck.SettingsClasses.SettingsConstants;
import com.ixlavio.vehiclecheck.Views.Fragments.BaseFragments.BaseFragmentManager;
import com.ixlavio.vehiclecheck.Views.Fragments.Managers.PageManager;

import org.json.JSONObject;

public class LoginFragment extends BaseFragmentManager
{

    ImageView next;
    EditText email;
    EditText password;

    private ImageView emailClear;
    private ImageView codeClear;
    private ImageView tick;

    /**
     * The enum's ordinal goes into the arguments under "Fragment"; it names the same page only
     * while the order of PageManager.Fragments stays the same.
     */
    public static LoginFragment newInstance(PageManager.Fragments inFragment) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putInt("Fragment", inFragment.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        email = (EditText) view.findViewById(R.id.login_username);
        password = (EditText) view.findViewById(R.id.login_password);

        // Sets the code field back to the default typeface, so it shows the same face as other
        // text whatever its layout or input type gave it.
        password.setTypeface(Typeface.DEFAULT);
        // setInputType replaces the whole input type, so the email class goes with the
        // no-suggestions flag.
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        emailClear = (ImageView)view.findViewById(R.id.email_clear);
        codeClear = (ImageView)view.findViewById(R.id.code_clear);

        emailClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {clearEmail();}
        });

        codeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {clearCode();}
        });

        View gdpr = view.findViewById(R.id.gdpr_button);
        gdpr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {GoToGDPR();}
        });

        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText calls further down, so the icon
                // follows the text. For example, clearing the last character hides it.
                if(s.length() > 0)
                {
                    emailClear.setVisibility(View.VISIBLE);
                }
                else
                {
                    emailClear.setVisibility(View.GONE);
                }
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0)
                {
                    codeClear.setVisibility(View.VISIBLE);
                }
                else
                {
                    codeClear.setVisibility(View.GONE);
                }
            }
        });

        // Both icons start hidden. The watchers are already attached, so the setText calls below
        // run them and can show an icon again.
        emailClear.setVisibility(View.GONE);
        codeClear.setVisibility(View.GONE);

        next = (ImageView) view.findViewById(R.id.login_button);

        tick = (ImageView)view.findViewById(R.id.imageViewtick);

        // An empty stored email picks the resource defaults. Any non-empty stored email loads the
        // stored code with it, even if that code is empty.
        String em = DB.getSetting(SettingsConstants.SettingsKeys.Email_address).dataString;
        if(em.length() > 0)
        {
            email.setText(em);
            String code = DB.getSetting(SettingsConstants.SettingsKeys.Code).dataString;
            password.setText(code);
            // Forced visible even if the stored code is empty. The watcher above has already run
            // for that setText and may have hidden the code icon.
            emailClear.setVisibility(View.VISIBLE);
            codeClear.setVisibility(View.VISIBLE);
        }
        else
        {
            // With no stored email, both fields get fixed resource strings rather than staying
            // empty.
            email.setText(R.string.testdriver);
            password.setText(R.string.testcode);
        }

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPressed();
            }
        });
        return view;
    }

    private void GoToGDPR()
    {
        openFragment(PageManager.Fragments.GDPR_Fragment);
    }

    /**
     * Hides the icon first. Setting empty text then runs the watcher, which hides it again.
     */
    private void clearCode()
    {
        codeClear.setVisibility(View.GONE);
        password.setText("");
    }

    private void clearEmail()
    {
        emailClear.setVisibility(View.GONE);
        email.setText("");
    }

    /**
     * Checks the email first, so with both fields blank only the email alert is shown. Trimming
     * means input of just spaces, such as "   ", counts as empty.
     */
    private void nextPressed()
    {
        String em = email.getText().toString().trim();
        String pw = password.getText().toString().trim();
        if (em != null && em.length() > 0) {
            if (pw != null && pw.length() > 0) {
                // Empties the shared driver list before the request, so drivers parsed from this
                // response are not added to those from an earlier login.
                DriverModel.clear();
                String url = URLConstructor.getLoginURL(em, pw);
                callNetwork(url);

            } else {
                Common.showAlert(getActivity().getWindow().getContext(), R.string.app_name_error, R.string.password_alert);
            }
        } else {
            Common.showAlert(getActivity().getWindow().getContext(), R.string.app_name_error, R.string.email_alert);
        }
    }

    @Override
    public void parseObject(JSONObject jsonObject, int index) {
        // Each parsed object is appended as a driver. The index argument is not used here.
        DriverModel.drivers.add(new DriverModel(jsonObject));
    }

    @Override
    public void AndFinally() {

        // Reads the credentials again from the fields rather than keeping the values sent; they
        // match the request only if nobody edited the fields in between.
        String em = email.getText().toString().trim();
        String pw = password.getText().toString().trim();

        // The user container is updated with these credentials before the landing page opens.
        UserContainer.getInstance().checkForUpdatedUser(em, pw);
        openFragment(PageManager.Fragments.Landing_Fragment);

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Checks that the view has been inflated before the tick image is used.
        if(tick != null)
        {
            tick.setImageResource(R.drawable.vclogowhite);

            // Scales width from 1 to 0.5 and height from 1 to 0, pivoting on the right edge (x 1.0
            // of its own size) and the top (y 0.0). Over 1000 ms the logo therefore folds up
            // toward its top-right corner, and fillAfter holds that collapsed end state.
            Animation shrink = new ScaleAnimation(1f, 0.5f, 1f, 0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            shrink.setFillAfter(true);
            shrink.setDuration(1000);

            tick.startAnimation(shrink);
        }
    }
}
