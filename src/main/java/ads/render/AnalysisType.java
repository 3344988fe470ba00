/*
 * Names three image analysis kinds, each carrying the snake_case key that getKey returns for it.
 */
package ads.render;

import keys.Keyed;

public enum AnalysisType implements Keyed {
   ColorHistogram("color_histogram"),
   BrightnessVariance("brightness_variance"),
   EdgeDetection("edge_detection");

   public final String key;

   private AnalysisType(String key) {
      this.key = key;
   }
   
   @Override
   public String getKey() {
      return this.key;
   }
}
