/*
 * Registers a stream event callback on an AudioTrack and removes it again for an owning sink.
 * Events are delivered through a Handler tied to the constructing thread's looper.
 * unregisterCallback also drops any messages still queued on that handler.
 */
package app.audio;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

import callbacks2.ExecutorAdapter;
import playback.StreamCallback;

public final class AudioStreamListener {
    public final AudioSinkImpl owner;
    public final Handler handler;
    public final StreamCallback callback;

    public AudioStreamListener( AudioSinkImpl owner) {
        this.owner = owner;
        // Binds to the looper of the thread running the constructor, so construction must happen
        // on a thread that has one.
        this.handler = new Handler(Looper.myLooper());
        this.callback = new StreamCallback(this,2);
    }


    public  void registerCallback( AudioTrack track) {
        final Handler listener = this.handler;
        Objects.requireNonNull(listener);
        track.registerStreamEventCallback(new ExecutorAdapter(listener,2), this.callback);
    }

    public  void unregisterCallback(AudioTrack track) {
        track.unregisterStreamEventCallback(this.callback);
        // A null token matches every pending callback and message, so nothing queued before
        // unregistering still runs.
        this.handler.removeCallbacksAndMessages((Object)null);
    }

}
