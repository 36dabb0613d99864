/*
 * Exercises the feedback page reached from the launcher's "Send us feedback" row, checking what
 * reaches the StandIns feedback server. Setup turns refusing off, waits for a speaker and opens
 * the page. send fills subject, email and description, taps #vmore and then Confirm. Counting the
 * reports before each send lets a test find its own report among earlier ones.
 */
package com.galsaza.view.pagesdevcenter.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galsaza.action.log.FeedbackStore;
import com.galsaza.app.WAApplication;
import com.galsaza.view.LauncherActivity;

import host.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import standin.StandInRunner;
import standin.StandIns;

@RunWith(StandInRunner.class)
public class SendDebugLogFragmentTest {
    @Before
    public void open() throws Exception {
        StandIns.start();
        // One test sets refusing to true, so every setup turns it back off.
        StandIns.feedbackServer.refusing = false;
        Screen.launch(LauncherActivity.class, null);
        assertTrue(Screen.waitFor(() -> WAApplication.instance.currentDevice != null, 15000));
        Screen.tap("Send us feedback");
    }

    private void send(String subject) {
        Screen.type("et_subject", subject);
        Screen.type("et_email", "ann@example.com");
        Screen.type("et_desc", "It stops after a minute");
        Screen.tap("#vmore");
        Screen.tap("Confirm");
    }

    @Test
    public void reportGoesWithTheSpeakerLogAndItsIdIsShown() {
        int before = StandIns.feedbackServer.reports().size();
        send("Drops out");
        assertTrue(Screen.waitFor(() -> StandIns.feedbackServer.reports().size() > before, 10000));
        // The report at index before is taken as the first one this test sent.
        Map<String, String> report = StandIns.feedbackServer.reports().get(before);
        assertEquals("Drops out", report.get("subject"));
        assertEquals("ann@example.com", report.get("email"));
        assertEquals("It stops after a minute", report.get("desc"));
        // The attached log must contain the speaker's boot line.
        assertTrue(report.get("log"), report.get("log").contains("boot Living Room"));
        // The confirmation id shown to the user must equal the id the server stored.
        assertTrue(Screen.waitFor(() -> Screen.withText("Thanks for your feedback!\nYour confirmation ID is: " + report.get("id")) != null, 5000));
        Screen.tap("OK");
        assertTrue(Screen.top() instanceof LauncherActivity);
    }

    @Test
    public void pageComesBackFromTheBackStack() {
        FragmentManager manager = ((FragmentActivity) Screen.top()).getSupportFragmentManager();
        // Covers the page with a blank fragment on the back stack and then pops it, so the page's
        // view is rebuilt and et_subject must be present again.
        manager.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        Screen.settle();
        manager.popBackStack();
        Screen.settle();
        assertNotNull(Screen.withId("et_subject"));
    }

    @Test
    public void emptySubjectShowsItsHintAndSendsNothing() {
        int before = StandIns.feedbackServer.reports().size();
        Screen.type("et_desc", "It stops after a minute");
        Screen.tap("#vmore");
        // The hint shows while the subject is still empty.
        assertNotNull(Screen.withText("Please enter the subject of the problem"));
        Screen.tap("Confirm");
        // During this 1000 ms pause nothing may be sent: the page stays open and the report count
        // does not change.
        Screen.waitFor(() -> false, 1000);
        assertNotNull(Screen.withId("et_subject"));
        assertEquals(before, StandIns.feedbackServer.reports().size());
    }

    @Test
    public void refusedReportIsStoredAndFlushedLater() throws Exception {
        StandIns.feedbackServer.refusing = true;
        int before = StandIns.feedbackServer.reports().size();
        send("Refused once");
        // A refused report still thanks the user, so only the prefix of the message is matched.
        assertTrue(Screen.waitFor(() -> Screen.withText("Thanks for your feedback!\nYour confirmation ID is:") != null, 10000));
        File store = new File(WAApplication.instance.getFilesDir(), "feedback_store.json");
        // read returns "" on any error, so the condition stays false instead of throwing.
        assertTrue(Screen.waitFor(() -> store.exists() && read(store).contains("Refused once"), 5000));
        StandIns.feedbackServer.refusing = false;
        // With the server accepting again, flush resends the stored report, which is expected to
        // arrive last.
        FeedbackStore.getInstance().flush();
        assertTrue(Screen.waitFor(() -> StandIns.feedbackServer.reports().size() > before, 5000));
        List<Map<String, String>> reports = StandIns.feedbackServer.reports();
        assertEquals("Refused once", reports.get(reports.size() - 1).get("subject"));
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (Exception e) {
            return "";
        }
    }
}
