/*
 * Robolectric tests of MissYouService. The service notifies when the last app launch is older than
 * its delay, re-arms an alarm that delay ahead, and falls back to eight hours on a first run. Each
 * test starts with Run.fresh and checks the shadow notification and alarm managers.
 */
package com.renlavel.fmd;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import com.renlavel.fmd.ads.Prefs;
import com.renlavel.fmd.services.MissYouService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MissYouServiceTest {
    /**
     * The alarm spacing once the delay is known; EIGHT_HOURS is the first-run fallback.
     */
    private static final long THREE_DAYS = 3 * 24 * 60 * 60 * 1000L;
    private static final long EIGHT_HOURS = 8 * 60 * 60 * 1000L;

    private final Context app = RuntimeEnvironment.getApplication();
    private ShadowNotificationManager notifications;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        Run.fresh();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void notifiesWhenTheAppWasLastOpenedLongerAgoThanTheDelayAndReArmsItsAlarm() {
        // No launch has been recorded, so the app counts as last opened longer ago than the delay,
        // and exactly one notification is posted.
        Robolectric.buildService(MissYouService.class).create();
        Run.until(() -> notifications.size() == 1);
        assertEquals("New music is waiting",
                shadowOf(notifications.getNotification(MissYouService.NOTIF_ID)).getContentTitle());

        // A second creation re-arms the alarm. Reading the time before and after bounds where
        // "three days from now" can fall.
        long before = System.currentTimeMillis();
        Robolectric.buildService(MissYouService.class).create();
        long at = alarms.getNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= before + THREE_DAYS && at <= System.currentTimeMillis() + THREE_DAYS);
    }

    @Test
    public void staysQuietWhenTheAppWasOpenedWithinTheDelay() {
        // Recording a launch now places the last opening within the delay.
        Prefs.with(app).increaseLaunchTimes();
        Robolectric.buildService(MissYouService.class).create();
        Run.until(() -> true);
        assertEquals(0, notifications.size());
    }

    @Test
    public void aFirstRunArmsTheFallbackDelayAndAMissingConfigNodeNotifiesNothing() throws Exception {
        Run.emptyDatabase();
        // The static delay is zeroed by reflection, so this creation acts as a first run.
        Field delay = MissYouService.class.getDeclaredField("delay");
        delay.setAccessible(true);
        delay.set(null, 0L);

        long before = System.currentTimeMillis();
        Robolectric.buildService(MissYouService.class).create();
        // The alarm lands eight hours ahead, and the empty database then yields no notification.
        long at = alarms.getNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= before + EIGHT_HOURS && at <= System.currentTimeMillis() + EIGHT_HOURS);
        Run.until(() -> true);
        assertEquals(0, notifications.size());
    }
}
