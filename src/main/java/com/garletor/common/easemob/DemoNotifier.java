/*
 * Alerts the user to new messages in two separate ways: a throttled vibration plus the default
 * notification sound, and a single status-bar notification that opens a given intent. Both use the
 * application context taken in the constructor, so the notifier does not hold on to the activity
 * that created it. The cached ringtone and the time of the last alert are the only shared state,
 * guarded by the synchronized alert method; posting a notification touches neither.
 */
package com.garletor.common.easemob;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMMessage;
import com.garletor.R;

/**
 * 新消息提示: 振动和提示音, 以及系统通知栏通知
 */
public class DemoNotifier {
    /**
     * One fixed value is both the notification id and the PendingIntent request code, so each call
     * to sendMyNotification overwrites the previous notification and its pending intent instead of
     * stacking.
     */
    private static final int NOTIFY_ID = 0x0173;
    private static final String CHANNEL_ID = "yxh_message";

    private Context appContext;
    private Ringtone ringtone;
    /**
     * Milliseconds of the last accepted alert; it starts at 0, so the first call always passes the
     * one-second check.
     */
    private long lastNotifyTime;

    public DemoNotifier(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 振动并播放提示音. Nothing within a second of the last one, and nothing while the ringer is
     * silent. message may be null (pushes pass null).
     */
    public synchronized void viberateAndPlayTone(EMMessage message) {
        // Example: last alert at 10000 ms, new call at 10600 ms gives 600 < 1000, so the call is
        // dropped and lastNotifyTime keeps 10000.
        if (System.currentTimeMillis() - lastNotifyTime < 1000) {
            return;
        }
        // Set before the ringer check, so a call that is dropped for silent mode still opens a new
        // one-second window.
        lastNotifyTime = System.currentTimeMillis();
        try {
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            // Waits 0 ms, vibrates 180 ms, pauses 80 ms, vibrates 120 ms; repeat index -1 plays
            // the pattern once.
            vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
            // In vibrate mode only the vibration above happens; the sound needs normal mode.
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                // Looked up once and reused; the isPlaying check keeps a tone that is still
                // running from restarting.
                if (ringtone == null) {
                    ringtone = RingtoneManager.getRingtone(appContext,
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }
                if (ringtone != null && !ringtone.isPlaying()) {
                    ringtone.play();
                }
            }
        } catch (Exception e) {
            // Failures from the system services are only printed, so an alert problem never
            // reaches the caller.
            e.printStackTrace();
        }
    }

    /**
     * 显示系统通知; tapping it opens target. A new notification replaces the one before.
     */
    public void sendMyNotification(String text, Intent target) {
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = appContext.getString(R.string.app_name);
        // Channels exist only from Android 8; creating the same channel id again on each call is
        // allowed by the platform.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Starting an activity from the application context requires a new task.
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT puts target's extras into the existing pending intent for this
        // request code, so the notification opens the newest target.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, target,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(appName)
                .setContentText(text)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(NOTIFY_ID, builder.build());
    }
}
