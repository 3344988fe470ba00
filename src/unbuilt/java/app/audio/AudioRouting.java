/*
 * Points an audio sink at a preferred output device, or clears it with null. The device is stored
 * wrapped on the sink, reported unwrapped to the sink's route receiver, and applied to the sink's
 * current track. The receiver and track steps run only when those objects exist.
 */
package app.audio;

import android.media.AudioDeviceInfo;
import android.media.AudioTrack;

import androidx.annotation.Nullable;

import routing.AudioRouteReceiver;

public abstract class AudioRouting {

    public static void setPreferredDevice(FontThreadFactory audioSink, @Nullable Object deviceInfo) {
        DeviceInfoWrapper wrapper;
        AudioDeviceInfo preferredDevice = (AudioDeviceInfo) deviceInfo;

        AudioSinkImpl sink = (AudioSinkImpl) audioSink;

        if (preferredDevice == null) {
            wrapper = null;
        } else {
            sink.getClass();
            wrapper = new DeviceInfoWrapper(preferredDevice);
        }

        // Stored before the receiver and track are touched, so the track read below gets the new
        // wrapper, or null when clearing.
        sink.preferredDevice = wrapper;

        AudioRouteReceiver routeReceiver = sink.routeReceiver;
        if (routeReceiver != null) {
            routeReceiver.onRoutedDevice(preferredDevice);
        }

        final AudioTrack track = sink.audioTrack;
        if (track != null) {
            AudioTrackDevices.setPreferredDevice(track, sink.preferredDevice);
        }
    }
}
