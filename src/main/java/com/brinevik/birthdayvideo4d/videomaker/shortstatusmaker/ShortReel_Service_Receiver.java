/*
 * Runs when its broadcast arrives and schedules the reminder alarms for the current day. It
 * formats today and tomorrow as zero-padded MM-dd and passes both to getReminderInfoByDate. For
 * each returned row it hands AlarmScheduler the birthday time when the row's day equals today and
 * its birthday switch is on; otherwise it uses the day-before time if that switch is on. The
 * cursor, database and helper are closed after the rows are read.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

import app.util.ReminderDbHelper;

public class ShortReel_Service_Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int cMonth, cDate, cTempMonth, cTempDay, cDay;
        String stringMonth, stringCurrentDate, stringTempMonth, stringTempDate, stringBirthday;

        Calendar calendar = Calendar.getInstance();

        cMonth = calendar.get(Calendar.MONTH) + 1;
        cDate = calendar.get(Calendar.DATE);

        // Adding a day rolls over the month, so the last day of a 31-day month gives day 01 of the
        // next month.
        calendar.add(Calendar.DATE, 1);
        cTempMonth = calendar.get(Calendar.MONTH) + 1;
        cTempDay = calendar.get(Calendar.DATE);

        // Padding turns month 3 and day 7 into 03 and 07, giving "03-07".
        stringMonth = (cMonth < 10 ? "0" + cMonth : "" + cMonth);
        stringCurrentDate = (cDate < 10 ? "0" + cDate : "" + cDate);
        stringTempMonth = (cTempMonth < 10 ? "0" + cTempMonth : "" + cTempMonth);
        stringTempDate = (cTempDay < 10 ? "0" + cTempDay : "" + cTempDay);

        ReminderDbHelper mDbHelper = new ReminderDbHelper(context);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor cursor = mDbHelper.getReminderInfoByDate(db, stringMonth + "-" + stringCurrentDate, stringTempMonth + "-" + stringTempDate);

        // Columns used: 0 id, 1 title, 2 image path, 3 birthday, 4 birthday switch, 5 day-before
        // switch, 6 birthday time, 7 day-before time.
        if (cursor.moveToFirst()) {
            do {
                stringBirthday = cursor.getString(3);

                // The birthday text is split on '-' and its third part is read as the day, so it
                // must have three parts with the day last, or parsing throws.
                String[] arrayListBirthday = stringBirthday.split("-", -1);

                String cDayInfo = arrayListBirthday[2];
                cDay = Integer.parseInt(cDayInfo);

                int alarmStartStop = cursor.getInt(4);
                int beforeAlarmStartStop = cursor.getInt(5);

                Calendar calendarCurrent = Calendar.getInstance();

                // Ringing on birthday
                if (cDate == cDay && alarmStartStop == 1) {
                    int cHour;
                    int cMin;

                    String cTime = cursor.getString(6);
                    // Times are stored as hour:minute text, so "12:30" sets hour 12 and minute 30.
                    // The seconds and milliseconds of the current moment stay on the calendar.
                    String[] arrayListTime = cTime.split(":", -1);

                    cHour = Integer.parseInt(arrayListTime[0]);
                    cMin = Integer.parseInt(arrayListTime[1]);

                    calendarCurrent.set(Calendar.HOUR_OF_DAY, cHour);
                    calendarCurrent.set(Calendar.MINUTE, cMin);

                    // setAlarm skips a time already past today, so a broadcast that arrives late
                    // does not ring for earlier reminders.
                    AlarmScheduler alarmScheduler = new AlarmScheduler(context);
                    alarmScheduler.setAlarm(calendarCurrent, cursor.getInt(0), cursor.getString(1), 0, cursor.getString(2), stringBirthday);
                }
                // Ringing for one day before birthday
                else if (cDate != cDay && beforeAlarmStartStop == 1) {
                    int cHour;
                    int cMin;

                    String cTime = cursor.getString(7);
                    String[] arrayListTime = cTime.split(":", -1);

                    cHour = Integer.parseInt(arrayListTime[0]);
                    cMin = Integer.parseInt(arrayListTime[1]);

                    calendarCurrent.set(Calendar.HOUR_OF_DAY, cHour);
                    calendarCurrent.set(Calendar.MINUTE, cMin);

                    AlarmScheduler alarmScheduler = new AlarmScheduler(context);
                    alarmScheduler.setAlarm(calendarCurrent, cursor.getInt(0), cursor.getString(1), 1, cursor.getString(2), stringBirthday);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        mDbHelper.close();
    }
}
