package com.galsaza.view.pagesdevcenter.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.app.WAApplication;
import com.galsaza.view.LauncherActivity;
import com.galsaza.view.pagesmsccontent.ContainerActivity;

import host.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandInRunner;
import standin.StandIns;

@RunWith(StandInRunner.class)
public class SubmitRequestTest {
    private int before;

    @Before
    public void openPage() throws Exception {
        StandIns.start();
        // Tickets are counted from this starting value, and the new ticket is read at this index,
        // so tickets stored before the test do not affect it.
        before = StandIns.ticketServer.ticketCount();
        Screen.launch(LauncherActivity.class, null);
        Screen.tap("Submit a request");
    }

    private void pick(String row, String option) {
        Screen.tap(row);
        // An option's text appears only once its list has loaded, so the tap waits up to 10 s for
        // it.
        assertTrue(Screen.waitFor(() -> Screen.withText(option) != null, 10000));
        Screen.tap(option);
    }

    private void fill(String subject, String name, String email) {
        Screen.type("et_subject", subject);
        Screen.type("et_name", name);
        Screen.type("et_email", email);
        Screen.type("et_music_service", "Qobuz");
        Screen.type("et_desc", "Silent since the update.");
    }

    /** Taps Submit and waits for its toast; the page must still be open and no ticket kept. */
    private void submitRefused(String toast) {
        Screen.tap("#vmore");
        assertTrue(Screen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals(toast, ShadowToast.getTextOfLatestToast().toString());
        assertTrue(Screen.top() instanceof ContainerActivity);
        assertEquals(before, StandIns.ticketServer.ticketCount());
    }

    @Test
    public void ticketWithPickedOptionsReachesTheServer() {
        assertTrue(Screen.waitFor(() -> WAApplication.instance.currentDevice != null, 15000));
        pick("#rl_issue_type", "Playback");
        pick("#rl_retailer", "Online store");
        // Screen.print lists the visible texts in window order, each indented by two spaces, so
        // this checks that each row shows its picked option just below its label.
        assertTrue(Screen.print().contains("  Playback\n  Retailer*\n  Online store\n"));
        fill("No sound", "Ana Ruiz", "ana+cp@example.studio");
        Screen.tap("#vmore");
        assertTrue(Screen.waitFor(() -> Screen.top() instanceof LauncherActivity, 10000));
        assertEquals("Thanks for your feedback!", ShadowToast.getTextOfLatestToast().toString());
        assertEquals(before + 1, StandIns.ticketServer.ticketCount());
        Map<String, String> ticket = StandIns.ticketServer.ticket(before);
        assertEquals("No sound", ticket.get("subject"));
        assertEquals("ana+cp@example.studio", ticket.get("email"));
        // Picked options are stored as lowercase keys (Online store becomes online_store) under
        // numeric field keys, while the typed texts are stored under keys of their own.
        assertEquals("playback", ticket.get("360010002"));
        assertEquals("online_store", ticket.get("360020001"));
        assertEquals("Qobuz", ticket.get("360001003"));
        assertEquals("Silent since the update.", ticket.get("360001004"));
        assertEquals("No sound", ticket.get("360001005"));
        assertEquals("4.6.415145", ticket.get("27320077"));
    }

    @Test
    public void firstEmptyFieldIsNamed() {
        // Name and email are both empty, yet only the name is reported, so the check stops at the
        // first empty field it meets.
        fill("No sound", "", "");
        submitRefused("Please enter Your name");
    }

    @Test
    public void malformedEmailIsRefused() {
        fill("No sound", "Ana Ruiz", "ana@example");
        submitRefused("Please enter a valid email address.");
    }

    @Test
    public void ticketTheServerRejectsShowsFailure() {
        // No issue type or retailer picked: the server refuses the ticket.
        fill("No sound", "Ana Ruiz", "ana@example.com");
        submitRefused("Submit unsucceeded");
    }
}
