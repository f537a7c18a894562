/*
 * Builds and posts push notifications on the high-importance channel channel-01, creating that
 * channel first on Android O and later. showNotificationMessage wraps the target intent in a
 * PendingIntent and chooses a big-picture notification when the image URL downloads and decodes
 * into a bitmap, otherwise a big-text one. Each notification gets a random id, so new ones are
 * added rather than replacing earlier ones, and all use the app's raw notification sound.
 */
package com.galvetia.istylleapp.Ced_MageNative_Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import com.galvetia.istylleapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;
import java.util.Random;

public class NotificationUtils {

    private final Context mContext;
    int notificationId =1;
    String channelId = "channel-01";
    String channelName = "Channel Name";
    /**
     * Passed to each NotificationChannel created; the builder itself sets no priority.
     */
    int importance = NotificationManager.IMPORTANCE_HIGH;
    NotificationManager notificationManager;
    public NotificationUtils(Context context) {
        this.mContext = context;
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotificationMessage(final String title, final String message, @NonNull final Intent intent) {
        // Passes null as the image, and TextUtils.isEmpty(null) is true, so this overload always
        // takes the text-only path and also plays the sound.
        showNotificationMessage(title, message, intent, null);
    }

    public void showNotificationMessage(final String title, final String message, @NonNull final Intent intent, @NonNull final String imageUrl) {
        // Check for empty push message
        if (TextUtils.isEmpty(message))
            return;


        // setFlags replaces every flag already on the intent, so after this only
        // FLAG_ACTIVITY_CLEAR_TOP remains.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A random request code keeps each notification's PendingIntent apart, so FLAG_CANCEL_CURRENT
        // does not cancel the one of an older notification that is still shown.
        final PendingIntent resultPendingIntent = PendingIntent.getActivity(
                mContext,
                new Random().nextInt(),
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT
        );
        // The builder names channelId, so on Android O and later the channel must exist before
        // notify, which the show methods ensure.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext,channelId);

        // Points at the notification file in the app's own res/raw folder.
        final Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + mContext.getPackageName() + "/raw/notification");

        if (!TextUtils.isEmpty(imageUrl)) {

            // A non-empty URL that is 4 characters or shorter, or does not match WEB_URL, falls back
            // to the text-only notification.
            if (imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) {

                // Blocks the calling thread until the download ends; a null result falls back to
                // the text-only notification.
                final Bitmap bitmap = getBitmapFromURL(imageUrl);

                if (bitmap != null) {
                    showBigNotification(bitmap, mBuilder, R.mipmap.ic_launcher, title, message, resultPendingIntent, alarmSound);
                } else {
                    showSmallNotification(mBuilder, R.mipmap.ic_launcher, title, message, resultPendingIntent, alarmSound);
                }
            } else {
                showSmallNotification(mBuilder, R.mipmap.ic_launcher, title, message, resultPendingIntent, alarmSound);
            }
        } else {
            showSmallNotification(mBuilder, R.mipmap.ic_launcher, title, message, resultPendingIntent, alarmSound);
            // Only the text-only case with no image URL plays the sound here as well, on top of
            // the builder's setSound.
            playNotificationSound();
        }
    }

    private void showSmallNotification(NotificationCompat.Builder mBuilder, int icon, final String title, final String message, PendingIntent resultPendingIntent, Uri alarmSound) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        Notification notification;
       // Creating a channel whose id already exists does not change its importance, so later edits
       // to importance do not affect an existing install.
       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
           notificationManager.createNotificationChannel(mChannel);

       }
        // setWhen(0) stamps the notification with epoch time zero rather than the current time.
        notification = mBuilder.setSmallIcon(icon).setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(bigTextStyle)
                .setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
                .setContentText(message)
                .build();


        Random randomGenerator = new Random();

        // nextInt(8999) gives 0 to 8998, so ids run from 1000 to 9998; two notifications may still
        // draw the same id and one then replaces the other.
        int notificationId = randomGenerator.nextInt(8999) + 1000;

               Objects.requireNonNull(notificationManager).notify(notificationId, notification);

    }

    private void showBigNotification(Bitmap bitmap, NotificationCompat.Builder mBuilder, int icon, String title, String message, PendingIntent resultPendingIntent, Uri alarmSound) {

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // fromHtml strips markup for the expanded summary, while setContentText still gets the raw
        // message.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPictureStyle.bigPicture(bitmap);
        Notification notification;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(mChannel);

        }
        notification = mBuilder.setSmallIcon(icon).setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(bigPictureStyle)
                .setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
                .setContentText(message)
                .build();


        Random randomGenerator = new Random();

        // nextInt(8998) gives ids from 1000 to 9997, one fewer than showSmallNotification's range.
        int notificationId = randomGenerator.nextInt(8998) + 1000;
               Objects.requireNonNull(notificationManager).notify(notificationId, notification);

    }

    /**
     * Returns null on any IOException or when decodeStream cannot decode the response body.
     */
    private Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Playing notification sound
    private void playNotificationSound() {
        try {
            // Builds the same raw sound URI as showNotificationMessage, but from the MyApplication
            // instance instead of mContext.
            Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                    + "://" + MyApplication.getInstance().getApplicationContext().getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(MyApplication.getInstance().getApplicationContext(), alarmSound);
            // If getRingtone returns null the call throws, and the catch below logs it without
            // stopping the notification.
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
