/*
 * Shows a scheduled notification when an alarm set by PushUtil.start fires, and keeps daily alarms
 * repeating. onReceive copies the intent extras into fields. When "secondnotshow" is positive and
 * the alarm arrives too soon after it was scheduled, it shows nothing. Otherwise it builds a
 * notification that opens an activity found by class name, using a channel per id on Android O and
 * later. Whenever "secondnotshow" is positive it passes the same values back to PushUtil, which
 * schedules the next alarm at the same hour and minute. The two classes share state through the
 * "TAG_TIME_RUN" preference that PushUtil.start writes.
 */
package com.example.abc.pushnoty2;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    private int mId;
    private String mContent;
    private String mTitle;
    private int mColor;
    /**
     * Length of the suppression window in seconds, read from "secondnotshow". A positive value
     * also makes every delivery that reaches the finally block, and every suppressed one, schedule
     * itself again.
     */
    private int mSecondNotShow;
    private int mHour;
    private int mMinute;
    private String mCallBack;
    /**
     * Replaced with the notification id on each receive, so each id gets its own channel. For
     * example, id 5 uses channel "5".
     */
    private String CHANNEL_ID = "1";
    private String mColorTitle;
    private String mColorDes;
    private final static String TAG = "abc";
    private NotificationManager notificationManager;
    private RemoteViews notificationLayout;
    private boolean isShow = false;
    private boolean isSpecial = false;

    /**
     * Returns the backing bitmap of a BitmapDrawable directly. Any other drawable is painted onto
     * a new ARGB_8888 bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        // Drawables with no intrinsic size, such as plain color drawables that report -1, get a
        // 1x1 bitmap. This way createBitmap is never called with a zero or negative dimension.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // 单个像素
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // The bounds must cover the canvas before drawing. Otherwise the drawable paints into
        // whatever bounds it already had, which may be empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras fall back to 0, false or null. PushUtil.start leaves out title, content,
        // color, id, callback and the color strings when they are unset, so those arrive as these
        // defaults.
        if (intent != null) {
            mTitle = intent.getStringExtra("title");
            mContent = intent.getStringExtra("content");
            mColorTitle = intent.getStringExtra("color_title");
            mColorDes = intent.getStringExtra("color_des");
            mColor = intent.getIntExtra("color", 0);
            mSecondNotShow = intent.getIntExtra("secondnotshow", 0);
            mHour = intent.getIntExtra("hour", 0);
            mMinute = intent.getIntExtra("minute", 0);
            mId = intent.getIntExtra("id", 0);
            isSpecial = intent.getBooleanExtra("special", false);
            mCallBack = intent.getStringExtra("call_back");
        }

        // Builds today's date at the scheduled hour and minute. With no hour or minute extras this
        // is today's midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.MINUTE, mMinute);
        calendar.set(Calendar.HOUR_OF_DAY, mHour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The moment PushUtil.start last scheduled a daily alarm.
        long time = SharedPreferencesUtil.getTagValueLong(context, "TAG_TIME_RUN");

        long currentT = calendar.getTimeInMillis();
        // Suppresses a delivery whose scheduled time falls within mSecondNotShow seconds of
        // scheduling. Example: an alarm scheduled at 09:30 for 10:00 with secondnotshow 3600 gives
        // 1,800,000 ms, which is below 3,600,000. Nothing is shown, and the alarm is only
        // rescheduled, normally for tomorrow at 10:00.
        if (mSecondNotShow > 0 && (currentT - time) < mSecondNotShow * 1000) {
            if (mSecondNotShow > 0) {
                PushUtil.getInstance(context, mId)
                        .setTextColor(mColor)
                        .setTitle(mTitle)
                        .setContent(mContent)
                        .setTimeShow(mHour + ":" + mMinute, mSecondNotShow)
                        .setCallBack(mCallBack).setColorDes(mColorDes).setColorTitle(mColorTitle)
                        .start(isSpecial);
            }
            return;
        }

        // This layout becomes the notification's content view only when isSpecial is true on
        // Android O and later.
        notificationLayout = new RemoteViews(context.getPackageName(), R.layout.notification_small);
        notificationLayout.setTextViewText(R.id.title, mTitle);
        notificationLayout.setTextViewText(R.id.content, mContent);

        String path = "com.unity3d.player.UnityPlayerNativeActivity";

        Class<?> clazz = null;
        // The activity to open is looked up by name at run time. If the class is absent, the
        // method returns here, before the try. No notification is posted and the finally block
        // does not reschedule.
        try {
            clazz = Class.forName(path);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            return;
        }
        Intent notificationIntent = new Intent(context, clazz);

        // Forwards the callback string so the opened activity receives it as the "call_back"
        // extra.
        if (mCallBack != null && !mCallBack.isEmpty()) {
            notificationIntent.putExtra("call_back", mCallBack);
        }
        // Request code mId keeps one content PendingIntent per id. FLAG_UPDATE_CURRENT replaces
        // the extras of an existing one, so the latest callback wins.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, mId,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        }
        this.CHANNEL_ID = String.valueOf(mId);
        try {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse. The
            // catch below then drops this notification, but the finally block still reschedules.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Drawable logo = context.getPackageManager().getApplicationIcon(context.getPackageName());
                notificationLayout.setImageViewBitmap(R.id.icon, drawableToBitmap(logo));
                if (mColorDes != null && !mColorDes.isEmpty()) {
                    int color = Color.parseColor(mColorDes);
                    notificationLayout.setTextColor(R.id.content, color);
                }
                if (mColorTitle != null && !mColorTitle.isEmpty()) {
                    int color = Color.parseColor(mColorTitle);
                    notificationLayout.setTextColor(R.id.title, color);
                }
                String channelName = "Channel Name";
                // A channel must exist before anything is posted under CHANNEL_ID on Android O and
                // later. This one has high importance, lights, vibration and private lock-screen
                // visibility.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Drawable logo = context.getPackageManager().getApplicationIcon(context.getPackageName());

                builder = new Notification.Builder(context, CHANNEL_ID);
                // Special notifications use the custom layout for both the collapsed and the
                // expanded view. The others use the standard title, text and app icon.
                if (isSpecial) {
                    builder.setCustomContentView(notificationLayout)
                            .setCustomBigContentView(notificationLayout);
                } else {
                    builder.setContentTitle(mTitle);
                    builder.setContentText(mContent);
                    builder.setLargeIcon(drawableToBitmap(logo));
                }

            } else {
                // Before Android O the builder takes no channel, and the notification always uses
                // the standard title and text.
                builder = new Notification.Builder(context);
                builder.setContentTitle(mTitle);
                builder.setContentText(mContent);
                if (mColorDes != null && !mColorDes.isEmpty()) {
                    int color = Color.parseColor(mColorDes);
                    notificationLayout.setTextColor(R.id.content, color);
                }
                if (mColorTitle != null && !mColorTitle.isEmpty()) {
                    int color = Color.parseColor(mColorTitle);
                    notificationLayout.setTextColor(R.id.title, color);
                }
                Drawable logo = context.getPackageManager().getApplicationIcon(context.getPackageName());
                builder.setLargeIcon(drawableToBitmap(logo));
            }
            // These settings apply to every branch. Passing mId to notify replaces any
            // notification already shown under the same id.
            Notification notification = builder
                    .setSmallIcon(R.drawable.smallicon)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .build();
            if (notificationManager != null)
                notificationManager.notify(mId, notification);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success and after a caught exception alike, so a daily alarm keeps
            // repeating even when building the notification fails. The delay is unset here, and
            // the time just passed, so PushUtil normally schedules the next alarm for tomorrow.
            if (mSecondNotShow > 0) {
                PushUtil.getInstance(context, mId)
                        .setTextColor(mColor)
                        .setTitle(mTitle)
                        .setContent(mContent)
                        .setTimeShow(mHour + ":" + mMinute, mSecondNotShow)
                        .setCallBack(mCallBack).setColorDes(mColorDes).setColorTitle(mColorTitle)
                        .start(isSpecial);
            }
        }
    }
}
