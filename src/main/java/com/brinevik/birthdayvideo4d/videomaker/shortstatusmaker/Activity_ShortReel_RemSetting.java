/*
 * Lets the user pick a reminder tone and turn a voice option on or off, storing both in the
 * private "BirthdayVideoMaker" SharedPreferences file. On open the stored tone index is read back.
 * Each new spinner selection is written under "tone" at once and plays the matching raw sound
 * through the single MediaPlayer field. The checkbox writes "voice_enable" on every change. The
 * selection listener, back handling and onDestroy all use that one MediaPlayer field, so each new
 * preview stops and releases the previous player before creating the next.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import app.util.RtlUtils;
import com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.ads_shortreel_folder.AppPrefs;

public class Activity_ShortReel_RemSetting extends AppCompatActivity {
    LinearLayout back;
    Context context;
    /**
     * Holds the current preview player: null until the first selection, replaced on each
     * selection, and released and cleared in onDestroy.
     */
    MediaPlayer mediaPlayer;
    public AppPrefs prefs;
    SharedPreferences sharedPreferences;

    /**
     * The default back handling runs first, then any preview still playing is stopped.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.stop();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Layout direction follows RtlUtils only on API 26 and above; older versions keep the
        // default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setLayoutDirection(RtlUtils.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        AppPrefs appPrefs = new AppPrefs(this);
        this.prefs = appPrefs;
        // The locale is applied before setContentView so the inflated layout's strings use the
        // chosen language.
        appPrefs.setLocale(appPrefs.getAppLocalizationCode(), this);
        setContentView(R.layout.activity_shortreel_remsetting);
        this.context = this;
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lin_back);
        this.back = linearLayout;
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Activity_ShortReel_RemSetting.this.finish();
            }
        });
        // All the keys below are read from and written to this one file, which MODE_PRIVATE keeps
        // to this app.
        this.sharedPreferences = this.context.getSharedPreferences("BirthdayVideoMaker", Context.MODE_PRIVATE);
        final Spinner spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.tone_array,
                R.layout.dailog_shortreel_spinner_item));
        final CheckBox checkBox = (CheckBox) findViewById(R.id.voice_enable);
        // Restores the saved index, or the first entry (0) when nothing has been stored yet.
        spinner.setSelection(this.sharedPreferences.getInt("tone", 0));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                // apply writes in the background, so the index is persisted without blocking the
                // UI thread before the preview starts.
                SharedPreferences.Editor edit = Activity_ShortReel_RemSetting.this.sharedPreferences.edit();
                edit.putInt("tone", i);
                edit.apply();
                // The old player is stopped and released before the field is overwritten, so only
                // one player is held at a time.
                if (Activity_ShortReel_RemSetting.this.mediaPlayer != null && Activity_ShortReel_RemSetting.this
                        .mediaPlayer.isPlaying()) {
                    Activity_ShortReel_RemSetting.this.mediaPlayer.stop();
                }
                if (Activity_ShortReel_RemSetting.this.mediaPlayer != null) {
                    Activity_ShortReel_RemSetting.this.mediaPlayer.release();
                }
                // Indices 1 to 7 each map to their own raw tone; index 0 and any index above 7
                // fall to the else branch. For example, position 3 plays alarm_birthday, while
                // position 0 plays alarm_cute_birthday.
                if (i == 1) {
                    Activity_ShortReel_RemSetting.this.mediaPlayer = MediaPlayer.create(Activity_ShortReel_RemSetting.this,
                            R.raw.alarm_bell_tone);
                } else if (i == 2) {
                    Activity_ShortReel_RemSetting.this.mediaPlayer = MediaPlayer.create(Activity_ShortReel_RemSetting.this,
                            R.raw.alarm_hand_bell_new);
                } else if (i == 3) {
                    Activity_ShortReel_RemSetting.this.mediaPlayer = MediaPlayer.create(Activity_ShortReel_RemSetting.this,
                            R.raw.alarm_birthday);
                } else if (i == 4) {
                    Activity_ShortReel_RemSetting.this.mediaPlayer = MediaPlayer.create(Activity_ShortReel_RemSetting.this,
                            R.raw.alarm_birthday_ringtone);
                } else if (i == 5) {
                    Activity_ShortReel_RemSetting.this.mediaPlayer = MediaPlayer.create(Activity_ShortReel_RemSetting.this,
                            R.raw.alarm_birthday_ring);
                } else if (i == 6) {
                    Activity_ShortReel_RemSetting.this.mediaPlayer = MediaPlayer.create(Activity_ShortReel_RemSetting.this,
                            R.raw.alarm_birthday_tone);
                } else if (i == 7) {
                    Activity_ShortReel_RemSetting.this.mediaPlayer = MediaPlayer.create(Activity_ShortReel_RemSetting.this,
                            R.raw.alarm_happy_birthday);
                } else {
                    Activity_ShortReel_RemSetting.this.mediaPlayer = MediaPlayer.create(Activity_ShortReel_RemSetting.this,
                            R.raw.alarm_cute_birthday);
                }
                Activity_ShortReel_RemSetting.this.mediaPlayer.start();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Voice counts as enabled when the key has never been written.
        checkBox.setChecked(this.sharedPreferences.getBoolean("voice_enable", true));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Both branches only persist isChecked under "voice_enable"; nothing else on this
            // screen reacts to the change.
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferences.Editor editor;
                boolean enabled;
                if (isChecked) {
                    editor = Activity_ShortReel_RemSetting.this.sharedPreferences.edit();
                    enabled = true;
                } else {
                    editor = Activity_ShortReel_RemSetting.this.sharedPreferences.edit();
                    enabled = false;
                }
                editor.putBoolean("voice_enable", enabled);
                editor.apply();
            }
        });
        findViewById(R.id.setting_save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SharedPreferences.Editor edit = Activity_ShortReel_RemSetting.this.sharedPreferences.edit();
                edit.putInt("Anntone", spinner.getSelectedItemPosition());
                edit.apply();
                Toast.makeText(Activity_ShortReel_RemSetting.this.context, Activity_ShortReel_RemSetting.this
                        .getResources().getString(R.string.successfully_saved), Toast.LENGTH_SHORT)
                        .show();
            }
        });
        // Save writes the current spinner index to "tone", the same key a selection already wrote,
        // then confirms with a short toast.
        findViewById(R.id.setting_save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SharedPreferences.Editor edit = Activity_ShortReel_RemSetting.this.sharedPreferences.edit();
                edit.putInt("tone", spinner.getSelectedItemPosition());
                edit.apply();
                Toast.makeText(Activity_ShortReel_RemSetting.this.context, Activity_ShortReel_RemSetting.this
                        .getResources().getString(R.string.successfully_saved), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Stops and releases the preview player before the superclass teardown, then nulls the field
     * so no later check sees a released player.
     */
    public void onDestroy() {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        super.onDestroy();
    }
}
