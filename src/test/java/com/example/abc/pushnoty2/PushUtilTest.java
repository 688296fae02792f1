/*
 * Drives PushUtil the way the game does and checks what reaches Android: the alarm scheduled, the
 * notification posted once that alarm is delivered, its look and tap target, the daily repeat with
 * its time window, and cancelling. Each test gets a fresh Unity activity from setUp and reads
 * alarms and notifications through Robolectric's shadows. deliverNextAlarm plays the system alarm
 * clock, since Robolectric never fires an alarm by itself.
 */
package com.example.abc.pushnoty2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;

/**
 * Runs each feature as Unity uses it: PushUtil called with Unity's activity, the due alarm handed to
 * AlarmReceiver through its PendingIntent, the posted notification read back.
 */
@RunWith(RobolectricTestRunner.class)
public class PushUtilTest {
    /**
     * Set afresh in setUp before every test.
     */
    private UnityPlayerNativeActivity activity;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        // The host's part: Android's package manager knows the app's icon.
        shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(),
                activity.getDrawable(stickman.rope.sprider.crime.amazing.gangstar.hero.R.drawable.app_icon));
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * What Android's alarm clock does when the next alarm is due. Android replaces the extras of a
     * pending intent that is set again, where Robolectric merges them, so the fired one goes first.
     */
    private void deliverNextAlarm() {
        // getNextScheduledAlarm also removes the alarm from the shadow's list, unlike
        // peekNextScheduledAlarm, so a later peek sees only what the receiver scheduled.
        PendingIntent fired = alarms.getNextScheduledAlarm().operation;
        Intent intent = shadowOf(fired).getSavedIntent();
        // Without this, a daily alarm set again by the receiver would still carry the old extras
        // into the checks that follow.
        fired.cancel();
        activity.sendBroadcast(intent);
        // The broadcast is queued on the paused main looper; idling delivers it and runs whatever
        // the receiver posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The "H:M" of the current minute, a daily slot that has just passed. */
    private static Calendar currentMinute() {
        // Keeps the hour and minute of now and zeroes the rest, so 14:07:38.512 becomes
        // 14:07:00.000, which is never later than now.
        Calendar slot = Calendar.getInstance();
        slot.set(Calendar.SECOND, 0);
        slot.set(Calendar.MILLISECOND, 0);
        return slot;
    }

    @Test
    public void startPostsNotificationWhenAlarmFires() {
        long before = System.currentTimeMillis();
        // The arguments here are id 11, the title, the content, a colour, a 30 second delay and
        // the call_back.
        PushUtil.start(activity, 11, "Title", "Content", PushUtil.COLOR_RED, 30, "cb11");

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The trigger time is bounded by now plus 30000 ms, taken once before and once after the
        // call, so the check holds however long scheduling takes.
        assertTrue(alarm.triggerAtTime >= before + 30000 && alarm.triggerAtTime <= System.currentTimeMillis() + 30000);
        // The alarm's PendingIntent uses the notification id as its request code.
        assertEquals(11, shadowOf(alarm.operation).getRequestCode());
        deliverNextAlarm();

        Notification notification = notifications.getNotification(11);
        // The channel id is the notification id written as text.
        assertEquals("11", notification.getChannelId());
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Content", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.smallicon, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        // Plain start uses the standard template, so no custom RemoteViews are set.
        assertNull(notification.contentView);
    }

    @Test
    public void startSpecialShowsCustomLayoutInGivenColours() {
        // This call has no delay and gives both colours as #RRGGBB strings.
        PushUtil.startSpecial(activity, 12, "Title", "Content", 0, 0, "#FF0000", "#00FF00", "cb12");
        deliverNextAlarm();

        Notification notification = notifications.getNotification(12);
        assertEquals(R.layout.notification_small, notification.contentView.getLayoutId());
        // The collapsed and expanded views are the same RemoteViews.
        assertEquals(notification.contentView, notification.bigContentView);
        // Applying the RemoteViews into a throwaway parent gives real TextViews whose text and
        // colour can be read.
        View view = notification.contentView.apply(activity, new FrameLayout(activity));
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        assertEquals("Title", title.getText().toString());
        // "#FF0000" parses with full alpha, giving 0xFFFF0000.
        assertEquals(0xFFFF0000, title.getCurrentTextColor());
        assertEquals("Content", content.getText().toString());
        assertEquals(0xFF00FF00, content.getCurrentTextColor());
    }

    @Test
    public void unparsableColourPostsNothing() {
        PushUtil.start(activity, 13, "Title", "Content", 0, 0, "not a colour", "#00FF00", "cb13");
        deliverNextAlarm();

        // A title colour that cannot be parsed leaves nothing posted at all, not even a
        // notification without colours.
        assertEquals(0, notifications.size());
    }

    @Test
    public void tapOpensUnityActivityWithCallBack() {
        PushUtil.start(activity, 14, "Title", "Content", 0, 0, "cb14");
        deliverNextAlarm();

        PendingIntent tap = notifications.getNotification(14).contentIntent;
        // A tap opens an activity rather than sending a broadcast.
        assertTrue(shadowOf(tap).isActivity());
        Intent opened = shadowOf(tap).getSavedIntent();
        assertEquals(UnityPlayerNativeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("cb14", opened.getStringExtra("call_back"));
    }

    /** The next day's alarm keeps its id, call_back and colours, in a process with no PushUtil. */
    @Test
    public void dailyNotificationPostsAndSchedulesNextDayUnderItsOwnId() {
        // The slot is the current minute, which has already passed today, so the first alarm must
        // fall tomorrow at that minute.
        Calendar slot = currentMinute();
        // The daily slot is given as "H:M" with a 5 second window, which comes back later as the
        // secondnotshow extra; start(false) leaves it not special.
        new PushUtil(activity, 31).setTitle("Daily").setContent("Come back").setCallBack("cb31")
                .setColorTitle("#FF0000")
                .setTimeShow(slot.get(Calendar.HOUR_OF_DAY) + ":" + slot.get(Calendar.MINUTE), 5)
                .start(false);
        slot.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(slot.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);

        // As if it had been scheduled a minute before the slot, in another process.
        slot.add(Calendar.DAY_OF_MONTH, -1);
        // TAG_TIME_RUN holds when the alarm was scheduled; the 60000 ms gap before the slot is
        // wider than the 5 s window, so this delivery posts.
        SharedPreferencesUtil.setTagValueLong(activity, "TAG_TIME_RUN", slot.getTimeInMillis() - 60000);
        // Nulling PushUtil's static context makes the receiver run as it would in a new process
        // where no PushUtil was built.
        PushUtil.mContext = null;
        deliverNextAlarm();

        assertEquals("Daily", notifications.getNotification(31).extras.getString(Notification.EXTRA_TITLE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        slot.add(Calendar.DAY_OF_MONTH, 1);
        // The next alarm is today's slot plus one day.
        assertEquals(slot.getTimeInMillis(), next.triggerAtTime);
        assertEquals(31, shadowOf(next.operation).getRequestCode());
        // The rescheduled intent carries everything needed to post again without PushUtil: the id,
        // call_back, colour and window.
        Intent extras = shadowOf(next.operation).getSavedIntent();
        assertEquals(31, extras.getIntExtra("id", 0));
        assertEquals("cb31", extras.getStringExtra("call_back"));
        assertEquals("#FF0000", extras.getStringExtra("color_title"));
        assertEquals(5, extras.getIntExtra("secondnotshow", 0));
    }

    @Test
    public void dailyAlarmInsideWindowPostsNothingButReschedules() {
        Calendar slot = currentMinute();
        new PushUtil(activity, 32).setTitle("Daily").setContent("Come back")
                .setTimeShow(slot.get(Calendar.HOUR_OF_DAY) + "/" + slot.get(Calendar.MINUTE), 60)
                .start(true);
        // "H/M" reads like "H:M".
        slot.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(slot.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);

        // Scheduled 30 s before today's slot, inside the 60 s window.
        slot.add(Calendar.DAY_OF_MONTH, -1);
        // A gap of 30000 ms is inside the 60 s window, so this delivery shows nothing.
        SharedPreferencesUtil.setTagValueLong(activity, "TAG_TIME_RUN", slot.getTimeInMillis() - 30000);
        PushUtil.mContext = null;
        deliverNextAlarm();

        assertEquals(0, notifications.size());
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(32, shadowOf(next.operation).getRequestCode());
        // start(true) is stored as the special extra and survives the reschedule.
        assertTrue(shadowOf(next.operation).getSavedIntent().getBooleanExtra("special", false));
    }

    @Test
    public void futureSlotFiresToday() {
        Calendar slot = currentMinute();
        // A slot two minutes ahead has not passed yet, so no day is added to it.
        slot.add(Calendar.MINUTE, 2);
        new PushUtil(activity, 33).setTimeShow(slot.get(Calendar.HOUR_OF_DAY) + ":" + slot.get(Calendar.MINUTE), 5)
                .start(false);

        assertEquals(slot.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void cancelAlarmStopsIt() {
        PushUtil.start(activity, 15, "Title", "Content", 0, 60, "cb15");
        // Cancelling by id matches the PendingIntent the alarm was set with, so the alarm leaves
        // the scheduled list.
        PushUtil.cancelAlarm(activity, 15);

        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void cancelScheduledNotificationsCancelsTheScheduledIds() {
        PushUtil.start(activity, 16, "Title", "Content", 0, 60, "cb16");
        PushUtil.start(activity, 17, "Title", "Content", 0, 60, "cb17");
        // Storage recorded both ids when they were scheduled; it keeps no order, so the ids are
        // compared as sets.
        assertEquals(new HashSet<>(Arrays.asList(16, 17)), new HashSet<>(Storage.GetNotificationIds(activity)));

        // Only id 16's alarm is removed, and id 17's stays.
        PushUtil.CancelScheduledNotification(activity, 16);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(17, shadowOf(alarms.peekNextScheduledAlarm().operation).getRequestCode());

        // Cancels every id that Storage recorded; only 17 still has an alarm at this point.
        PushUtil.CancelAllScheduledNotifications(activity);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void clearAllNotificationRemovesShownOnes() {
        PushUtil.start(activity, 18, "Title", "Content", 0, 0, "cb18");
        deliverNextAlarm();
        assertEquals(1, notifications.size());

        // Removes notifications already shown, whereas the cancel calls act on alarms that have
        // not fired yet.
        PushUtil.clearAllNotification(activity);
        assertEquals(0, notifications.size());
    }
}
