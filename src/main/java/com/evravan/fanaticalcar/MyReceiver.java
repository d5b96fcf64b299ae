/*
 * Schedules and posts reminder notifications. add sets nine wake-up alarms at about 19:00 local
 * time on days spread from tonight out to 111 or 112 days ahead. Each alarm fires a broadcast back
 * to this receiver carrying a random message index. onReceive turns that index into a notification
 * that opens MainActivity. cancelAll clears posted notifications and the alarms with request codes
 * 1 to 9, and MainActivity calls it, then add, on each pause, so the schedule restarts from the
 * current time.
 */
package com.evravan.fanaticalcar;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class MyReceiver extends BroadcastReceiver {

    /**
     * Message bodies chosen by index: alarms 1 to 4 use entries 0 to 3, and alarms 5 to 9 use
     * entries 4 to 6.
     */
    public static String[] text = {
            "Tap here to get new bonus boxes and enjoy new cars.",
            "New bonus boxes are refreshed.Come and get it now!",
            "Come back and get today's daily bonus!",
            "A new daily bonus is ready.Come and get it now!",
            "Play Fanatical car driving simulator and have a good time！",
            "It’s been a long time.How about come back and try something new？",
            "Fanatical car driving simulatoris always here waiting for you."
    };

    /**
     * Day offsets for the alarms. add reads indices 1 to 9, which run from 1 to 112 days.
     */
    static int[] days = {0, 1, 2, 3, 4, 7, 14, 28, 56, 112};

    /**
     * ID of the notification channel created on Android O and above.
     */
    static String channelID = "1";
    static String channelName = "Fanatical Car Driving Simulator";

    /**
     * Local midnight today in epoch milliseconds, using the default time zone.
     */
    static long todayZero() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Current local hour, from 0 to 23.
     */
    static int todayHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel, so the channel is created on every
        // receive before the notification is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            m.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(context, channelID);
            Intent i = new Intent(context, MainActivity.class);
            // Tapping the notification opens MainActivity.
            PendingIntent pi = PendingIntent
                    .getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

            // The index comes from the alarm's id extra and defaults to 0; values out of range get
            // the generic text. It is also the notification ID, so a later reminder with the same
            // index replaces one that is still showing.
            int id = intent.getIntExtra("id", 0);
            String title = context.getResources().getString(R.string.app_name);
            // 内容
            String content = "Hi there, some limited time offer is coming to an end, come and check it out!";
            if (id >= 0 && id < text.length) {
                content = text[id];
            }
            builder.setSmallIcon(R.drawable.app_icon).setContentIntent(pi).setContentTitle(title).setContentText(content);
            m.notify(id, builder.build());
            Log.i("Notification", "onReceive" + content);
        } else {
            // Older versions use the compat builder without a channel; everything else matches the
            // branch above.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            Intent i = new Intent(context, MainActivity.class);
            PendingIntent pi = PendingIntent
                    .getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            int id = intent.getIntExtra("id", 0);
            String title = context.getResources().getString(
                    R.string.app_name);
            // 内容
            String content = "Hi there, some limited time offer is coming to an end, come and check it out!";
            if (id >= 0 && id < text.length) {
                content = text[id];
            }
            builder.setSmallIcon(R.drawable.app_icon).setContentIntent(pi).setContentTitle(title).setContentText(content);
            m.notify(id, builder.build());
            Log.i("Notification", "id = " + id + "onReceive" + content);
        }
    }

    public static void add(Context context) {
        try {
            // The hour and midnight are read once, so all nine alarms share one reference day.
            int time_hour = todayHour();
            long time_zero = todayZero();

            Random mRandom = new Random();
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            for (int i = 1; i <= 9; i++) {
                // Before 19:00 the first alarm can still fire today, so each offset is one day
                // shorter. At 10:00, alarm 1 gets nday 0 (tonight) and alarm 5 gets 6; at 20:00
                // they get 1 and 7.
                int nday = time_hour < 19 ? days[i] - 1 : days[i];
                // Counts in units of 360000 ms, which is six minutes: 190 units is 19:00, each day
                // adds 240 units, and the random 0 to 9 adds up to 54 minutes. With nday 0 and a
                // random value of 3, the alarm fires at 19:18 local time.
                long time_ms = time_zero + (19 * 10 + nday * 24 * 10 + mRandom.nextInt(10)) * 3600 * 100L;
                Intent intent = new Intent(context, MyReceiver.class).setAction(
                        MainActivity.class.getName());
                // Allows delivery even while the app is in the stopped state; the flag exists from
                // API 12.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                }
                // Alarms 1 to 4 get an index from 0 to 3, and alarms 5 to 9 get one from 4 to 6.
                int randomType = i < 5 ? mRandom.nextInt(4) : mRandom.nextInt(3) + 4;
                intent.putExtra("id", randomType);
                // Request code i keeps the nine PendingIntents apart. They share action and
                // component, so with a single code FLAG_UPDATE_CURRENT would reuse one
                // PendingIntent, and each set call would overwrite the previous alarm.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context, i, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // RTC_WAKEUP uses wall-clock time and wakes the device to deliver the broadcast.
                am.set(AlarmManager.RTC_WAKEUP, time_ms, pendingIntent);
                Log.i("Notification", "send notify id=" + i + "  Notification Time : " + new Date(
                        time_ms));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also removes every notification the app has posted, not only the reminders.
     */
    public static void cancelAll(Context context) {
        try {
            NotificationManager m = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            m.cancelAll();
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Request codes 1 to 9 match the ones add uses.
            for (int i = 1; i <= 9; i++) {
                am.cancel(makePendingIntent(context, i, PendingIntent.FLAG_CANCEL_CURRENT));
                Log.i("Notification", "cancel notify id=" + i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an intent with the same component and action as add. Extras are not compared when
     * PendingIntents are matched, so the id value here need not equal the one add stored.
     */
    public static PendingIntent makePendingIntent(Context context, int requestCode, int flag) {
        return PendingIntent.getBroadcast(context, requestCode,
                new Intent(context, MyReceiver.class).setAction(
                        MainActivity.class.getName()).putExtra("id", requestCode),
                flag);
    }


}
