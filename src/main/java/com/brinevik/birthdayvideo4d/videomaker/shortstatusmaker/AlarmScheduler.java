/*
 * Schedules and cancels exact wall-clock broadcasts to ShortReel_Service_Alarm, one per reminder
 * id, each carrying that reminder's details as extras. Both methods share the single Intent built
 * in the constructor, so extras written by setAlarm stay on it until overwritten. The id is used
 * as the PendingIntent request code, and matching ignores extras, so cancelAlarm finds the alarm
 * that setAlarm registered for the same id.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import java.util.Calendar;

public final class AlarmScheduler {

    Context context;
    Intent intent;
    AlarmManager alarmManager;
    PendingIntent pendingIntent;

    @SuppressLint("WrongConstant")
    public AlarmScheduler(Context context) {
        this.context = context;
        this.intent = new Intent(context, ShortReel_Service_Alarm.class);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void cancelAlarm(int rId) {
        int intentFlag;
        // From Android 12 a PendingIntent must declare whether it is mutable, so FLAG_IMMUTABLE is
        // added only there; setAlarm builds its flag the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intentFlag =  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;

        pendingIntent = PendingIntent.getBroadcast(context, rId, intent, intentFlag);
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();

            // The stop request reuses the shared intent, setting status to false and id to this
            // reminder, and is sent at once rather than through AlarmManager.
            intent.putExtra("status", false);
            intent.putExtra("id", rId);
            context.sendBroadcast(intent);

            Toast.makeText(context, context.getResources().getString(R.string.successfully_off), Toast.LENGTH_SHORT).show();
        }

    }

    @SuppressLint("ScheduleExactAlarm")
    public void setAlarm(Calendar calendar, int rId, String title, int beforeSet, String imagePath, String date) {
        // type is 0 for a reminder on the birthday itself and 1 for the day-before reminder;
        // ShortReel_Service_Playing reads it to choose the notification wording.
        intent.putExtra("status", true);
        intent.putExtra("id", rId);
        intent.putExtra("title", title);
        intent.putExtra("type", beforeSet);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("birthday", date);

        int sYear;
        int sMonth;
        int sDate;
        int sHour;
        int sMin;
        long sTimeMillis;

        Calendar calendarCurrent = Calendar.getInstance();

        sYear = calendarCurrent.get(Calendar.YEAR);
        // Forcing the current year means only the caller's month, day, hour and minute decide when
        // the alarm fires.
        calendar.set(Calendar.YEAR, sYear);

        sYear = calendar.get(Calendar.YEAR);
        sMonth = calendar.get(Calendar.MONTH);
        sDate = calendar.get(Calendar.DAY_OF_MONTH);
        sHour = calendar.get(Calendar.HOUR_OF_DAY);
        sMin = calendar.get(Calendar.MINUTE);
        sTimeMillis = calendar.getTimeInMillis();

        // A time not later than now is dropped without scheduling. For example, a reminder for
        // 09:00 today passed in at 10:00 sets nothing and leaves any earlier alarm for that id
        // untouched.
        if (sTimeMillis > System.currentTimeMillis()) {
            int intentFlag;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                intentFlag =  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;

            pendingIntent = PendingIntent.getBroadcast(context, rId, intent, intentFlag);
            // RTC_WAKEUP is wall-clock time that wakes the device. FLAG_UPDATE_CURRENT replaces
            // the extras of an earlier alarm for the same id.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }

    }

}
