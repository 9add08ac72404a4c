/*
 * A started service that plays a reminder tone and shows a notification on a start request, and
 * silences the tone on a matching stop request. Each request carries status, id, title, imagePath,
 * birthday and type as extras. The fields isPlaying and playingId persist between onStartCommand
 * calls on the same instance, so at most one tone plays, and only a stop carrying the playing id
 * silences it. From Android 8 the notification makes the service foreground; on earlier versions
 * it is only posted.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

public class ShortReel_Service_Playing extends Service {
    /**
     * Created only in the start branch. The completion listener and the stop branch both release
     * it, so after either it must not be used again until a new start creates it.
     */
    MediaPlayer mediaPlayer;
    int reminderId;
    /**
     * Id of the reminder whose tone is playing; it is set to -1 once the tone ends or is stopped.
     */
    int playingId;
    boolean isPlaying;
    SharedPreferences sharedPreferences;

    public ShortReel_Service_Playing() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The "tone" value in this preferences file selects which sound is played.
        sharedPreferences = getSharedPreferences("BirthdayVideoMaker", Context.MODE_PRIVATE);

        // This needs a non-null intent with extras. START_NOT_STICKY keeps the system from
        // restarting the service with a null intent.
        boolean alarmStartStop = intent.getExtras().getBoolean("status");
        reminderId = intent.getExtras().getInt("id");
        String name = intent.getExtras().getString("title");
        String image = intent.getExtras().getString("imagePath");
        String date = intent.getExtras().getString("birthday");
        int beforePosition = intent.getExtras().getInt("type");

        // A start is accepted only while nothing plays and the id differs from playingId. A second
        // reminder arriving during a tone is dropped, not queued.
        if (!isPlaying && alarmStartStop && playingId != reminderId) {
            // Tone values 1 to 7 each pick a specific raw sound, and 0 (the default) or any other
            // value falls back to alarm_cute_birthday; for example, tone 3 gives alarm_birthday.
            mediaPlayer = MediaPlayer.create(this, sharedPreferences.getInt("tone",0) == 1 ? R.raw.alarm_bell_tone : sharedPreferences.getInt("tone",0) == 2 ? R.raw.alarm_hand_bell_new : sharedPreferences.getInt("tone",0) == 3 ? R.raw.alarm_birthday : sharedPreferences.getInt("tone",0) == 4 ? R.raw.alarm_birthday_ringtone: sharedPreferences.getInt("tone",0) == 5 ? R.raw.alarm_birthday_ring: sharedPreferences.getInt("tone",0) == 6 ? R.raw.alarm_birthday_tone : sharedPreferences.getInt("tone",0) == 7 ? R.raw.alarm_happy_birthday : R.raw.alarm_cute_birthday);

            mediaPlayer.start();
            // A tone that plays to its end frees the service for the next reminder, as a stop does.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    isPlaying = false;
                    playingId = -1;
                }
            });

            isPlaying = true;
            playingId = reminderId;

            String title;

            // type 0 gives the birthday wording, and any other value gives the day-before wording.
            if (beforePosition == 0) {
                title = "Its, " + name + " Birthday Wish Reminder.";
            } else {
                title = "Its, " + name + " Before 1 Day Birthday Wish Reminder.";
            }

            int intentFlag;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                intentFlag =  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else intentFlag = PendingIntent.FLAG_UPDATE_CURRENT;

            // Tapping the notification opens Activity_ShortReel_RemOnOff with the reminder's id,
            // title, image path and birthday.
            Intent intent1 = new Intent(this, Activity_ShortReel_RemOnOff.class);
            intent1.putExtra("id", reminderId);
            intent1.putExtra("title", title);
            intent1.putExtra("imagePath", image);
            intent1.putExtra("birthday", date);

            // Collects the parent activity stack of the notification target
            ArrayList<Intent> intents = new ArrayList<>();
            ComponentName target = intent1.getComponent();
            if (target == null) {
                target = intent1.resolveActivity(getPackageManager());
            }
            if (target != null) {
                // Each parent is inserted at the same index, so every higher ancestor lands before
                // the previous one. The list ends root first, with intent1 appended last.
                int size = intents.size();
                try {
                    while (true) {
                        Intent parentIntent = NavUtils.getParentActivityIntent(this, target);
                        if (parentIntent == null) {
                            break;
                        }
                        intents.add(size, parentIntent);
                        target = parentIntent.getComponent();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // An unknown parent activity name turns into an IllegalArgumentException that
                    // escapes onStartCommand.
                    throw new IllegalArgumentException(e);
                }
            }
            intents.add(intent1);

            // notification manager object for notifying that the alarm is on
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_ID = "MyChannel";

                // Creating a channel whose id already exists is allowed, so this runs on every
                // start.
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Birthday Video Maker", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationManager.createNotificationChannel(notificationChannel);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                // The content intent uses reminderId as its request code, so each reminder gets
                // its own PendingIntent with its own extras.
                Notification notificationBuilder = builder.setSmallIcon(R.drawable.profile_photo)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentTitle("Birthday Video Maker")
                        .setContentText(title) // message for notification
                        .setAutoCancel(true) // clear notification after click
                        .setContentIntent(PendingIntent.getActivity(this,reminderId, intent1,intentFlag))
                        .build();

                int NOTIFICATION_ID = 150;
                // The notification id is 150 plus reminderId, so reminder 7 posts as 157, giving
                // one notification per reminder.
                NOTIFICATION_ID = NOTIFICATION_ID + reminderId;
                // This ties the service to the notification and happens only from Android 8.
                startForeground(NOTIFICATION_ID, notificationBuilder);

            } else {
                // Below Android 8 channels don't exist, so the channel id has no effect and the
                // notification is only posted, not tied to the service.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "MyChannel");

                Notification notificationBuilder = builder.setSmallIcon(R.drawable.profile_photo)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setContentTitle("Birthday Video Maker")
                        .setContentText(title) // message for notification
                        .setAutoCancel(true) // clear notification after click
                        .setContentIntent(PendingIntent.getActivity(this,reminderId, intent1,intentFlag))
                        .build();

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                int NOTIFICATION_ID = 150;
                NOTIFICATION_ID = NOTIFICATION_ID + reminderId;
                mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder);
            }

        } else if (isPlaying && !alarmStartStop && playingId == reminderId) {

            // stop music and reset all parameters
            mediaPlayer.stop();
            mediaPlayer.release();

            // Clearing both fields lets the next start request through.
            isPlaying = false;
            playingId = -1;
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
