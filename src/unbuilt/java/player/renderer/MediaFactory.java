/*
 * Combines several unrelated media, emoji and messaging helpers in one class that keeps its state
 * in two untyped slots, primary and secondary. The constructor decides what the slots hold, and
 * each method casts them to the types it expects. A method therefore works only on an instance
 * built for its role; otherwise it throws ClassCastException. The int constructor pairs a context
 * with an f_2 for buildRenderers, or with a SampleTableInfo for the data source factories. The
 * list constructor prepares caption track creation, and the two-argument constructor serves the
 * other roles. selectExtractor and applySpan write back into the slots, so their results carry
 * over to later calls.
 */
package player.renderer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.f_2;

import app.media.TrackFormatBuilder;
import app.media.TrackFormat;

import track.TrackIdGenerator;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import processing.AudioProcessor;

import ads.container.CodecAdapterFactory;

import config.ContextConfig;

import source.DataSourceFactory;

import emoji.EmojiCallback;
import emoji.EmojiInfo;
import emoji.EmojiSpan;
import emoji.EmojiSpannable;

import app.dispatch4.TaskDispatcher;

import render.RendererListener;

import stream.TrackDataSourceFactory;
import stream.DefaultTrackDataSource;

import app.audio.AudioRenderer;
import app.audio.AudioSink;

import view.offset.SampleTableInfo;

import output.OutputTarget;

public final class MediaFactory implements DataSourceFactory, EmojiCallback, OnSuccessListener, TrackDataSourceFactory {

    /**
     * Holds a Context, a caption format list, an extractor array, a FirebaseInstanceId or an
     * EmojiSpannable, depending on which method the instance serves.
     */
    public Object primary;
    /**
     * Holds the companion of primary: an f_2, a SampleTableInfo, a TrackOutput array, the cached
     * Extractor, a StoredToken or a CodecAdapterFactory.
     */
    public Object secondary;

    // Type 4 keeps the given context; every other type uses the application context with a source factory.
    public MediaFactory(Context context, int type) {
        switch (type) {
            case 4:
                this.primary = context;
                this.secondary = new f_2(context, (byte) 0);
                return;
            case 7: {
                // Type 7 gives a SampleTableInfo built with 8, and any other type except 4 gives
                // one built with 3; for example, type 0 falls to the default branch.
                SampleTableInfo sampleTableInfo = new SampleTableInfo(8);
                this.primary = context.getApplicationContext();
                this.secondary = sampleTableInfo;
                return;
            }
            default: {
                SampleTableInfo sampleTableInfo = new SampleTableInfo(3);
                this.primary = context.getApplicationContext();
                this.secondary = sampleTableInfo;
                return;
            }
        }
    }

    @Override
    public boolean applySpan(CharSequence charSequence, int i, int i2, EmojiInfo emojiInfo) {
        // Flag bit 4 set ends the call with true and adds no span; for example, flags 5 gives 5 &
        // 4 = 4 > 0.
        if ((emojiInfo.flags & 4) > 0) {
            return true;
        }
        // The span target is created on first use. Spannable input is passed as is, and other text
        // is wrapped in a new SpannableString.
        if (((EmojiSpannable) this.primary) == null) {
            this.primary = new EmojiSpannable(charSequence instanceof Spannable ? (Spannable) charSequence : new SpannableString(charSequence));
        }
        // Throws NullPointerException when secondary is null, before any span is set.
        Objects.requireNonNull((CodecAdapterFactory) this.secondary);
        ((EmojiSpannable) this.primary).setSpan(new EmojiSpan(emojiInfo), i, i2, 33);
        return true;
    }

    /**
     * Needs a Context in primary and an f_2 in secondary, as set by the type-4 constructor.
     * Returns six renderers in a fixed order: video, audio, text, metadata, motion, decoder. The
     * text and metadata renderers run on the handler's looper.
     */
    public render.Renderer[] buildRenderers(Handler handler, RendererListener videoRendererEventListener, RendererListener audioRendererEventListener, RendererListener textRendererOutput, RendererListener metadataRendererOutput) {
        ArrayList arrayList = new ArrayList();
        Context context = (Context) this.primary;
        f_2 extensionRendererMode = (f_2) this.secondary;
        arrayList.add(new playback.VideoRenderer(context, extensionRendererMode, handler, videoRendererEventListener));
        Context loopThread = (Context) this.primary;
        f_2 extensionRendererMode2 = (f_2) this.secondary;
        // A fresh builder starts unbuilt, so the checkState passes. Setting built then blocks a
        // second build, and any unset dispatcher or config gets a default.
        playback.SinkBuilder renderersFactory = new playback.SinkBuilder(loopThread);
        app.util.Checks.checkState(!renderersFactory.built);
        renderersFactory.built = true;
        if ((TaskDispatcher) renderersFactory.dispatcher == null) {
            renderersFactory.dispatcher = new TaskDispatcher(new AudioProcessor[0]);
        }
        if ((ContextConfig) renderersFactory.config == null) {
            renderersFactory.config = new ContextConfig(loopThread, 10);
        }
        arrayList.add(new AudioRenderer(loopThread, extensionRendererMode2, handler, audioRendererEventListener, new AudioSink(renderersFactory)));
        Looper looper = handler.getLooper();
        arrayList.add(new text.TextRenderer(textRendererOutput, looper));
        Looper loopThread2 = handler.getLooper();
        arrayList.add(new metadata.MetadataRenderer(metadataRendererOutput, loopThread2));
        arrayList.add(new motion.MotionRenderer());
        arrayList.add(new decoder.DecoderRenderer(decoder.DecoderFactory.DEFAULT));
        return (render.Renderer[]) arrayList.toArray(new render.Renderer[0]);
    }

    /**
     * Needs the list constructor, which sizes the TrackOutput array to the format list so index i
     * matches in both. Each format gets a newly generated id and a track of type 3. The array is
     * filled in place.
     */
    public void createCaptionTracks(extract.TrackProvider extractorOutput, TrackIdGenerator idGenerator) {
        extract.TrackOutput[] outputArr = (extract.TrackOutput[]) this.secondary;
        for (int i = 0; i < outputArr.length; i++) {
            idGenerator.generateNewId();
            idGenerator.checkInitialized();
            extract.TrackOutput trackOutput = extractorOutput.track(idGenerator.trackId, 3);
            TrackFormat format = (TrackFormat) ((List) this.primary).get(i);
            String sampleMimeType = format.sampleMimeType;
            // Only CEA-608 and CEA-708 mime types pass; any other value, including null, fails
            // checkArgument.
            boolean z = "application/cea-608".equals(sampleMimeType) || "application/cea-708".equals(sampleMimeType);
            checks.Assertions.checkArgument("Invalid closed caption mime type provided: " + sampleMimeType, z);
            String formatId = format.id;
            // A format without its own id takes the generator's format id for the current track.
            if (formatId == null) {
                idGenerator.checkInitialized();
                formatId = idGenerator.formatId;
            }
            // Only the caption fields are copied into the new format; all other fields keep the
            // builder's defaults.
            TrackFormatBuilder captionFormatBuilder = new TrackFormatBuilder();
            captionFormatBuilder.id = formatId;
            captionFormatBuilder.sampleMimeType = sampleMimeType;
            captionFormatBuilder.selectionFlags = format.selectionFlags;
            captionFormatBuilder.language = format.language;
            captionFormatBuilder.accessibilityChannel = format.accessibilityChannel;
            captionFormatBuilder.initializationData = format.initializationData;
            trackOutput.setFormat(new TrackFormat(captionFormatBuilder));
            outputArr[i] = trackOutput;
        }
    }

    @Override
    public stream.TrackDataSource createTrackDataSource() {
        return new DefaultTrackDataSource((Context) this.primary, ((SampleTableInfo) this.secondary).createTrackDataSource());
    }

    /**
     * The chosen extractor is cached in secondary. Later calls return it at once, without sniffing
     * or calling init again. With a single extractor, that one is taken without sniffing.
     * Otherwise each extractor is sniffed in array order and the first to accept wins.
     */
    public extraction.Extractor selectExtractor(extraction.ExtractorInput input, OutputTarget output) throws errors.UnrecognizedFormatException {
        extraction.Extractor[] extractorArr = (extraction.Extractor[]) this.primary;
        extraction.Extractor extractor2 = (extraction.Extractor) this.secondary;
        if (extractor2 != null) {
            return extractor2;
        }
        int i = 0;
        if (extractorArr.length == 1) {
            this.secondary = extractorArr[0];
        } else {
            int length = extractorArr.length;
            while (true) {
                if (i >= length) {
                    break;
                }
                extraction.Extractor extractor3 = extractorArr[i];
                try {
                    if (extractor3.sniff(input)) {
                        this.secondary = extractor3;
                        break;
                    }
                } catch (EOFException ignored) {
                } finally {
                    // Each sniff attempt starts again from the beginning of the input.
                    input.peekPosition = 0;
                }
                i++;
            }
            // Also reached with an empty array, which yields "None of the available extractors ()
            // could read the stream."; with two extractors A and B the list reads "A, B".
            if (this.secondary == null) {
                int i2 = device.DeviceInfo.SDK_INT;
                StringBuilder sb = new StringBuilder();
                for (int i3 = 0; i3 < extractorArr.length; i3++) {
                    sb.append(extractorArr[i3].getClass().getSimpleName());
                    if (i3 < extractorArr.length - 1) {
                        sb.append(", ");
                    }
                }
                String valueOf = String.valueOf(sb);
                // 58 is the length of the fixed text around the names (34 characters before them
                // and 24 after), so the builder needs no resizing.
                StringBuilder sb2 = new StringBuilder(valueOf.length() + 58);
                sb2.append("None of the available extractors (");
                sb2.append(valueOf);
                sb2.append(") could read the stream.");
                throw new errors.UnrecognizedFormatException(sb2.toString());
            }
        }
        ((extraction.Extractor) this.secondary).init(output);
        return (extraction.Extractor) this.secondary;
    }

    @Override
    public Object getResult() {
        return (EmojiSpannable) this.primary;
    }

    @Override
    public void onSuccess(Object obj) {
        FirebaseInstanceId firebaseInstanceId = (FirebaseInstanceId) this.primary;
        tokens.StoredToken storedToken = (tokens.StoredToken) this.secondary;

        String str = ((app.dispatch4.TokenResult) obj).token;

        // True means the token is unchanged. A null stored token always counts as changed.
        boolean nNew = false;
        if (storedToken != null && str.equals((String) storedToken.token)) {
            nNew = true;
        }
        if (!nNew) {
            Iterator<com.google.firebase.messaging.l_2> it = ((ArrayList<com.google.firebase.messaging.l_2>) firebaseInstanceId.h).iterator();
            while (it.hasNext()) {
                FirebaseMessaging.c(it.next().a, str);
            }
        }
    }

    public MediaFactory(List captionFormats) {
        this.primary = captionFormats;
        // All entries stay null until createCaptionTracks fills them.
        this.secondary = new extract.TrackOutput[captionFormats.size()];
    }

    /**
     * For selectExtractor, a non-null secondary is returned as the chosen extractor with no
     * sniffing and no init.
     */
    public MediaFactory(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Both slots start null, so getResult returns null until they are assigned.
     */
    public MediaFactory() {}

    @Override
    public source.DataSource createDataSource() {
        return new source.DefaultDataSource((Context) this.primary, ((SampleTableInfo) this.secondary).createDataSource());
    }
}
