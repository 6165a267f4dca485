/*
 * Checks the first launch and a relaunch of the splash activity under Robolectric. Each launch is
 * idled two seconds on the main looper before its started intent is read. The first launch should
 * open the login screen, the second the main screen, and exactly one repeating backup alarm should
 * exist across both.
 */
package com.ixtaro.animeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensLoginOnFirstLaunchThenMainAndSchedulesWeeklyBackupOnce() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        // Taken before the splash is built, so it is a lower bound on any time the activity reads;
        // the alarm's first trigger must come at least seven days after it.
        long before = System.currentTimeMillis();
        InitActivity first = Robolectric.buildActivity(InitActivity.class).setup().get();

        assertNull(shadowOf(first).getNextStartedActivity());
        // Nothing has started before the looper runs; advancing the paused main looper two seconds
        // runs the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent login = shadowOf(first).getNextStartedActivity();
        assertEquals(InitApp.class.getName(), login.getComponent().getClassName());
        assertTrue(first.isFinishing());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The alarm repeats daily even though its first trigger is a week away.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() >= before + TimeUnit.DAYS.toMillis(7));

        InitActivity next = Robolectric.buildActivity(InitActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        // The relaunch must not add a second alarm; one in total shows it is scheduled only once.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }
}
