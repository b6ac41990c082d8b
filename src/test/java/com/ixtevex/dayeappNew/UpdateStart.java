/*
 * Helpers that run FragCollectionActivity against a Mower. start stores the model and partition
 * flag, connects the mower and then builds the activity; that order matters because onCreate reads
 * both. update presses the mower's update key and pumps the main looper, printing the screen line
 * each time it changes; screen joins the five texts into that line.
 */
package com.ixtevex.dayeappNew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.ixtevex.dayeappNew.MyActivity.FragCollectionActivity;

import java.io.PrintStream;
import java.util.Arrays;

import mower.Mower;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: FragCollectionActivity under Robolectric, the host, with the mower stand-in connected.
 * mvn -q test -Dtest=UpdateStart [-Dmower.type=0|1|2] [-Dmower.partition=true] [-Dmower.version=1.0.0.1]
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateStart {

    static Activity start(int mowerType, boolean partition, Mower mower) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("com.thingcom.userId", mowerType).putBoolean("com.thingcom.userId1", partition).commit();
        // Replaces any earlier device, so the activity talks only to this mower.
        BleManager.getInstance().connect(mower);
        return Robolectric.buildActivity(FragCollectionActivity.class).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String screen(Activity app) {
        return text(app, R.id.tv_your_version) + " | " + text(app, R.id.tv_update_version) + " | "
                + text(app, R.id.update_process) + " | " + text(app, R.id.tv_send_percent) + " | " + text(app, R.id.tv_send_process);
    }

    // presses the mower's update key and runs the main looper until the mower sends 17 or 20 s pass
    static void update(Activity app, Mower mower, PrintStream out) throws InterruptedException {
        String shown = screen(app);
        out.println(shown);
        mower.pressUpdateKey();
        long end = System.currentTimeMillis() + 20000;
        do {
            Thread.sleep(1);
            // Running one task at a time lets the screen be compared after each task, so
            // short-lived states such as 0% are logged too.
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                if (!shown.equals(screen(app))) {
                    out.println(shown = screen(app));
                }
            }
        } while (!mower.isFinished() && System.currentTimeMillis() < end);
        out.println(mower.accepted().length + " firmware bytes accepted by the mower");
    }

    @Test
    public void start() throws InterruptedException {
        String version = System.getProperty("mower.version");
        Mower mower = version == null ? new Mower()
                : new Mower(Arrays.stream(version.split("\\.")).mapToInt(Integer::parseInt).toArray());
        // Integer.getInteger gives 0 and Boolean.getBoolean gives false when the property is
        // unset.
        update(start(Integer.getInteger("mower.type", 0), Boolean.getBoolean("mower.partition"), mower), mower, System.out);
    }
}
