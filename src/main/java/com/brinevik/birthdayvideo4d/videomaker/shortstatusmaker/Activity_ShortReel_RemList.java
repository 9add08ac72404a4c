/*
 * Lists saved reminders and routes each one to view, edit or delete. Up to 500 rows are read
 * through ReminderDbHelper in both onCreate and onResume, so changes made on other screens appear
 * when the user comes back; each load opens, reads and closes its own database handle. Tapping a
 * row opens a three-item menu, and the third item deletes the row and its photo after
 * confirmation, updating the list in place. The add button opens the add screen preset to today's
 * date.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adapter_shortreel_folder.ReminderListAdapter;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import app.util.ReminderDbHelper;
import app.util.ReminderItem;
import app.util.RtlUtils;

public class Activity_ShortReel_RemList extends AppCompatActivity {
    Context context;
    TextView empty_list_text;
    ListView reminder_list_view;
    LinearLayout back;
    LinearLayout lin_add_new_reminder;
    /**
     * Rebuilt on every load in onCreate and onResume; being static, the latest instance stays
     * reachable outside this activity.
     */
    public static ReminderListAdapter adapter;
    /**
     * Backs the adapter; its indexes match list positions, which the item click handler relies on
     * to find the tapped reminder.
     */
    ArrayList<ReminderItem> datas;
    ReminderDbHelper smdbHelper;
    SQLiteDatabase sqLiteDatabase;
    public AppPrefs prefs;

    /**
     * Opens the add/edit screen with date parts as strings; month is expected 1-based. is_save "1"
     * marks a new reminder, while the edit path below sends "0" with an id.
     */
    public void Add_Reminder(int year, int month, int day) {
        Intent intent = new Intent(Activity_ShortReel_RemList.this, Activity_ShortReel_AddRem.class);
        intent.putExtra("year", "" + year);
        intent.putExtra("month", "" + month);
        intent.putExtra("day", "" + day);
        intent.putExtra("is_save", "1");
        // NEW_TASK is set first and CLEAR_TOP added to it, so both flags apply.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL()?View.LAYOUT_DIRECTION_RTL:View.LAYOUT_DIRECTION_LTR);
        }

        prefs = new AppPrefs(this);
        prefs.setLocale(prefs.getAppLocalizationCode(), this);

        setContentView(R.layout.activity_shortreel_remlist);
        back = findViewById(R.id.lin_back);
        lin_add_new_reminder = findViewById(R.id.lin_add_new_reminder);

        lin_add_new_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // Calendar.MONTH is zero-based, so 1 is added; in March the call gets month 3, not
                // 2.
                Add_Reminder(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        context = this;

        empty_list_text = findViewById(R.id.empty_list_text);
        reminder_list_view = findViewById(R.id.reminder_list_view);

        datas = new ArrayList<>();
        smdbHelper = new ReminderDbHelper(this);
        sqLiteDatabase = smdbHelper.getReadableDatabase();

        // Columns are read by position: 0, 4 and 5 as ints and 1 to 3 as strings, with 4 and 5
        // turned into strings for ReminderItem.
        Cursor cursor = smdbHelper.getReminderInfoByLimit(sqLiteDatabase, 500);

        // moveToFirst returns false on an empty result, so the loop is skipped and the list stays
        // empty.
        if (cursor.moveToFirst()) {
            do {
                datas.add(new ReminderItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4) + "", cursor.getInt(5) + ""));
            } while (cursor.moveToNext());
        }
        // Cursor, database and helper are closed right after the read; the adapter works from the
        // in-memory list only.
        cursor.close();
        sqLiteDatabase.close();
        smdbHelper.close();

        // Built with the application context rather than the activity.
        adapter = new ReminderListAdapter(datas, getApplicationContext());
        reminder_list_view.setAdapter(adapter);

        // Only one view is hidden here; onResume, which runs after onCreate, sets both views
        // explicitly.
        if (adapter.isEmpty() == true) {
            reminder_list_view.setVisibility(View.GONE);
        } else {
            empty_list_text.setVisibility(View.GONE);
        }

        reminder_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // position indexes datas directly; id, title and photo are copied into finals so
                // the nested dialog listeners can use them.
                ReminderItem reminderParams = datas.get(position);
                final int id = reminderParams.getId();
                final String title = reminderParams.getTitle();
                final String photo = reminderParams.getPhoto();

                // Menu order decides the which value below: 0 view, 1 edit, 2 delete.
                String[] dialogItems = new String[]{context.getResources().getString(R.string.view), context.getResources().getString(R.string.edit), context.getResources().getString(R.string.reminder_delete)};

                AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);

                builderSingle.setTitle(context.getResources().getString(R.string.info) + " " + title);
                builderSingle.setItems(dialogItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i;
                        switch (which) {
                            case 0:
                                // The view screen receives only the reminder id, as a string.
                                i = new Intent(Activity_ShortReel_RemList.this, Activity_ShortReel_RemSave.class);
                                i.putExtra("id", "" + id);
                                startActivity(i);
                                break;
                            case 1:
                                i = new Intent(Activity_ShortReel_RemList.this, Activity_ShortReel_AddRem.class);
                                // is_save "0" with an id opens the add screen in edit mode for
                                // this reminder.
                                i.putExtra("is_save", "0");
                                i.putExtra("id", "" + id);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                break;
                            default:
                                break;
                        }
                        // Any index past edit, here only the delete item, asks for confirmation
                        // first.
                        if (which > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getResources().getString(R.string.birthday_reminder_warning));
                            builder.setIcon(R.drawable.icon128);
                            builder.setMessage(context.getResources().getString(R.string.confirm_delete));
                            builder.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A separate writable helper is opened for the delete and
                                    // closed after it in both outcomes.
                                    ReminderDbHelper smdbHelper = new ReminderDbHelper(context);
                                    SQLiteDatabase sqLiteDatabase = smdbHelper.getWritableDatabase();
                                    int result = smdbHelper.deleteRow(sqLiteDatabase, id);
                                    // deleteRow's result is checked as a count; greater than zero
                                    // means the row was removed.
                                    if (result > 0) {

                                        // The photo file is deleted only after its database row is
                                        // gone, and only when a path is set.
                                        if (photo != "" && photo != null) {
                                            File file = new File(photo);
                                            file.delete();

                                        }
                                        // Removing the entry from datas and notifying the adapter
                                        // updates the list without a reload; if it becomes empty
                                        // the empty-state text replaces it.
                                        datas.remove(position);
                                        adapter.notifyDataSetChanged();
                                        if (adapter.isEmpty() == true) {
                                            reminder_list_view.setVisibility(View.GONE);
                                            empty_list_text.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        Toast.makeText(context, context.getResources().getString(R.string.there_was_an_error_to_delete_this), Toast.LENGTH_SHORT).show();
                                    }
                                    sqLiteDatabase.close();
                                    smdbHelper.close();
                                }
                            });

                            builder.show();
                        }
                    }
                });

                AlertDialog listDialog = builderSingle.create();
                listDialog.show();
            }
        });
        reminder_list_view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning false reports the long press as not handled.
                return false;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {

        super.onResume();

        empty_list_text = findViewById(R.id.empty_list_text);
        reminder_list_view = findViewById(R.id.reminder_list_view);

        // Each resume replaces both datas and the adapter with a fresh read.
        datas = new ArrayList<>();
        smdbHelper = new ReminderDbHelper(this);
        sqLiteDatabase = smdbHelper.getReadableDatabase();

        Cursor cursor = smdbHelper.getReminderInfoByLimit(sqLiteDatabase, 500);

        if (cursor.moveToFirst()) {
            do {
                datas.add(new ReminderItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4) + "", cursor.getInt(5) + ""));
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqLiteDatabase.close();
        smdbHelper.close();
        adapter = new ReminderListAdapter(datas, getApplicationContext());
        reminder_list_view.setAdapter(adapter);


        // a view hidden earlier must be shown again when the list state changes
        if (adapter.isEmpty() == true) {
            reminder_list_view.setVisibility(View.GONE);
            empty_list_text.setVisibility(View.VISIBLE);
        } else {
            empty_list_text.setVisibility(View.GONE);
            reminder_list_view.setVisibility(View.VISIBLE);
        }
    }


}
