/*
 * Shows a feedback form, checks it and sends it through FeedbackManager, with device logs attached
 * when a device is current. onCreateView inflates the layout once, then initViews fills labels and
 * hints from SkinStrings, bindListeners wires the back, submit and issue-type controls, and
 * initTheme colours the views from ColorTheme. The issue-type list is fetched in
 * onActivityCreated, and fetched again on a row tap while it is still null; picking an option
 * stores it in selectedIssueType, whose value is what gets sent. Submitting checks the fields,
 * shows a loading dialog, collects device logs if it can, then uploads; the result is shown
 * through toastHandler, and a failed record is saved to FeedbackStore.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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
import androidx.fragment.app.FragmentActivity;

import com.skin.SkinStrings;
import com.galsaza.action.feedback.FeedbackApi;
import com.galsaza.action.feedback.TicketField;
import com.galsaza.action.feedback.TicketFieldOption;
import com.galsaza.action.log.FeedbackManager;
import com.galsaza.action.log.FeedbackStore;
import com.galsaza.action.log.LogConfig;
import com.galsaza.action.log.LogInfoItem;
import com.galsaza.action.log.firmware.DeviceInfoParam;
import com.galsaza.action.log.util.LogPrinter;
import com.galsaza.action.support.LocaleSwitcher;
import com.galsaza.app.WAApplication;
import com.galsaza.cpconnect.R;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.TextHelper;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.dlg.OptionListDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.ColorTheme;

import java.util.List;
import java.util.Locale;

public class SubmitFeedbackFragment extends Fragment {
    private View rootView;
    Button backButton;
    Button submitButton;
    private TextView titleView;
    private View headerView;
    private EditText subjectField;
    private EditText nameField;
    private EditText emailField;
    private EditText descriptionField;
    private EditText musicServiceField;
    private RelativeLayout issueTypeRow;
    private TextView issueTypeView;
    private TextView issueLabelView;
    /**
     * Set only by the issue-type dialog; submitFeedback sends its value, but the emptiness check
     * before that tests the text shown in issueTypeView instead.
     */
    private TicketFieldOption selectedIssueType;
    private OptionListDialog issueTypeDialog;
    /**
     * Ticket fields from FeedbackApi; null until a fetch succeeds, and while it is null a row tap
     * starts a new fetch instead of opening the dialog.
     */
    private List<TicketField> issueTypes;
    private TextView musicServiceLabelView;
    private TextView descriptionLabelView;
    /**
     * Result of the initial issue-type fetch: 0 makes the row clickable (non-empty list, or a
     * failed fetch, which a tap on the row repeats), 1 greys it out (null or empty list). The
     * submit re-enable and the loading timeout are posted here too, which is why onDestroy removes
     * the timeout from this handler.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setIssueTypeEnabled(true);
                    break;
                case 1:
                    setIssueTypeEnabled(false);
                    break;
            }
        }
    };
    /**
     * Passes source 1, the only source for which the dialog opens and a pick is written to
     * selectedIssueType.
     */
    private View.OnClickListener issueTypeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_issue_type) {
                handleIssueTypeClick(1);
            }
        }
    };
    /**
     * Hides the loading dialog; submitFeedback posts it on resultHandler as a two-minute cap on
     * the submit spinner, and onDestroy removes it from there.
     */
    private Runnable loadingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            WAApplication.instance.showLoading(SubmitFeedbackFragment.this.getActivity(), false, null);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once; on a later onCreateView the cached rootView is reused,
        // and initViews, bindListeners and initTheme run again over the same views.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_submit_feedback, null);
        initViews();
        bindListeners();
        initTheme();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The row starts greyed and unclickable and becomes usable only after the first fetch
        // returns a non-empty list or fails.
        setIssueTypeEnabled(false);
        loadIssueTypes();
    }

    /**
     * The callback only stores the list and posts 0 or 1, so the row state is changed in
     * resultHandler's handleMessage, not inside the callback itself.
     */
    private void loadIssueTypes() {
        FeedbackApi.getTicketFields(new FeedbackApi.TicketFieldsCallback() {
            @Override
            public void onSuccess(List<TicketField> issueTypes) {
                SubmitFeedbackFragment.this.issueTypes = issueTypes;
                if (SubmitFeedbackFragment.this.issueTypes == null || SubmitFeedbackFragment.this.issueTypes.size() == 0)
                    SubmitFeedbackFragment.this.resultHandler.sendEmptyMessage(1);
                else
                    SubmitFeedbackFragment.this.resultHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Throwable error) {
                SubmitFeedbackFragment.this.resultHandler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the two-minute loading cap so it cannot run after the fragment is destroyed.
        this.resultHandler.removeCallbacks(loadingTimeoutTask);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void bindListeners() {

        // Returning true consumes every touch that reaches the page background, so taps do not
        // pass through to views under this fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        this.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // When the back stack count is positive, navigation goes back inside the
                // activity; otherwise the activity finishes.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
                    FragmentNavigator.goBack(getActivity());
                else
                    getActivity().finish();
            }
        });

        this.submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled first so more taps in the next two seconds cannot start a second
                // submit; the delayed task re-enables it even when submitFeedback returned early
                // on a failed check.
                submitButton.setEnabled(false);
                submitFeedback();
                resultHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submitButton.setEnabled(true);
                    }
                }, 2000);
            }
        });

        this.issueTypeRow.setOnClickListener(issueTypeClickListener);
    }

    public void initTheme() {
        refreshTheme();
    }

    /**
     * Must run after rootView exists and before applyTheme, which uses most of the fields assigned
     * here without null checks.
     */
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        submitButton = (Button) rootView.findViewById(R.id.vmore);

        issueTypeView = (TextView) rootView.findViewById(R.id.tv_issue_type);
        issueLabelView = (TextView) rootView.findViewById(R.id.tv_issue_label);
        descriptionLabelView = (TextView) rootView.findViewById(R.id.tvdescrip);
        TextView retailerView = (TextView) rootView.findViewById(R.id.tv_retailer);
        subjectField = (EditText) rootView.findViewById(R.id.et_subject);
        nameField = (EditText) rootView.findViewById(R.id.et_name);
        emailField = (EditText) rootView.findViewById(R.id.et_email);
        musicServiceField = (EditText) rootView.findViewById(R.id.et_music_service);
        descriptionField = (EditText) rootView.findViewById(R.id.et_desc);
        issueTypeRow = (RelativeLayout) rootView.findViewById(R.id.rl_issue_type);
        musicServiceLabelView = (TextView) rootView.findViewById(R.id.setting_Music_Service_);
        // Only this label is null-checked before use; every other view found above is used
        // directly.
        if (musicServiceLabelView != null)
            musicServiceLabelView.setText(SkinStrings.getString("setting_Music_Service_"));

        musicServiceField.setHint(SkinStrings.getString("Ex:Spotify, music stored on Phone, NAS, etc*"));
        nameField.setHint(SkinStrings.getString("setting_Your_name_"));
        descriptionLabelView.setText(SkinStrings.getString("setting_Description_"));
        issueLabelView.setText(SkinStrings.getString("setting_Issue_Type_"));
        descriptionField.setHint(SkinStrings.getString("setting_Please_enter_the_details_of_your_request__A_member_of_our_support_staff_will_respond_as_soon_as_poss"));
        titleView.setText(SkinStrings.getString("setting_Feedback").toUpperCase());
        emailField.setHint(SkinStrings.getString("setting_Your_email_address") + "*");
        // Any asterisks already in the translated text are removed before one is appended, so both
        // "Subject" and "Sub*ject*" become "Subject*".
        subjectField.setHint(SkinStrings.getString("setting_Subject").replaceAll("\\*", "") + "*");
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(SkinStrings.getString("setting_Submit"));
        // With its background cleared, the submit button shows as plain text, later coloured by
        // applyTheme.
        submitButton.setBackground(null);

    }

    private void refreshTheme() {
        applyTheme();
    }

    /**
     * The header and title are null-checked, but the form fields are not, so this relies on
     * initViews having found them all.
     */
    private void applyTheme() {
        if (headerView != null) {
            headerView.setBackgroundColor(ColorTheme.headerBackgroundColor);
        }
        if (titleView != null) {
            titleView.setTextColor(ColorTheme.headerTextColor);
        }
        nameField.setTextColor(ColorTheme.contentTextColor);
        emailField.setTextColor(ColorTheme.contentTextColor);
        descriptionField.setTextColor(ColorTheme.contentTextColor);
        musicServiceField.setTextColor(ColorTheme.contentTextColor);
        subjectField.setTextColor(ColorTheme.contentTextColor);

        issueTypeView.setTextColor(ColorTheme.accentTextColor);
        issueLabelView.setTextColor(ColorTheme.contentTextColor);
        descriptionLabelView.setTextColor(ColorTheme.contentTextColor);

        Resources res = WAApplication.instance.getResources();
        Drawable backDrawable = res.getDrawable(R.drawable.select_icon_menu_back);
        backDrawable = SkinStrings.wrap(backDrawable);
        ColorStateList backColorStateList = SkinStrings.createColorStateList(ColorTheme.headerTextColor, ColorTheme.secondaryTextColor);
        // The back button is restyled only when both the wrapped drawable and the colour list
        // exist; otherwise it keeps the look from its layout.
        if (backColorStateList != null && backDrawable != null) {
            Drawable btnDrawable = SkinStrings.tint(backDrawable, backColorStateList);
            backButton.setTextColor(backColorStateList);
            backButton.setBackground(btnDrawable);
        }

        ColorStateList submitButtonTextColor = SkinStrings.createColorStateList(ColorTheme.headerTextColor, ColorTheme.secondaryTextColor);
        if (submitButton != null && submitButtonTextColor != null) {
            submitButton.setTextColor(submitButtonTextColor);
        }
    }

    /**
     * A null list means no fetch has succeeded yet, so it fetches, and fetchIssueTypes calls back
     * in here with the same source on success. With a list, only source 1 opens the dialog,
     * listing the options of the field whose title is exactly "Issue Type".
     */
    private void handleIssueTypeClick(int source) {
        if (issueTypes == null) {
            fetchIssueTypes(source);
        } else {
            if (source == 1) {
                showIssueTypeDialog(source, findIssueType("Issue Type").getOptions());
            }
        }
    }

    /**
     * Enabled makes the row clickable with the normal label colour; disabled makes it unclickable
     * and greys the label with secondaryTextColor.
     */
    private void setIssueTypeEnabled(boolean enable) {
        if (enable) {
            if (issueTypeRow != null)
                issueTypeRow.setClickable(true);
            if (issueLabelView != null)
                issueLabelView.setTextColor(ColorTheme.contentTextColor);
        } else {
            if (issueTypeRow != null)
                issueTypeRow.setClickable(false);
            if (issueLabelView != null)
                issueLabelView.setTextColor(ColorTheme.secondaryTextColor);
        }
    }

    /**
     * Linear search by exact, case-sensitive title; returns the first match, or null when no title
     * matches. It needs issueTypes to be non-null.
     */
    private TicketField findIssueType(String issueType) {
        for (int i = 0; i < issueTypes.size(); i++) {
            if (issueTypes.get(i).getTitle().equals(issueType)) {
                return issueTypes.get(i);
            }
        }

        return null;
    }

    /**
     * Shows the loading dialog with a 15-second cap, posted on a new Handler rather than
     * resultHandler, so onDestroy does not cancel it. On success the list is stored and
     * handleIssueTypeClick runs again, opening the dialog if the list is now non-null; on failure
     * only the spinner is hidden.
     */
    private void fetchIssueTypes(final int source) {
        WAApplication.instance.showLoading(getActivity(), true, SkinStrings.getString("playview_Loading____"));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoading(getActivity(), false, null);
            }
        }, 15000);
        FeedbackApi.getTicketFields(new FeedbackApi.TicketFieldsCallback() {
            @Override
            public void onFailure(Throwable error) {
                WAApplication.instance.showLoading(getActivity(), false, null);
            }

            @Override
            public void onSuccess(List<TicketField> issueTypes) {
                SubmitFeedbackFragment.this.issueTypes = issueTypes;

                WAApplication.instance.showLoading(getActivity(), false, null);
                handleIssueTypeClick(source);
            }
        });
    }

    /**
     * Picking an option dismisses the dialog and, for source 1, stores the option and shows its
     * name in issueTypeView, which is the text submitFeedback checks for emptiness.
     */
    private void showIssueTypeDialog(final int source, List<TicketFieldOption> options) {
        this.issueTypeDialog = new OptionListDialog(getActivity(), options);
        this.issueTypeDialog.setOnOptionSelectedListener(new SubmitRequestFragment.OnOptionSelectedListener() {

            @Override
            public void onSelected(TicketFieldOption selectedItem) {
                issueTypeDialog.dismiss();
                if (source == 1) {//issue type
                    selectedIssueType = selectedItem;
                    issueTypeView.setText(selectedItem.getName());

                }
            }
        });
        if (this.issueTypeDialog.isShowing())
            return;
        this.issueTypeDialog.show();
    }


    /**
     * The checks run in a fixed order: name, email, subject, issue type, description, then email
     * format. Only the first failing check shows a toast, and the method then returns before any
     * loading or upload starts.
     */
    private void submitFeedback() {
        String subject = subjectField.getText().toString();
        String name = nameField.getText().toString();
        String email = emailField.getText().toString();
        String issueType = issueTypeView.getText().toString();
        final String desc = descriptionField.getText().toString();

        FragmentActivity act = this.getActivity();
        if (act == null)
            return;

        if (TextUtils.isEmpty(name)) {
            WAApplication.instance.showToast(act, true,
                    String.format(SkinStrings.getString("setting_Please_enter"), SkinStrings.getString("setting_Your_name_").replace("*", "")));
            return;
        }
        if (TextUtils.isEmpty(email)) {
            WAApplication.instance.showToast(act, true,
                    String.format(SkinStrings.getString("setting_Please_enter"), SkinStrings.getString("setting_Your_email").replace("*", "")));
            return;
        }
        if (TextUtils.isEmpty(subject)) {
            WAApplication.instance.showToast(act, true,
                    String.format(SkinStrings.getString("setting_Please_enter"), SkinStrings.getString("setting_Subject").replace("*", "")));
            return;
        }
        if (TextUtils.isEmpty(issueType)) {
            WAApplication.instance.showToast(act, true,
                    String.format(SkinStrings.getString("setting_Please_enter"), SkinStrings.getString("setting_Issue_Type_").replace("*", "")));
            return;
        }
        if (TextUtils.isEmpty(desc)) {
            WAApplication.instance.showToast(act, true,
                    String.format(SkinStrings.getString("setting_Please_enter"), SkinStrings.getString("setting_Description_").replace("*", "")));
            return;
        }

        // The format check runs only once every field is non-empty, so an empty email gets the
        // "please enter" prompt, not this one.
        if (!TextHelper.isEmailValid(email)) {
            WAApplication.instance.showToast(act, true,
                    SkinStrings.getString("setting_Please_enter_a_valid_email_address_"));
            return;
        }

        WAApplication.instance.showLoading(act, true, SkinStrings.getString("playview_Loading____"));
        // 1000 * 60 * 2 = 120000 ms, so the spinner is hidden after two minutes if neither upload
        // callback has hidden it first.
        resultHandler.postDelayed(loadingTimeoutTask, 1000 * 60 * 2);

        final LogInfoItem logInfo = new LogInfoItem();
        logInfo.feedback_type = "FeedbackDebug";
        logInfo.subject = subject;
        logInfo.email = email;
        logInfo.desc = desc;
        logInfo.name = name;
        // The record carries the selected option's value, not the name shown in issueTypeView.
        logInfo.issueType = selectedIssueType.getValue();
        logInfo.filePath = LogConfig.FEEDBACK_LOG_PATH;
        // appName
        Resources res = WAApplication.instance.getResources();
        // The resources are switched to the "es" locale only while app_name is read, then set back
        // to the saved locale so the rest of the app keeps its language.
        Locale saveLC = res.getConfiguration().locale;
        LocaleSwitcher.setLocale(res, "es");
        logInfo.appName = SkinStrings.getString("app_name");
        // Lower-cases the name and turns each space into an underscore, so "My Speaker App"
        // becomes "my_speaker_app".
        String appName = logInfo.appName.toLowerCase().replaceAll(" ", "_");
        LogPrinter.info("MUZO-UI", "APP NAME EN: " + appName);
        logInfo.appNameES = appName;
        LocaleSwitcher.setLocale(res, saveLC);


        // With no current device, log collection is skipped and the feedback is uploaded at once;
        // with one, its project is recorded and logs are collected first.
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice != null) {
            logInfo.project = currentDevice.devStatus.project;
            List<DeviceInfoParam> deviceInfoParamList = LogConfig.getDeviceInfoList();
            // Both collectLogs outcomes go on to uploadLogs, so a failed log collection never
            // stops the feedback from being sent.
            FeedbackManager.getInstance().collectLogs(deviceInfoParamList, new FeedbackManager.Callback() {
                @Override
                public void onSuccess(HttpResult response) {
                    uploadLogs(logInfo);
                }

                @Override
                public void onFailed(Exception e) {
                    uploadLogs(logInfo);
                }
            });
        } else {
            uploadLogs(logInfo);
        }
    }

    /**
     * Sends the finished record; either outcome hides the loading dialog and queues a toast on
     * toastHandler, and only success leaves the page.
     */
    private void uploadLogs(final LogInfoItem logInfo) {
        FeedbackManager.getInstance().sendFeedback(logInfo, new FeedbackManager.Callback() {
            @Override
            public void onSuccess(HttpResult response) {
                // Message 1 selects the thanks text in toastHandler; the failure path sends -1
                // instead.
                toastHandler.sendEmptyMessage(1);
                WAApplication.instance.showLoading(getActivity(), false, null);
                // A page the user has already left has nothing to pop.
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStack();
                LogPrinter.debug("Feedback", "uploadLogs onSuccess: " + response.content);
            }

            @Override
            public void onFailed(Exception e) {
                // A failed record is kept in FeedbackStore rather than dropped.
                FeedbackStore.getInstance().save(logInfo);
                if (e != null)
                    LogPrinter.debug("Feedback", "uploadLogs onFailure: " + e.getMessage());
                toastHandler.sendEmptyMessage(-1);
                WAApplication.instance.showLoading(getActivity(), false, null);
            }
        });
    }

    /**
     * Maps message 1 to the thanks text and -1 to the failure text; any other code still shows a
     * toast, with an empty string.
     */
    private Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String errorMsg = "";
            switch (msg.what) {
                case 1:
                    errorMsg = SkinStrings.getString("setting_Thanks_for_your_feedback_");
                    break;
                case -1:
                    errorMsg = SkinStrings.getString("setting_Submit_unsucceeded");
                    break;
                default:
                    break;
            }

            // The app's context, as the page may be gone when the upload reports back.
            Toast.makeText(WAApplication.instance, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };
}
