/*
 * Schedules and shows the birthday notification. scheduleBirthdayWishes reads the stored "dob",
 * works out the next 8:00 on that month and day, and sets an RTC_WAKEUP alarm. When the alarm
 * fires, it broadcasts to BirthdayReceiver, which creates the notification channel on Android O
 * and later and posts the notification. The constant 1001 serves both as the PendingIntent request
 * code and as the notification id.
 */
package com.alridex.veda.helper;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.alridex.newhorizon.R;
import com.belrozo.videobox.VideoBoxApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Alarms of the school app's calendar and the notifications they show.
 */
public class CalenderNotificationUtil {
    private static final String CHANNEL_ID = "birthday_wishes";
    /**
     * The same request code and Intent give back the same PendingIntent, so a new schedule
     * replaces the alarm set before it instead of adding a second one.
     */
    private static final int BIRTHDAY_REQUEST = 1001;

    public static class ScheduleAlarm {
        /**
         * Sets an alarm for 8 in the morning of the student's next birthday, from the AD birth date
         * ("yyyy-MM-dd") stored under "dob". Without a readable dob nothing is set.
         */
        public static void scheduleBirthdayWishes() {
            Context context = VideoBoxApplication.getNonNullInstance();
            String dob = PreferenceManager.getDefaultSharedPreferences(context).getString("dob", "");
            Calendar birthDate = Calendar.getInstance();
            try {
                // An empty or malformed "dob" throws ParseException, so no alarm is set.
                birthDate.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dob));
            } catch (ParseException e) {
                return;
            }
            Calendar now = Calendar.getInstance();
            Calendar birthday = Calendar.getInstance();
            // clear() zeroes the seconds and milliseconds, so the alarm is at 8:00:00.000 exactly.
            birthday.clear();
            birthday.set(now.get(Calendar.YEAR), birthDate.get(Calendar.MONTH), birthDate.get(Calendar.DAY_OF_MONTH), 8, 0);
            // A time equal to now also counts as passed. If this year's date has gone by, or it is
            // today after 8:00, the alarm moves to next year. A 29 February birth date in a
            // non-leap year rolls over to 1 March under Calendar's lenient default.
            if (!birthday.after(now)) {
                birthday.clear();
                birthday.set(now.get(Calendar.YEAR) + 1, birthDate.get(Calendar.MONTH), birthDate.get(Calendar.DAY_OF_MONTH), 8, 0);
            }

            // Android 12 and later require a mutability flag on PendingIntents.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, BIRTHDAY_REQUEST,
                    new Intent(context, BirthdayReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // From API 19, set() is inexact, so the system may deliver the alarm somewhat after
            // 8:00.
            alarmManager.set(AlarmManager.RTC_WAKEUP, birthday.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * Shows the birthday wish when the birthday alarm fires.
     */
    public static class BirthdayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists with this id does not create a second
                // one. That makes it harmless to call on every alarm.
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.birthday_wishes), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The fixed id means a later wish replaces an earlier one that is still showing.
            notificationManager.notify(BIRTHDAY_REQUEST, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(context.getString(R.string.happy_birthday))
                    .setContentText(context.getString(R.string.birthday_wish))
                    .setAutoCancel(true)
                    .build());
        }
    }
}
