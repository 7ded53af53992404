/*
 * Foreground service kept up while a conversion runs. onStartCommand sets isRunning, creates a
 * low-importance notification channel on Android O and later, and shows a "converting"
 * notification. AudioConverter stops the service when ffmpeg finishes, and onDestroy clears the
 * flag. Binding is not supported.
 */
package com.cyrilio.mp3tools.mp3cutter.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.cyrilio.mp3tools.mp3cutter.R;

/**
 * Keeps the app in the foreground, with a notification, while a conversion runs.
 */
public class MyService extends Service {

    private static final String CHANNEL = "convert";

    /** True from the service's start until it stops: one conversion runs at a time. */
    public static boolean isRunning = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isRunning = true;
        // Notification channels exist only from API 26; creating the same channel id again on each
        // start is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, getString(R.string.doi_dinh_dang), NotificationManager.IMPORTANCE_LOW));
        }
        // The fixed id 1 means a repeated start replaces the same notification.
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.converting))
                .build());
        // START_NOT_STICKY: the system doesn't restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
