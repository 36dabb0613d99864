/*
 * Runs a feedback form that validates five text inputs and an email format, then sends a ticket
 * built from them through FeedbackApi. onCreateView inflates the page once and wires views,
 * listeners and theme colors, and onActivityCreated starts fetching the ticket field definitions.
 * Tapping the issue-type or retailer row opens an option dialog built from those fields, fetching
 * them first if they have not arrived, and stores the chosen option. On submit, the chosen
 * options, the field ids looked up by title and the device details go into the ticket JSON. The
 * result is reported by a toast through messageHandler, and on success the page goes back.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.skin.SkinStrings;
import com.galsaza.action.feedback.FeedbackApi;
import com.galsaza.action.feedback.TicketField;
import com.galsaza.action.feedback.TicketFieldOption;
import com.galsaza.app.WAApplication;
import com.galsaza.cpconnect.R;
import com.galsaza.utils.http.HttpCallback;
import com.galsaza.utils.http.HttpResponse;
import com.galsaza.view.dlg.OptionListDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.ColorTheme;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitRequestFragment extends Fragment {

    private View rootView;

    /**
     * These labels are package-visible and may be absent from the layout; initViews sets their
     * text only when they are found.
     */
    TextView issueTypeLabel;
    TextView retailerLabel;
    TextView musicServiceLabel;
    TextView descriptionLabel;

    private TextView issueTypeText;
    private TextView retailerText;
    private EditText subjectInput;
    private EditText nameInput;
    private EditText emailInput;
    private EditText musicServiceInput;
    private EditText descriptionInput;
    private Button submitButton;

    private RelativeLayout issueTypeRow;
    private RelativeLayout retailerRow;

    private OptionListDialog optionDialog;
    private View headerView;
    private TextView titleView;
    private Button backButton;

    /**
     * Null until the field list arrives. showOptionPicker and buildCustomFields read it by title
     * through findFieldByName.
     */
    private List<TicketField> ticketFields;
    /**
     * Set only when an option is picked in the dialog. buildCustomFields copies its id and value
     * into the ticket, and selectedRetailer is used the same way.
     */
    private TicketFieldOption selectedIssueType;
    private TicketFieldOption selectedRetailer;

    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Maps the tapped row to a picker type: 1 for the issue type and 2 for the retailer.
            // showOptionPicker and showOptionDialog use the same codes, and any other view id
            // returns without acting.
            int type;
            switch (view.getId()) {
                case R.id.rl_issue_type: {
                    type = 1;
                    break;
                }

                case R.id.rl_retailer: {
                    type = 2;
                    break;
                }

                default: {
                    return;
                }
            }

            showOptionPicker(type);
        }
    };

    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String alertText = "";
            // A what of 1 shows the thanks text and -1 shows the failure text; any other value
            // leaves the toast text empty.
            switch (msg.what) {
                case 1: {
                    alertText = SkinStrings.getString("setting_Thanks_for_your_feedback_");
                    break;
                }
                case -1: {
                    alertText = SkinStrings.getString("setting_Submit_unsucceeded");
                    break;
                }
            }
            // The app's context, as the page may be gone when the submit reports back.
            Toast.makeText(WAApplication.instance, alertText, Toast.LENGTH_SHORT).show();
        }
    };

    private void submitRequest() {
        String subject = subjectInput.getText().toString();
        String name = nameInput.getText().toString();
        String email = emailInput.getText().toString();
        String musicService = musicServiceInput.getText().toString();
        String description = descriptionInput.getText().toString();

        // The checks run in form order and stop at the first empty field, showing a toast that
        // names it. For example, subject "Hi" with an empty name gives the prompt for the name
        // label, and nothing is sent.
        if (TextUtils.isEmpty(subject)) {
            // Fills the "Please enter" template with the field's label after removing its '*'
            // marker characters.
            Toast.makeText(getActivity(), String.format(SkinStrings.getString("setting_Please_enter"), SkinStrings.getString("setting_Subject").replace("*", "")), Toast.LENGTH_SHORT).show();
            return;
        }


        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getActivity(), String.format(SkinStrings.getString("setting_Please_enter"), SkinStrings.getString("setting_Your_name_").replace("*", "")), Toast.LENGTH_SHORT).show();
            return;
        }


        if (TextUtils.isEmpty(email)) {
            Toast.makeText(getActivity(), String.format(SkinStrings.getString("setting_Please_enter"), SkinStrings.getString("setting_Your_email").replace("*", "")), Toast.LENGTH_SHORT).show();
            return;
        }


        if (TextUtils.isEmpty(musicService)) {
            Toast.makeText(getActivity(), String.format(SkinStrings.getString("setting_Please_enter"), SkinStrings.getString("setting_Music_Service_").replace("*", "")), Toast.LENGTH_SHORT).show();
            return;
        }


        if (TextUtils.isEmpty(description)) {
            Toast.makeText(getActivity(), String.format(SkinStrings.getString("setting_Please_enter"), SkinStrings.getString("setting_Description_").replace("*", "")), Toast.LENGTH_SHORT).show();
            return;
        }


        // The email format is checked only after all five fields are non-empty.
        if (!isValidEmail(email)) {
            Toast.makeText(getActivity(), SkinStrings.getString("setting_Please_enter_a_valid_email_address_"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Shows the loading overlay, with a 15-second timer that hides it even if no callback
        // arrives. Both callbacks also hide it themselves.
        WAApplication.instance.showLoading(getActivity(), true, SkinStrings.getString("playview_Loading____"));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoading(getActivity(), false, null);
            }
        }, 15000);
        String ticketJson = buildTicketJson(subject, name, email, musicService, description);
        FeedbackApi.submitTicket(ticketJson, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                WAApplication.instance.showLoading(getActivity(), false, null);
                // A missing result goes through onFailure, so the user sees the same failure toast
                // as for a failed request.
                if (result == null) {
                    onFailure(new Exception("error"));
                    return;
                }
                HttpResponse response = (HttpResponse) result;
                if (response == null) {
                    onFailure(new Exception("error"));
                    return;
                }
                // Success means the subject of the ticket in the response body, or the body itself
                // when it holds no ticket, contains the submitted subject text. If it lacks it, no
                // toast is shown and the form stays open.
                String answered = response.body;
                try {
                    // Worked case: a body of {"ticket":{"subject":"Hi there"}} with submitted
                    // subject "Hi" gives answered "Hi there". That contains "Hi", so the page
                    // counts as sent.
                    answered = new JSONObject(answered).getJSONObject("ticket").getString("subject");
                } catch (JSONException e) {
                }
                if (answered.contains(subject)) {
                    // The thanks toast is posted through the handler before the page navigates
                    // back.
                    messageHandler.sendEmptyMessage(1);
                    FragmentNavigator.goBack(getActivity());
                }
            }

            @Override
            public void onFailure(Exception throwable) {
                WAApplication.instance.showLoading(getActivity(), false, null);
                messageHandler.sendEmptyMessage(-1);
            }
        });
    }

    /**
     * Prefetches the field list. A failure is ignored and leaves ticketFields null, so
     * showOptionPicker fetches it again when a row is tapped.
     */
    private void loadTicketFields() {
        FeedbackApi.getTicketFields(new FeedbackApi.TicketFieldsCallback() {
            @Override
            public void onSuccess(List<TicketField> fields) {
                ticketFields = fields;
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    private void applyThemeColors() {
        // Header and title are null-checked; the back button is used directly.
        if (headerView != null) {
            headerView.setBackgroundColor(ColorTheme.headerBgColor);
        }
        if (titleView != null) {
            titleView.setTextColor(ColorTheme.headerTextColor);
        }


        Drawable backDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);

        backDrawable = SkinStrings.wrap(backDrawable);
        ColorStateList backColors = SkinStrings.createColorStateList(ColorTheme.headerTextColor, ColorTheme.headerTextHighlightColor);
        // The tint, text color and background are applied only when both the color list and the
        // wrapped drawable exist; otherwise the back button keeps its layout look.
        if (backColors != null && backDrawable != null) {
            backDrawable = SkinStrings.tint(backDrawable, backColors);
            backButton.setTextColor(backColors);
            backButton.setBackground(backDrawable);
        }


        ColorStateList submitColors = SkinStrings.createColorStateList(ColorTheme.headerTextColor, ColorTheme.headerTextHighlightColor);
        if (submitButton != null && submitColors != null) {
            submitButton.setTextColor(backColors);
        }
    }

    /**
     * Must run after initViews, since it uses the buttons and rows that initViews looks up.
     */
    public void setupListeners() {
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume touches so they don't reach views underneath
                return true;
            }
        });

        rootView.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the button for 2 seconds to block repeated taps. The timer re-enables
                // it whether validation failed or the request is still running.
                submitButton.setEnabled(false);
                submitRequest();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitButton.setEnabled(true);
                    }
                }, 2000);


            }
        });
        issueTypeRow.setOnClickListener(rowClickListener);
        retailerRow.setOnClickListener(rowClickListener);
    }

    public void applyTheme() {
        applyThemeColors();
    }

    /**
     * Looks every view up from rootView, so rootView must already be inflated, as onCreateView
     * ensures.
     */
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        submitButton = (Button) rootView.findViewById(R.id.vmore);
        backButton = (Button) rootView.findViewById(R.id.vback);


        issueTypeText = (TextView) rootView.findViewById(R.id.tv_issue_type);
        retailerText = (TextView) rootView.findViewById(R.id.tv_retailer);
        subjectInput = (EditText) rootView.findViewById(R.id.et_subject);
        nameInput = (EditText) rootView.findViewById(R.id.et_name);
        emailInput = (EditText) rootView.findViewById(R.id.et_email);
        musicServiceInput = (EditText) rootView.findViewById(R.id.et_music_service);
        descriptionInput = (EditText) rootView.findViewById(R.id.et_desc);
        issueTypeRow = (RelativeLayout) rootView.findViewById(R.id.rl_issue_type);
        retailerRow = (RelativeLayout) rootView.findViewById(R.id.rl_retailer);


        issueTypeLabel = (TextView) rootView.findViewById(R.id.setting_Issue_Type_);
        retailerLabel = (TextView) rootView.findViewById(R.id.setting_Retailer_);
        musicServiceLabel = (TextView) rootView.findViewById(R.id.setting_Music_Service_);
        descriptionLabel = (TextView) rootView.findViewById(R.id.setting_Description_);

        if (issueTypeLabel != null) {
            issueTypeLabel.setText(SkinStrings.getString("setting_Issue_Type_"));
        }

        if (retailerLabel != null) {
            retailerLabel.setText(SkinStrings.getString("setting_Retailer_"));
        }

        if (musicServiceLabel != null) {
            musicServiceLabel.setText(SkinStrings.getString("setting_Music_Service_"));
        }

        if (descriptionLabel != null) {
            descriptionLabel.setText(SkinStrings.getString("setting_Description_"));
        }

        subjectInput.setHint(SkinStrings.getString("setting_Subject"));
        nameInput.setHint(SkinStrings.getString("setting_Your_name_"));
        emailInput.setHint(SkinStrings.getString("setting_Your_email"));
        descriptionInput.setHint(SkinStrings.getString("setting_Please_enter_the_details_of_your_request__A_member_of_our_support_staff_will_respond_as_soon_as_poss"));
        musicServiceInput.setHint(SkinStrings.getString("Ex:Spotify, music stored on Phone, NAS, etc*"));

        titleView.setText(SkinStrings.getString("setting_Feedback").toUpperCase());
        // The submit action sits in the header's "vmore" slot; clearing its background makes it
        // show as plain text.
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setBackground(null);
        submitButton.setText(SkinStrings.getString("setting_Submit"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTicketFields();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreations and inflated only the first time. The lookups,
        // listeners and theme still rerun on every call. With a null parent, the layout's root
        // layout parameters are not applied.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_submit_request, null);
        }
        initViews();
        setupListeners();
        applyTheme();
        return rootView;
    }

    /**
     * Linear search that returns the first field whose title equals the name exactly, or null when
     * none matches. It reads ticketFields, so the list must already be loaded.
     */
    private TicketField findFieldByName(String name) {
        for (int ix = 0; ix < ticketFields.size(); ++ix) {
            if (ticketFields.get(ix).getTitle().equals(name)) {
                return ticketFields.get(ix);
            }
        }
        return null;
    }

    public boolean isValidEmail(String email) {
        String regex = "^([a-zA-Z0-9_\\-\\.+]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";
        return Pattern.compile(regex).matcher(email).matches();
    }

    private void showOptionPicker(final int type) {
        // Without loaded fields, it fetches them and then comes back here. Otherwise type 1 reads
        // the options of the field titled "Issue Type" and type 2 those of "Retailer".
        if (ticketFields == null) {
            loadFieldsAndPick(type);
        } else {
            switch (type) {
                case 1: {
                    List<TicketFieldOption> options = findFieldByName("Issue Type").getOptions();
                    showOptionDialog(type, options);
                    break;
                }
                case 2: {
                    List<TicketFieldOption> options = findFieldByName("Retailer").getOptions();
                    showOptionDialog(type, options);
                    break;
                }
            }
        }
    }

    /**
     * On success, it stores the fields and re-enters showOptionPicker with them now set. On
     * failure it only hides the overlay, so the tap opens nothing; the 15-second timer also hides
     * the overlay.
     */
    private void loadFieldsAndPick(final int type) {
        WAApplication.instance.showLoading(getActivity(), true, SkinStrings.getString("playview_Loading____"));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoading(getActivity(), false, null);
            }
        }, 15000);
        FeedbackApi.getTicketFields(new FeedbackApi.TicketFieldsCallback() {
            @Override
            public void onSuccess(List<TicketField> fields) {
                ticketFields = fields;
                WAApplication.instance.showLoading(getActivity(), false, null);
                showOptionPicker(type);
            }

            @Override
            public void onFailure(Throwable throwable) {
                WAApplication.instance.showLoading(getActivity(), false, null);
            }
        });
    }

    private void showOptionDialog(final int type, List<TicketFieldOption> options) {
        // Each call creates a new dialog and stores it in optionDialog. The listener dismisses
        // that dialog, records the option for the given type and shows its name in the matching
        // row.
        optionDialog = new OptionListDialog(getActivity(), options);
        optionDialog.setOnOptionSelectedListener(new OnOptionSelectedListener() {
            @Override
            public void onSelected(TicketFieldOption option) {
                optionDialog.dismiss();
                switch (type) {
                    case 1: {
                        selectedIssueType = option;
                        issueTypeText.setText(option.getName());
                        break;
                    }

                    case 2: {
                        selectedRetailer = option;
                        retailerText.setText(option.getName());
                        break;
                    }
                }
            }
        });
        if (optionDialog.isShowing()) return;
        optionDialog.show();
    }

    /**
     * Produces
     * {"ticket":{"subject","comment":{"body"},"requester":{"locale_id":1,"name","email"},"custom_fields":[...]}}.
     * The description is sent both as the comment body and as a custom field. On a JSONException
     * the trace is printed and whatever was built so far is serialized.
     */
    private String buildTicketJson(String subject, String userName, String email, String musicService, String description) {
        JSONObject root = new JSONObject();
        JSONObject ticket = new JSONObject();
        try {
            JSONObject comment = new JSONObject();
            comment.put("body", description);

            JSONObject requester = new JSONObject();
            requester.put("locale_id", 1);
            requester.put("name", userName);
            requester.put("email", email);

            JSONArray customFields = buildCustomFields(subject, musicService, description);

            ticket.put("subject", subject);
            ticket.put("comment", comment);
            ticket.put("requester", requester);
            ticket.put("custom_fields", customFields);
            root.put("ticket", ticket);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * The entries are issue type and retailer from the chosen options, then music service,
     * description and subject with ids looked up by title, then four entries with fixed id strings
     * in code. Every array.put comes after all objects are built, so any exception before them is
     * swallowed and an empty array is returned.
     */
    private JSONArray buildCustomFields(String subject, String musicService, String description) {
        JSONArray array = new JSONArray();
        try {
            JSONObject issueType = new JSONObject();
            issueType.put("id", selectedIssueType.getId());
            issueType.put("value", selectedIssueType.getValue());

            JSONObject retailer = new JSONObject();
            retailer.put("id", selectedRetailer.getId());
            retailer.put("value", selectedRetailer.getValue());

            TicketField f = findFieldByName("Music Service");
            JSONObject musicServiceField = new JSONObject();
            musicServiceField.put("id", f.getId());
            musicServiceField.put("value", musicService);

            f = findFieldByName("Description");
            JSONObject descriptionField = new JSONObject();
            descriptionField.put("id", f.getId());
            descriptionField.put("value", description);

            f = findFieldByName("Subject");
            JSONObject subjectField = new JSONObject();
            subjectField.put("id", f.getId());
            subjectField.put("value", subject);

            JSONObject osType = new JSONObject();
            osType.put("id", "27316478");
            osType.put("value", "android");

            JSONObject osVersion = new JSONObject();
            osVersion.put("id", "29881348");
            osVersion.put("value", Build.VERSION.RELEASE);

            JSONObject firmwareVersion = new JSONObject();
            firmwareVersion.put("id", "27320077");
            // Sends an empty string when no current device is set.
            firmwareVersion.put("value", WAApplication.instance.currentDevice == null ? "" : WAApplication.instance.currentDevice.devStatus.firmware);

            JSONObject deviceModel = new JSONObject();
            deviceModel.put("id", "27320128");
            deviceModel.put("value", WAApplication.instance.getDeviceModel());

            array.put(issueType);
            array.put(retailer);
            array.put(musicServiceField);
            array.put(descriptionField);
            array.put(subjectField);
            array.put(osType);
            array.put(osVersion);
            array.put(firmwareVersion);
            array.put(deviceModel);

        } catch (Exception e) {
        }
        return array;
    }

    /**
     * Receives the option picked in OptionListDialog; showOptionDialog uses it to record the
     * choice.
     */
    public interface OnOptionSelectedListener {
        void onSelected(TicketFieldOption option);
    }
}
