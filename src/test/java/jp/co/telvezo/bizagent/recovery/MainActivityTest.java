/*
 * Each test first registers components in the shadow package manager, then launches, because the
 * activity picks its dialog during setup and later registrations only affect later launches. The
 * launch helper stores the new activity and its dialog in fields that the other helpers read. The
 * click helper presses a button and runs pending main-looper work. Assertions then read the
 * started activity intent and the application's recorded broadcasts. Registrations accumulate
 * within a test, while each launch replaces the activity and dialog.
 */
package jp.co.telvezo.bizagent.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.util.List;

import jp.co.telvezo.bizagent.recovery.recovery.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Launches MainActivity as the phone would, with the agent and a browser present or not in
 * Robolectric's package manager, and checks the dialog it shows and what its buttons send.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The expected restart broadcast action is this package name plus ".action.RESTART_AGENT".
     */
    private static final String AGENT = "jp.co.telvezo.bizagent";
    /**
     * Registering this component makes the agent count as installed, and with a launcher filter it
     * is the activity the restart starts.
     */
    private static final ComponentName OPERATE =
            new ComponentName(AGENT, AGENT + ".activity.OperateActivity");
    private static final String DOWNLOAD_URL = "https://example.com/bizagent/download";

    /**
     * Shared by every helper, so a component added once stays present for later launches in the
     * same test.
     */
    private final ShadowPackageManager packages =
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager());

    private MainActivity activity;
    private AlertDialog dialog;

    /**
     * A null filter registers the component with no intent filter, so it is installed but cannot
     * be resolved as a launcher entry.
     */
    private void addActivity(ComponentName component, IntentFilter filter) {
        packages.addActivityIfNotPresent(component);
        if (filter != null) {
            packages.addIntentFilterForActivity(component, filter);
        }
    }

    /**
     * The filter has CATEGORY_DEFAULT because Android only resolves implicit activity intents,
     * such as viewing an https page, to filters carrying that category.
     */
    private void addBrowser() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        addActivity(new ComponentName("org.example.browser", "org.example.browser.Browser"), filter);
    }

    /**
     * setup() drives the activity through create, start and resume, so the dialog is already
     * showing, and getLatestDialog returns the one from this launch.
     */
    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    /**
     * Dialog buttons deliver their click through a message on the main looper, so idling runs the
     * listener before the assertions.
     */
    private void click(int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CharSequence title() {
        return shadowOf(dialog).getTitle();
    }

    private CharSequence message() {
        return shadowOf(dialog).getMessage();
    }

    @Test
    public void agentMissingWithBrowser_offersInstallAndOpensDownloadPage() {
        addBrowser();
        launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof OptimalRecoveryApplication);
        assertEquals("Install BizAgent", title());
        assertEquals("the BizAgent app is not installed. Open its download page?", message());
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        click(AlertDialog.BUTTON_POSITIVE);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(DOWNLOAD_URL), started.getData());
        assertTrue(started.getBooleanExtra(MainActivity.IS_OPTIMAL_BROWSER, false));
        // Exact equality means CLEAR_TOP is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agentMissingWithoutBrowser_showsUntitledNoticeThatFinishes() {
        launch();
        // toString() compares the text, which is empty because this notice has no title.
        assertEquals("", title().toString());
        assertEquals("A web browser is needed to download the agent. Please install one.", message());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        click(AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agentInstalled_restartBroadcastsThenLaunchesAgent() {
        // A MAIN/LAUNCHER filter lets the agent's launch intent resolve to OPERATE.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        addActivity(OPERATE, launcher);
        launch();
        assertEquals("Restart BizAgent", title());
        assertEquals("Restart the BizAgent app?", message());

        click(AlertDialog.BUTTON_POSITIVE);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        assertEquals(AGENT + ".action.RESTART_AGENT", broadcasts.get(0).getAction());
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the agent even when it is in the
        // stopped state.
        assertTrue((broadcasts.get(0).getFlags() & Intent.FLAG_INCLUDE_STOPPED_PACKAGES) != 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OPERATE, started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agentWithoutLauncher_restartOnlyBroadcasts() {
        // Installed but without a launcher, so restart still broadcasts but has nothing to start.
        addActivity(OPERATE, null);
        launch();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noButtonCancelAndBack_eachFinish() {
        // The agent stays registered through all four launches below, so each one shows the
        // restart dialog.
        addActivity(OPERATE, null);
        launch();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // An empty list shows that No finishes without sending the restart broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        addBrowser();
        launch();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        launch();
        // Cancel also reaches the activity through a posted message, hence the idle.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
