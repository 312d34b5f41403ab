/*
 * Caches the beep and vibrate switches and, on each read, plays a 150 ms beep and a 200 ms
 * vibration for the switches that are on. Both switches are on until updatePrefs reads the default
 * preferences. The tone generator is created on the first beep and reused.
 */
package com.mivevio.beep;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/** Beeps and vibrates after a read, each when its switch in the default preferences is on. */
public class ServiceBeepManager {
    private final Context context;
    /**
     * Stays true until updatePrefs runs, and updatePrefs also falls back to true when the "beep"
     * or "vibrate" key is missing.
     */
    private boolean playBeep = true;
    private boolean vibrate = true;
    private ToneGenerator tone;

    public ServiceBeepManager(Context context) {
        this.context = context;
    }

    public void updatePrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        playBeep = prefs.getBoolean("beep", true);
        vibrate = prefs.getBoolean("vibrate", true);
    }

    public void playBeepSoundAndVibrate() {
        if (playBeep) {
            // Built once, on the first beep, on the notification stream at full volume.
            if (tone == null)
                tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (vibrate)
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
    }
}
