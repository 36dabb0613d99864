package com.galsaza.view.pagesdevcenter.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galsaza.app.WAApplication;
import com.galsaza.view.LauncherActivity;

import host.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import standin.StandInRunner;
import standin.StandIns;

@RunWith(StandInRunner.class)
public class SubmitFeedbackFragmentTest {
    /**
     * Reports are read at this index and counted against it, not from zero, so reports already
     * held when the test began are not mistaken for its own.
     */
    private int before;

    @Before
    public void open() throws Exception {
        StandIns.start();
        StandIns.feedbackServer.refusing = false;
        before = StandIns.feedbackServer.reports().size();
        Screen.launch(LauncherActivity.class, null);
        assertTrue(Screen.waitFor(() -> WAApplication.instance.currentDevice != null, 15000));
        Screen.tap("Feedback");
        // Waiting until the row can be clicked keeps the Issue Type* taps in fill from running
        // before the page can open its options.
        assertTrue(Screen.waitFor(() -> Screen.withId("rl_issue_type").isClickable(), 5000));
    }

    private void submit(String name, String email, String subject) {
        fill(name, email, subject);
        Screen.tap("#vmore");
    }

    private void fill(String name, String email, String subject) {
        Screen.type("et_name", name);
        Screen.type("et_email", email);
        Screen.type("et_subject", subject);
        Screen.tap("Issue Type*");
        Screen.tap("Playback");
        Screen.type("et_desc", "Silent after the update");
    }

    private static boolean toast(String text) {
        // String.valueOf turns a missing toast into "null", so the check stays false instead of
        // throwing until the expected toast appears or 8 s pass.
        return Screen.waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000);
    }

    @Test
    public void reportGoesWithTheSpeakerLogAndThePageCloses() {
        submit("Ann Lee", "ann@example.com", "No sound");
        assertTrue(toast("Thanks for your feedback!"));
        Map<String, String> report = StandIns.feedbackServer.reports().get(before);
        assertEquals("No sound", report.get("subject"));
        assertEquals("Ann Lee", report.get("name"));
        assertEquals("ann@example.com", report.get("email"));
        assertEquals("playback", report.get("issueType"));
        assertEquals("cp_connect", report.get("appNameES"));
        // The log field is also passed as the failure message, so a mismatch prints what was
        // actually sent.
        assertTrue(report.get("log"), report.get("log").contains("GET /log"));
        assertTrue(Screen.top() instanceof LauncherActivity);
    }

    @Test
    public void reportIsSentWhenThePageIsLeftFirst() {
        fill("Ann Lee", "ann@example.com", "Left early");
        // Unlike submit, which goes through Screen.tap and settles right after the click, this
        // clicks and presses back at once, so the page is gone before the send has been settled;
        // the report must still arrive.
        Screen.withId("vmore").performClick();
        Screen.back();
        assertTrue(toast("Thanks for your feedback!"));
        assertEquals("Left early", StandIns.feedbackServer.reports().get(before).get("subject"));
    }

    @Test
    public void failedIssueTypeFetchIsRepeatedByATap() {
        Screen.back();
        StandIns.ticketServer.refusing = true;
        Screen.tap("Feedback");
        boolean clickable = Screen.waitFor(() -> Screen.withId("rl_issue_type").isClickable(), 5000);
        StandIns.ticketServer.refusing = false;
        assertTrue(clickable);
        Screen.tap("Issue Type*");
        assertTrue(Screen.waitFor(() -> Screen.withText("Playback") != null, 5000));
    }

    @Test
    public void firstEmptyFieldIsNamed() {
        Screen.type("et_name", "Ann Lee");
        Screen.tap("#vmore");
        assertTrue(toast("Please enter Your email"));
    }

    @Test
    public void malformedEmailSendsNothing() {
        submit("Ann Lee", "ann.example.com", "No sound");
        assertTrue(toast("Please enter a valid email address."));
        Screen.waitFor(() -> false, 1000);
        assertEquals(before, StandIns.feedbackServer.reports().size());
    }

    @Test
    public void refusedReportIsStoredAndThePageStays() throws Exception {
        StandIns.feedbackServer.refusing = true;
        submit("Ann Lee", "ann@example.com", "Refused feedback");
        assertTrue(toast("Submit unsucceeded"));
        File store = new File(WAApplication.instance.getFilesDir(), "feedback_store.json");
        assertTrue(new String(Files.readAllBytes(store.toPath())).contains("Refused feedback"));
        assertNotNull(Screen.withId("et_subject"));
    }
}
