/*
 * Receives an alarm broadcast and relays its six extras under the same keys to
 * ShortReel_Service_Playing, picking how to start that service from the boolean status flag and
 * the platform version.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class ShortReel_Service_Alarm extends BroadcastReceiver
{
    Intent serviceIntent;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The incoming intent must carry extras, because getExtras() is dereferenced directly.
        // Missing keys fall back to false, 0 or null.
        boolean preminum= intent.getExtras().getBoolean("status");
        int id = intent.getExtras().getInt("id");
        int backtype = intent.getExtras().getInt("type");
        String title = intent.getExtras().getString("title");
        String filename = intent.getExtras().getString("imagePath");
        String Birthday_index=intent.getExtras().getString("birthday");

        // Rebuilt on every broadcast, so no values carry over between alarms.
        serviceIntent = new Intent(context, ShortReel_Service_Playing.class);
        serviceIntent.putExtra("status", preminum);
        serviceIntent.putExtra("id", id);
        serviceIntent.putExtra("title", title);
        serviceIntent.putExtra("type", backtype);
        serviceIntent.putExtra("imagePath", filename);
        serviceIntent.putExtra("birthday", Birthday_index);

        intent.putExtra("birthday", Birthday_index);

        // From Android O onward a background receiver must start the player as a foreground
        // service, so the launcher helper is used there; a stop request uses a plain start.
        if (preminum && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            ContextCompat.startForegroundService(context, serviceIntent);
        }
        else
        {
            context.startService(serviceIntent);
        }
    }
}
