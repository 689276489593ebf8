/*
 * Checks MainActivity with no accessory attached: the picker ranges and channel labels, the
 * toolbar title and menu items, and the warning shown while nothing is open. It also checks that
 * Help starts HelpActivity showing the help text, and that About opens an alert dialog that its
 * neutral button closes. JUnit makes a new instance for each test, so the field initializer gives
 * every test a fresh activity.
 */
package com.cynevel.capconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen, help and about, with no CAP board plugged in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * No board is plugged in here, so the activity finds no accessory to open.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Menu menu() {
        // Runs any work still queued on the main looper, so the toolbar menu is fully set up
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void mainScreenShowsPickersAndMenuAndOpensNothingWithoutBoard() {
        assertEquals(1, activity.mCameraIdNumberPicker.getMinValue());
        assertEquals(255, activity.mCameraIdNumberPicker.getMaxValue());
        assertEquals(1, activity.mCameraIdNumberPicker.getValue());
        String[] channels = activity.mVideoChannelNumberPicker.getDisplayedValues();
        assertEquals("[Ch-1, Ch-2, Ch-3, Ch-4, Ch-5, Ch-6, No power]", java.util.Arrays.toString(channels));
        // The channel picker's value indexes its displayed values, and it starts on the last one,
        // "No power".
        assertEquals("No power", channels[activity.mVideoChannelNumberPicker.getValue()]);

        assertEquals("CapConfig", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Help", menu().findItem(R.id.action_help).getTitle());
        assertEquals("About", menu().findItem(R.id.action_about).getTitle());

        assertFalse(activity.mI2cInterface.accessory_attached);
        assertEquals(View.VISIBLE, activity.mAttachWarningText.getVisibility());
    }

    @Test
    public void helpShowsTheHelpText() {
        menu().performIdentifierAction(R.id.action_help, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        // The expected text comes from the same resource through the same Html.fromHtml rendering,
        // so this checks what HelpActivity shows rather than a fixed string.
        String expected = Html.fromHtml(activity.getString(R.string.STR_helpHtml)).toString();
        assertEquals(expected, ((TextView) help.findViewById(R.id.textView_help)).getText().toString());
    }

    @Test
    public void aboutShowsNameVersionAndMessageUntilOk() {
        menu().performIdentifierAction(R.id.action_about, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("CapConfig V1.0", shadowOf(dialog).getTitle().toString());
        assertEquals(Html.fromHtml(activity.getString(R.string.STR_aboutMsg)).toString(),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Lets the dismissal posted by the click finish before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
