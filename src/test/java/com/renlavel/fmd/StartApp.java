/*
 * Walks through the app's screens. It starts at the launcher activity found through the package
 * manager and follows every activity each screen starts, printing each screen's visible text. On a
 * screen with a start_button it waits for the button to be enabled and presses it. An intent
 * without a component is only printed, and the same screen is watched again. The walk ends when no
 * activity is started within Run.until's ten seconds, and then the last dialog, if still showing,
 * is printed.
 */
package com.renlavel.fmd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would: the manifest's launcher activity, then each activity it starts,
 * with the stand-in server, printing what each screen shows. Not a test; run it by name (README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server at " + Run.fresh().url());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first match is taken, and setting its class name makes the intent explicit, which
        // open() needs to read the component.
        launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);

        Activity activity = open(launcher);
        while (true) {
            final Activity current = activity;
            final Button start = (Button) current.findViewById(R.id.start_button);
            if (start != null) {
                Run.until(start::isEnabled);
                System.out.println("-- pressing " + start.getText());
                start.performClick();
            }
            // A one-element array lets the lambda keep the intent it found, since a captured local
            // must be effectively final.
            final Intent[] next = new Intent[1];
            try {
                Run.until(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null);
            } catch (AssertionError timedOut) {
                break;
            }
            if (next[0].getComponent() == null) {
                System.out.println("-- asks the system: " + next[0].getAction());
            } else {
                activity = open(next[0]);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog\n" + Run.text(dialog.getWindow().getDecorView()));
        }
    }

    private static Activity open(Intent intent) throws Exception {
        // Loads the activity class named by the intent's component; an intent without one would
        // fail here, which is why the loop only opens intents that have one.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // One idle runs posted work, so the printed text includes what that work shows.
        Run.until(() -> true);
        System.out.println("== " + type.getSimpleName() + "\n" + Run.text(activity));
        return activity;
    }
}
