/*
 * Image view that either plays an animated image decoded from a stream with Movie, or acts as a
 * plain ImageView when the flag is false.
 */
package org.calnovia.score.plaque;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

import java.io.InputStream;

public class GifImageView extends ImageView {
    private Movie movie;
    private long startTime;
    private Boolean isGif; // 是否是Gif图
    ImageView fallbackView = null;

    /**
     * The stream is read here only when the flag is true; for a static image the caller sets the
     * drawable itself.
     */
    public GifImageView(Context context, InputStream stream, Boolean ifGif) {
        super(context);
        isGif = ifGif;

        if (isGif) {
            movie = Movie.decodeStream(stream);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (movie != null)
            movie = null;
        super.onDetachedFromWindow();

    }

    @Override
    public void onDraw(Canvas canvas) {
        // 画Gif图
        if (isGif) {
            long now = SystemClock.uptimeMillis();

            // The first drawn frame fixes the start time, and later frames use the time elapsed
            // since then.
            if (startTime == 0) {
                startTime = now;
            }

            if (movie != null) {
                int duration = movie.duration();

                // A zero duration falls back to 1000 ms so the modulo below never divides by zero.
                if (duration == 0) {
                    duration = 1000;
                }

                // Example: 2500 ms elapsed with a 1000 ms movie gives frame time 500, so playback
                // loops.
                int relTime = (int) ((now - startTime) % duration);

                movie.setTime(relTime);
                movie.draw(canvas, 0, 0);
                // Requests the next draw at once, which keeps the animation running.
                invalidate();
            }
        } else {
            super.onDraw(canvas);

        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

}
