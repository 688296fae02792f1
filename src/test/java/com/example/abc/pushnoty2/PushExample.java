/*
 * Runs one notification end to end from the command line under Robolectric. It reads the inputs
 * and calls whichever PushUtil entry point they select from Unity's activity. It then waits in
 * real time until the scheduled alarm is due and fires the alarm's PendingIntent by hand. Finally
 * it prints each posted notification with its title, text, layout kind and tap target.
 */
package com.example.abc.pushnoty2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;

/**
 * The start. Plays Unity's part (calls PushUtil from Unity's activity, as the game's C# code does)
 * and the alarm clock's (delivers the alarm once it is due), then prints what was posted.
 * Input from -D properties: id, title, content, seconds, callback, special, colorTitle, colorDes.
 * Not a test: surefire's default run leaves it out; README.md has the command.
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {

    @Test
    public void run() throws Exception {
        // Each input falls back to its default when the property is unset, but a non-numeric id or
        // seconds throws in parseInt before anything is scheduled.
        int id = Integer.parseInt(System.getProperty("id", "1"));
        String title = System.getProperty("title", "Free coins");
        String content = System.getProperty("content", "Your daily gift is waiting");
        int seconds = Integer.parseInt(System.getProperty("seconds", "2"));
        String callback = System.getProperty("callback", "OnNotificationOpened");
        boolean special = Boolean.parseBoolean(System.getProperty("special", "false"));
        // The two colours have no default, so null means the property was not given.
        String colorTitle = System.getProperty("colorTitle");
        String colorDes = System.getProperty("colorDes");

        // Unity's part.
        UnityPlayerNativeActivity activity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
        // Robolectric's package manager knows no icon for the app until told, so the game's
        // app_icon is registered for the package here.
        shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(),
                activity.getDrawable(stickman.rope.sprider.crime.amazing.gangstar.hero.R.drawable.app_icon));
        // Giving either colour alone is enough to pick an overload that takes colours, and the
        // other colour is then passed as null.
        boolean colours = colorTitle != null || colorDes != null;
        if (special && colours) {
            // The fifth argument is left at 0; PushUtilTest passes PushUtil.COLOR_RED in that
            // place.
            PushUtil.startSpecial(activity, id, title, content, 0, seconds, colorTitle, colorDes, callback);
        } else if (special) {
            PushUtil.startSpecial(activity, id, title, content, 0, seconds, callback);
        } else if (colours) {
            PushUtil.start(activity, id, title, content, 0, seconds, colorTitle, colorDes, callback);
        } else {
            PushUtil.start(activity, id, title, content, 0, seconds, callback);
        }

        // The alarm clock's part.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The PendingIntent's request code is the id the notification was scheduled under.
        System.out.println("alarm " + shadowOf(alarm.operation).getRequestCode() + " due at " + new Date(alarm.triggerAtTime));
        // Robolectric never fires alarms itself, so this sleeps until the trigger time, or not at
        // all if it has passed, and sends the operation.
        Thread.sleep(Math.max(0, alarm.triggerAtTime - System.currentTimeMillis()));
        alarm.operation.send();
        // The broadcast waits on the paused main looper; idling it runs the receiver, so the
        // notification is posted before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        StatusBarNotification[] posted =
                ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
        // An empty result can happen, for example when a colour fails to parse, as PushUtilTest's
        // unparsableColourPostsNothing shows.
        if (posted.length == 0) {
            System.out.println("nothing was posted");
        }
        for (StatusBarNotification shown : posted) {
            Notification notification = shown.getNotification();
            CharSequence shownTitle = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence shownText = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            // A custom layout holds its title and text in its own TextViews, so the RemoteViews
            // are applied into a throwaway FrameLayout and read from there instead of from the
            // extras.
            if (notification.contentView != null) {
                View view = notification.contentView.apply(activity, new FrameLayout(activity));
                shownTitle = ((TextView) view.findViewById(R.id.title)).getText();
                shownText = ((TextView) view.findViewById(R.id.content)).getText();
            }
            // The saved Intent names the activity a tap opens and carries the call_back given as
            // input.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            System.out.println("notification " + shown.getId() + " on channel " + notification.getChannelId()
                    + "\n  title: " + shownTitle + "\n  text: " + shownText
                    + "\n  custom layout: " + (notification.contentView != null)
                    + "\n  tap opens " + tap.getComponent().getClassName() + " with call_back " + tap.getStringExtra("call_back"));
        }
    }
}
