// Stand-in for Unity's player class, which Unity brings to a game: only what the plug-in reads.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer
{
  /** The game's activity, set by Unity. */
  public static Activity currentActivity;
}
