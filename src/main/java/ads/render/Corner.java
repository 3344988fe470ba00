/*
 * Six anchor positions, three along the top and three along the bottom.
 */
package ads.render;

public enum Corner {
   TOP_LEFT,
   TOP_CENTER,
   TOP_RIGHT,
   BOTTOM_LEFT,
   BOTTOM_CENTER,
   BOTTOM_RIGHT;
}
