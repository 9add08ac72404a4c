// Stand-in for ExoMedia's VideoView (com.devbrackets.android.exomedia, not served): the
// platform's VideoView with ExoMedia's repeat mode, prepared listener, pause and release calls.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends android.widget.VideoView {

    private int repeatMode;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 plays once; any other mode starts again at the end. */
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(repeatMode != 0);
                listener.onPrepared();
            }
        });
    }

    public void pause(boolean transientFocusLoss) {
        pause();
    }

    public void release() {
        stopPlayback();
    }
}
