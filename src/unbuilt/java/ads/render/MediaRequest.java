/*
 * Gathers the parts of one media request: type, loader, action, layout Padding, target, maps and
 * lists. A short constructor fills defaults from a bit mask and passes them to the full
 * constructor. The full constructor null-checks label and extras and derives both the display
 * label and a normalized label.
 */
package ads.render;

import ads.container.CodecAdapterFactory;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import settings.SettingsStore;
import text.KeyJoiner;

public final class MediaRequest {
    public final ComponentType type;
    public final String label;
    public final SettingsStore loader;
    public final String action;
    public final Padding config;
    public final Appearance target;
    public final Map extras;
    public final AbstractMap headers;
    public final CodecAdapterFactory cache;
    public final List items;
    public final BrokenCreativeDetectorConfig progress;
    public final List history;
    public final String tag;
    public final String normalizedLabel;

    // Bits of mask choose which optional arguments take their fallback values.
    public MediaRequest(ComponentType type, String label, SettingsStore loader, Padding config, Appearance target, int mask) {
        // Bit 4 drops loader and bit 16 drops the default tag "close". Action and displayLabel are
        // null, extras is a new HashMap, headers is a new EnumMap keyed by AnimationDirection, and
        // the rest are null. So mask 0 keeps loader with tag "close", and mask 20 gives neither.
        this(type, label, (mask & 4) != 0 ? null : loader, (String)null, (mask & 16) == 0 ? "close" : null, (String)null, config, target, new HashMap(), new EnumMap((Class)AnimationDirection.class), (CodecAdapterFactory)null, (ArrayList)null, (BrokenCreativeDetectorConfig)null, (ArrayList)null);
    }

    public MediaRequest(ComponentType type, String label, SettingsStore loader, String action, String tag, String displayLabel, Padding config, Appearance target, Map extras, AbstractMap headers, CodecAdapterFactory cache, ArrayList items, BrokenCreativeDetectorConfig progress, ArrayList history) {
        // getClass throws NullPointerException on null, so label and extras are required; loader,
        // config and the lists may be null.
        label.getClass();
        extras.getClass();
        this.type = type;
        this.loader = loader;
        this.action = action;
        this.tag = tag;
        this.config = config;
        this.target = target;
        this.extras = extras;
        this.headers = headers;
        this.cache = cache;
        this.items = items;
        this.progress = progress;
        this.history = history;
        Locale locale = Locale.ENGLISH;
    
        // Built from the label argument, which is not stored anywhere else; the label field comes
        // from displayLabel or action instead.
        this.normalizedLabel = KeyJoiner.lowercase(locale, label, locale);
        // Falls back to action when displayLabel is null; for example, a null displayLabel with
        // action "skip" gives "skip".
        this.label = displayLabel != null ? displayLabel : action;
    }
}
