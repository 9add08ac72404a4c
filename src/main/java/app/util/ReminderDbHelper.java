package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The reminder database: one row per birthday. Each getter selects its columns in the order its
 * callers read them by index.
 */
public class ReminderDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "reminder.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "reminder";

    public ReminderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, photo TEXT,"
                + " birthday TEXT, reminder_bday INTEGER DEFAULT 0, reminder_before INTEGER DEFAULT 0,"
                + " bday_time TEXT, before_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Columns: id, title, photo, birthday, remind on the day, its time ("H:mm"). */
    public Cursor getReminderInfo(SQLiteDatabase db, int id) {
        return db.rawQuery("SELECT _id, title, photo, birthday, reminder_bday, bday_time FROM " + TABLE
                + " WHERE _id = ?", new String[]{String.valueOf(id)});
    }

    /** Columns: id, title, photo, birthday, remind on the day, remind the day before. */
    public Cursor getReminderInfoByLimit(SQLiteDatabase db, int limit) {
        return db.rawQuery("SELECT _id, title, photo, birthday, reminder_bday, reminder_before FROM " + TABLE
                + " ORDER BY _id LIMIT ?", new String[]{String.valueOf(limit)});
    }

    /**
     * The rows whose birthday ("yyyy-MM-d") falls on either "MM-dd" key, month and day compared as
     * numbers. Columns: id, title, photo, birthday, remind on the day, remind the day before, the
     * two times.
     */
    public Cursor getReminderInfoByDate(SQLiteDatabase db, String today, String tomorrow) {
        String monthDay = "substr(birthday, instr(birthday, '-') + 1)";
        return db.rawQuery("SELECT _id, title, photo, birthday, reminder_bday, reminder_before, bday_time, before_time"
                + " FROM " + TABLE + " WHERE printf('%02d-%02d', CAST(" + monthDay + " AS INTEGER),"
                + " CAST(substr(" + monthDay + ", instr(" + monthDay + ", '-') + 1) AS INTEGER)) IN (?, ?)",
                new String[]{today, tomorrow});
    }

    /** A missing photo is stored as "". Returns the new row id, or -1. */
    public long insertReminderInfo(SQLiteDatabase db, String title, String imagePath, String birthday,
                                   int reminderBday, String bdayTime) {
        ContentValues values = values(title, birthday, reminderBday, bdayTime);
        values.put("photo", imagePath == null ? "" : imagePath);
        return db.insert(TABLE, null, values);
    }

    /** A null photo (none newly chosen) keeps the stored one. Returns the rows changed. */
    public int updateReminderInfo(SQLiteDatabase db, int id, String title, String imagePath, String birthday,
                                  int reminderBday, String bdayTime) {
        ContentValues values = values(title, birthday, reminderBday, bdayTime);
        if (imagePath != null) {
            values.put("photo", imagePath);
        }
        return db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    public int deleteRow(SQLiteDatabase db, int id) {
        return db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    private static ContentValues values(String title, String birthday, int reminderBday, String bdayTime) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("birthday", birthday);
        values.put("reminder_bday", reminderBday);
        values.put("bday_time", bdayTime);
        return values;
    }
}
