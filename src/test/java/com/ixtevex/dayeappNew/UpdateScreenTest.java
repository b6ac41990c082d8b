package com.ixtevex.dayeappNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixtevex.dayeappNew.MyActivity.FragCollectionActivity;
import com.ixtevex.dayeappNew.MyFragment.UpdatePhotoActivity;
import com.ixtevex.dayeappNew.MyFragment.UpdateSimplePhotoActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateScreenTest {

    static Activity start(int mowerType) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("com.thingcom.userId", mowerType).commit();
        return Robolectric.buildActivity(FragCollectionActivity.class).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLayoutOfTheStoredMowerTypeWithBothVersions() {
        Activity standard = start(0);
        assertNull(standard.findViewById(R.id.iv_update_simple_photo));
        assertEquals("Your version: v0.0.0.0", text(standard, R.id.tv_your_version));
        assertEquals("Update version:v0.2.0.8", text(standard, R.id.tv_update_version));
        Activity simple = start(2);
        assertNull(simple.findViewById(R.id.iv_update_photo));
        assertEquals("Update version:v0.2.0.8", text(simple, R.id.tv_update_version));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void instructionPictureOpensAndATapClosesIt() {
        Object[][] typeViewAndScreen = {{0, R.id.iv_update_photo, UpdatePhotoActivity.class},
                {2, R.id.iv_update_simple_photo, UpdateSimplePhotoActivity.class}};
        for (Object[] c : typeViewAndScreen) {
            Activity update = start((Integer) c[0]);
            update.findViewById((Integer) c[1]).performClick();
            Intent intent = shadowOf(update).getNextStartedActivity();
            assertEquals(((Class<?>) c[2]).getName(), intent.getComponent().getClassName());
            Activity photo = Robolectric.buildActivity((Class<Activity>) c[2], intent).setup().get();
            View view = photo.findViewById(R.id.iv_photo);
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(photo.isFinishing());
        }
    }
}
