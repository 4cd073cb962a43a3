package com.jaldarel.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.jaldarel.mahamrityunjayamantra.R;

/**
 * Where the platform decodes audio in tunnel mode ("tunnel.decode"), a Visualizer gets no data; a
 * silent player that keeps running gives it an audio session to read.
 */
public class TunnelPlayerWorkaround {
    private static final String SYSTEM_PROP_TUNNEL_DECODE = "tunnel.decode";

    public static boolean isTunnelDecodeEnabled(Context context) {
        try {
            // android.os.SystemProperties is hidden from apps.
            return (Boolean) Class.forName("android.os.SystemProperties")
                    .getMethod("getBoolean", String.class, boolean.class)
                    .invoke(null, SYSTEM_PROP_TUNNEL_DECODE, false);
        } catch (Exception e) {
            return false;
        }
    }

    public static MediaPlayer createSilentMediaPlayer(Context context) {
        MediaPlayer player = MediaPlayer.create(context, R.raw.silence);
        player.setLooping(true);
        player.start();
        return player;
    }
}
