/*
 * Robolectric tests of the update screen as the user sees it. They check which layout and version
 * texts each stored model shows, and that the instruction picture opens and closes on a tap. They
 * also check that the firmware arrives intact frame by frame and that the file follows the model
 * and partition flag. Each test builds the activity with UpdateStart.start, drives transfers with
 * UpdateStart.update and compares the Mower's accepted bytes with the asset files.
 */
package com.ixtevex.dayeappNew;

import static com.ixtevex.dayeappNew.UpdateStart.screen;
import static com.ixtevex.dayeappNew.UpdateStart.start;
import static com.ixtevex.dayeappNew.UpdateStart.text;
import static com.ixtevex.dayeappNew.UpdateStart.update;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixtevex.dayeappNew.EventBus.UpdateCompleteEvent;
import com.ixtevex.dayeappNew.MyFragment.UpdatePhotoActivity;
import com.ixtevex.dayeappNew.MyFragment.UpdateSimplePhotoActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;

import mower.Mower;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateScreenTest {

    /**
     * Reads a whole asset file; firmware is checked byte for byte against it.
     */
    static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void showsTheLayoutOfTheStoredMowerTypeWithBothVersions() {
        // Type 0 selects STANDARD_VERSION_35 and type 2 selects SIMPLE_VERSION_35, by the enum's
        // ordinals; each layout lacks the other's photo view.
        Activity standard = start(0, false, new Mower(new int[]{1, 0, 0, 3}));
        assertNull(standard.findViewById(R.id.iv_update_simple_photo));
        // Texts are compared exactly, including the space after "Your version:" that "Update
        // version:" lacks. The update version matches MainActivity.mowerVersion, {1, 2, 0, 8}.
        assertEquals("Your version: v1.0.0.3", text(standard, R.id.tv_your_version));
        assertEquals("Update version:v1.2.0.8", text(standard, R.id.tv_update_version));
        Activity simple = start(2, false, new Mower(new int[]{1, 0, 0, 3}));
        assertNull(simple.findViewById(R.id.iv_update_photo));
        assertEquals("Update version:v1.2.0.8", text(simple, R.id.tv_update_version));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void instructionPictureOpensAndATapClosesIt() {
        // Each row holds the stored type, the picture view to click and the activity that the
        // click must start.
        Object[][] typeViewAndScreen = {{0, R.id.iv_update_photo, UpdatePhotoActivity.class},
                {2, R.id.iv_update_simple_photo, UpdateSimplePhotoActivity.class}};
        for (Object[] c : typeViewAndScreen) {
            Activity update = start((Integer) c[0], false, new Mower());
            update.findViewById((Integer) c[1]).performClick();
            // The click's intent is recorded, not run, so the test builds the picture activity
            // from it.
            Intent intent = shadowOf(update).getNextStartedActivity();
            assertEquals(((Class<?>) c[2]).getName(), intent.getComponent().getClassName());
            Activity photo = Robolectric.buildActivity((Class<Activity>) c[2], intent).setup().get();
            View view = photo.findViewById(R.id.iv_photo);
            long now = SystemClock.uptimeMillis();
            // A down and an up 50 ms apart make one tap at (5, 5).
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            // Advancing the looper clock past the double-tap timeout lets the gesture detector
            // confirm the single tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(photo.isFinishing());
        }
    }

    @Test
    public void updateSendsTheFirmwareFrameByFrameAndReportsSuccess() throws Exception {
        // EventBus's default instance lives for the whole JVM, so an older sticky event could
        // otherwise satisfy the success check.
        EventBus.getDefault().removeAllStickyEvents();
        Mower mower = new Mower(new int[]{1, 0, 0, 3});
        Activity app = start(0, false, mower);
        ByteArrayOutputStream steps = new ByteArrayOutputStream();
        update(app, mower, new PrintStream(steps, true));
        assertArrayEquals(asset("DY12256_20190508.bin"), mower.accepted());
        assertTrue(steps.toString().contains("v1.0.0.3 | Update version:v1.2.0.8 | Updating, keep the mower close | 0% | 0/3"));
        assertEquals("Your version: v1.2.0.8 | Update version:v1.2.0.8 | Update successful | 100% | 3/3", screen(app));
        assertTrue(EventBus.getDefault().getStickyEvent(UpdateCompleteEvent.class).success);
        // a second update in the same screen frames the firmware afresh
        update(app, mower, new PrintStream(OutputStream.nullOutputStream()));
        // Mower never clears accepted, so the first update's bytes stay in front and only the part
        // from offset 5200 is compared.
        assertArrayEquals(asset("DY12256_20190508.bin"), Arrays.copyOfRange(mower.accepted(), 5200, mower.accepted().length));
        assertTrue(screen(app).endsWith("Update successful | 100% | 3/3"));
        // the mower's 15 may come before the report that the frame was written
        Mower quick = new Mower();
        // Now the mower answers inside the write task itself, so its 15 reaches the app before
        // anything that the write report posted to the looper.
        quick.answerAtOnce();
        update(start(0, false, quick), quick, new PrintStream(OutputStream.nullOutputStream()));
        assertArrayEquals(asset("DY12256_20190508.bin"), quick.accepted());
    }

    @Test
    public void firmwareFileFollowsMowerTypeAndPartitionSwitch() throws Exception {
        // updates in one run; SIMPLE_VERSION_35 with the switch on, after the others, keeps its own file
        Object[][] typeSwitchAndFile = {{0, false, "DY12256_20190508.bin"}, {0, true, "DY11256_20190508.bin"},
                {1, false, "DY02256_20190508.bin"}, {1, true, "DY12256_20190508.bin"},
                {2, false, "DY00256_20190508.bin"}, {2, true, "DY1224.bin"}};
        // Each row gets a new Mower, so accepted holds only that row's firmware; the rows run in
        // order within one test.
        for (Object[] c : typeSwitchAndFile) {
            Mower mower = new Mower();
            update(start((Integer) c[0], (Boolean) c[1], mower), mower, new PrintStream(OutputStream.nullOutputStream()));
            // The file name is the assertion message, so a failure names its row.
            assertArrayEquals((String) c[2], asset((String) c[2]), mower.accepted());
        }
    }
}
