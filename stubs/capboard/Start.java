/*
 * Stand-in for the phone's part in a run of CapConfig (the start; see README): under Robolectric it
 * plugs the stand-in CAP board in and allows it, starts MainActivity, runs the looper past the
 * 200 ms read, then does the steps asked for, printing the screen after each.
 *   -Dboard="50=DF 51=BD"  the two chips' line bytes at power-on, in hex; a chip left out is off
 *                          the board, and "none" plugs no board in
 *   -Dsteps="id=245,channel=Ch-3,write,get,help,about,pause,resume,destroy"
 */
package capboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cynevel.capconfig.HelpActivity;
import com.cynevel.capconfig.MainActivity;
import com.cynevel.capconfig.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @After
    public void unplug() {
        ShadowCapUsbManager.unplug();
    }

    @Test
    public void start() throws InterruptedException {
        CapBoard board = board(System.getProperty("board", "50=DF 51=BD"));
        if (board != null)
            ShadowCapUsbManager.plugIn(RuntimeEnvironment.getApplication(), board);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        print("start", activity, board);
        for (String step : System.getProperty("steps", "").split(",")) {
            step = step.trim();
            if (step.startsWith("id=")) {
                activity.mCameraIdNumberPicker.setValue(Integer.parseInt(step.substring(3)));
            } else if (step.startsWith("channel=")) {
                NumberPicker picker = activity.mVideoChannelNumberPicker;
                picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(step.substring(8)));
            } else if (step.equals("get")) {
                activity.mGetCapSettingsButton.performClick();
            } else if (step.equals("write")) {
                activity.mWriteCapSettingsButton.performClick();
            } else if (step.equals("help")) {
                menu(activity, R.id.action_help);
                Intent intent = shadowOf(activity).getNextStartedActivity();
                HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
                System.out.println("Help screen:\n" + ((TextView) help.findViewById(R.id.textView_help)).getText());
            } else if (step.equals("about")) {
                menu(activity, R.id.action_about);
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                System.out.println("About dialog: " + shadowOf(dialog).getTitle() + "\n  " + shadowOf(dialog).getMessage()
                        + "\n  button: " + dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
            } else if (step.equals("pause")) {
                controller.pause();
            } else if (step.equals("resume")) {
                controller.resume();
            } else if (step.equals("destroy")) {
                controller.pause().stop().destroy();
                System.out.println("Board sees the link closed: " + (board != null && board.waitForClose(2000)));
                return;
            } else if (!step.isEmpty()) {
                throw new IllegalArgumentException("unknown step: " + step);
            }
            idle();
            print(step, activity, board);
        }
    }

    private static CapBoard board(String text) {
        if (text.trim().equals("none"))
            return null;
        Integer[] lines = new Integer[2];
        for (String chip : text.trim().split("\\s+")) {
            String[] pair = chip.split("=");
            lines[Integer.parseInt(pair[0], 16) - 0x50] = Integer.parseInt(pair[1], 16);
        }
        return new CapBoard(lines[0], lines[1]);
    }

    private static void menu(MainActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void print(String step, MainActivity activity, CapBoard board) {
        NumberPicker channel = activity.mVideoChannelNumberPicker;
        Vibrator vibrator = (Vibrator) activity.getSystemService(MainActivity.VIBRATOR_SERVICE);
        System.out.println("== after " + step + " ==");
        System.out.println("Warning: " + (activity.mAttachWarningText.getVisibility() == View.VISIBLE
                ? "\"" + activity.mAttachWarningText.getText() + "\"" : "hidden"));
        System.out.println("Buttons: " + activity.mGetCapSettingsButton.getText() + " " + onOff(activity.mGetCapSettingsButton)
                + ", " + activity.mWriteCapSettingsButton.getText() + " " + onOff(activity.mWriteCapSettingsButton));
        System.out.println(activity.mCameraIdNumberText.getText() + ": " + activity.mCameraIdNumberPicker.getValue()
                + ", " + activity.mVideoChannelNumberText.getText() + ": " + channel.getDisplayedValues()[channel.getValue()]);
        System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast() + ", last vibration: "
                + shadowOf(vibrator).getMilliseconds() + " ms");
        if (board != null)
            System.out.printf("Board lines: 0x50=%s 0x51=%s%n", hex(board.lines(0x50)), hex(board.lines(0x51)));
    }

    private static String onOff(View view) {
        return view.isEnabled() ? "(enabled)" : "(disabled)";
    }

    private static String hex(Integer lines) {
        return lines == null ? "off the board" : String.format("%02X", lines);
    }
}
