/*
 * Lets the user write a feedback report with a subject, description and email, then sends it
 * together with device logs that are gathered in the background. onCreateView starts log gathering
 * in prepareLogs before the form is shown. Pressing send or the title-bar button runs
 * validateInput, then a confirm dialog, then sendFeedback. sendFeedback and the log callbacks both
 * call submitFeedback, which needs two flags, logsCollected and feedbackSent, and posts one ticket
 * through FeedbackManager. onFeedbackResult shows a confirmation exactly once, whether the result
 * comes from success, failure or the 150-second timeout on the main-thread handler.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skin.SkinImages;
import com.skin.SkinStrings;
import com.galsaza.action.log.FeedbackManager;
import com.galsaza.action.log.FeedbackStore;
import com.galsaza.action.log.LogConfig;
import com.galsaza.action.log.LogInfoItem;
import com.galsaza.action.log.firmware.DeviceInfoParam;
import com.galsaza.action.log.util.LogPrinter;
import com.galsaza.action.feedback.TicketField;
import com.galsaza.app.WAApplication;
import com.galsaza.cpconnect.R;
import com.galsaza.utils.FileUtil;
import com.galsaza.utils.HtmlImageUtil;
import com.galsaza.utils.device.FeedbackUtil;
import com.galsaza.utils.device.MDNSUtil;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.common.PageViewHelper;
import com.galsaza.view.dlg.TipsDialog;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.ColorTheme;
import config.PlayConfig;

import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendDebugLogFragment extends FragTabBackBase {
    private EditText subjectInput = null;
    private EditText emailInput = null;
    private EditText descInput = null;
    private TextView titleView = null;
    private Button backButton;
    private Button moreButton = null;
    private Button sendButton;
    private EditText phoneInput;
    View dividerLine1;
    TextView feedbackLabel;
    View dividerLine2;
    View dividerLine3;
    TextView timeView;
    TextView timeLabel;
    View dividerLine4;
    View dividerLine5;
    private EditText customerInput;
    /**
     * Only when this is set does the text of timeView get added to the description as a "time:"
     * line; phoneInput visibility alone is not enough.
     */
    boolean hasTimeField = false;

    private View rootView, headerView;

    private List<TicketField> fieldList;

    TipsDialog dialog;

    private Timer timeoutTimer;
    /**
     * When true, closing the page finishes the host activity instead of popping the fragment; used
     * by onBackPressed and by the single-button dialog.
     */
    private boolean finishOnClose = false;

    /**
     * Bound to the main looper, so the timeout and every runnable posted by onFeedbackResult run
     * on the UI thread and may touch views and dialogs.
     */
    private Handler feedbackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The delayed message that sendFeedback schedules; when it fires before either
                // send callback removes it, the result is reported with an empty confirmation ID.
                case 4132:
                    LogPrinter.debug("Feedback", "Feedback timeout!");
                    onFeedbackResult("");
                    break;
            }
        }
    };

    /**
     * Set by the first call to onFeedbackResult and never cleared, so a late callback after a
     * timeout, or the reverse, cannot show a second confirmation.
     */
    private boolean submitting;
    /**
     * Set by the collectLogs callbacks, or directly when a second device lookup still finds no
     * devices.
     */
    private boolean logsCollected;
    /**
     * Set by sendFeedback when the user confirms; together with logsCollected it gates
     * submitFeedback.
     */
    private boolean feedbackSent;
    /**
     * False until prepareLogs has once found an empty device list and fallen back to
     * fetchDeviceList; it then decides whether sendFeedback runs prepareLogs again or goes
     * straight to submitFeedback.
     */
    private boolean deviceListChecked;

    private void applyTheme() {
        applyThemeColors();
    }

    /**
     * Called from both the log-collection and the send paths. It does nothing until both
     * logsCollected and feedbackSent are set, so whichever path finishes last actually sends, and
     * only once.
     */
    private synchronized void submitFeedback() {
        if (logsCollected && feedbackSent) {
            // Cleared at once, so that the other path, entering after this one, sends nothing.
            feedbackSent = false;
            String appName = WAApplication.instance.getAppName();
            // Removes every space from the app name, so an app named "My App" is reported as
            // "MyApp".
            appName = appName.replaceAll(" ", "");

            LogInfoItem feedbackItem = new LogInfoItem();
            feedbackItem.feedback_type = "FeedbackDebug";
            feedbackItem.appName = appName;
            feedbackItem.subject = subjectInput.getText().toString();
            feedbackItem.email = emailInput.getText().toString();
            feedbackItem.desc = descInput.getText().toString();
            feedbackItem.issueType = "custom_feedback";
            // Points the report at the log file that collectLogs filled; onSuccess deletes this
            // file once the ticket has been accepted.
            feedbackItem.filePath = LogConfig.FEEDBACK_LOG_PATH;
            // Extra contact details appended to the description
            if (PlayConfig.showFeedbackContactInfo) {
                StringBuffer sb = new StringBuffer();
                if (phoneInput != null) {
                    String text = phoneInput.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        String phoneNumber = "\nphoneNumber:" + text;
                        sb.append(phoneNumber);
                    }
                }
                if (timeView != null && hasTimeField) {
                    String time = "\ntime:" + timeView.getText().toString();
                    sb.append(time);
                }
                if (customerInput != null) {
                    String input = customerInput.getText().toString();
                    // A missing customer support name stops the send here without calling
                    // sendFeedback, and validationFailed keeps the warning dialog from closing the
                    // page.
                    if (TextUtils.isEmpty(input)) {
                        String title = SkinStrings.getString("setting_Hint");
                        validationFailed = true;
                        showDialog(getActivity(),
                                title,
                                SkinStrings.getString("Please leave the customer support name"),
                                SkinStrings.getString("setting_Confirm"));
                        return;
                    } else {
                        String input_value = "\nCustomer:" + input;
                        sb.append(input_value);
                    }
                }
                feedbackItem.desc = descInput.getText().toString() + sb.toString();
            }

            // Either callback first removes the pending timeout so it cannot also report, then
            // hands off to onFeedbackResult, which shows the confirmation.
            FeedbackManager.getInstance().sendFeedback(feedbackItem, new FeedbackManager.Callback() {

                @Override
                public void onFailed(Exception e) {
                    e.printStackTrace();
                    if (feedbackHandler.hasMessages(4132)) {
                        feedbackHandler.removeMessages(4132);
                    }
                    // A failed ticket is kept in FeedbackStore; onFeedbackResult later calls flush
                    // on the same store.
                    FeedbackStore.getInstance().save(feedbackItem);
                    onFeedbackResult("");
                }

                @Override
                public void onSuccess(HttpResult result) {
                    if (feedbackHandler.hasMessages(4132)) {
                        feedbackHandler.removeMessages(4132);
                    }
                    FileUtil.delete(LogConfig.FEEDBACK_LOG_PATH);
                    // The server response body becomes the confirmation ID shown to the user.
                    onFeedbackResult(result.content);
                }

            });
        }
    }

    /**
     * Synchronized together with the submitting check so that two racing results, such as the
     * timeout and a late callback, both reach here but only the first goes on.
     */
    private synchronized void onFeedbackResult(final String id) {
        if (submitting) {
            return;
        }
        submitting = true;
        // Posted to the main-thread handler because this can be entered from send or collect
        // callbacks, and the loading indicator and dialog must be changed on the UI thread.
        feedbackHandler.post(new Runnable() {

            @Override
            public void run() {
                if (PlayConfig.useCustomLoading) {
                    showLoading(false, "");
                } else {
                    WAApplication.instance.showLoading(getActivity(), false, null);
                }
                // Runs on every outcome, so an item saved by onFailed is handed to the store's
                // flush at once.
                FeedbackStore.getInstance().flush();
                showConfirmation(id);
            }
        });
    }

    private void showConfirmation(String id) {
        // Turns a null ID into an empty one, so the timeout and failure paths still show the
        // thank-you text with a blank ID instead of the text "null".
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        // The thank-you line and the ID line are joined with a newline; with id "123" the second
        // line is the localized ID sentence with "123" in place of its format specifier.
        String messageTemp = SkinStrings.getString("setting_Thanks_for_your_feedback_") + "\n" + String.format(SkinStrings.getString("setting_Your_confirmation_ID_is___"), id);
        String titleTemp = SkinStrings.getString("setting_Hint");
        showDialog(getActivity(), titleTemp, messageTemp, SkinStrings.getString("OK"));
    }

    /**
     * Called once from onCreateView and again from sendFeedback when deviceListChecked is set. The
     * first call starts an mDNS search and clears the old device log; later calls skip both.
     */
    private synchronized void prepareLogs() {
        if (!deviceListChecked) {
            MDNSUtil.Companion.search();
            FileUtil.delete(LogConfig.DEVICE_LOG_PATH);
        }

        List<DeviceInfoParam> list = getDeviceList();
        // With no devices known yet, the first pass starts fetchDeviceList and collects logs for
        // whatever it returns, without a callback, so logsCollected stays false. The next pass,
        // run from sendFeedback, then marks logs as collected and submits.
        if (list.isEmpty()) {
            LogPrinter.debug("Feedback", "downloadLogs : null device list.");
            if (deviceListChecked) {
                logsCollected = true;
                submitFeedback();
            } else {
                deviceListChecked = true;
                FeedbackUtil.Companion.fetchDeviceList(deviceList -> {
                    FeedbackManager.getInstance().collectLogs(deviceList, null);
                    return null;
                });
            }
            return;
        }
        final long start = System.currentTimeMillis();
        // Both outcomes mark logs as collected and try to submit, so a failed collection never
        // blocks the feedback; the ticket is only posted if feedbackSent is already set.
        FeedbackManager.getInstance().collectLogs(list, new FeedbackManager.Callback() {
            @Override
            public void onFailed(Exception e) {
                // Continue with the feedback even if collecting the logs failed
                logsCollected = true;
                submitFeedback();

            }

            @Override
            public void onSuccess(HttpResult result) {
                LogPrinter.debug("Feedback", "collectLog cost = " + (System.currentTimeMillis() - start));
                logsCollected = true;
                submitFeedback();
            }
        });
    }

    /**
     * Reads the device list from LogConfig on each call, so the second prepareLogs pass sees
     * devices that fetchDeviceList or the mDNS search added after the first pass.
     */
    private List<DeviceInfoParam> getDeviceList() {
        return LogConfig.getDeviceInfoList();
    }

    /**
     * Checks fields in a fixed order (subject, description, email, customer name) and shows a
     * dialog for the first one that is empty; validationFailed makes that dialog simply close
     * instead of leaving the page.
     */
    private void validateInput() {
        String subject = subjectInput.getText().toString();
        String desc = descInput.getText().toString();
        String email = emailInput.getText().toString();

        if (TextUtils.isEmpty(subject)) {
            String titleTemp = SkinStrings.getString("setting_Hint");
            validationFailed = true;
            showDialog(getActivity(), titleTemp,
                    SkinStrings.getString("setting_Please_enter_the_subject_of_the_problem"), SkinStrings.getString("setting_Confirm"));
        } else if (TextUtils.isEmpty(desc)) {
            String titleTemp = SkinStrings.getString("setting_Hint");
            validationFailed = true;
            showDialog(getActivity(), titleTemp,
                    SkinStrings.getString("setting_Please_describe_the_problem_you_have_"), SkinStrings.getString("setting_Confirm"));
        } else if (TextUtils.isEmpty(email) && PlayConfig.showFeedbackContactInfo) {
            validationFailed = true;
            String messageTemp = SkinStrings.getString("setting_Can_t_find_an_email_account");
            if (PlayConfig.showFeedbackContactInfo) {
                messageTemp = SkinStrings.getString("setting_Please_enter_a_valid_email_address_");
            }
            showDialog(getActivity(), "", messageTemp, SkinStrings.getString("setting_Confirm"));
        } else {
            // This item is used by sendFeedback only for the logged JSON; submitFeedback builds
            // the item that is actually sent.
            LogInfoItem item = new LogInfoItem();
            item.subject = subject;
            item.email = email;
            item.desc = desc;
            if (PlayConfig.showFeedbackContactInfo) {
                StringBuffer sb = new StringBuffer();
                if (phoneInput != null) {
                    String text = phoneInput.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        String phoneNumber = "\nphoneNumber:" + text;
                        sb.append(phoneNumber);
                    }
                }
                if (timeView != null && hasTimeField) {
                    String time = "\ntime:" + timeView.getText().toString();
                    sb.append(time);
                }
                if (customerInput != null) {
                    String input = customerInput.getText().toString();
                    if (TextUtils.isEmpty(input)) {
                        String title = SkinStrings.getString("setting_Hint");
                        validationFailed = true;
                        showDialog(getActivity(),
                                title,
                                SkinStrings.getString("Please leave the customer support name"),
                                SkinStrings.getString("setting_Confirm"));
                        return;
                    } else {
                        String input_value = "\nCustomer:" + input;
                        sb.append(input_value);
                    }
                }
                // For example, phone "555" and customer "Ann" turn description "X" into
                // "X\nphoneNumber:555\nCustomer:Ann".
                item.desc += sb.toString();
            }
            // Cleared before the confirm dialog, so the later confirmation dialog leaves the page
            // when its button is pressed.
            validationFailed = false;
            showSendDialog(item, getActivity(),
                    SkinStrings.getString("setting_Hint"), SkinStrings.getString("setting_Send_us_feedback"), SkinStrings.getString("setting_Cancel"), SkinStrings.getString("setting_Confirm"));
        }
    }

    /**
     * Chooses between the launch-screen look and the normal page look using PlayConfig flags, and
     * null-checks each view because many of them are absent from the layout.
     */
    private void applyThemeColors() {
        if (PlayConfig.useLaunchBackground) {
            Drawable background;
            if (PlayConfig.useColorBackground) {
                background = new ColorDrawable(ColorTheme.launchBackgroundColor);
            } else {
                // With a launch background that is not a plain color, the launch image drawable is
                // used as the page background.
                background = WAApplication.instance.getResources().getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            if (background != null) {
                rootView.setBackground(background);
            }
        } else {
            rootView.setBackgroundColor(ColorTheme.pageBackgroundColor);
        }

        if (headerView != null) {
            if (PlayConfig.useLaunchBackground) {
                headerView.setBackgroundColor(ColorTheme.launchHeaderColor);
            } else {
                headerView.setBackgroundColor(ColorTheme.headerColor);
            }
        }

        if (titleView != null) {
            if (PlayConfig.useLaunchBackground) {
                titleView.setTextColor(ColorTheme.launchTitleColor);
            } else {
                titleView.setTextColor(ColorTheme.titleColor);
            }
        }

        // The back icon is wrapped and then tinted with a normal/pressed ColorStateList, and the
        // same list sets its text color; both are skipped if either cannot be created.
        Drawable d = SkinStrings.wrap(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back));
        ColorStateList csl = SkinStrings.createColorStateList(ColorTheme.backButtonColor, ColorTheme.backButtonPressedColor);
        if (csl != null && d != null) {
            d = SkinStrings.tint(d, csl);
            backButton.setTextColor(csl);
            backButton.setBackground(d);
        }

        if (PlayConfig.useLaunchBackground) {
            if (feedbackLabel != null) {
                feedbackLabel.setTextColor(ColorTheme.launchTextColor);
            }
            if (subjectInput != null) {
                subjectInput.setTextColor(ColorTheme.launchTextColor);
            }
            if (emailInput != null) {
                emailInput.setTextColor(ColorTheme.launchTextColor);
            }
            if (descInput != null) {
                descInput.setTextColor(ColorTheme.launchTextColor);
            }
            if (phoneInput != null) {
                phoneInput.setTextColor(ColorTheme.launchTextColor);
            }
        } else {
            if (feedbackLabel != null) {
                feedbackLabel.setTextColor(ColorTheme.contentTextColor);
            }
            if (subjectInput != null) {
                subjectInput.setTextColor(ColorTheme.contentTextColor);
            }
            if (emailInput != null) {
                emailInput.setTextColor(ColorTheme.contentTextColor);
            }
            if (descInput != null) {
                descInput.setTextColor(ColorTheme.contentTextColor);
            }
            if (phoneInput != null) {
                phoneInput.setTextColor(ColorTheme.contentTextColor);
            }
            // customerInput is colored only in this normal-theme branch, not in the
            // launch-background branch.
            if (customerInput != null) {
                customerInput.setTextColor(ColorTheme.contentTextColor);
            }
        }
        // The time field and its label keep the normal content and hint colors in both themes.
        if (timeView != null) {
            timeView.setTextColor(ColorTheme.contentTextColor);
        }
        if (timeLabel != null) {
            timeLabel.setTextColor(ColorTheme.hintTextColor);
        }

        ColorStateList moreColors = SkinStrings.createColorStateList(ColorTheme.titleColor, ColorTheme.titlePressedColor);
        if (moreButton != null && moreColors != null) {
            moreButton.setTextColor(moreColors);
        }
        if (dividerLine1 != null) {
            dividerLine1.setBackgroundColor(ColorTheme.themeColor);
        }
        if (dividerLine2 != null) {
            dividerLine2.setBackgroundColor(ColorTheme.themeColor);
        }
        if (dividerLine3 != null) {
            dividerLine3.setBackgroundColor(ColorTheme.themeColor);
        }
        if (dividerLine4 != null) {
            dividerLine4.setBackgroundColor(ColorTheme.themeColor);
        }
        if (dividerLine5 != null) {
            dividerLine5.setBackgroundColor(ColorTheme.themeColor);
        }
    }

    /**
     * Binds views from the cached rootView and sets localized texts; it runs again on every
     * onCreateView, so it must not depend on running only once.
     */
    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        dividerLine1 = rootView.findViewById(R.id.vline1);
        feedbackLabel = (TextView) rootView.findViewById(R.id.tv_feedback_label);
        dividerLine2 = rootView.findViewById(R.id.vline2);
        dividerLine3 = rootView.findViewById(R.id.vline3);
        subjectInput = (EditText) rootView.findViewById(R.id.et_subject);
        emailInput = (EditText) rootView.findViewById(R.id.et_email);
        descInput = (EditText) rootView.findViewById(R.id.et_desc);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        sendButton = (Button) rootView.findViewById(R.id.feedback_send_audiopro);
        rootView.findViewById(R.id.vedit_line1);
        rootView.findViewById(R.id.vedit_line2);
        rootView.findViewById(R.id.vedit_line3);
        TextView feedbackBottom = (TextView) rootView.findViewById(R.id.tv_feedback_bottom);
        LinearLayout llContent = (LinearLayout) rootView.findViewById(R.id.ll_content);
        if (sendButton != null) {
            sendButton.setText(SkinStrings.getString("setting_Send"));
        }
        moreButton.setVisibility(View.VISIBLE);

        if (PlayConfig.showFeedbackContactInfo) {
            // Builds an inline HTML image tag for the settings icon. It fills the %s slot of the
            // localized text, and Html.fromHtml loads it through HtmlImageUtil's ImageGetter.
            String splitString = " <img src='" + SkinImages.getImagePath("icon_sourcemanage_setting_pressed") + "'/> ";
            String formatString = String.format(SkinStrings.getString("We always listen to you, our users. If you‘ve any question, check FAQ at Setting (%s), or call us at 1-877-319-3757, 7:30am-4:30pm, CST, Monday-Friday. After call, pls leave the customer support's name here, we'll follow up your case."), splitString);
            feedbackLabel.setText(Html.fromHtml(formatString, HtmlImageUtil.getImageGetter(getActivity(), false), null));
        } else {
            feedbackLabel.setText(SkinStrings.getString("setting_We_always_listen_to_you__our_users__nIf_you_have_any_feedback_to_help_us_improve_our_app__pl"));
        }
        subjectInput.setHint(SkinStrings.getString("setting_Subject"));
        emailInput.setHint(SkinStrings.getString("setting_Your_email"));
        descInput.setHint(SkinStrings.getString("setting_Please_describe_your_problem_here"));
        titleView.setText(SkinStrings.getString("setting_Send_us_feedback"));
        // PageViewHelper is given the whole root view after the texts are set; moreButton's text
        // and background are changed after it.
        new PageViewHelper().initPageView(rootView);

        moreButton.setText(SkinStrings.getString("setting_Send"));
        moreButton.setBackground(null);
        // Reads the locale from the application resources rather than from the activity, and logs
        // language and country for diagnostics only.
        Locale locale = WAApplication.instance.getResources().getConfiguration().locale;
        String currentCountry = locale.getCountry();
        LogPrinter.info("APP-UI", "currentLanguage：" + locale.getLanguage() + ", currentCountry：" + currentCountry);
    }

    /**
     * Call this before the user closes the page; it is read when back is pressed and when the
     * post-send dialog is dismissed.
     */
    public void setFinishOnClose(boolean f) {
        this.finishOnClose = f;
    }

    @Override
    public void bindListeners() {

        // Hides the soft keyboard before navigating so it does not stay open over the previous
        // screen.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();

                if (PlayConfig.useCustomLoading) {
                    showLoading(false, "");
                }
                onBackPressed();
            }
        });

        // The title-bar button and the bottom send button both start the same validation flow.
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                validateInput();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                validateInput();
            }
        });
        // Shows the time field and its label only while a phone number is entered; clearing the
        // number hides them again.
        if (phoneInput != null) {
            phoneInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(s)) {
                        if (timeView != null) {
                            timeView.setVisibility(View.GONE);
                        }
                        if (timeLabel != null) {
                            timeLabel.setVisibility(View.GONE);
                        }
                    } else {
                        if (timeView != null) {
                            timeView.setVisibility(View.VISIBLE);
                        }
                        if (timeLabel != null) {
                            timeLabel.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        if (emailInput != null) {
            // The filter drops any insertion that is empty or only whitespace by returning "", and
            // returning null keeps other input unchanged. Typing a single space is dropped, while
            // pasting " a " is kept with its spaces.
            emailInput.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    String result = source.toString().trim();
                    if (TextUtils.isEmpty(result)) {
                        return "";
                    }
                    return null;
                }
            }});
        }

        if (timeView != null) {
            timeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Called last in onCreateView, after views are bound, because applyThemeColors needs rootView
     * and backButton to be non-null.
     */
    @Override
    public void onLayoutDone() {
        applyTheme();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogPrinter.info("UI", "page=" + SendDebugLogFragment.class.getSimpleName() + ":onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused across view re-creations. It must be detached from its old
        // parent, if it still has one, before being returned, because a view can have only one
        // parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_send_debug_log, null);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // Log gathering starts before the views exist; this works because submitFeedback, which
        // reads the inputs, does nothing until the user's send has set feedbackSent.
        prepareLogs();
        initViews();
        bindListeners();
        onLayoutDone();

        return rootView;
    }

    /**
     * Stops the pending timeout message so onFeedbackResult cannot run and open a dialog after the
     * fragment is destroyed, and hides any loading indicator still shown.
     */
    @Override
    public void onDestroy() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        if (PlayConfig.useCustomLoading) {
            showLoading(false, "");
        } else {
            WAApplication.instance.showLoading(getActivity(), false, null);
        }

        if (feedbackHandler.hasMessages(4132)) {
            feedbackHandler.removeMessages(4132);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Finishes the activity when it is a ContainerActivity or when finishOnClose is set; otherwise
     * it pops back through FragmentNavigator.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Activity activity = getActivity();
        if (activity instanceof ContainerActivity || finishOnClose) {
            activity.finish();
        } else {
            FragmentNavigator.goBack(getActivity());
        }
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }

        // isActive reports whether any view currently holds the input method; the keyboard is
        // hidden using the decor view's window token, so it works whichever field has focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Linear scan for the first field whose title exactly equals name; returns null when fieldList
     * is null or nothing matches.
     */
    private TicketField findFieldByName(String name) {
        if (fieldList == null)
            return null;

        TicketField field = null;
        for (int i = 0; i < fieldList.size(); ++i) {
            if (fieldList.get(i).getTitle().equals(name)) {
                field = fieldList.get(i);
                break;
            }
        }

        return field;
    }

    private void showLoading(boolean show, String text) {
    }

    /**
     * Shows the wait indicator, schedules a 150000 ms (150 s) timeout, and sets feedbackSent. If
     * deviceListChecked is set, logs were not collected yet, so prepareLogs runs again; otherwise
     * it submits and relies on the initial collection.
     */
    private void sendFeedback(LogInfoItem feedbackItem) {
        String json = buildFeedbackJson(feedbackItem);
        LogPrinter.debug("Feedback", "sendFeedback: context = " + json);

        if (PlayConfig.useCustomLoading) {
            showLoading(true, "");
        } else {
            WAApplication.instance.showLoading(getActivity(), true, SkinStrings.getString("setting_Please_wait"));
        }

        // Removes any earlier timeout first, so a repeated send gets a fresh 150-second window
        // instead of two timers.
        if (feedbackHandler.hasMessages(4132)) {
            feedbackHandler.removeMessages(4132);
        }
        feedbackHandler.sendEmptyMessageDelayed(4132, 150000);

        feedbackSent = true;
        if (deviceListChecked) {
            prepareLogs();
        } else {
            submitFeedback();
        }
    }

    /**
     * Produces {"ticket":{"subject":...,"comment":{"body":desc}}}; a JSONException is printed and
     * whatever was built up to that point is returned.
     */
    private String buildFeedbackJson(LogInfoItem feedbackItem) {
        JSONObject jReq = new JSONObject();
        JSONObject jTicket = new JSONObject();

        try {
            JSONObject comment = new JSONObject();
            comment.put("body", feedbackItem.desc);

            JSONObject requester = new JSONObject();
            requester.put("locale_id", 1);
            requester.put("email", feedbackItem.email);

            JSONArray customFields = buildCustomFields(feedbackItem.subject, feedbackItem.desc);

            jTicket.put("subject", feedbackItem.subject);
            jTicket.put("comment", comment);

            jReq.put("ticket", jTicket);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jReq.toString();
    }

    /**
     * The four fixed entries are added to the array only at the end. An exception on the way, such
     * as a null currentDevice, is swallowed and the array is returned empty.
     */
    private JSONArray buildCustomFields(String subject, String desc) {

        JSONArray customFields = new JSONArray();
        try {

            TicketField field = findFieldByName("Description");
            if (field != null) {
                JSONObject jCustomField = new JSONObject();
                jCustomField.put("id", field.getId());
                jCustomField.put("value", desc);
            }

            field = findFieldByName("Subject");
            if (field != null) {
                JSONObject jCustomField = new JSONObject();
                jCustomField.put("id", field.getId());
                jCustomField.put("value", subject);
            }

            // platform
            JSONObject jCustomField = new JSONObject();
            jCustomField.put("id", "27316478");
            jCustomField.put("value", "android");

            JSONObject jPlatfromVer = new JSONObject();
            jPlatfromVer.put("id", "29881348");
            jPlatfromVer.put("value", Build.VERSION.RELEASE);

            JSONObject jDevVer = new JSONObject();
            jDevVer.put("id", "27320077");
            jDevVer.put("value", WAApplication.instance.currentDevice.devStatus.firmware);

            JSONObject jdevId = new JSONObject();
            jdevId.put("id", "27320128");
            jdevId.put("value", WAApplication.instance.getDeviceId());

            customFields.put(jCustomField);
            customFields.put(jPlatfromVer);
            customFields.put(jDevVer);
            customFields.put(jdevId);
        } catch (Exception e) {

        }
        return customFields;
    }

    /**
     * Read by showDialog's button: true means the dialog is a validation warning and only closes,
     * false means it is the final confirmation and leaves the page.
     */
    private boolean validationFailed = false;

    /**
     * Replaces any dialog already showing, so only one TipsDialog exists at a time; with a null
     * context, such as a detached fragment, it still dismisses the old one but shows nothing.
     */
    private void showDialog(Context context, String title, String message, String text) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (context == null) {
            return;
        }
        dialog = new TipsDialog(context, R.style.CustomDialog);
        dialog.show();
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setSingleButton(text, ColorTheme.themeColor);

        // The dialog cannot be dismissed by touching outside or by back, so the user must press
        // its button, which is where the leave-page decision is made.
        dialog.showTwoButtons(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setSingleButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Returns after dismissing for validation warnings, keeping the user on the form
                // to fix the input.
                if (validationFailed) {
                    return;
                }

                if (finishOnClose) {
                    getActivity().finish();
                } else {
                    FragmentNavigator.goBack(getActivity());
                }
            }
        });
    }

    /**
     * Shows the two-button confirm step. Cancel only dismisses, while confirm dismisses and calls
     * sendFeedback with the item built by validateInput.
     */
    private void showSendDialog(LogInfoItem item, Context context,
                                String title, String message, String leftText, String rightText) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (context == null) {
            return;
        }
        dialog = new TipsDialog(context, R.style.CustomDialog);
        dialog.show();
        dialog.setTitleText(title);
        dialog.setMessageText(message);
        dialog.setCancelButton(leftText, ColorTheme.dialogButtonColor);
        dialog.setConfirmButton(rightText, ColorTheme.dialogButtonColor);

        dialog.showTwoButtons(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTwoButtonListener(new TipsDialog.OnButtonClickListener() {

            @Override
            public void onConfirm() {
                dialog.dismiss();
                sendFeedback(item);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }
}
