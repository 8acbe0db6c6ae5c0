/*
 * Turns the alarm broadcast into a status-bar notification built from the extras that the
 * scheduling side packed. notifyId serves as both the notification id and the tap PendingIntent
 * request code. A later alarm with the same id therefore replaces the shown notification. Tapping
 * the notification starts the activity class named in the "activity" extra.
 */
package com.raldazo.localnotificationplugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
* ローカル通知レシーバー
*/
public class LocalNotificationReceiver extends BroadcastReceiver
{
  public void onReceive(Context context, Intent intent)
  {
    // インテントから情報を取得
    int notifyId = intent.getIntExtra("notifyId", 0);
    // A missing icon extra falls back to 0.
    int icon = intent.getIntExtra("icon", 0);
    String tickerText = intent.getStringExtra("tickerText");
    String contentTitle = intent.getStringExtra("contentTitle");
    String contentText = intent.getStringExtra("contentText");
    String activityName = intent.getStringExtra("activity");

    try
    {
      // インテントから通知を表示するunityActivityを取得
      Class<?> activityClass = Class.forName(activityName);

      // 通知ステータスを作成
      Notification notification = new Notification();
      // This bare Notification only holds icon, ticker and time, which are copied into the builder
      // below.
      notification.icon = icon;
      notification.tickerText = tickerText;
      notification.when = System.currentTimeMillis();

      // 通知をクリックすればアプリが起動
      Intent notifyIntent = new Intent(context, activityClass);
      PendingIntent contentIntent 
        = PendingIntent.getActivity(context, notifyId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

      // 通知タイトル・詳細を設定
      notification = new Notification.Builder(context)
        .setSmallIcon(notification.icon).setTicker(notification.tickerText).setWhen(notification.when)
        .setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent)
        .build();

      // 通知ステータスバーに表示
      NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      manager.notify(notifyId, notification);
    }
    catch (ClassNotFoundException e)
    {
      // If the activity class cannot be loaded, nothing is posted.
      e.printStackTrace();
    }
  }
}
