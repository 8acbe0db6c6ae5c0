/*
 * Schedules a one-shot alarm for each notification and cancels such alarms later. When an alarm
 * fires, it broadcasts the notification text, icon and activity class name to
 * LocalNotificationReceiver. ScheduleNotification records each id in the notifications list.
 * ClearNotification rebuilds a matching PendingIntent for each recorded id to cancel its alarm.
 * CancelNotification also removes notifications already shown. Every method takes its context from
 * UnityPlayer.currentActivity.
 */
package com.raldazo.localnotificationplugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

/**
* ローカル通知プラグイン
*/
public class LocalNotificationPlugin
{
  /** スケジュールした通知リスト */
  private ArrayList<Integer> notifications = new ArrayList<Integer>();

  public void Init()
  {

  }

  /**
   * ローカル通知のクリア・キャンセル
   */
  public void ClearNotification()
  {
    // 発行したアラームをキャンセル
    Activity activity = UnityPlayer.currentActivity;
    AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    // Only ids scheduled through this instance are in the list, so alarms set before the process
    // restarted are not cancelled here.
    for (int notifyId : notifications)
    {
      // Scheduleメソッドで作成されたPendingIntentと同じものを作成する
      Intent notifyIntent = new Intent(activity, LocalNotificationReceiver.class);
      // PendingIntent matching ignores extras, so the same receiver component and request code
      // notifyId are enough to find the scheduled alarm.
      PendingIntent pendingIntent 
        = PendingIntent.getBroadcast(activity, notifyId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

      // PendingIntentに関連づけられたアラームをキャンセル
      am.cancel(pendingIntent);
    }
  }

  /**
   * ローカル通知のキャンセル
   */
  public void CancelNotification()
  {
    // アラームのキャンセル
    ClearNotification();

    // 通知ステータスバーのキャンセル
    Activity activity = UnityPlayer.currentActivity;
    NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    // Removes every notification this app has posted, not just ones that came from scheduled
    // alarms.
    nm.cancelAll();
  }

  /**
   * 通知のスケジュール登録
   */
  public void ScheduleNotification(
    int notifyId, String tickerText, String contentTitle, String contentText, long fireUnixTime)
  {
    // UnixTimeはsec単位なので、milli secに変換
    long fireAt = fireUnixTime * 1000;

    Activity activity = UnityPlayer.currentActivity;

    // アラームから起動するインテントを定義する
    Intent notifyIntent = new Intent(activity, LocalNotificationReceiver.class);
    // The receiver reads these extras under the same key names, so the keys must stay in step on
    // both sides.
    notifyIntent.putExtra("notifyId", notifyId);
	
    // アイコン画像は、任意のものに変更
    notifyIntent.putExtra("icon", activity.getResources().getIdentifier("app_icon", "drawable", activity.getPackageName()));

    notifyIntent.putExtra("tickerText", tickerText);
    notifyIntent.putExtra("contentTitle", contentTitle);
    notifyIntent.putExtra("contentText", contentText);

    // 通知クリック時に起動するアクティビティを指定
    notifyIntent.putExtra("activity", activity.getClass().getName());

    // 上記Intentから起動するPendingIntentを定義する
    PendingIntent pendingIntent 
      = PendingIntent.getBroadcast(activity, notifyId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    // PendingIntentをセットして、アラームを作成
    AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    // For example, fireUnixTime 1700000000 gives fireAt 1700000000000. RTC_WAKEUP wakes the device
    // at that wall-clock time. Scheduling the same notifyId again reuses the PendingIntent, which
    // replaces the earlier alarm and its extras.
    alarmManager.set(AlarmManager.RTC_WAKEUP, fireAt, pendingIntent); 

    // スケジュールリストに通知IDを追加
    notifications.add(notifyId);
  }
}
