/*
 * Runs MainActivity against a CapBoard plugged in through ShadowCapUsbManager, and checks what
 * resume, the Get and Write buttons, and pause and destroy do to the board's lines, the pickers,
 * toasts and vibration. Each test plugs the board in before building the activity, because the
 * activity opens the accessory while it is being set up. After setup the main looper runs for 300
 * ms so that the first read is done. Once each test ends, unplug clears the board that
 * ShadowCapUsbManager keeps in a static field.
 */
package com.cynevel.capconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import capboard.CapBoard;
import capboard.ShadowCapUsbManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Attach, get and write settings, pause and close: MainActivity with the stand-in CAP board plugged in. */
@RunWith(RobolectricTestRunner.class)
public class CapBoardJobsTest {

    // Lines at power-on: 0x51 = ~0x42 (tens 4, ones 2); 0x50 = hundreds ~0 in bits 0-1, channel ~1 in bits 5-7.
    private final CapBoard board = new CapBoard(0xDF, 0xBD);
    /**
     * Kept so that a test can pause, stop and destroy the same activity that start built.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void unplug() {
        // The plugged-in board is static, so without this one test's board would still be attached
        // in the next test.
        ShadowCapUsbManager.unplug();
    }

    private MainActivity start(CapBoard capBoard) {
        // Null plugs nothing in; an accessory plugged in earlier by the test itself stays
        // attached.
        if (capBoard != null)
            ShadowCapUsbManager.plugIn(RuntimeEnvironment.getApplication(), capBoard);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs main-thread work posted up to 300 ms ahead, so the read done on opening has
        // finished when start returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return controller.get();
    }

    private long vibration(MainActivity activity) {
        // Robolectric's vibrator shadow records the duration of the last vibration.
        return shadowOf((Vibrator) activity.getSystemService(MainActivity.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void resumeOpensTheBoardAndReadsIt() {
        MainActivity activity = start(board);
        assertEquals(1, board.resets);
        // One reset and a frequency byte of 92 are sent when the link opens.
        assertEquals(92, board.frequency);
        assertTrue(activity.mGetCapSettingsButton.isEnabled());
        assertTrue(activity.mWriteCapSettingsButton.isEnabled());
        assertEquals(View.GONE, activity.mAttachWarningText.getVisibility());
        // Worked from the power-on lines: ~0xBD is 0x42, giving tens 4 and ones 2; ~0xDF is 0x20,
        // giving hundreds 0 and channel bits 001. Picker value 1 is the second label, which is why
        // the toast says channel 2.
        assertEquals(42, activity.mCameraIdNumberPicker.getValue());
        assertEquals(1, activity.mVideoChannelNumberPicker.getValue());
        assertEquals("Camera ID 42, channel 2 read from the CAP", ShadowToast.getTextOfLatestToast());
        // A successful read vibrates for 400 ms.
        assertEquals(400, vibration(activity));
    }

    @Test
    public void nothingOpensWithoutLeave() {
        ShadowCapUsbManager.plugIn(RuntimeEnvironment.getApplication(), board);
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        // The accessory stays attached but this app loses its permission, so ResumeAccessory asks
        // for permission and opens nothing.
        shadowOf(usb).revokePermission(usb.getAccessoryList()[0], RuntimeEnvironment.getApplication().getPackageName());
        // Null here, because plugging in again would grant the permission back.
        MainActivity activity = start(null);
        assertFalse(activity.mI2cInterface.accessory_attached);
        assertEquals(View.VISIBLE, activity.mAttachWarningText.getVisibility());
    }

    @Test
    public void getSettingsReadsTheBoard() {
        MainActivity activity = start(board);
        activity.mCameraIdNumberPicker.setValue(7);
        activity.mVideoChannelNumberPicker.setValue(5);
        // Pickers are moved and toasts are cleared first, so the values and toast checked below
        // can only come from this click's read.
        ShadowToast.reset();
        activity.mGetCapSettingsButton.performClick();
        assertEquals(42, activity.mCameraIdNumberPicker.getValue());
        assertEquals(1, activity.mVideoChannelNumberPicker.getValue());
        assertEquals("Camera ID 42, channel 2 read from the CAP", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getSettingsToastsWhenNotAttachedOrAChipDoesNotAnswer() {
        start(null).mGetCapSettingsButton.performClick();
        assertEquals("The CAP is not connected", ShadowToast.getTextOfLatestToast());
        // The first activity is torn down before a second one is started in the same test.
        controller.pause().stop().destroy();
        ShadowToast.reset();

        // A board without the chip at 0x50 answers that chip's transfers with status 1, which the
        // toast reports.
        start(new CapBoard(null, 0xBD)).mGetCapSettingsButton.performClick();
        assertEquals("Communication problem with the CAP (status 1)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writeSettingsSetsTheBoardLines() {
        MainActivity activity = start(board);
        activity.mCameraIdNumberPicker.setValue(245);
        activity.mVideoChannelNumberPicker.setValue(2);
        activity.mWriteCapSettingsButton.performClick();
        assertEquals("New settings saved to the CAP", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, vibration(activity));
        // 245 has tens 4 and ones 5; ~0x45 is 0xBA.
        assertEquals(0xBA, (int) board.lines(0x51));
        // channel ~2 in bits 5-7, bits 2-4 as they were, hundreds ~2 in bits 0-1
        assertEquals(0xBD, (int) board.lines(0x50));

        // Reading back what was just written gives the same picker values, so writing and reading
        // use the same encoding.
        activity.mGetCapSettingsButton.performClick();
        assertEquals(245, activity.mCameraIdNumberPicker.getValue());
        assertEquals(2, activity.mVideoChannelNumberPicker.getValue());

        // No power is written as channel 7, i.e. lines 000 in bits 5-7.
        activity.mVideoChannelNumberPicker.setValue(CapInterface.MAX_CHANNELS);
        activity.mWriteCapSettingsButton.performClick();
        // Bits 5-7 are cleared and bits 0-4 are kept from the previous write: 0x1C, plus hundreds
        // bits 01, gives 0x1D.
        assertEquals(0x1D, (int) board.lines(0x50));
    }

    @Test
    public void pauseDisablesAndDestroyClosesTheLink() throws InterruptedException {
        MainActivity activity = start(board);
        controller.pause();
        // Pausing disables both buttons and shows the attach warning again.
        assertFalse(activity.mGetCapSettingsButton.isEnabled());
        assertFalse(activity.mWriteCapSettingsButton.isEnabled());
        assertEquals(View.VISIBLE, activity.mAttachWarningText.getVisibility());
        controller.stop().destroy();
        // Destroying closes the descriptor, and the board's thread ends when it reaches the end of
        // the stream; this waits up to 2 s for that.
        assertTrue(board.waitForClose(2000));
    }
}
