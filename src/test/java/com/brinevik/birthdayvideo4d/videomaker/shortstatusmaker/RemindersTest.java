/*
 * Exercises the birthday reminder screens and services under Robolectric: the age calculator, the
 * reminder menu and settings, and adding, editing, listing and deleting reminders. It also covers
 * the alarm chain that rings a tone and posts a notification. Tests put rows into the reminder
 * database with insert and open screens with open. They read the outcome from started intents,
 * dialogs, toasts, shared preferences and the shadow AlarmManager's scheduled alarms, found by
 * alarmFor through target class and "id" extra. Joda's clock is fixed to 10 March where
 * next-birthday figures are checked and reset after every test, and every media source reports a
 * one-second length so tones can end.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import app.util.ReminderDbHelper;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * Application used for the database helper, system services and shared preferences in every
     * test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every media source reports a 1000 ms duration and no preparation delay, so a tone starts
        // at once and, in the last test, can play to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Reports exact alarms as allowed for the screens that schedule reminder alarms.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    @After
    public void tearDown() {
        // Restores Joda's real clock so a date fixed by todayIsTenthOfMarch does not leak into the
        // next test.
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the whole start-up sequence through resume, so the returned screen is fully
        // shown; a null intent is used for screens that need no extras.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Clicks can post work to the main looper, so it is idled before the test looks at the
        // outcome.
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Object holder, int id) {
        // Takes a dialog or an activity alike, because the age results appear in a dialog while
        // the other screens show their text directly.
        View view = holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((Activity) holder).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call gives the next one,
        // and null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Stores a reminder as AddRem does and returns its row id. */
    private long insert(String title, String photo, String birthday, int remind, String time) {
        // The birthday is a hyphenated date string such as "2001-12-30", remind is 1 to ring and 0
        // not to, and the time is like "9:05" or null.
        ReminderDbHelper helper = new ReminderDbHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        long id = helper.insertReminderInfo(db, title, photo, birthday, remind, time);
        helper.close();
        return id;
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** The one alarm set for the given target, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> target, int id) {
        // Returns the first scheduled alarm whose PendingIntent targets the class. A negative id
        // matches any; otherwise the intent's "id" extra must equal it. Reminders saved from
        // AddRem are looked up by row id plus 100, while ring alarms from the daily scan are
        // looked up by the row id itself.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(target.getName())
                    && (id < 0 || intent.getIntExtra("id", -1) == id)) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Opens the age calculator and fills both dates from "y-m-d" strings split on hyphens, without
     * pressing any button.
     */
    private static Activity ageCal(String current, String birth) {
        Activity activity = open(Activity_ShortReel_AgeCal.class, null);
        String[] c = current.split("-");
        String[] b = birth.split("-");
        type(activity, R.id.et_cd_y, c[0]);
        type(activity, R.id.et_cd_m, c[1]);
        type(activity, R.id.et_cd_d, c[2]);
        type(activity, R.id.et_bd_y, b[0]);
        type(activity, R.id.et_bd_m, b[1]);
        type(activity, R.id.et_bd_d, b[2]);
        return activity;
    }

    /** Joda's "today" moves to 10 March of this calendar year, so the next-birthday figures are fixed. */
    private static void todayIsTenthOfMarch() {
        // The year comes from the real calendar, so 10 March always lies in the current year;
        // adding 12 hours puts the fixed instant at noon, inside that day.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        DateTimeUtils.setCurrentMillisFixed(new LocalDate(year, 3, 10).toDateTimeAtStartOfDay().getMillis() + 12 * 3600_000L);
    }

    // Age calculator.
    @Test
    public void ageCalculatorShowsAgeNextBirthdayAndTotalsAndSpeaksThem() {
        // Next-birthday figures follow Joda's today, while the age uses the typed current date:
        // from 10 March to 15 August is "5 months ,5 days".
        todayIsTenthOfMarch();
        Activity activity = ageCal("2025-6-1", "2000-8-15");
        click(activity, R.id.btn_calculate);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // From 15 August 2000 to 1 June 2025 is 24 years, 9 months and 17 days, or 9056 days. The
        // totals follow: 24 × 12 + 9 = 297 months, 9056 / 7 = 1293 whole weeks, 9056 × 24 = 217344
        // hours, then × 60 = 13040640 minutes and × 60 again = 782438400 seconds.
        assertEquals("24 years ,9 months ,17 days", text(dialog, R.id.agetext));
        assertEquals("5 months ,5 days", text(dialog, R.id.nextbday));
        assertEquals("297", text(dialog, R.id.monthtext));
        assertEquals("1293", text(dialog, R.id.weektext));
        assertEquals("9056", text(dialog, R.id.daystext));
        assertEquals("217344", text(dialog, R.id.hourtext));
        assertEquals("13040640", text(dialog, R.id.minuttext));
        assertEquals("782438400", text(dialog, R.id.secondtext));
        // The spoken text joins both figures into one sentence; Robolectric's TextToSpeech shadow
        // records it instead of speaking.
        String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
        assertEquals("Your age is 24 years ,9 months ,17 days Your next birthday will come in 5 months ,5 days Thanks", spoken);

        // Save hands the birth date to AddRem as separate year, month and day strings, unpadded as
        // typed.
        click(activity, R.id.btn_save);
        Intent add = next(activity);
        assertEquals(Activity_ShortReel_AddRem.class.getName(), add.getComponent().getClassName());
        assertEquals("2000-8-15", add.getStringExtra("year") + "-" + add.getStringExtra("month") + "-" + add.getStringExtra("day"));
    }

    @Test
    public void ageCalculatorRefusesBlankAndImpossibleDates() {
        // 30 February does not exist, so the calculator refuses it with a toast and opens no
        // result dialog.
        Activity activity = ageCal("2025-6-1", "2001-2-30");
        click(activity, R.id.btn_calculate);
        assertEquals("Please select a valid date", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Clear empties the birth-date fields but keeps the typed current date. The next calculate
        // therefore has a blank birth date and gets the "select a date" message, both shown and
        // spoken.
        click(activity, R.id.btn_clear);
        assertEquals("", text(activity, R.id.et_bd_d));
        assertEquals("2025", text(activity, R.id.et_cd_y));
        click(activity, R.id.btn_calculate);
        assertEquals("Please select a date", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Please select a date",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void birthdayOnTwentyNinthOfFebruaryFallsOnTheTwentyEighthInCommonYears() {
        todayIsTenthOfMarch();
        // With today fixed at 10 March, a 29 February birthday next comes in the following year.
        // If that year is leap it falls on 29 February, 11 months and 19 days away; otherwise on
        // 28 February, 11 months and 18 days away.
        int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
        String expected = new java.util.GregorianCalendar().isLeapYear(next) ? "11 months ,19 days" : "11 months ,18 days";
        Activity activity = ageCal("2026-11-20", "2000-2-29");
        click(activity, R.id.btn_calculate);
        assertEquals(expected, text(ShadowDialog.getLatestDialog(), R.id.nextbday));

        // The saved-reminder screen must give the same figure, with the trailing space its text
        // carries.
        long id = insert("Leap", null, "1996-02-29", 0, null);
        Activity view = open(Activity_ShortReel_RemSave.class, new Intent().putExtra("id", "" + id));
        assertEquals(expected + " ", text(view, R.id.birth_day_come));
    }

    @Test
    public void secondsTotalOfAnAgeOverSixtyEightYearsIsNotCutToAnInt() {
        // From 5 May 1940 to 20 November 2026 is 31610 days, and 31610 × 86400 = 2731104000
        // seconds, above the 2147483647 an int can hold, so a 32-bit product would not match the
        // expected text.
        Activity activity = ageCal("2026-11-20", "1940-5-5");
        click(activity, R.id.btn_calculate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("31610", text(dialog, R.id.daystext));
        assertEquals("2731104000", text(dialog, R.id.secondtext));

        long id = insert("Elder", null, "1944-06-05", 0, null);
        Activity view = open(Activity_ShortReel_RemSave.class, new Intent().putExtra("id", "" + id));
        // RemSave counts from the real today, since Joda's clock is not fixed here, so the
        // expected seconds are computed with java.time at run time.
        long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.of(1944, 6, 5), java.time.LocalDate.now());
        assertEquals("" + days * 86400, text(view, R.id.secondtext));
    }

    // Reminder menu.
    @Test
    public void reminderMenuOpensAddListAndSettings() {
        Activity menu = open(Activity_ShortReel_RemMenu.class, null);
        Calendar today = Calendar.getInstance();
        // The add button opens AddRem for a new reminder, is_save "1", with today's 1-based month
        // and day as unpadded strings.
        click(menu, R.id.lin_add_reminder);
        Intent add = next(menu);
        assertEquals(Activity_ShortReel_AddRem.class.getName(), add.getComponent().getClassName());
        assertEquals("1", add.getStringExtra("is_save"));
        assertEquals("" + (today.get(Calendar.MONTH) + 1), add.getStringExtra("month"));
        assertEquals("" + today.get(Calendar.DAY_OF_MONTH), add.getStringExtra("day"));
        click(menu, R.id.cv_friend_list);
        assertEquals(Activity_ShortReel_RemList.class.getName(), next(menu).getComponent().getClassName());
        click(menu, R.id.cv_settings);
        assertEquals(Activity_ShortReel_RemSetting.class.getName(), next(menu).getComponent().getClassName());
    }

    // Reminder settings.
    @Test
    public void settingsSaveAndPreviewTheToneAndTheVoiceSwitch() {
        Activity settings = open(Activity_ShortReel_RemSetting.class, null);
        Spinner spinner = settings.findViewById(R.id.spinner);
        // Choosing a tone in the spinner previews it at once through the settings screen's own
        // MediaPlayer, checked here by its resource and playing state.
        spinner.setSelection(3);
        ShadowLooper.idleMainLooper();
        MediaPlayer player = ((Activity_ShortReel_RemSetting) settings).mediaPlayer;
        assertEquals(R.raw.alarm_birthday, shadowOf(player).getSourceResId());
        assertTrue(player.isPlaying());
        // One tap turns the voice switch off; Save then stores the tone position and the switch in
        // the BirthdayVideoMaker preferences.
        click(settings, R.id.voice_enable);
        click(settings, R.id.setting_save);
        assertEquals("Successfully saved", ShadowToast.getTextOfLatestToast());
        android.content.SharedPreferences prefs = app.getSharedPreferences("BirthdayVideoMaker", Context.MODE_PRIVATE);
        assertEquals(3, prefs.getInt("tone", 0));
        assertFalse(prefs.getBoolean("voice_enable", true));
    }

    /** Opens the time picker through the ring-time row and sets the time. */
    private static void pickTime(Activity addRem, int hour, int minute) {
        // The ring-time row opens a TimePickerDialog, and the positive button applies the time as
        // a user's tap would.
        click(addRem, R.id.reminder_bday_layout);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static long thisYearAt(int month, int day, int hour, int minute) {
        // Takes the current year and the given local time; seconds and milliseconds stay as now,
        // so callers compare in whole minutes by dividing by 60000.
        Calendar at = Calendar.getInstance();
        at.set(at.get(Calendar.YEAR), month - 1, day, hour, minute);
        return at.getTimeInMillis();
    }

    // Add a reminder with a photo and a ring time.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addReminderSavesRowPhotoAndAlarmThenShowsIt() throws Exception {
        Activity menu = open(Activity_ShortReel_RemMenu.class, null);
        click(menu, R.id.lin_add_reminder);
        Activity add = open(Activity_ShortReel_AddRem.class, next(menu));
        type(add, R.id.title, "Anna");
        type(add, R.id.et_bd_y, "2000");
        type(add, R.id.et_bd_m, "12");
        type(add, R.id.et_bd_d, "31");

        click(add, R.id.select_photo);
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker answers with a content Uri; the photo AddRem stores is checked later by
        // decoding the saved file, expected 100 pixels tall.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // Turning reminding on enables the ring time; 23:59 shows in 12-hour form as "11:59 PM"
        // but is stored as "23:59".
        click(add, R.id.reminder_bday);
        pickTime(add, 23, 59);
        assertEquals("11:59 PM", text(add, R.id.reminder_bday_time));
        click(add, R.id.btn_save_reminder);

        Intent saved = next(add);
        assertEquals(Activity_ShortReel_RemSave.class.getName(), saved.getComponent().getClassName());
        int id = Integer.parseInt(saved.getStringExtra("id"));
        ReminderDbHelper helper = new ReminderDbHelper(app);
        Cursor row = helper.getReminderInfo(helper.getReadableDatabase(), id);
        // Cursor columns as the assertions read them: 1 title, 2 photo path, 3 birthday, 4 remind
        // flag, 5 ring time.
        assertTrue(row.moveToFirst());
        assertEquals("Anna", row.getString(1));
        assertEquals(100, BitmapFactory.decodeFile(row.getString(2)).getHeight());
        assertEquals("2000-12-31", row.getString(3));
        assertEquals(1, row.getInt(4));
        assertEquals("23:59", row.getString(5));
        helper.close();
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(ShortReel_Service_Alarm.class, id + 100);
        // The ring alarm is set for 31 December of the current year, not the birth year, compared
        // to the minute.
        assertEquals(thisYearAt(12, 31, 23, 59) / 60000, alarm.triggerAtTime / 60000);

        Activity view = open(Activity_ShortReel_RemSave.class, saved);
        assertEquals("Anna", text(view, R.id.nametitle));
        // The saved screen spells the date with an ordinal and the month name, followed by a
        // space.
        assertEquals("31st December, 2000 ", text(view, R.id.datetime1));
        assertEquals("Birthday alert on", text(view, R.id.alert_on_bd_title));
        assertEquals("11:59 PM", text(view, R.id.alert_on_bd));
    }

    private static void chooseRow(Activity list, int position, int item) {
        ListView rows = list.findViewById(R.id.reminder_list_view);
        // performItemClick needs a row view, so the adapter builds one. The row click opens an
        // AlertDialog menu, and item then picks its entry: the tests use 0 to view, 1 to edit and
        // 2 to delete.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        ShadowLooper.idleMainLooper();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        ShadowLooper.idleMainLooper();
    }

    // Edit a reminder from the list.
    @Test
    public void editReminderUpdatesRowKeepsPhotoAndResetsAlarm() {
        long id = insert("Bob", "/data/bob.jpeg", "2001-12-30", 1, "9:05");
        Activity list = open(Activity_ShortReel_RemList.class, null);
        // Item 1 opens AddRem in edit mode, is_save "0", filled from the row; the stored "9:05"
        // shows as "9:05 AM".
        chooseRow(list, 0, 1);
        Intent edit = next(list);
        assertEquals("0", edit.getStringExtra("is_save"));
        Activity add = open(Activity_ShortReel_AddRem.class, edit);
        assertEquals("Bob", text(add, R.id.title));
        assertEquals("30", text(add, R.id.et_bd_d));
        assertEquals("9:05 AM", text(add, R.id.reminder_bday_time));

        // Changing the name, day and time and saving keeps the row id and the stored photo path,
        // and moves the alarm to 23:05 on 31 December of the current year.
        type(add, R.id.title, "Bobby");
        type(add, R.id.et_bd_d, "31");
        pickTime(add, 23, 5);
        click(add, R.id.btn_save_reminder);

        assertEquals("" + id, next(add).getStringExtra("id"));
        ReminderDbHelper helper = new ReminderDbHelper(app);
        Cursor row = helper.getReminderInfo(helper.getReadableDatabase(), (int) id);
        assertTrue(row.moveToFirst());
        assertEquals("Bobby", row.getString(1));
        assertEquals("/data/bob.jpeg", row.getString(2));
        assertEquals("2001-12-31", row.getString(3));
        assertEquals("23:05", row.getString(5));
        helper.close();
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(ShortReel_Service_Alarm.class, (int) id + 100);
        assertEquals(thisYearAt(12, 31, 23, 5) / 60000, alarm.triggerAtTime / 60000);
    }

    @Test
    public void editedReminderStillRingsWithItsStoredPhoto() {
        long id = insert("Bob", "/data/bob.jpeg", "2001-12-31", 1, "23:05");
        // Opened with only is_save "0" and the id, AddRem loads the row itself; saving at once
        // sets a ring alarm whose imagePath is the stored photo path.
        Activity add = open(Activity_ShortReel_AddRem.class, new Intent().putExtra("is_save", "0").putExtra("id", "" + id));
        click(add, R.id.btn_save_reminder);
        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(ShortReel_Service_Alarm.class, (int) id + 100);
        Intent ring = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("/data/bob.jpeg", ring.getStringExtra("imagePath"));
    }

    // List, view and delete.
    @Test
    public void reminderListShowsRowsOpensOneAndDeletesAfterConfirming() throws Exception {
        // A real file in the photo column lets the test see deletion remove it along with the row.
        File photo = new File(app.getFilesDir(), "anna.jpeg");
        assertTrue(photo.createNewFile());
        long anna = insert("Anna", photo.getAbsolutePath(), "2001-03-22", 0, null);
        insert("Bob", null, "1999-07-1", 0, null);
        Activity list = open(Activity_ShortReel_RemList.class, null);
        ListView rows = list.findViewById(R.id.reminder_list_view);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Anna", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The list formats "2001-03-22" as "22nd March, 2001 ", the same form the saved screen
        // uses.
        assertEquals("22nd March, 2001 ", ((TextView) first.findViewById(R.id.datetime1)).getText().toString());

        chooseRow(list, 0, 0);
        Intent view = next(list);
        assertEquals(Activity_ShortReel_RemSave.class.getName(), view.getComponent().getClassName());
        assertEquals("" + anna, view.getStringExtra("id"));

        // Item 2 asks for confirmation; the positive button deletes Anna's row and photo, leaving
        // Bob's row.
        chooseRow(list, 0, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, rows.getAdapter().getCount());
        assertFalse(photo.exists());
        ReminderDbHelper helper = new ReminderDbHelper(app);
        assertFalse(helper.getReminderInfo(helper.getReadableDatabase(), (int) anna).moveToFirst());
        helper.close();
    }

    // The day's scan rings the chosen tone, posts the notification, and RemOnOff stops it.
    @Test
    public void birthdayAlarmRingsNotifiesAndIsTurnedOff() {
        // The tone preference is set before ringing so the playing service's sound can be checked;
        // today's birthday is stored with a two-digit month and an unpadded day.
        app.getSharedPreferences("BirthdayVideoMaker", Context.MODE_PRIVATE).edit().putInt("tone", 7).commit();
        Calendar today = Calendar.getInstance();
        String month = String.format(java.util.Locale.US, "%02d", today.get(Calendar.MONTH) + 1);
        int id = (int) insert("Cara", null, "1990-" + month + "-" + today.get(Calendar.DAY_OF_MONTH), 1, "23:59");

        // Opening the age calculator leaves a repeating scan alarm, every half day, aimed at
        // ShortReel_Service_Receiver.
        open(Activity_ShortReel_AgeCal.class, null);
        ShadowAlarmManager.ScheduledAlarm scan = alarmFor(ShortReel_Service_Receiver.class, -1);
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, scan.interval);
        // Firing the scan makes the receiver find today's reminder and set its ring alarm for
        // 23:59 today, carrying the row id.
        shadowOf(alarmManager()).fireAlarm(scan);
        ShadowLooper.idleMainLooper();

        ShadowAlarmManager.ScheduledAlarm ring = alarmFor(ShortReel_Service_Alarm.class, id);
        assertEquals(thisYearAt(today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), 23, 59) / 60000,
                ring.triggerAtTime / 60000);
        shadowOf(alarmManager()).fireAlarm(ring);
        ShadowLooper.idleMainLooper();

        // The ring alarm starts ShortReel_Service_Playing. Robolectric only records started
        // services, so the test builds and starts the service from that intent itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ShortReel_Service_Playing.class.getName(), start.getComponent().getClassName());
        ShortReel_Service_Playing playing = Robolectric.buildService(ShortReel_Service_Playing.class, start)
                .create().startCommand(0, 1).get();
        assertEquals(R.raw.alarm_happy_birthday, shadowOf(playing.mediaPlayer).getSourceResId());
        assertTrue(playing.mediaPlayer.isPlaying());
        Notification notification = shadowOf(playing).getLastForegroundNotification();
        // The foreground notification id is 150 plus the row id, and its text names the reminder.
        assertEquals(150 + id, shadowOf(playing).getLastForegroundNotificationId());
        assertEquals("Its, Cara Birthday Wish Reminder.", notification.extras.getString(Notification.EXTRA_TEXT));

        // The notification opens RemOnOff. Alarm off sends the service a stop intent with status
        // false, which the test delivers by hand; it stops the tone and leaves no ring alarm for
        // the row.
        Intent onOff = shadowOf(notification.contentIntent).getSavedIntent();
        Activity alarmOff = open(Activity_ShortReel_RemOnOff.class, onOff);
        assertEquals("Its, Cara Birthday Wish Reminder.", text(alarmOff, R.id.nametitle));
        click(alarmOff, R.id.alarm_off);
        assertEquals("Alarm turned off", ShadowToast.getTextOfLatestToast());
        Intent stop = shadowOf(app).getNextStartedService();
        assertFalse(stop.getBooleanExtra("status", true));
        playing.onStartCommand(stop, 0, 2);
        assertFalse(playing.mediaPlayer.isPlaying());
        assertNull(alarmFor(ShortReel_Service_Alarm.class, id));
    }

    @Test
    public void savedReminderCountsToTheNextBirthdayAsTheAgeCalculatorDoes() {
        // With today fixed at 10 March the saved screen shows the same 5 months and 5 days to 15
        // August as the age calculator; remind 0 hides the alert time.
        todayIsTenthOfMarch();
        long id = insert("Anna", null, "2000-08-15", 0, null);
        Activity view = open(Activity_ShortReel_RemSave.class, new Intent().putExtra("id", "" + id));
        assertEquals("5 months ,5 days ", text(view, R.id.birth_day_come));
        assertEquals("Birthday alert off", text(view, R.id.alert_on_bd_title));
        assertEquals(View.GONE, view.findViewById(R.id.alert_on_bd).getVisibility());
    }

    @Test
    public void addReminderNeedsANameAndARingTimeAndSetsNoAlarmWithoutReminding() {
        // A new reminder with the birth date already filled in, shaped like the intent the age
        // calculator's Save sends.
        Intent intent = new Intent().putExtra("year", "2000").putExtra("month", "12").putExtra("day", "31")
                .putExtra("is_save", "1");
        Activity add = open(Activity_ShortReel_AddRem.class, intent);
        // A one-letter name is refused with a toast.
        type(add, R.id.title, "A");
        click(add, R.id.btn_save_reminder);
        assertEquals("Please give a name of at least 2 letters and, to be reminded, a time", ShadowToast.getTextOfLatestToast());
        type(add, R.id.title, "Anna");
        // Reminding turned on without a ring time also blocks the save, so no RemSave starts.
        click(add, R.id.reminder_bday);
        click(add, R.id.btn_save_reminder);
        assertNull(next(add));

        // Turning reminding off again allows the save: the row gets remind 0, an empty photo path
        // because no photo was picked, and no ring alarm.
        click(add, R.id.reminder_bday);
        click(add, R.id.btn_save_reminder);
        int id = Integer.parseInt(next(add).getStringExtra("id"));
        ReminderDbHelper helper = new ReminderDbHelper(app);
        Cursor row = helper.getReminderInfo(helper.getReadableDatabase(), id);
        assertTrue(row.moveToFirst());
        assertEquals(0, row.getInt(4));
        assertEquals("", row.getString(2));
        helper.close();
        assertNull(alarmFor(ShortReel_Service_Alarm.class, id + 100));
    }

    private static String monthDay(Calendar day) {
        // Builds the month-day part of a stored birthday with a two-digit month and an unpadded
        // day, e.g. "03-5" for 5 March.
        return String.format(java.util.Locale.US, "%02d-%d", day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void dailyScanSetsAlarmsOnlyForTodaysRemindersThatRing() {
        // Four reminders: today without reminding, tomorrow, six days ahead, and today with
        // reminding; only the last should get an alarm.
        Calendar day = Calendar.getInstance();
        String today = monthDay(day);
        day.add(Calendar.DATE, 1);
        String tomorrow = monthDay(day);
        day.add(Calendar.DATE, 5);
        insert("Off", null, "1990-" + today, 0, null);
        insert("Tomorrow", null, "1991-" + tomorrow, 1, "23:59");
        insert("Later", null, "1992-" + monthDay(day), 1, "23:59");
        long on = insert("On", null, "1993-" + today, 1, "23:59");

        // The receiver is called directly instead of through the scan alarm, so the single
        // scheduled alarm must be the ring alarm for "On".
        new ShortReel_Service_Receiver().onReceive(app, new Intent());

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager()).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertNotNull(alarmFor(ShortReel_Service_Alarm.class, (int) on));
    }

    @Test
    public void ringingToneStopsOnlyForItsOwnReminder() {
        // status true with id 5 starts a ring for reminder 5.
        Intent ring = new Intent(app, ShortReel_Service_Playing.class).putExtra("status", true).putExtra("id", 5)
                .putExtra("title", "Dan").putExtra("type", 0);
        ShortReel_Service_Playing playing = Robolectric.buildService(ShortReel_Service_Playing.class, ring)
                .create().startCommand(0, 1).get();
        // A stop for reminder 6 leaves reminder 5's tone playing; only a stop carrying the ringing
        // id ends it.
        playing.onStartCommand(new Intent().putExtra("status", false).putExtra("id", 6), 0, 2);
        assertTrue(playing.mediaPlayer.isPlaying());
        playing.onStartCommand(new Intent().putExtra("status", false).putExtra("id", 5), 0, 3);
        assertFalse(playing.mediaPlayer.isPlaying());
    }

    @Test
    public void toneThatPlaysToItsEndLetsTheNextReminderRingAndEachNotificationOpensItsOwn() {
        Intent ring = new Intent(app, ShortReel_Service_Playing.class).putExtra("status", true).putExtra("id", 5)
                .putExtra("title", "Dan").putExtra("type", 0);
        ShortReel_Service_Playing playing = Robolectric.buildService(ShortReel_Service_Playing.class, ring)
                .create().startCommand(0, 1).get();
        Notification first = shadowOf(playing).getLastForegroundNotification();
        // Advancing the main looper two seconds lets the one-second tone from setUp finish, so a
        // ring for reminder 6 can start a new tone.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS); // the 1 s tone ends
        playing.onStartCommand(new Intent(ring).putExtra("id", 6).putExtra("title", "Eve"), 0, 2);
        assertTrue(playing.mediaPlayer.isPlaying());
        // The new ring gets its own notification id, 150 + 6 = 156, while the first notification's
        // PendingIntent still carries id 5, so each opens its own reminder.
        assertEquals(150 + 6, shadowOf(playing).getLastForegroundNotificationId());
        assertEquals(5, shadowOf(first.contentIntent).getSavedIntent().getIntExtra("id", -1));
    }
}
