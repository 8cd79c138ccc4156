/*
 * Shared helpers for the tests and StartApp. fresh() has to run before an activity is built: it
 * stops the last StandInServer and starts a new one, then clears the Firebase file setting, the
 * Prefs singleton, the EventBus subscribers, Consts.moreapps, the TONESHUB flag and downloaded
 * files. These live in static fields that would otherwise carry over between tests in one JVM.
 * until() advances the main looper's clock and real time together, so answers computed on other
 * threads get posted and handled. The other helpers find fragments, lists and rows, touch the
 * search field, and dump the visible text of a view tree.
 */
package com.renlavel.fmd;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavel.fmd.adapters.RecyclerViewAdapter;

import com.renlavel.fmd.ads.Prefs;
import com.renlavel.fmd.events.EventBus;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start command share: the stand-in server, a clean app state, waiting on
 * the main looper, and the text a screen shows.
 */
public class Run {
    /**
     * Kept across calls so the next fresh() can stop it before starting another.
     */
    private static StandInServer server;

    /**
     * Starts a new stand-in server and points the settings at it; the app's static state
     * (saved preferences, downloads, the bus's subscribers, the "more apps" list) starts empty.
     */
    public static StandInServer fresh() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = StandInServer.use();
        // Undoes any emptyDatabase call from an earlier test.
        System.clearProperty(FirebaseDatabase.FILE_SETTING);
        Field prefs = Prefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        // Nulls the static singleton, so the next Prefs.with builds a new one; RulesTest relies on
        // this to see a first launch.
        prefs.set(null, null);
        Field bus = EventBus.class.getDeclaredField("bus");
        bus.setAccessible(true);
        // A new bus drops every subscriber; anything registered before this call stays on the old
        // bus and hears nothing.
        bus.set(null, new EventBus());
        Consts.moreapps.clear();
        Field toneshub = RecyclerViewAdapter.class.getDeclaredField("SHOW_TONESHUB_AS_FIRST");
        toneshub.setAccessible(true);
        // A static flag that a query can turn on; it is put back to false for each test.
        toneshub.set(null, false);
        File[] files = new File(Consts.DIRECTORY_TO_DOWNLOAD).listFiles();
        // listFiles gives null when the directory does not exist, which the loop condition allows
        // for. Only direct entries are deleted, and File.delete fails on a subdirectory that is
        // not empty.
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        return server;
    }

    /**
     * Points the Firebase stand-in at a database that holds no node.
     */
    public static void emptyDatabase() throws IOException {
        File config = File.createTempFile("firebase", ".json");
        config.deleteOnExit();
        // "{}" is a JSON object with no keys, so every node read from the database is absent.
        Files.write(config.toPath(), "{}".getBytes());
        System.setProperty(FirebaseDatabase.FILE_SETTING, config.getPath());
    }

    /**
     * Runs the main looper, in real time as well, until done is true; fails after ten seconds.
     */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A first idle runs what is already due, so a condition that is met at once returns
        // without sleeping; until(() -> true) does only this.
        looper.idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Moving the looper clock 10 ms runs posted work that has come due, and the real 10 ms
            // sleep gives background threads time to finish and post.
            looper.idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the type among the activity's support fragments, and fails
        // when there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static RecyclerView list(Fragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.recycleView);
    }

    /**
     * A finger lifted over the right (or left) icon of a fragment's search field.
     */
    public static void tapIcon(Fragment fragment, boolean right) {
        EditText field = (EditText) fragment.getView().findViewById(R.id.search_text);
        // Sends only an ACTION_UP event, at y 1 and x either one pixel inside the right side or at
        // 1.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, right ? field.getRight() - 1 : 1, 1, 0));
    }

    /**
     * The row at an adapter position, laid out.
     */
    public static View row(final RecyclerView list, final int position) {
        // Scrolling makes the list lay the position out; until then waits for a holder bound to
        // it.
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The visible text of a view tree, a line per text view.
     */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        text(view, "", out);
        return out.toString();
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    private static void text(View view, String indent, StringBuilder out) {
        // An invisible or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty text falls back to the hint. Each level down adds two spaces, so a TextView
            // two levels deep prints four spaces, its simple class name, ": " and its text.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                out.append(indent).append(view.getClass().getSimpleName()).append(": ").append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                text(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
