/*
 * Schedules one broadcast per id through AlarmManager, which AlarmReceiver turns into a
 * notification, and cancels such alarms or posted notifications. Callers either use the static
 * start and startSpecial helpers, which fire once after a delay in seconds, or chain setters on a
 * new instance and call start(isSpecial). In the chained form, setTimeShow(String, int) switches
 * to a daily time of day. start saves the scheduling moment under "TAG_TIME_RUN" for the
 * receiver's suppression check and records each id through Storage, so
 * CancelAllScheduledNotifications can cancel them later.
 */
package com.example.abc.pushnoty2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PushUtil {
    private PendingIntent mAlarmIntent;
    private int mId;
    private String mContent;
    private String mTitle;
    private int mColor;
    private long mSecond;
    private int mSecondNotshow;
    private String mDate;
    private String mColorTitle;
    private String mColorDes;
    private String mCallBack;
    private AlarmManager mAlarmMgr;
    private static PushUtil mPushUtil = null;
    /**
     * Every constructor call overwrites this static context.
     */
    public static Context mContext = null;
    private HashMap<String, Integer> mEvents = new HashMap<>();


    public PushUtil(Context context, int id) {
        mContext = context;
        mId = id;
    }

    /**
     * Opaque ARGB colors, with alpha 0xFF, for the color argument.
     */
    public final static int COLOR_RED = 0xFFFF0000;
    public final static int COLOR_GREEN = 0xFF00FF00;
    public final static int COLOR_BLUE = 0xFF0000FF;
    public final static int COLOR_YELLOW = 0xFFFFFF00;
    public final static int COLOR_BLACK = 0xFF000000;
    public final static int COLOR_WHITE = 0xFFFFFFFF;

    /**
     * Returns a new instance on every call, so values set in one chain never carry into another.
     * Each call still replaces the static mContext.
     */
    protected static PushUtil getInstance(Context context, int id) {
        return new PushUtil(context, id);
    }

    /**
     * Fires one alarm `second` seconds from now with no daily repeat. colorTitle and colordes are
     * color strings that AlarmReceiver parses with Color.parseColor.
     */
    public static void start(Context context, int id, String title, String content, int color, int second, String colorTitle, String colordes, String callback) {
        getInstance(context, id)
                .setTextColor(color)
                .setTitle(title)
                .setContent(content)
                .setTimeShow(second).setCallBack(callback).setColorDes(colordes).setColorTitle(colorTitle).start(false);

    }

    /**
     * Same as start, except that the receiver uses the custom layout on Android O and later.
     */
    public static void startSpecial(Context context, int id, String title, String content, int color, int second, String colorTitle, String colordes, String callback) {
        getInstance(context, id)
                .setTextColor(color)
                .setTitle(title)
                .setContent(content)
                .setTimeShow(second).setCallBack(callback).setColorDes(colordes).setColorTitle(colorTitle).start(true);
    }

    /**
     * Variant without color strings, so the receiver leaves the layout's text colors as they are.
     */
    public static void start(Context context, int id, String title, String content, int color, int second, String callback) {
        getInstance(context, id)
                .setTextColor(color)
                .setTitle(title)
                .setContent(content)
                .setTimeShow(second).setCallBack(callback).start(false);

    }

    public static void startSpecial(Context context, int id, String title, String content, int color, int second, String callback) {
        getInstance(context, id)
                .setTextColor(color)
                .setTitle(title)
                .setContent(content)
                .setTimeShow(second).setCallBack(callback).start(true);
    }

    public PushUtil setTitle(String title) {
        mTitle = title;
        return this;
    }

    public PushUtil setContent(String content) {
        mContent = content;
        return this;
    }

    public PushUtil setTextColor(int textColor) {
        mColor = textColor;
        return this;
    }

    public PushUtil setColorTitle(String colorTitle) {
        mColorTitle = colorTitle;
        return this;
    }

    public PushUtil setColorDes(String colorDes) {
        mColorDes = colorDes;
        return this;
    }

    /**
     * Delay added to the alarm time, in seconds. Because it is a long, the later multiplication by
     * 1000 is done in long arithmetic.
     */
    public PushUtil setTimeShow(long seconds) {
        mSecond = seconds;
        return this;
    }

    public PushUtil setCallBack(String callback) {
        mCallBack = callback;
        return this;
    }

    /**
     * timeShow is "hour:minute" or "hour/minute", with the hour read as a 24-hour value. A
     * positive second enables daily mode and sets the receiver's suppression window to that many
     * seconds.
     */
    public PushUtil setTimeShow(String timeShow, int second) {
        mDate = timeShow;
        mSecondNotshow = second;
        return this;
    }


    public void start(boolean isSpecial) {
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        mAlarmMgr = (AlarmManager) mContext.getSystemService(mContext.ALARM_SERVICE);
        if (mTitle != null)
            intent.putExtra("title", mTitle);
        if (mContent != null) {
            intent.putExtra("content", mContent);
        }
        // Zero color and zero id are not sent, which matches the receiver's default of 0 for both.
        if (mColor != 0) {
            intent.putExtra("color", mColor);
        }
        if (mId != 0) {
            intent.putExtra("id", mId);
        }
        if (mCallBack != null && !mCallBack.isEmpty()) {
            intent.putExtra("call_back", mCallBack);
        }
        if (mColorDes != null && !mColorDes.isEmpty()) {
            intent.putExtra("color_des", mColorDes);
        }
        if (mColorTitle != null && !mColorTitle.isEmpty()) {
            intent.putExtra("color_title", mColorTitle);
        }
        // Always sent, so the receiver knows which layout to use.
        intent.putExtra("special", isSpecial);
        Calendar calendar = Calendar.getInstance();
        if (mSecondNotshow > 0) {
            // Saved before the alarm is set. The receiver measures the gap between this moment and
            // the scheduled hour and minute.
            SharedPreferencesUtil.setTagValueLong(mContext, "TAG_TIME_RUN", System.currentTimeMillis());
            String[] time = new String[2];
            // mDate must contain ':' or '/'. Otherwise both array elements stay null and
            // Integer.parseInt throws NumberFormatException. A null mDate throws
            // NullPointerException.
            if (mDate.contains(":")) {
                time = mDate.split(":");
            } else if (mDate.contains("/")) {
                time = mDate.split("/");
            }
            int gio = Integer.parseInt(time[0]);
            int phut = Integer.parseInt(time[1]);
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.MINUTE, phut);
            calendar.set(Calendar.HOUR_OF_DAY, gio);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Moves a time that has already passed to tomorrow. Example: at 14:20, "9:30" becomes
            // tomorrow at 09:30, while "18:00" stays today.
            if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // These extras let the receiver rebuild the same time of day and reschedule itself.
            intent.putExtra("secondnotshow", mSecondNotshow);
            intent.putExtra("hour", gio);
            intent.putExtra("minute", phut);
        } else {
            // Without daily mode the base time is now, so the alarm fires after mSecond seconds.
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        // Request code mId with FLAG_UPDATE_CURRENT reuses the PendingIntent for that id and
        // updates its extras. Setting an alarm with it replaces the earlier alarm for the same id.
        mAlarmIntent = PendingIntent.getBroadcast(mContext, mId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Storage.AddNotificationId(mContext, mId);
        // Alarm time is the base time plus mSecond seconds, for example now plus 60 s after
        // setTimeShow(60). setExactAndAllowWhileIdle can fire during Doze. setExact avoids
        // KitKat's inexact batching, and set is exact on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAlarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + mSecond * 1000, mAlarmIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mAlarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + mSecond * 1000, mAlarmIntent);
            } else {
                mAlarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + mSecond * 1000, mAlarmIntent);
            }
        }
    }

    public static void cancelAlarm(Context context, int id) {
        // If the alarm has been set, cancel it.
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Matches the PendingIntent created in start, because it uses the same receiver class and
        // request code and extras are ignored when matching. Cancelling it removes that id's
        // alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, id, intent, 0);
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        if (alarmMgr != null) {
            alarmMgr.cancel(alarmIntent);
        }
    }

    /**
     * Remove all notifications from the status bar and the notification area.
     */
    public static void clearAllNotification(Context context) {
        // Removes only notifications already posted. Alarms that are still scheduled will fire and
        // post again.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancelAll();
    }


    /**
     * Cancel all previously scheduled notifications
     */
    public static void CancelAllScheduledNotifications(Context context) {
        // These are the ids that start recorded through Storage.
        List<Integer> ids = Storage.GetNotificationIds(context);

        for (int i = 0; i < ids.size(); i++) {
            CancelScheduledNotification(context, ids.get(i));
        }
    }

    /**
     * Cancel previously a scheduled notification
     */
    public static void CancelScheduledNotification(Context context, int notificationId) {
        // context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        Intent notificationIntent = new Intent(activity, AlarmReceiver.class);
        // Uses the same request code as start, so the alarm scheduled under notificationId is the
        // one cancelled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, notificationId, notificationIntent, 0);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null)
                alarmManager.cancel(pendingIntent);
        }
    }

}
