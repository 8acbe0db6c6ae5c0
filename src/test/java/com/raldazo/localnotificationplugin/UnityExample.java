/*
 * Runs the plug-in the way a Unity game would, with a Robolectric activity as the game's activity.
 * It then fires every pending alarm and prints what the notification manager shows before and
 * after CancelNotification. fireAlarms is shared with LocalNotificationPluginTest.
 */
package com.raldazo.localnotificationplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Plays the game's part under Robolectric, then lets the alarms fire: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample
{
  @Test
  public void play()
  {
    // Unity: the game's activity, and the game's script calling the plug-in
    Activity game = Robolectric.setupActivity(Activity.class);
    UnityPlayer.currentActivity = game;
    LocalNotificationPlugin plugin = new LocalNotificationPlugin();
    plugin.Init();
    // Scheduling takes whole seconds since the epoch, so the current time is cut to seconds, and
    // the two alarms below fall one minute and one hour ahead.
    long now = System.currentTimeMillis() / 1000;
    plugin.ScheduleNotification(1, "Stamina full", "Stamina", "Come back!", now + 60);
    plugin.ScheduleNotification(2, "Bonus ready", "Bonus", "Claim it!", now + 3600);

    // Both alarms fire at once, whatever their trigger times, so both notifications are posted.
    fireAlarms(shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)));

    NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
    print(game, manager);
    plugin.CancelNotification();
    print(game, manager);
  }

  /** Android's part when time passes: every scheduled alarm fires. */
  static void fireAlarms(ShadowAlarmManager alarms)
  {
    for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
    {
      alarms.fireAlarm(alarm);
    }
    // Fired alarms deliver their broadcasts through the main looper, so it is idled here to let
    // the receiver post before callers check.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void print(Activity game, NotificationManager manager)
  {
    StatusBarNotification[] shown = manager.getActiveNotifications();
    System.out.println(shown.length + " shown");
    for (StatusBarNotification status : shown)
    {
      Notification n = status.getNotification();
      // Prints one line per notification, for example "#1 ticker: Stamina full | title: Stamina |
      // text: Come back!" followed by the icon and the tapped activity.
      System.out.println("  #" + status.getId() + " ticker: " + n.tickerText
        + " | title: " + shadowOf(n).getContentTitle() + " | text: " + shadowOf(n).getContentText()
        + " | icon: " + game.getResources().getResourceEntryName(n.icon)
        + " | tap opens: " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
  }
}
