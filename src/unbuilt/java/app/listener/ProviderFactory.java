/*
 * Routes callbacks from many unrelated components to one object held in target. MRAID page events
 * on ZalmeTix become InterstitialView updates and AdListener2 calls, and InterstitialView listener
 * events become InterstitialController flag changes and InterstitialListener calls. Other methods
 * forward to task batches, native ads, video views, menus, bid-token signal callbacks, coroutine
 * continuations and a WebView provider factory. Each method casts target to the type it expects,
 * so an instance only serves the callbacks matching the object it was built around; any other cast
 * fails. Two larger methods parse Matroska block and integer elements into a MatroskaReader,
 * keeping block progress in the reader's state field between steps.
 */
package app.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.vungle.VungleMediationAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks;
import com.moloco.sdk.internal.publisher.i0_2;
import com.vungle.ads.BidTokenCallback;

import app.media.ParserException;

import app.widget.ViewCallback;
import app.widget.ViewManager;

import app.state.EmptySlot;
import app.state.StateFactory;

import app.media2.MenuCallbackHolder;

import toolbar.OverflowMenu;
import toolbar.ToolbarCallback;

import menu.MenuCallback;
import menu.MenuHolder;

import io.bidmachine.protobuf.rendering.Rendering;
import io.bidmachine.protobuf.rendering.RenderingTaskPermission;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import ads.container.AdListener2;
import ads.container.AdStore;
import ads.container.ContextHolder;
import ads.container.InterstitialController;
import ads.container.InterstitialListener;
import ads.container.InterstitialView;
import ads.container.MraidEventListener;
import ads.container.MraidLog;
import ads.container.ZalmeTix;
import ads.container.MraidWebView;
import ads.container.ResizeProperties;

import kotlinx.coroutines.CancellableContinuationImpl;

import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

import tasks.AdPhaseCallback;
import tasks.TaskArray;
import tasks.TaskStatus;

import ads.render.AdReward;

import notifications.NotificationListener;
import verification.ClickResult;
import verification.LaunchCallback;
import actions.ActionHandler;
import events.Action;
import events.ActionListener;
import network.loader.HttpUrlLoader;
import network.loader.RequestConfig;
import logging.Log2;
import logs.AdLogger;
import phase.AdPhase;
import phase.AdPhaseTask;
import settings.SettingsStore;
import threading.MainHandler;
import loading.LoadError;
import batch.TaskBatch;
import batch.TaskGroup;
import work.Task;
import nativead.NativeAd;
import nativead.NativeMediaData;
import callbacks.ResultCallback;
import reporting.ErrorReporter;
import mediaview.VideoView;
import layout.ExpandedContainer;
import mraid.AdContent;
import mraid.ViewHelper;
import diagnostics.VastLog;
import playback.LoadMode;
import playback.PlaybackError;
import tracking.ImpressionTracker;
import matroska.MatroskaReader;
import matroska.Track;
import matroska.VarintReader;
import parsing.ParsableByteArray;
import extractor.CryptoData;
import extractor.ExtractorInput;
import video.ColorSpaces;
import json.JsonConfig;
import json.JsonWriter;
import proxy.ProxyWrapper;
import util.ToStringHelper;

// Shared callback adapter; the type of the wrapped target depends on which callback is in use.
public final class ProviderFactory implements AdPhaseCallback, NotificationListener, BidTokenCallback, AdListener2, MraidEventListener, LaunchCallback, ActionHandler, MenuCallback, ToolbarCallback, ActionListener, RequestConfig, ViewCallback {
    /**
     * Each method casts this object to its own expected type. Nothing in this class reassigns it
     * after construction, so the constructor argument decides which callbacks can work on an
     * instance.
     */
    public Object target;

    /**
     * Builds a fresh target from a numeric kind. 13 gives an AtomicInteger starting at 0, 19 an
     * empty insertion-ordered LinkedHashSet, and 25 whatever StateFactory.create returns for a
     * null first argument and EmptySlot.DEFAULT. Any other value, including 0 or a negative one,
     * gives an empty AdStore. AtomicInteger, LinkedHashSet and AdStore are not among the types any
     * method in this class casts target to.
     */
    public ProviderFactory(int kind) {
        switch (kind) {
            case 13:
                target = new AtomicInteger(0);
                return;
            case 19:
                target = new LinkedHashSet<>();
                return;
            case 25:
                target = StateFactory.create(null, EmptySlot.DEFAULT);
                return;
            default:
                target = new AdStore();
                return;
        }
    }

    /**
     * Logs through the target AdPhase's logger, passing true where the loaded path passes false,
     * then calls reset on the failing view manager. The phase object itself is not changed here.
     */
    @Override
    public void onAdPhaseFailed(ViewManager viewManager, LoadError error) {
        Log2.log(((AdPhase) target).logger, "onAdPhaseFailToLoad (%s) - %s", true, viewManager, error);
        viewManager.reset();
    }

    /**
     * Releases the controller, then sets loaded false and loadFailed true before the listener is
     * told, so the listener sees the final flags. Apart from the log text and the last call, it
     * matches onAdShown.
     */
    @Override
    public void onAdLoaded2(InterstitialView interstitialView, PlaybackError error) {
        MraidLog.log("MraidInterstitial", "ViewListener - onLoadFailed (%s)", error);
        InterstitialController controller = (InterstitialController) target;
        InterstitialController.release(controller);
        controller.loaded = false;
        controller.loadFailed = true;
        InterstitialListener listener = controller.listener;
        if (listener != null) {
            listener.onLoadFailed(controller, error);
        }
    }

    /**
     * Records an impression on the tracker first, then forwards to the view's AdListener2 as
     * onAdHidden. Either step is skipped when its object is null, and the order means the
     * impression is logged before the listener runs.
     */
    @Override
    public void onPageLoaded(ZalmeTix zalmeTix) {
        InterstitialView view = (InterstitialView) target;
        ImpressionTracker tracker = view.tracker;
        if (tracker != null) {
            tracker.onImpression();
        }
        AdListener2 listener = view.adListener;
        if (listener != null) {
            listener.onAdHidden(view);
        }
    }

    /**
     * Forwards the close to the view's AdListener2 when one is attached; otherwise it does
     * nothing.
     */
    @Override
    public void onPageClosed(ZalmeTix zalmeTix) {
        InterstitialView view = (InterstitialView) target;
        AdListener2 listener = view.adListener;
        if (listener != null) {
            listener.onAdClosed(view);
        }
    }

    /**
     * Ignored completely while ignoreEvents is set. The first viewable event turns hasTouched
     * true, and nothing here clears it again, even when viewability later goes false. setViewable
     * is called on every non-ignored change, with true or false.
     */
    @Override
    public void onViewableChanged(ZalmeTix zalmeTix, boolean isViewable) {
        InterstitialView view = (InterstitialView) target;
        if (view.ignoreEvents) {
            return;
        }
        if (isViewable && !view.hasTouched) {
            view.hasTouched = true;
        }
        view.setViewable(isViewable);
    }

    /**
     * Hides the loading indicator first and shows the view only once its MRAID state is ready. It
     * then hands the WebView to the tracker if one exists. Content loading is triggered only in
     * FullLoad mode, and only when the finished URL is not the empty data: HTML page, so finishing
     * that blank page does not start another load.
     */
    @Override
    public void onPageFinished(ZalmeTix zalmeTix, String url, WebView webView, boolean isClosable) {
        InterstitialView view = (InterstitialView) target;
        view.setLoadingVisible(false);
        if (view.mraidState.isReady()) {
            view.showView(view, isClosable);
        }
        ImpressionTracker tracker = view.tracker;
        if (tracker != null) {
            tracker.attachView(webView);
        }
        // equals is called on url, so url must not be null when loadMode is FullLoad.
        if (view.loadMode == LoadMode.FullLoad && !url.equals("data:text/html,<html></html>")) {
            view.loadContent();
        }
    }

    /**
     * Does nothing, not even showing the loading indicator, when no AdListener2 is attached.
     * Otherwise it shows the indicator and passes the URL to onAdRequested, with the view itself
     * as both the view and the AdContent argument.
     */
    @Override
    public void onMraidCommand(ZalmeTix zalmeTix, String url) {
        InterstitialView view = (InterstitialView) target;
        if (view.adListener == null) {
            return;
        }
        view.setLoadingVisible(true);
        view.adListener.onAdRequested(view, url, view);
    }

    /**
     * The incoming status is not used; the batch's callback always receives the whole batch
     * instead.
     */
    @Override
    public void onTaskStatusChanged(TaskStatus status) {
        TaskBatch batch = (TaskBatch) target;
        batch.callback.onTaskStatusChanged(batch);
    }

    /**
     * The result must be a ClickResult. The ad's process callback gets the click token only for
     * verified clicks, but notifyClicked runs for every click, verified or not.
     */
    @Override
    public void onClickVerified(Object result) {
        ClickResult click = (ClickResult) result;
        NativeAd nativeAd = (NativeAd) target;
        if (click.verified) {
            nativeAd.getAdProcessCallback().processClickVerified(click.token);
        }
        NativeAd.notifyClicked(nativeAd);
    }

    /**
     * Show failure path. It makes the same release and flag changes as a load failure (loaded
     * false, loadFailed true) before the controller's own onShowFailed runs, so that handler sees
     * the controller already released.
     */
    @Override
    public void onAdShown(InterstitialView interstitialView, PlaybackError error) {
        MraidLog.log("MraidInterstitial", "ViewListener - onShowFailed (%s)", error);
        InterstitialController controller = (InterstitialController) target;
        InterstitialController.release(controller);
        controller.loaded = false;
        controller.loadFailed = true;
        controller.onShowFailed(error);
    }

    /**
     * The Action is ignored; the ResultCallback target is invoked with null on every completion.
     */
    @Override
    public void onCompleted(Action action) {
        ((ResultCallback) target).invoke(null);
    }

    /**
     * Uses the same listener guard as onMraidCommand. It also counts a click on the tracker before
     * the URL goes to the listener's onAdFailed, with the view passed as content.
     */
    @Override
    public void onOpenUrl(ZalmeTix zalmeTix, String url) {
        InterstitialView view = (InterstitialView) target;
        if (view.adListener == null) {
            return;
        }
        view.setLoadingVisible(true);
        ImpressionTracker tracker = view.tracker;
        if (tracker != null) {
            tracker.onAdClicked();
        }
        view.adListener.onAdFailed(view, url, view);
    }

    /**
     * The container is created and attached only when it is missing or has lost its parent. The
     * parent is looked up from the host context, falling back to the view's own context when that
     * is null. Returning false means nothing was added because no ViewGroup parent was found.
     * Otherwise the web view is prepared, added to the container, shown with the given closable
     * flag and resized, and the method returns true.
     */
    @Override
    public boolean onLoadUrl(ZalmeTix zalmeTix, MraidWebView webView, ResizeProperties properties, boolean isClosable) {
        InterstitialView view = (InterstitialView) target;
        View expandedView = view.expandedView;
        if (expandedView == null || expandedView.getParent() == null) {
            Context hostContext = view.getHostContext();
            View parent = ContextHolder.findParent(hostContext == null ? view.getContext() : hostContext, view);
            if (!(parent instanceof ViewGroup)) {
                MraidLog.warn("ZalmeTix", "Can't add expanded view because can't find required parent");
                return false;
            }
            (view.expandedView = new ExpandedContainer(view.getContext())).setCloseClickListener(view);
            ((ViewGroup) parent).addView(view.expandedView);
        }
        // The web view is prepared before it is added to the container. The container, not the
        // inline view, is then passed to showView, and the resize is applied last.
        ViewHelper.prepare(webView);
        view.expandedView.addView(webView);
        view.showView(view.expandedView, isClosable);
        view.applyResize(properties);
        return true;
    }

    /**
     * Delegates straight to the wrapped provider factory. Unlike the factory methods below, the
     * returned array is not passed through ProxyWrapper.
     */
    @Override
    public String[] getSupportedFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) target).getSupportedFeatures();
    }

    /**
     * Left empty, so close events arriving on this path produce no action.
     */
    @Override
    public void onAdClosed(InterstitialView interstitialView) {
    }

    /**
     * Keeps recent playback positions in a list to spot seeks and hangs, then reports forward
     * progress. The checks compare entries already stored, before the current position is
     * appended.
     */
    public void onVideoProgress(float progressInPercent, int duration, int progressInMilliseconds) {
        io.bidmachine.iab.vast.activity.f_2 vastView = (io.bidmachine.iab.vast.activity.f_2) target;
        String tag = vastView.b;
        LinkedList positions = vastView.U;
        // Seek check: with exactly two stored positions, a first value larger than the last means
        // playback moved backwards, so the older value is dropped. Example: [5000, 1200] becomes
        // [1200] before the new position is appended.
        if (positions.size() == 2 && ((Integer) positions.getFirst()).intValue() > ((Integer) positions.getLast()).intValue()) {
            VastLog.warn(tag, "Playing progressing error: seek");
            positions.removeFirst();
        }
        // Hang check, run only when the list holds exactly 19 positions. If the newest is larger
        // than the oldest, the window slides by removing the oldest. Otherwise V is incremented,
        // and on reaching 3 o receives a hang error and the method returns without recording the
        // current position. Example: first 4000 and last 4000 counts as no advance.
        if (positions.size() == 19) {
            Object[] args = new Object[2];
            Integer first = (Integer) positions.getFirst();
            int firstValue = first;
            Integer last = (Integer) positions.getLast();
            args[0] = last;
            args[1] = first;
            int lastValue = last;
            VastLog.debug(tag, "Playing progressing position: last=%d, first=%d)", args);
            if (lastValue > firstValue) {
                positions.removeFirst();
            } else if (++vastView.V >= 3) {
                vastView.o(PlaybackError.of("Playing progressing error: video hang detected"));
                return;
            }
        }
        // The new position is appended on every call that gets this far, even when duration is 0
        // or m is null, so the next call's checks see it. Any exception in this block is swallowed
        // and ends the update silently.
        try {
            positions.addLast(progressInMilliseconds);
            if (duration != 0 && progressInMilliseconds > 0 && vastView.m != null) {
                VastLog.debug(tag, "Playing progressing percent: %s", progressInPercent);
                // Only a percent strictly higher than W is reported, so repeated or lower values
                // send nothing. Example: duration 30500 ms and progress 12100 ms give
                // durationSeconds 30 by integer division, and progressSeconds min(30, ceil(12.1))
                // = 13.
                if (vastView.W < progressInPercent) {
                    vastView.W = progressInPercent;
                    int durationSeconds = duration / 1000;
                    int progressSeconds = Math.min(durationSeconds, (int) Math.ceil(progressInMilliseconds / 1000.0F));
                    vastView.m.i(progressInPercent, progressSeconds, durationSeconds);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads one binary element of the given id into the target MatroskaReader; position carries
     * the element's payload size in bytes. For the two block ids it steps through reader.state: 0
     * reads the track number, 1 reads the block header and lacing sizes, 2 reads frame data. Other
     * known ids fill a byte array on the current track or are skipped, and unknown ids throw
     * ParserException.
     */
    public void readMatroskaBlock(int id, int position, ExtractorInput input) throws ParserException {
        MatroskaReader reader = (MatroskaReader) target;
        VarintReader varintReader = reader.varintReader;
        SparseArray tracks = reader.tracks;
        ParsableByteArray scratch = reader.scratch;
        ParsableByteArray buffer = reader.buffer;
        // Ids 161 and 163 share header parsing. They differ only at the end: 163 commits each
        // sample here, while 161 only replaces the stored sizes.
        if (id == 161 || id == 163) {
            // State 0 reads the track number as an unsigned varint of at most 8 bytes and keeps
            // its encoded length, which every later size calculation subtracts from the element
            // size. buffer.reset(0) empties the header buffer before readHeader is called with
            // growing lengths ahead of each header byte read below.
            if (reader.state == 0) {
                reader.trackIndex = (int) varintReader.readUnsignedVarint(input, false, true, 8);
                reader.trackHeaderLength = varintReader.length;
                reader.segmentTime = -9223372036854775807L;
                reader.state = 1;
                buffer.reset(0);
            }
            // Blocks for unknown track numbers are skipped whole. The element size minus the
            // track-number bytes is skipped, and state returns to 0.
            Track track = (Track) tracks.get(reader.trackIndex);
            if (track == null) {
                input.skipFully(position - reader.trackHeaderLength);
                reader.state = 0;
                return;
            }
            // A known track must already have an output, or requireNonNull throws a
            // NullPointerException.
            Objects.requireNonNull(track.output);
            if (reader.state == 1) {
                reader.readHeader(input, 3);
                // Bits 1 and 2 of the third header byte select the lacing mode. Value 0 means a
                // single frame.
                int lacing = (buffer.data[2] & 6) >> 1;
                // Without lacing the block holds one frame. Its size is the element size minus the
                // track-number bytes and the 3 header bytes; for example, size 500 with a 1-byte
                // track number gives 496.
                if (lacing == 0) {
                    reader.frameCount = 1;
                    int[] sizes = reader.frameSizes;
                    if (sizes == null) {
                        sizes = new int[1];
                    } else if (sizes.length < 1) {
                        sizes = new int[Math.max(sizes.length * 2, 1)];
                    }
                    reader.frameSizes = sizes;
                    sizes[0] = position - reader.trackHeaderLength - 3;
                } else {
                    reader.readHeader(input, 4);
                    // The fourth header byte holds the frame count minus one, so 0 means 1 frame
                    // and 255 means 256.
                    int count = (buffer.data[3] & 0xff) + 1;
                    reader.frameCount = count;
                    // frameSizes is reused across blocks and only grows. When too small it becomes
                    // the larger of double its length or the frame count: length 4 with count 10
                    // gives 10, and length 8 with count 10 gives 16.
                    int[] sizes = reader.frameSizes;
                    if (sizes == null) {
                        sizes = new int[count];
                    } else if (sizes.length < count) {
                        sizes = new int[Math.max(sizes.length * 2, count)];
                    }
                    reader.frameSizes = sizes;
                    if (lacing != 2) {
                        if (lacing == 1) {
                            // Xiph lacing: each size is a run of 255 bytes ended by a smaller byte
                            int frame = 0;
                            // Each size is built by adding lacing bytes until one below 255
                            // arrives; for example, bytes 255, 255, 10 give 520. headerSize counts
                            // the header bytes consumed so far, starting after the 4 fixed bytes.
                            int totalSize = 0;
                            int headerSize = 4;
                            int lastFrame;
                            int[] frameSizes;
                            while (true) {
                                lastFrame = reader.frameCount - 1;
                                frameSizes = reader.frameSizes;
                                // Only frameCount - 1 sizes are stored in the header, so the loop
                                // stops before the last frame.
                                if (frame >= lastFrame) {
                                    break;
                                }
                                frameSizes[frame] = 0;
                                while (true) {
                                    int nextHeaderSize = headerSize + 1;
                                    reader.readHeader(input, nextHeaderSize);
                                    int sizeByte = buffer.data[headerSize] & 0xff;
                                    int frameSize = reader.frameSizes[frame] += sizeByte;
                                    if (sizeByte != 255) {
                                        totalSize += frameSize;
                                        frame++;
                                        headerSize = nextHeaderSize;
                                        break;
                                    }
                                    headerSize = nextHeaderSize;
                                }
                            }
                            // The last frame gets whatever is left: the element size minus the
                            // track-number bytes, the header bytes and the earlier frames. For
                            // example, size 1000, a 1-byte track number, 7 header bytes and 600
                            // bytes of earlier frames leave 392.
                            frameSizes[lastFrame] = position - reader.trackHeaderLength - headerSize - totalSize;
                        } else {
                            if (lacing != 3) {
                                throw ParserException.create(null, "Unexpected lacing value: " + lacing);
                            }
                            // EBML lacing: the first size is a varint, the rest are signed differences
                            int frame = 0;
                            int totalSize = 0;
                            int headerSize = 4;
                            int lastFrame;
                            int[] frameSizes;
                            while (true) {
                                lastFrame = reader.frameCount - 1;
                                frameSizes = reader.frameSizes;
                                if (frame >= lastFrame) {
                                    break;
                                }
                                frameSizes[frame] = 0;
                                int readPosition = headerSize + 1;
                                reader.readHeader(input, readPosition);
                                // A first varint byte of zero has no length-marker bit, so its
                                // length cannot be found and parsing stops with an error.
                                if (buffer.data[headerSize] == 0) {
                                    throw ParserException.create(null, "No valid varint length mask found");
                                }
                                int lengthBits = 0;
                                int endPosition;
                                long readValue;
                                while (true) {
                                    if (lengthBits >= 8) {
                                        readValue = 0L;
                                        endPosition = readPosition;
                                        break;
                                    }
                                    // The position of the highest set bit gives the varint length:
                                    // lengthBits zero bits ahead of it mean lengthBits extra bytes
                                    // follow. The marker bit is cleared from the first byte, and
                                    // the extra bytes are appended big-endian.
                                    int mask = 1 << 7 - lengthBits;
                                    if ((buffer.data[headerSize] & mask) == 0) {
                                        lengthBits++;
                                        continue;
                                    }
                                    endPosition = readPosition + lengthBits;
                                    reader.readHeader(input, endPosition);
                                    readValue = buffer.data[headerSize] & 0xff & ~mask;
                                    for (; readPosition < endPosition; readPosition++) {
                                        readValue = readValue << 8 | buffer.data[readPosition] & 0xff;
                                    }
                                    // Sizes after the first are signed differences stored with a
                                    // bias, and subtracting 2^(7*lengthBits+6) - 1 recentres them.
                                    // Example: the single byte 0x81 gives 1, and 1 - 63 = -62, so
                                    // this frame is 62 bytes smaller than the previous one.
                                    if (frame > 0) {
                                        readValue -= (1L << lengthBits * 7 + 6) - 1L;
                                    }
                                    break;
                                }
                                // The decoded difference must fit in an int before it is added to
                                // the previous frame's size.
                                if (readValue < -2147483648L || readValue > 2147483647L) {
                                    throw ParserException.create(null, "EBML lacing sample size out of range.");
                                }
                                int frameSize = (int) readValue;
                                int[] currentSizes = reader.frameSizes;
                                // Adding the previous size turns a difference into an absolute
                                // size; the first frame's value is already absolute.
                                if (frame != 0) {
                                    frameSize += currentSizes[frame - 1];
                                }
                                currentSizes[frame] = frameSize;
                                totalSize += frameSize;
                                frame++;
                                headerSize = endPosition;
                            }
                            frameSizes[lastFrame] = position - reader.trackHeaderLength - headerSize - totalSize;
                        }
                    } else {
                        // Fixed-size lacing: all frames share the remaining size equally
                        int lacedSize = position - reader.trackHeaderLength - 4;
                        // Fixed-size lacing splits the element size minus the track-number bytes
                        // and 4 header bytes evenly by integer division. For example, 403
                        // remaining bytes over 4 frames give 100 each, and the leftover 3 bytes
                        // are assigned to no frame.
                        int frames = reader.frameCount;
                        Arrays.fill(sizes, 0, frames, lacedSize / frames);
                    }
                }
                byte[] header = buffer.data;
                // The first two header bytes form a signed 16-bit timecode relative to the
                // cluster, because header[0] is sign-extended before the shift. For example, 0xFF
                // then 0xF6 gives -10, which is scaled and added to the cluster timecode.
                int highByte = header[0] << 8;
                int relativeTimecode = header[1] & 0xff | highByte;
                long clusterTimecode = reader.clusterTimecode;
                reader.blockTimestamp = reader.scaleTimestamp(relativeTimecode) + clusterTimecode;
                // blockFlags becomes 1 when the track type is 2, or for id 163 when the high bit
                // of the flags byte is set; otherwise it is 0.
                reader.blockFlags = track.type != 2 && (id != 163 || (buffer.data[2] & 0x80) != 128) ? 0 : 1;
                // Moving to state 2 with frameIndex 0 marks the header as finished, so the frame
                // loops below start at the first frame.
                reader.state = 2;
                reader.frameIndex = 0;
            }
            // For id 163 each frame is read and committed at once. Frames after the first are
            // offset in time by frameIndex * bitDepth / 1000. State then returns to 0, ready for
            // the next block.
            if (id == 163) {
                while (true) {
                    int index = reader.frameIndex;
                    if (index >= reader.frameCount) {
                        break;
                    }
                    int sampleSize = reader.readSample(input, track, reader.frameSizes[index], false);
                    long timestamp = reader.blockTimestamp;
                    reader.commitSample(track, reader.frameIndex * track.bitDepth / 1000 + timestamp, reader.blockFlags, sampleSize, 0);
                    reader.frameIndex++;
                }
                reader.state = 0;
                return;
            }
            // For the other block id, each stored size is replaced by readSample's return value
            // and state stays 2. No sample is committed in this method.
            while (true) {
                int index = reader.frameIndex;
                if (index >= reader.frameCount) {
                    return;
                }
                int[] sizes = reader.frameSizes;
                sizes[index] = reader.readSample(input, track, sizes[index], true);
                reader.frameIndex++;
            }
        }
        switch (id) {
            // Read only while a block is in progress (state 2); outside it nothing is read or
            // skipped. The payload is kept in vp9Buffer only when pendingType is 4 and the current
            // block's track codec is V_VP9; otherwise it is skipped.
            case 165:
                if (reader.state == 2) {
                    Track track = (Track) tracks.get(reader.trackIndex);
                    int pendingType = reader.pendingType;
                    ParsableByteArray vp9Buffer = reader.vp9Buffer;
                    if (pendingType == 4 && "V_VP9".equals(track.codecId)) {
                        vp9Buffer.reset(position);
                        input.readFully(vp9Buffer.data, 0, position);
                        return;
                    }
                    input.skipFully(position);
                }
                return;
            // requireTrack runs first so the element applies to the current track. The data is
            // kept only for the two fourcc values checked and is skipped for any other.
            case 16877: {
                reader.requireTrack(id);
                Track currentTrack = reader.currentTrack;
                int fourcc = currentTrack.fourcc;
                if (fourcc != 1685485123 && fourcc != 1685480259) {
                    input.skipFully(position);
                    return;
                }
                input.readFully(currentTrack.blockAddIdExtraData = new byte[position], 0, position);
                return;
            }
            case 16981:
                reader.requireTrack(id);
                input.readFully(reader.currentTrack.strippedBytes = new byte[position], 0, position);
                return;
            // Unlike the neighbouring cases, the key id bytes are read before requireTrack is
            // checked. The CryptoData is built with first argument 1, the key id, and zeros for
            // the rest.
            case 18402: {
                byte[] keyId = new byte[position];
                input.readFully(keyId, 0, position);
                reader.requireTrack(id);
                reader.currentTrack.cryptoData = new CryptoData(1, keyId, 0, 0);
                return;
            }
            // Reads up to 4 bytes right-aligned into the zeroed 4-byte scratch array, so they
            // decode as a big-endian unsigned value. For example, 2 bytes 0x12 0x34 land at
            // offsets 2 and 3 and give 0x1234.
            case 21419:
                Arrays.fill(scratch.data, (byte) 0);
                input.readFully(scratch.data, 4 - position, position);
                scratch.setPosition(0);
                reader.seekEntryId = (int) scratch.readUnsignedInt();
                return;
            case 25506:
                reader.requireTrack(id);
                input.readFully(reader.currentTrack.codecPrivate = new byte[position], 0, position);
                return;
            case 30322:
                reader.requireTrack(id);
                input.readFully(reader.currentTrack.projectionData = new byte[position], 0, position);
                return;
            // Any other id is a parse error rather than being skipped.
            default:
                throw ParserException.create(null, "Unexpected id: " + id);
        }
    }

    /**
     * Serialises src with the indent, separator, null-serialisation and HTML-safety settings of
     * the target JsonConfig. finish and a flush of the writer's output run before the buffer is
     * read. If writing throws an IOException, it is dropped and whatever text reached the
     * StringWriter is returned, possibly an empty string.
     */
    public String toJson(Object src) {
        StringWriter writer = new StringWriter();
        try {
            JsonConfig config;
            JsonWriter jsonWriter = new JsonWriter(writer, (config = (JsonConfig) target).indent, config.separator, config.serializeNulls, config.htmlSafe);
            jsonWriter.write(src);
            jsonWriter.finish();
            jsonWriter.out.flush();
        } catch (IOException ignored) {
        }
        return writer.toString();
    }

    /**
     * Stores one integer element's value on the reader or its current track, or checks it against
     * the supported value and throws ParserException when it differs. Ids with no case, and values
     * a mapping case does not recognise, are ignored without error. Track-level cases call
     * requireTrack first so they apply to the track being defined.
     */
    public void readMatroskaIntegerElement(int id, long value) throws ParserException {
        MatroskaReader reader = (MatroskaReader) target;
        // Ids 20529 and 20530 are checked before the switch: the first must be 0 and the second 1,
        // or parsing fails.
        if (id != 20529) {
            if (id != 20530) {
                // transfer starts at 3 so that characteristics values 1, 6 and 7 all map to 3 in
                // case 21946 below.
                int transfer = 3;
                switch (id) {
                    case 131:
                        reader.requireTrack(id);
                        reader.currentTrack.type = (int) value;
                        return;
                    case 136:
                        reader.requireTrack(id);
                        reader.currentTrack.defaultFlag = value == 1L;
                        return;
                    case 155:
                        // Time values go through scaleTimestamp before storage; counts and sizes
                        // are stored raw and narrowed to int where the field is int.
                        reader.segmentTime = reader.scaleTimestamp(value);
                        return;
                    case 159:
                        reader.requireTrack(id);
                        reader.currentTrack.channelCount = (int) value;
                        return;
                    case 176:
                        reader.requireTrack(id);
                        reader.currentTrack.width = (int) value;
                        return;
                    case 179:
                        reader.requireElement(id);
                        reader.cueTimes.add(reader.scaleTimestamp(value));
                        return;
                    case 186:
                        reader.requireTrack(id);
                        reader.currentTrack.height = (int) value;
                        return;
                    case 215:
                        reader.requireTrack(id);
                        reader.currentTrack.number = (int) value;
                        return;
                    case 231:
                        reader.clusterTimecode = reader.scaleTimestamp(value);
                        return;
                    case 238:
                        reader.pendingType = (int) value;
                        return;
                    case 241:
                        // Only the first value of this id is recorded. Once seenDuration is set,
                        // later values fall through and are ignored without error.
                        if (!reader.seenDuration) {
                            reader.requireElement(id);
                            reader.durationValue.add(value);
                            reader.seenDuration = true;
                            return;
                        }
                        break;
                    // Only sets seenBlockGroup; the value itself is not used.
                    case 251:
                        reader.seenBlockGroup = true;
                        return;
                    case 16871:
                        reader.requireTrack(id);
                        reader.currentTrack.fourcc = (int) value;
                        return;
                    // Validation-only ids. Each accepts exactly the value shown, except 17029,
                    // which accepts 1 or 2. Nothing is stored.
                    case 16980:
                        if (value != 3L) {
                            throw ParserException.create(null, "ContentCompAlgo " + value + " not supported");
                        }
                        break;
                    case 17029:
                        if (value < 1L || value > 2L) {
                            throw ParserException.create(null, "DocTypeReadVersion " + value + " not supported");
                        }
                        break;
                    case 17143:
                        if (value != 1L) {
                            throw ParserException.create(null, "EBMLReadVersion " + value + " not supported");
                        }
                        break;
                    case 18401:
                        if (value != 5L) {
                            throw ParserException.create(null, "ContentEncAlgo " + value + " not supported");
                        }
                        break;
                    case 18408:
                        if (value != 1L) {
                            throw ParserException.create(null, "AESSettingsCipherMode " + value + " not supported");
                        }
                        break;
                    // The value is relative to segmentStart; for example, 100 with segmentStart
                    // 4000 gives 4100.
                    case 21420:
                        reader.seekPosition = value + reader.segmentStart;
                        return;
                    // Maps the raw layout to stored codes: 0 to 0, 1 to 2, 3 to 1 and 15 to 3. Any
                    // other value leaves stereoLayout unchanged.
                    case 21432: {
                        int layout = (int) value;
                        reader.requireTrack(id);
                        if (layout == 0) {
                            reader.currentTrack.stereoLayout = 0;
                            return;
                        }
                        if (layout == 1) {
                            reader.currentTrack.stereoLayout = 2;
                            return;
                        }
                        if (layout == 3) {
                            reader.currentTrack.stereoLayout = 1;
                            return;
                        }
                        if (layout == 15) {
                            reader.currentTrack.stereoLayout = 3;
                            return;
                        }
                        break;
                    }
                    case 21680:
                        reader.requireTrack(id);
                        reader.currentTrack.displayWidth = (int) value;
                        return;
                    case 21682:
                        reader.requireTrack(id);
                        reader.currentTrack.displayUnit = (int) value;
                        return;
                    case 21690:
                        reader.requireTrack(id);
                        reader.currentTrack.displayHeight = (int) value;
                        return;
                    case 21930:
                        reader.requireTrack(id);
                        reader.currentTrack.forced = value == 1L;
                        return;
                    case 21998:
                        reader.requireTrack(id);
                        reader.currentTrack.blockAdditionMode = (int) value;
                        return;
                    case 22186:
                        reader.requireTrack(id);
                        reader.currentTrack.sampleRate = value;
                        return;
                    case 22203:
                        reader.requireTrack(id);
                        reader.currentTrack.bitrate = value;
                        return;
                    case 25188:
                        reader.requireTrack(id);
                        reader.currentTrack.stereoMode = (int) value;
                        return;
                    case 30114:
                        reader.codecDelay = value;
                        return;
                    // Values 0 to 3 are stored unchanged; any other value leaves projectionType as
                    // it was.
                    case 30321: {
                        reader.requireTrack(id);
                        int projection = (int) value;
                        if (projection == 0) {
                            reader.currentTrack.projectionType = 0;
                            return;
                        }
                        if (projection == 1) {
                            reader.currentTrack.projectionType = 1;
                            return;
                        }
                        if (projection == 2) {
                            reader.currentTrack.projectionType = 2;
                            return;
                        }
                        if (projection == 3) {
                            reader.currentTrack.projectionType = 3;
                            return;
                        }
                        break;
                    }
                    // readMatroskaBlock also uses bitDepth to space the timestamps of laced
                    // frames.
                    case 2352003:
                        reader.requireTrack(id);
                        reader.currentTrack.bitDepth = (int) value;
                        return;
                    case 2807729:
                        reader.audioRollPreT = value;
                        return;
                    default:
                        // The colour ids are handled in this nested switch, reached only from the
                        // outer default.
                        switch (id) {
                            case 21945: {
                                reader.requireTrack(id);
                                int primaries = (int) value;
                                // Swaps 1 and 2; any other value is ignored.
                                if (primaries == 1) {
                                    reader.currentTrack.colorPrimaries = 2;
                                    return;
                                }
                                if (primaries == 2) {
                                    reader.currentTrack.colorPrimaries = 1;
                                    return;
                                }
                                break;
                            }
                            case 21946: {
                                reader.requireTrack(id);
                                int characteristics = (int) value;
                                // Result: 1, 6 and 7 give 3, 16 gives 6, 18 gives 7, and anything
                                // else gives -1, which is ignored.
                                if (characteristics != 1) {
                                    if (characteristics == 16) {
                                        transfer = 6;
                                    } else if (characteristics == 18) {
                                        transfer = 7;
                                    } else if (characteristics != 6 && characteristics != 7) {
                                        transfer = -1;
                                    }
                                }
                                if (transfer != -1) {
                                    reader.currentTrack.transferFunction = transfer;
                                    return;
                                }
                                break;
                            }
                            case 21947: {
                                reader.requireTrack(id);
                                // hasColorRange is set even when ColorSpaces.fromValue returns -1
                                // and colorRange stays unchanged.
                                reader.currentTrack.hasColorRange = true;
                                int colorSpace = ColorSpaces.fromValue((int) value);
                                if (colorSpace != -1) {
                                    reader.currentTrack.colorRange = colorSpace;
                                    return;
                                }
                                break;
                            }
                            case 21948:
                                reader.requireTrack(id);
                                reader.currentTrack.maxCll = (int) value;
                                return;
                            case 21949:
                                reader.requireTrack(id);
                                reader.currentTrack.maxFall = (int) value;
                                return;
                            default:
                                break;
                        }
                        break;
                }
            } else if (value != 1L) {
                throw ParserException.create(null, "ContentEncodingScope " + value + " not supported");
            }
        } else if (value != 0L) {
            throw ParserException.create(null, "ContentEncodingOrder " + value + " not supported");
        }
    }

    /**
     * Only the call that brings pendingCount to 0 or below continues; earlier calls return at
     * once. It then flattens the tasks of every group, in group order, into one TaskArray stored
     * on the batch. Example: groups with 2 and 3 tasks produce 5 tasks, indices 0-1 from the first
     * group and 2-4 from the second.
     */
    public void finishLoadingTasks() {
        TaskBatch batch = (TaskBatch) target;
        if (--batch.pendingCount > 0) {
            return;
        }
        TaskGroup[] groups = batch.groups;
        // The first pass only counts tasks, so the array can be sized exactly before copying.
        // prepare is called before each read of a group's tasks.
        int total = 0;
        for (TaskGroup group : groups) {
            group.prepare();
            total += group.tasks.length;
        }
        Task[] allTasks = new Task[total];
        TaskGroup[] groupsToCopy = batch.groups;
        int index = 0;
        for (TaskGroup group : groupsToCopy) {
            group.prepare();
            int count = group.tasks.length;
            int i = 0;
            while (i < count) {
                group.prepare();
                allTasks[index] = group.tasks.get(i);
                i++;
                index++;
            }
        }
        // The array is stored on the batch before notifyComplete, so the callback can read it from
        // there.
        batch.taskArray = new TaskArray(allTasks);
        batch.callback.notifyComplete(batch);
    }

    /**
     * Attaches the loaded view manager to the phase, passed as both arguments, and gives it a
     * SettingsStore callback built from the phase and 15. An AdPhaseTask with 0 is then posted to
     * the main thread, so it runs later on that thread rather than inside this call.
     */
    @Override
    public void onAdPhaseLoaded(ViewManager viewManager) {
        AdPhase adPhase = (AdPhase) target;
        AdLogger logger = adPhase.logger;
        Log2.log(logger, "onAdPhaseLoaded (%s)", false, viewManager);
        viewManager.attach(adPhase, adPhase);
        viewManager.callback = new SettingsStore(adPhase, 15);
        Log2.log(logger, "notifyPlaceholderLoaded", false);
        MainHandler.post(new AdPhaseTask(adPhase, 0));
    }

    /**
     * Forwards the URL and content to the controller's listener when one is set; controller state
     * is not changed.
     */
    @Override
    public void onAdRequested(InterstitialView interstitialView, String url, AdContent content) {
        MraidLog.log("MraidInterstitial", "ViewListener - onOpenBrowser (%s)", url);
        InterstitialController controller = (InterstitialController) target;
        InterstitialListener listener = controller.listener;
        if (listener != null) {
            listener.onOpenBrowser(controller, url, content);
        }
    }

    /**
     * The raw provider from the wrapped factory is passed through ProxyWrapper.wrap with the
     * boundary interface class, and the result is cast to that interface.
     */
    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        return (WebViewProviderBoundaryInterface) ProxyWrapper.wrap(WebViewProviderBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) target).createWebView(webView));
    }

    /**
     * Forwards the URL and content to the listener's onCalendarEvent when a listener is set.
     */
    @Override
    public void onAdFailed(InterstitialView interstitialView, String url, AdContent content) {
        MraidLog.log("MraidInterstitial", "ViewListener - onCalendarEvent (%s)", url);
        InterstitialController controller = (InterstitialController) target;
        InterstitialListener listener = controller.listener;
        if (listener != null) {
            listener.onCalendarEvent(controller, url, content);
        }
    }

    /**
     * The video URI is stored only when the view has native media data, and that data must be a
     * NativeAd because of the cast. refresh runs in both cases.
     */
    @Override
    public void onVideoLoaded(HttpUrlLoader loader, Uri uri) {
        ErrorReporter.log("MediaView video is loaded");
        VideoView videoView = (VideoView) target;
        NativeMediaData nativeMediaData = videoView.getNativeMediaData();
        if (nativeMediaData != null) {
            ((NativeAd) nativeMediaData).videoUri = uri;
        }
        videoView.refresh();
    }

    /**
     * loaded is set before the listener call, so the listener already sees the controller as
     * loaded. loadFailed is not cleared here.
     */
    @Override
    public void onAdExpanded(InterstitialView interstitialView) {
        MraidLog.log("MraidInterstitial", "ViewListener - onLoaded");
        InterstitialController controller = (InterstitialController) target;
        controller.loaded = true;
        InterstitialListener listener = controller.listener;
        if (listener != null) {
            listener.onLoaded(controller);
        }
    }

    /**
     * Same delegate-then-wrap pattern as createWebView, applied to the profile store.
     */
    @Override
    public ProfileStoreBoundaryInterface getProfileStore() {
        return (ProfileStoreBoundaryInterface) ProxyWrapper.wrap(ProfileStoreBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) target).getProfileStore());
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) ProxyWrapper.wrap(StaticsBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) target).getStatics());
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        return (WebkitToCompatConverterBoundaryInterface) ProxyWrapper.wrap(WebkitToCompatConverterBoundaryInterface.class,
                ((WebViewProviderFactoryBoundaryInterface) target).getWebkitToCompatConverter());
    }

    /**
     * Passes the error to onExpired. Unlike the failure handlers, it neither releases the
     * controller nor changes its flags.
     */
    @Override
    public void onAdResized(InterstitialView interstitialView, PlaybackError error) {
        MraidLog.log("MraidInterstitial", "ViewListener - onExpired (%s)", error);
        InterstitialController controller = (InterstitialController) target;
        InterstitialListener listener = controller.listener;
        if (listener != null) {
            listener.onExpired(controller, error);
        }
    }

    /**
     * Starts content loading with no check of load mode or URL, unlike onPageFinished.
     */
    @Override
    public void onRenderStarted(ZalmeTix zalmeTix) {
        ((InterstitialView) target).loadContent();
    }

    /**
     * The error goes to the tracker first and then to the listener's onAdLoaded2.
     * onPlacementChanged and onResized follow the same order but call onAdResized and onAdShown.
     */
    @Override
    public void onExpanded(ZalmeTix zalmeTix, PlaybackError error) {
        InterstitialView view = (InterstitialView) target;
        ImpressionTracker tracker = view.tracker;
        if (tracker != null) {
            tracker.onError(error);
        }
        AdListener2 listener = view.adListener;
        if (listener != null) {
            listener.onAdLoaded2(view, error);
        }
    }

    /**
     * Sets the view's state to 1 and marks the video as not loaded; the loader argument is not
     * used.
     */
    @Override
    public void onVideoNotLoaded(HttpUrlLoader loader) {
        ErrorReporter.log("MediaView video is not loaded");
        VideoView videoView = (VideoView) target;
        videoView.setState(1);
        videoView.videoLoaded = false;
    }

    @Override
    public void onPlacementChanged(ZalmeTix zalmeTix, PlaybackError error) {
        InterstitialView view = (InterstitialView) target;
        ImpressionTracker tracker = view.tracker;
        if (tracker != null) {
            tracker.onError(error);
        }
        AdListener2 listener = view.adListener;
        if (listener != null) {
            listener.onAdResized(view, error);
        }
    }

    /**
     * Applies the new resize properties directly, without checking for an expanded container.
     */
    @Override
    public void onResizeRequest(ZalmeTix zalmeTix, ResizeProperties properties) {
        ((InterstitialView) target).applyResize(properties);
    }

    /**
     * Same guard and click counting as onOpenUrl, but the script goes to the listener's
     * onAdWarning.
     */
    @Override
    public void onScript(ZalmeTix zalmeTix, String script) {
        InterstitialView view = (InterstitialView) target;
        if (view.adListener == null) {
            return;
        }
        view.setLoadingVisible(true);
        ImpressionTracker tracker = view.tracker;
        if (tracker != null) {
            tracker.onAdClicked();
        }
        view.adListener.onAdWarning(view, script, view);
    }

    /**
     * Returns true only when the menu view's B callback is set and the overflow popup's window
     * callback reports the item handled, with 0 as the feature id. A missing callback or popup
     * gives false. The casts require B to be a ProviderFactory whose target is a Toolbar.
     */
    @Override
    public boolean onItemSelected(MenuHolder menu, MenuItem item) {
        ToolbarCallback menuItemCallback = ((ActionMenuView) target).B;
        if (menuItemCallback != null) {
            Toolbar toolbar = (Toolbar) ((ProviderFactory) menuItemCallback).target;
            Iterator iterator = toolbar.H.b.iterator();
            if (iterator.hasNext()) {
                throw ToStringHelper.missing(iterator);
            }
            OverflowMenu popup = toolbar.J;
            if (popup != null ? ((MenuCallbackHolder) popup).owner.windowCallback.onMenuItemSelected(0, item) : false) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs the token, then passes it unchanged to the signal callbacks' onSuccess.
     */
    @Override
    public void onBidTokenCollected(String bidToken) {
        Log.d(VungleMediationAdapter.TAG, "Liftoff Monetize bidding token=" + bidToken);
        ((SignalCallbacks) target).onSuccess(bidToken);
    }

    /**
     * logMessage is not used: every failure is reported as the same AdError, with code 108, a
     * fixed message and the adapter's domain.
     */
    @Override
    public void onBidTokenError(String logMessage) {
        AdError error = new AdError(108, "Liftoff Monetize returned an empty bid token.",
                "com.google.ads.mediation.vungle");
        Log.w(VungleMediationAdapter.TAG, error.toString());
        ((SignalCallbacks) target).onFailure(error);
    }

    /**
     * Each link of the chain is null-checked. If the permission, its response or its event task
     * list is missing, the callback receives null; otherwise it receives the list returned by
     * i0_2.i.
     */
    @Override
    public void onSuccess(Object result) {
        RenderingTaskPermission permission = (RenderingTaskPermission) result;
        RenderingTaskPermission.Response response;
        List<Rendering.Phase.Event.Task> eventTasksList;
        ArrayList tasks;
        if (permission != null && (response = permission.getResponse()) != null
                && (eventTasksList = response.getEventTasksList()) != null) {
            tasks = i0_2.i(eventTasksList);
        } else {
            tasks = null;
        }
        ((ResultCallback) target).invoke(tasks);
    }

    /**
     * Forwards the reward data to the listener's onAdReward; nothing happens without a listener.
     */
    @Override
    public void onAdRequest(ZalmeTix zalmeTix, AdReward rewardData) {
        InterstitialView view = (InterstitialView) target;
        AdListener2 listener = view.adListener;
        if (listener == null) {
            return;
        }
        listener.onAdReward(view, rewardData);
    }

    /**
     * rewardData must not be null, because toString is called on it for the log before the
     * listener check.
     */
    @Override
    public void onAdReward(InterstitialView interstitialView, AdReward rewardData) {
        MraidLog.log("MraidInterstitial", "ViewListener - onOpenPrivacySheet (%s)", rewardData.toString());
        InterstitialController controller = (InterstitialController) target;
        InterstitialListener listener = controller.listener;
        if (listener != null) {
            listener.onOpenPrivacySheet(controller, rewardData);
        }
    }

    /**
     * Forwards to onWarning. Its log text matches onAdFailed, so the two are told apart only by
     * the listener method called.
     */
    @Override
    public void onAdWarning(InterstitialView interstitialView, String url, AdContent content) {
        MraidLog.log("MraidInterstitial", "ViewListener - onCalendarEvent (%s)", url);
        InterstitialController controller = (InterstitialController) target;
        InterstitialListener listener = controller.listener;
        if (listener != null) {
            listener.onWarning(controller, url, content);
        }
    }

    /**
     * Always reports the back press as not handled.
     */
    @Override
    public boolean onBackPressed(ZalmeTix zalmeTix) {
        return false;
    }

    /**
     * The shown flag is set before the listener call and stays set even when no listener exists.
     */
    @Override
    public void onAdHidden(InterstitialView interstitialView) {
        MraidLog.log("MraidInterstitial", "ViewListener - onShown");
        InterstitialController controller = (InterstitialController) target;
        controller.shown.set(true);
        InterstitialListener listener = controller.listener;
        if (listener != null) {
            listener.onShown(controller);
        }
    }

    /**
     * Passes the message to the listener's onAdMessage when a listener is set.
     */
    @Override
    public void onToast(ZalmeTix zalmeTix, String message) {
        InterstitialView view = (InterstitialView) target;
        AdListener2 listener = view.adListener;
        if (listener != null) {
            listener.onAdMessage(view, message);
        }
    }

    /**
     * Forwards menu changes to the menu view's w callback when one is set; the cast requires
     * target to be an ActionMenuView.
     */
    @Override
    public void onMenuChanged(MenuHolder menu) {
        MenuCallback menuChangedCallback = ((ActionMenuView) target).w;
        if (menuChangedCallback != null) {
            menuChangedCallback.onMenuChanged(menu);
        }
    }

    /**
     * Passes the URL to onPlayVideo; the controller's flags are untouched.
     */
    @Override
    public void onAdMessage(InterstitialView interstitialView, String url) {
        MraidLog.log("MraidInterstitial", "ViewListener - onPlayVideo (%s)", url);
        InterstitialController controller = (InterstitialController) target;
        InterstitialListener listener = controller.listener;
        if (listener != null) {
            listener.onPlayVideo(controller, url);
        }
    }

    /**
     * Destroys the view directly; no listener is called here.
     */
    @Override
    public void onDestroyed(ZalmeTix zalmeTix) {
        ((InterstitialView) target).destroyView();
    }

    /**
     * closed is set and the controller released on every call, but the closing flag lets the
     * listener and the optional destroy run only on the first call. destroy runs after the
     * listener has been notified.
     */
    @Override
    public void onAdDestroyed(InterstitialView interstitialView) {
        MraidLog.log("MraidInterstitial", "ViewListener - onClose");
        InterstitialController controller = (InterstitialController) target;
        controller.closed.set(true);
        InterstitialController.release(controller);
        if (!controller.closing) {
            controller.closing = true;
            InterstitialListener listener = controller.listener;
            if (listener != null) {
                listener.onClosed(controller);
            }
            if (controller.destroyOnClose) {
                controller.destroy();
            }
        }
    }

    @Override
    public void onResized(ZalmeTix zalmeTix, PlaybackError error) {
        InterstitialView view = (InterstitialView) target;
        ImpressionTracker tracker = view.tracker;
        if (tracker != null) {
            tracker.onError(error);
        }
        AdListener2 listener = view.adListener;
        if (listener != null) {
            listener.onAdShown(view, error);
        }
    }

    /**
     * Resumes the waiting continuation with the bitmap as its result.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        ((CancellableContinuationImpl) target).resumeWith(bitmap);
    }

    /**
     * Resumes the same continuation with null, so the waiter receives null rather than an
     * exception.
     */
    @Override
    public void onEmptyResult() {
        ((CancellableContinuationImpl) target).resumeWith(null);
    }

    /**
     * Wraps an existing object; the type passed in decides which callbacks this instance can
     * serve.
     */
    public ProviderFactory(Object target) {
        this.target = target;
    }

    /**
     * Leaves target null. Every method that uses target then throws a NullPointerException until
     * target is assigned from outside; only the methods that ignore target still work.
     */
    public ProviderFactory() {}
}
