/*
 * Describes one track: its index, Keyframe, optional duration, and lists and maps of entries,
 * sizes, labels, indexes, lookups and segments.
 */
package ads.render;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TrackInfo {
   public final int index;
   public final Keyframe keyframe;
   public final Integer duration;
   public final List entries;
   public final List sizes;
   public final List labels;
   public final Map indexMap;
   public final Map lookup;
   public final List segments;

   public TrackInfo(int index, Keyframe keyframe, Integer duration, ArrayList entries, ArrayList sizes, ArrayList labels, HashMap indexMap, HashMap extraMap, EnumMap lookup, ArrayList segments) {
      // Every collection argument must be non-null, because getClass throws NullPointerException
      // on null; index, keyframe and the boxed duration are not checked, so duration may be null.
      entries.getClass();
      sizes.getClass();
      labels.getClass();
      indexMap.getClass();
      extraMap.getClass();
      lookup.getClass();
      segments.getClass();
      this.index = index;
      this.keyframe = keyframe;
      this.duration = duration;
      this.entries = entries;
      this.sizes = sizes;
      this.labels = labels;
      this.indexMap = indexMap;
      this.lookup = lookup;
      this.segments = segments;
   }
   
}
