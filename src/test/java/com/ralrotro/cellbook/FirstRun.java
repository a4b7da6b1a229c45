package com.ralrotro.cellbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralrotro.cellbook.app.App;
import com.ralrotro.cellbook.ui.activity.CellBookInfoActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;

/** Starts the app as the launcher does and lets its first-run unpacking finish. */
final class FirstRun {
    static final String BOOK = "云溪小记";

    private FirstRun() {
    }

    // Launches the manifest's launcher activity, as Android does, and waits for its first-run work.
    static CellBookInfoActivity launch() throws Exception {
        Intent intent = App.instance.getPackageManager().getLaunchIntentForPackage(App.instance.getPackageName());
        CellBookInfoActivity activity = (CellBookInfoActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        File catalog = new File(activity.getFilesDir(), "." + BOOK + "_catalog");
        File hidden = new File(activity.getFilesDir(), "." + BOOK + ".txt");
        for (int i = 0; i < 200 && !(catalog.exists() && !hidden.exists()); i++) {
            Thread.sleep(50);
        }
        idle();
        return activity;
    }

    // Runs the main looper's work, frames included.
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // A finger down at one point and up at another, as on a touch screen.
    static void swipe(View view, float fromX, float toX, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    // A tap, then the main looper runs so the next tap is not debounced.
    static void click(View view) {
        view.performClick();
        idle();
    }
}
