/*
 * Ties an AnalysisType to an x and y offset, stored as given with no checks.
 */
package ads.render;

public final class Position2 {
   public final AnalysisType feature;
   public final float offsetX;
   public final float offsetY;

   public Position2(AnalysisType feature, float offsetX, float offsetY) {
      super();
      this.feature = feature;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }
}
