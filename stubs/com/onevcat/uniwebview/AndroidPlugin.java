/*
 * Stand-in for UniWebView's com.onevcat.uniwebview.AndroidPlugin, the activity that Unity's player
 * runs in. It holds only what this plug-in uses: it makes itself Unity's current activity when it
 * is created, and hands that activity out.
 */
package com.onevcat.uniwebview;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class AndroidPlugin extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }

    public static Activity getUnityActivity_() {
        return UnityPlayer.currentActivity;
    }
}
