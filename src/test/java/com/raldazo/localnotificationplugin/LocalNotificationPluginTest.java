/*
 * Robolectric tests of the plug-in's scheduling contract: each test schedules through a fresh
 * plug-in, then checks the shadowed alarm and notification managers. Alarms are fired through
 * UnityExample.fireAlarms, which also runs the main looper so the receiver posts its notification
 * before the assertions run.
 */
package com.raldazo.localnotificationplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationPluginTest
{
  /**
   * JUnit builds a new test instance for each test method, so every test starts with its own
   * plug-in.
   */
  private final LocalNotificationPlugin plugin = new LocalNotificationPlugin();
  private Activity activity;
  private ShadowAlarmManager alarms;
  private ShadowNotificationManager shown;

  @Before
  public void setUp()
  {
    activity = Robolectric.setupActivity(Activity.class);
    // Set before any plug-in call, since the plug-in reaches the game's activity through this
    // static field.
    UnityPlayer.currentActivity = activity;
    alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
  }

  @Test
  public void scheduledNotificationShowsWhenItsAlarmFires()
  {
    plugin.ScheduleNotification(7, "ticker", "title", "text", 1500000000L);
    assertEquals(AlarmManager.RTC_WAKEUP, alarms.peekNextScheduledAlarm().type);
    // Times are passed in seconds and scheduled in milliseconds: 1500000000 s times 1000 gives
    // 1500000000000 ms.
    assertEquals(1500000000000L, alarms.peekNextScheduledAlarm().triggerAtTime);

    UnityExample.fireAlarms(alarms);
    Notification n = shown.getNotification(7);
    assertEquals("ticker", n.tickerText);
    assertEquals("title", shadowOf(n).getContentTitle());
    assertEquals("text", shadowOf(n).getContentText());
    assertEquals("app_icon", activity.getResources().getResourceEntryName(n.icon));
    // The tap intent must open the activity that was current when the notification was scheduled.
    Intent tap = shadowOf(n.contentIntent).getSavedIntent();
    assertEquals(Activity.class.getName(), tap.getComponent().getClassName());
  }

  @Test
  public void schedulingAnIdAgainReplacesItsAlarm()
  {
    plugin.ScheduleNotification(1, "a", "a", "a", 1000L);
    plugin.ScheduleNotification(1, "b", "b", "b", 2000L);
    assertEquals(1, alarms.getScheduledAlarms().size());
    // The second call for id 1 leaves one alarm, at 2000 s, that is 2000000 ms.
    assertEquals(2000000L, alarms.peekNextScheduledAlarm().triggerAtTime);
  }

  @Test
  public void clearCancelsAlarmsOnlyAndCancelRemovesNotificationsToo()
  {
    plugin.ScheduleNotification(1, "a", "a", "a", 1000L);
    UnityExample.fireAlarms(alarms);
    plugin.ScheduleNotification(2, "b", "b", "b", 2000L);
    plugin.ClearNotification();
    assertEquals(0, alarms.getScheduledAlarms().size());
    // Notification 1 had already fired, so clearing removes only the pending alarm for 2 and
    // leaves 1 shown.
    assertEquals(1, shown.size());

    plugin.ScheduleNotification(2, "b", "b", "b", 2000L);
    plugin.CancelNotification();
    assertEquals(0, alarms.getScheduledAlarms().size());
    assertEquals(0, shown.size());
  }

  @Test
  public void receiverShowsNothingWhenTheActivityCannotBeLoaded()
  {
    activity.sendBroadcast(new Intent(activity, LocalNotificationReceiver.class)
      .putExtra("notifyId", 3).putExtra("activity", "no.such.Activity"));
    // sendBroadcast only queues delivery on the main looper; idling it runs the receiver before
    // the assertion.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, shown.size());
  }
}
