/*
 * Checks reminder notifications: pausing with reminders on schedules alarms, an alarm's broadcast
 * posts a notification through MyReceiver, and turning reminders off cancels alarms and is kept
 * across a restart. Alarms and posted notifications are read back through Robolectric's
 * AlarmManager and NotificationManager shadows.
 */
package com.evravan.fanaticalcar;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Reminder notifications. */
public class NotificationTest extends GameTestBase {

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pauseSchedulesNineEveningAlarmsThatPostNotifications() throws Exception {
        start();
        assertTrue(game.isNotificationOn());
        controller.pause();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms();
        assertEquals(9, scheduled.size());
        Calendar now = Calendar.getInstance();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
            // Whole days from now by integer division of the millisecond gap by 86400000; each
            // alarm must fall 0 to 112 days ahead, at hour 19 local time.
            long days = (alarm.getTriggerAtMs() - now.getTimeInMillis()) / 86400000L;
            assertTrue(days >= 0 && days <= 112);
        }
        ShadowAlarmManager.ScheduledAlarm first = scheduled.get(0);
        // The first alarm's id extra picks the text: the posted notification must carry
        // MyReceiver.text[id] under the app title.
        int id = shadowOf(first.operation).getSavedIntent().getIntExtra("id", -1);
        first.operation.send();
        idle();
        Notification posted = notifications().get(0);
        assertEquals("Fanatical Car Driving Simulator", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MyReceiver.text[id], posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void unknownIdPostsDefaultText() {
        // An id outside the text table, here 99, must fall back to a text beginning "Hi there".
        start().sendBroadcast(new Intent(game, MyReceiver.class).putExtra("id", 99));
        idle();
        assertTrue(notifications().get(0).extras.getString(Notification.EXTRA_TEXT).startsWith("Hi there"));
    }

    @Test
    public void turningOffIsSavedAndCancelsAlarms() {
        start();
        controller.pause();
        game.setNotificationStatus(false);
        assertTrue(alarms().isEmpty());
        controller.resume();
        assertFalse(restart().isNotificationOn());
        // After the restart the setting reads off, so a further pause must schedule no alarms.
        controller.pause();
        assertTrue(alarms().isEmpty());
    }
}
