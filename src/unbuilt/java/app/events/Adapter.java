/*
 * Holds one target object and one boolean flag and reuses them for several unrelated roles. Each
 * method casts the target to the type its role needs, so an instance works only for the role its
 * target was built for, and other calls throw ClassCastException. The flag means something
 * different in each role: first-item marker for emit, default answer for isRtl, zero-alpha switch
 * for currentTransform, reentry guard for onMenuClosed, skip switch for logBillingEvent, and the
 * value isEnabled reports. enterTransform and exitTransform both reach computeTransform, and the
 * map methods pass keys and values through MapKeys.
 */
package app.events;

import app.session.TouchTracker;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.ActionMenuView;
import androidx.media2.player.p_2;

import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzkw;
import com.moloco.sdk.internal.publisher.i0_2;

import jsonwriter.JsonEscape;

import toolbar.ToolbarHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.d0_2;

import menu.MenuCallback;
import menu.MenuModel;
import menu.PopupHelper;

import actionmenu.OverflowPresenter;

import callbacks.LambdaCallback;

import ads.render.AnimationDirection;
import ads.render.MediaRequest;
import ads.render.Padding;
import ads.render.Side;
import ads.render.Source;
import ads.render.Transition;

import transitions.Transform;
import transitions.TransformMappings;
import transitions.ViewTransformer;

import errors.UnhandledCase;

import params.MapKeys;
import params.MultiMap;

import stringvalues.MapView;
import stringvalues.ValuesView;

import units.UriUtils;

import enums.RestrictionModeHelper;

import layout.Alignment;

import bidi.Config;
import bidi.Defaults;

import checks.Logger2;

import transport.Message;
import transport.Priority;

import com.moloco.sdk.internal.c_2;

public class Adapter implements ElementReader, c_2, ViewTransformer, MenuCallback, MultiMap {

    public boolean flag;
    public Object target;

    public Adapter() {
    }

    /**
     * Copies the source's enabled state so isEnabled reports the same value; the getClass call
     * throws NullPointerException on a null source.
     */
    public Adapter(MultiMap source) {
        source.getClass();
        this.target = source;
        flag = source.isEnabled();
    }

    public Adapter(Source source, boolean flag) {
        this.target = source;
        this.flag = flag;
    }

    /**
     * Stores the config as target; the flag given here is the answer isRtl returns when the text
     * has no strong character.
     */
    public Adapter(Config config, boolean flag) {
        this((Object) config, false);
        this.flag = flag;
    }

    /**
     * Starts with the flag set, so emit writes no separator before its first number and
     * currentTransform reports alpha 0.
     */
    public Adapter(Object o) {
        target = o;
        flag = true;
    }

    public Adapter(Object o, boolean z) {
        target = o;
    }

    /**
     * Phase 0, a null side and any mapped phase kind other than 1 or 2 return the view's current
     * state. Kind 1 fades to alpha 0 in place. Kind 2 with a side keeps the current alpha and
     * computes a translation from the padding, the view's size and its parent's size.
     */
    public Transform computeTransform(View view, Padding padding, int phase, Side side) {
        Transform exitTransform;
        if (phase == 0) {
            exitTransform = currentTransform(view);
        } else {
            int phaseKind = TransformMappings.phaseMapping[RestrictionModeHelper.ordinalOf(phase)];
            if (phaseKind != 1) {
                if (phaseKind != 2) {
                    exitTransform = currentTransform(view);
                } else if (side == null) {
                    exitTransform = currentTransform(view);
                } else {
                    Context context = view.getContext();
                    ViewParent parent = view.getParent();
                    View parentView = parent instanceof View ? (View) parent : null;
                    context.getClass();
                    padding.getClass();
                    Alignment fallbackVertical = padding.fallbackVerticalAlignment;
                    Alignment secondaryVertical = padding.secondaryVerticalAlignment;
                    Alignment vertical = padding.verticalAlignment;
                    Alignment fallbackHorizontal = padding.fallbackHorizontalAlignment;
                    Alignment secondaryHorizontal = padding.secondaryHorizontalAlignment;
                    Alignment horizontal = padding.horizontalAlignment;
                    float marginLeft = UriUtils.toPx(context, padding.marginLeft);
                    float marginRight = UriUtils.toPx(context, padding.marginRight);
                    float marginTop = UriUtils.toPx(context, padding.marginTop);
                    float marginBottom = UriUtils.toPx(context, padding.marginBottom);
                    int width = UriUtils.toPx(context, padding.width);
                    int height = UriUtils.toPx(context, padding.height);
                    // Runs only when some configured size is not positive and the view still lacks
                    // a measured width or height.
                    if ((width <= 0 || height <= 0) && (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0)) {
                        // measure through the parent so that the view gets a size
                        int visibility = view.getVisibility();
                        // The view is shown (View.VISIBLE) only while the parent is measured; its
                        // previous visibility is put back right after.
                        view.setVisibility(0);
                        if (parentView != null) {
                            // Both specs use exact mode at the parent's own current measured size,
                            // so the parent keeps its size while its children are measured.
                            parentView.measure(View.MeasureSpec.makeMeasureSpec(parentView.getMeasuredWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(parentView.getMeasuredHeight(), 1073741824));
                        }
                        view.setVisibility(visibility);
                    }
                    float widthPx = (float) width;
                    // A configured size counts only if positive; otherwise the measured size is
                    // used, e.g. width 0 with a measured width of 300 gives viewWidth 300.
                    Float positiveWidth = widthPx;
                    if (!(widthPx > 0.0f)) {
                        positiveWidth = null;
                    }
                    float viewWidth = positiveWidth != null ? positiveWidth.floatValue() : (float) view.getMeasuredWidth();
                    float heightPx = (float) height;
                    Float positiveHeight = heightPx;
                    if (!(heightPx > 0.0f)) {
                        positiveHeight = null;
                    }
                    float viewHeight = positiveHeight != null ? positiveHeight.floatValue() : (float) view.getMeasuredHeight();
                    float x = UriUtils.toPx(context, padding.offsetX);
                    float y = UriUtils.toPx(context, padding.offsetY);
                    // Offsets are the starting x and y. Without a parent, the view's own size
                    // stands in for the parent's, so the centered case gives (viewWidth +
                    // viewWidth) / 2 = viewWidth.
                    float parentWidth = parentView != null ? (float) parentView.getMeasuredWidth() : viewWidth;
                    float parentHeight = parentView != null ? (float) parentView.getMeasuredHeight() : viewHeight;
                    // The same mapped side value drives both axis checks, so values 1 and 2 move
                    // only x and 3 and 4 move only y; any other value keeps both offsets.
                    int horizontalSide = TransformMappings.sideMapping[side.ordinal()];
                    if (horizontalSide == 1) {
                        // The first non-null of the primary, secondary and fallback horizontal
                        // alignments wins; kind 0 maps to -1, which matches no case and leaves x
                        // at its offset.
                        int kind;
                        if (horizontal != null) {
                            kind = horizontal.kind;
                        } else if (secondaryHorizontal != null) {
                            kind = secondaryHorizontal.kind;
                        } else if (fallbackHorizontal != null) {
                            kind = fallbackHorizontal.kind;
                        } else {
                            kind = 0;
                        }
                        int alignment = kind == 0 ? -1 : TransformMappings.alignmentMapping[RestrictionModeHelper.ordinalOf(kind)];
                        // E.g. parentWidth 1000, viewWidth 200 and alignment 3 give x = (1000 +
                        // 200) / 2 = 600.
                        if (alignment == 1) {
                            x = parentWidth - marginLeft;
                        } else if (alignment == 2) {
                            x = viewWidth - marginRight;
                        } else if (alignment == 3) {
                            x = (parentWidth + viewWidth) / 2;
                        }
                    } else if (horizontalSide == 2) {
                        int kind;
                        if (horizontal != null) {
                            kind = horizontal.kind;
                        } else if (secondaryHorizontal != null) {
                            kind = secondaryHorizontal.kind;
                        } else if (fallbackHorizontal != null) {
                            kind = fallbackHorizontal.kind;
                        } else {
                            kind = 0;
                        }
                        int alignment = kind == 0 ? -1 : TransformMappings.alignmentMapping[RestrictionModeHelper.ordinalOf(kind)];
                        // Side 2 uses negative distances: viewWidth 200 and marginLeft 16 with
                        // alignment 1 give x = -216.
                        if (alignment == 1) {
                            x = -viewWidth - marginLeft;
                        } else if (alignment == 2) {
                            x = -parentWidth - marginRight;
                        } else if (alignment == 3) {
                            x = -(parentWidth + viewWidth) / 2;
                        }
                    }
                    int verticalSide = TransformMappings.sideMapping[side.ordinal()];
                    if (verticalSide == 3) {
                        // Vertical works like horizontal but reads the vertical alignment chain
                        // and matches alignment values 4 to 6.
                        int kind;
                        if (vertical != null) {
                            kind = vertical.kind;
                        } else if (secondaryVertical != null) {
                            kind = secondaryVertical.kind;
                        } else if (fallbackVertical != null) {
                            kind = fallbackVertical.kind;
                        } else {
                            kind = 0;
                        }
                        int alignment = kind == 0 ? -1 : TransformMappings.alignmentMapping[RestrictionModeHelper.ordinalOf(kind)];
                        // E.g. parentHeight 800, marginTop 20 and alignment 4 give y = 780; side 4
                        // below gives negated forms.
                        if (alignment == 4) {
                            y = parentHeight - marginTop;
                        } else if (alignment == 5) {
                            y = viewHeight - marginBottom;
                        } else if (alignment == 6) {
                            y = (parentHeight + viewHeight) / 2.0f;
                        }
                    } else if (verticalSide == 4) {
                        int kind;
                        if (vertical != null) {
                            kind = vertical.kind;
                        } else if (secondaryVertical != null) {
                            kind = secondaryVertical.kind;
                        } else if (fallbackVertical != null) {
                            kind = fallbackVertical.kind;
                        } else {
                            kind = 0;
                        }
                        int alignment = kind == 0 ? -1 : TransformMappings.alignmentMapping[RestrictionModeHelper.ordinalOf(kind)];
                        if (alignment == 4) {
                            y = -viewHeight - marginTop;
                        } else if (alignment == 5) {
                            y = -parentHeight - marginBottom;
                        } else if (alignment == 6) {
                            y = -(parentHeight + viewHeight) / 2.0f;
                        }
                    }
                    exitTransform = new Transform(view.getAlpha(), x, y);
                }
            } else {
                // Alpha 0 at the current translation.
                exitTransform = new Transform(0.0f, view.getTranslationX(), view.getTranslationY());
            }
        }
        return exitTransform;
    }

    /**
     * With the flag set, alpha is reported as 0 instead of the view's own alpha.
     */
    public Transform currentTransform(View view) {
        Transform transform = new Transform(flag ? 0f : view.getAlpha(), view.getTranslationX(), view.getTranslationY());
        return transform;
    }

    public boolean getFlag() {
        return flag;
    }

    public void enableFlag() {
        flag = true;
    }

    /**
     * Logs and returns false for a null sequence, a negative length or a length past the sequence
     * end. Otherwise it scans the first length chars and stops at the first strong one.
     * Directionality 0 and the embeddings 14 and 15 mean left-to-right; 1, 2, 16 and 17 mean
     * right-to-left; any other value keeps scanning.
     */
    public boolean isRtl(CharSequence sequence, int length) {
        if (sequence == null || length < 0 || sequence.length() - length < 0) {
            Logger2.invalidArgument();
            return false;
        }
        Config config = (Config) target;
        // A null config skips the scan and answers with the flag.
        if (config == null) {
            return getFlag();
        }
        config.getClass();
        // first strong character decides: 0 = right-to-left, 1 = left-to-right, 2 = not decided yet
        int state = 2;
        for (int index = 0; index < length && state == 2; index++) {
            byte directionality = Character.getDirectionality(sequence.charAt(index));
            Adapter fallback = Defaults.fallback;
            if (directionality != 0) {
                if (directionality == 1 || directionality == 2) {
                    state = 0;
                    continue;
                }
                switch (directionality) {
                    case 14:
                    case 15:
                        break;
                    case 16:
                    case 17:
                        state = 0;
                        continue;
                    default:
                        state = 2;
                        continue;
                }
            }
            state = 1;
        }
        // E.g. "12ab": the digits leave the state at 2 and 'a' sets it to 1, so the result is
        // false.
        if (state == 0) {
            return true;
        }
        if (state == 1) {
            return false;
        }
        // No strong character within length, including length 0: the flag is the default answer.
        return getFlag();
    }

    public void disableFlag() {
        flag = false;
    }

    @Override
    public void emit(ElementInputStream inputStream, int length) {
        StringBuilder sb = (StringBuilder) target;
        if (flag) {
            flag = false;
        } else {
            sb.append(", ");
        }
        sb.append(length);
    }

    @Override
    public Transform enterTransform(View view, AnimationDirection direction) {
        Transform computeTransform;
        MediaRequest request = (MediaRequest) target;
        view.getClass();
        direction.getClass();
        int ordinal = TransformMappings.directionMapping[direction.ordinal()];
        if (ordinal == 1) {
            Transition transition = (Transition) request.transitions.get(direction);
            Side side = null;
            if (transition != null) {
                side = transition.side != null ? transition.side : Side.Left;
            }
            computeTransform = computeTransform(view, request.padding, transition != null ? transition.type : 0, side);
        } else {
            if (ordinal != 2) {
                UnhandledCase.fail();
                return null;
            }
            computeTransform = currentTransform(view);
        }
        return computeTransform;
    }

    /**
     * Widened to long so byte, short and int values give the same decimal text as appendLong.
     */
    public void appendByte(byte value) {
        ((p_2) target).u(String.valueOf((long) value));
    }

    /**
     * Stores the char straight into the builder's char array instead of going through a string.
     */
    public void appendChar(char c) {
        p_2 builder = (p_2) target;
        builder.h(builder.c, 1);
        ((char[]) builder.d)[builder.c++] = c;
    }

    public void appendInt(int value) {
        ((p_2) target).u(String.valueOf((long) value));
    }

    @Override
    public boolean onMenuOpened(MenuModel menu) {
        ((ToolbarHost) target).windowCallback.onMenuOpened(108, menu);
        return true;
    }

    public void appendLong(long value) {
        ((p_2) target).u(String.valueOf(value));
    }

    /**
     * Passes the text through without quotes or escaping; the getClass call rejects null with
     * NullPointerException.
     */
    public void appendRaw(String raw) {
        raw.getClass();
        ((p_2) target).u(raw);
    }

    public void appendShort(short value) {
        ((p_2) target).u(String.valueOf((long) value));
    }

    /**
     * Writes the string as a double-quoted literal. The fast path copies all chars after the
     * opening quote with one getChars call and only checks them. The first char with a nonzero
     * marker in JsonEscape.escapeMarkers switches to the slow rewrite. Chars at or past the
     * table's length are never escaped.
     */
    public void appendQuoted(String str) {
        str.getClass();
        p_2 builder = (p_2) target;
        // Two extra chars are needed for the quotes: a 3-char string with no marked chars fills
        // start to start + 4, with the closing quote at start + 4.
        int required = str.length() + 2;
        builder.h(builder.c, required);
        char[] chars = (char[]) builder.d;
        int start = builder.c;
        int contentStart = start + 1;
        chars[start] = '\"';
        int length = str.length();
        str.getChars(0, length, chars, contentStart);
        int contentEnd = length + contentStart;
        for (int position = contentStart; position < contentEnd; position++) {
            char current = chars[position];
            byte[] markers = JsonEscape.escapeMarkers;
            if (!(current >= markers.length || markers[current] == 0)) {
                // an escape is needed: write the rest of the string again, escaping as it goes
                int strLength = str.length();
                // The source index restarts at the marked char, but position runs ahead of it once
                // escapes expand to two or more chars, so the two are tracked separately.
                for (int index = position - contentStart; index < strLength; index++) {
                    builder.h(position, 2);
                    char charAt = str.charAt(index);
                    byte[] escapeMarkers = JsonEscape.escapeMarkers;
                    if (charAt < escapeMarkers.length) {
                        byte marker = escapeMarkers[charAt];
                        if (marker != 0) {
                            // Marker 1 selects a whole replacement from JsonEscape.escapeStrings;
                            // any other nonzero marker is written as a backslash followed by the
                            // marker itself as a char.
                            if (marker != 1) {
                                char[] buffer = (char[]) builder.d;
                                buffer[position] = '\\';
                                buffer[position + 1] = (char) marker;
                                position += 2;
                                builder.c = position;
                            } else {
                                String escaped = JsonEscape.escapeStrings[(int) charAt];
                                escaped.getClass();
                                builder.h(position, escaped.length());
                                char[] buffer = (char[]) builder.d;
                                escaped.getChars(0, escaped.length(), buffer, position);
                                int end = escaped.length() + position;
                                builder.c = end;
                                position = end;
                            }
                        } else {
                            ((char[]) builder.d)[position] = (char) charAt;
                            position++;
                        }
                    } else {
                        ((char[]) builder.d)[position] = (char) charAt;
                        position++;
                    }
                }
                // builder.c ends just past the closing quote, as on the fast path.
                builder.h(position, 1);
                ((char[]) builder.d)[position] = '\"';
                builder.c = position + 1;
                return;
            }
        }
        chars[contentEnd] = '\"';
        builder.c = contentEnd + 1;
    }

    @Override
    public void clear() {
        ((MultiMap) target).clear();
    }

    @Override
    public boolean contains(String key) {
        // The key is encoded with MapKeys.encode(key, false) before lookup, the same encoding
        // putAll and getAll apply, so plain keys match stored entries.
        key.getClass();
        return ((MultiMap) this.target).contains(MapKeys.encode(key, false));
    }

    @Override
    public Set asSet() {
        return ((ValuesView) i0_2.v((MultiMap) target)).entrySet();
    }

    @Override
    public void onMenuClosed(MenuModel menu, boolean allMenusAreClosing) {
        // The flag is true only while a close is running, so a nested call made during it returns
        // at once; it is cleared afterwards.
        ToolbarHost host = (ToolbarHost) this.target;
        if (!flag) {
            flag = true;
            // A missing menu view, presenter or showing popup only skips the overflow cleanup; the
            // window callback is still told with feature id 108.
            ActionMenuView actionMenuView = host.decorToolbar.toolbar.menuView;
            if (actionMenuView != null) {
                OverflowPresenter presenter = actionMenuView.u;
                if (presenter != null) {
                    presenter.hideOverflow();
                    PopupHelper popupHelper = presenter.overflowPopup;
                    if (popupHelper != null && popupHelper.isShowing()) {
                        popupHelper.popup.dismiss();
                    }
                }
            }
            host.windowCallback.onPanelClosed(108, menu);
            flag = false;
        }
    }

    @Override
    public boolean isEnabled() {
        return flag;
    }

    @Override
    public Transform exitTransform(View view, AnimationDirection direction) {
        Transform computeTransform;
        view.getClass();
        direction.getClass();
        MediaRequest request = (MediaRequest) target;
        Padding padding = request.padding;
        int ordinal = TransformMappings.directionMapping[direction.ordinal()];
        if (ordinal == 1) {
            Float alpha = request.appearance.alpha;
            float f = alpha != null ? alpha.floatValue() : 1.0f;
            Context context = view.getContext();
            context.getClass();
            padding.getClass();
            computeTransform = new Transform(f, UriUtils.toPx(context, padding.offsetX), UriUtils.toPx(context, padding.offsetY));
        } else if (ordinal != 2) {
            UnhandledCase.fail();
            return null;
        } else {
            Transition transition = (Transition) request.transitions.get(direction);
            Side side = null;
            if (transition != null) {
                side = (transition.side != null ? transition.side : Side.Left).opposite();
            }
            computeTransform = computeTransform(view, padding, transition != null ? transition.type : 0, side);
        }
        return computeTransform;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void logBillingEvent(zzkw messageNano) {
        // A set flag drops the event with a log line instead of sending it.
        if (flag) {
            zzc.zzn("BillingLogger", "Skipping logging since initialization failed.");
            return;
        }
        // Any Throwable from building or sending the message is caught and logged, so failures
        // never reach the caller.
        try {
            ((TouchTracker) target).send(new Message(messageNano, Priority.DEFAULT, null), new LambdaCallback(12));
        } catch (Throwable unused) {
            zzc.zzn("BillingLogger", "logging failed.");
        }
    }

    @Override
    public void putAll(String key, Iterable entries) {
        key.getClass();
        entries.getClass();
        MapView values = (MultiMap) target;
        String encodedKey = MapKeys.encode(key, false);
        Iterable<String> iterableKeys = entries;
        ArrayList arrayList = new ArrayList(d0_2.collectionSizeOrDefault(iterableKeys, 10));
        for (String value : iterableKeys) {
            value.getClass();
            arrayList.add(MapKeys.encode(value, true));
        }
        values.putAll(encodedKey, arrayList);
    }

    @Override
    public List getAll(String key) {
        key.getClass();
        List encoded = ((MultiMap) target).getAll(MapKeys.encode(key, false));
        List list = null;
        if (encoded != null) {
            Iterable<String> iterableValues = encoded;
            list = new ArrayList(d0_2.collectionSizeOrDefault(iterableValues, 10));
            for (String str : iterableValues) {
                list.add(MapKeys.decode(str, 0, 0, 11));
            }
        }
        return list;
    }

    @Override
    public boolean isEmpty() {
        return ((MultiMap) target).isEmpty();
    }

    public void resetFlag() {
        flag = false;
    }

    @Override
    public Set names() {
        Iterable<String> iterableKeys = (Iterable) ((MultiMap) target).names();
        ArrayList arrayList = new ArrayList(d0_2.collectionSizeOrDefault(iterableKeys, 10));
        for (String str : iterableKeys) {
            arrayList.add(MapKeys.decode(str, 0, 0, 15));
        }
        return CollectionsKt.toSet(arrayList);
    }
}
