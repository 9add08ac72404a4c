/*
 * Plays a list of image files as a looping animation on an ImageView. getInstance returns one
 * shared factory. Each createFrameByFrameAnimation call gives a separate FrameAnimation with its
 * own copy of the frame list and its own delay. The animation posts a Runnable on the main looper
 * that decodes the current file, shows it, steps the index and posts itself again; start and stop
 * switch that chain on and off.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.method_shortreel_folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Plays a list of image files on an ImageView, frame by frame, looping at a given frame rate.
 */
public class FrameAnimator {
    private static FrameAnimator instance;

    /**
     * The context is not used, and the factory holds no state.
     */
    public static synchronized FrameAnimator getInstance(Context context) {
        if (instance == null) {
            instance = new FrameAnimator();
        }
        return instance;
    }

    /** One animation per call; framesPerSecond sets the delay between two frames. */
    public FrameAnimation createFrameByFrameAnimation(ImageView imageView, ArrayList<String> frames, int framesPerSecond) {
        // The delay is in whole milliseconds: 30 fps gives 1000/30 = 33 ms, and a rate of 0 or
        // less counts as 1, giving 1000 ms. The list is copied, so later changes to the caller's
        // list do not reach playback.
        return new FrameAnimation(imageView, new ArrayList<>(frames), 1000 / Math.max(1, framesPerSecond));
    }

    public static class FrameAnimation {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final ImageView imageView;
        private final ArrayList<String> frames;
        private final long delay;
        private int index;
        private boolean running;

        private final Runnable next = new Runnable() {
            @Override
            public void run() {
                // Checked at each step, so a stop between posts ends the chain.
                if (!running || frames.isEmpty()) {
                    return;
                }
                // Every frame is decoded from disk at each step. A file that fails to decode is
                // skipped and the previous picture stays.
                Bitmap bitmap = BitmapFactory.decodeFile(frames.get(index));
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
                // Wraps to the first frame: with 3 frames the index runs 0, 1, 2, 0.
                index = (index + 1) % frames.size();
                handler.postDelayed(this, delay);
            }
        };

        FrameAnimation(ImageView imageView, ArrayList<String> frames, long delay) {
            this.imageView = imageView;
            this.frames = frames;
            this.delay = delay;
        }

        /** Starts or resumes the loop; does nothing while it already runs. */
        public void start() {
            if (running) {
                return;
            }
            running = true;
            // The index is not reset, so start after stop continues from the frame after the last
            // one shown.
            handler.post(next);
        }

        public void stop() {
            running = false;
            // Removing the pending post keeps a quick stop and start from leaving two chains
            // running.
            handler.removeCallbacks(next);
        }
    }
}
