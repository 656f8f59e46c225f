/*
 * Single-method callback that receives a MediaPlayer through onComplete.
 */
package com.bravavik.aikatsufc.listener;

import android.media.MediaPlayer;

public interface OnPlaySoundListener {
    void onComplete(MediaPlayer mp);
}
