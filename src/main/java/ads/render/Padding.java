/*
 * An immutable bundle of four paddings, six edge references and six scalar values. It is filled
 * either in full by the first constructor or by a mask-driven constructor that sets most slots to
 * zero or null.
 */
package ads.render;

import layout.Edge;

public final class Padding {
    public final float paddingLeft;
    public final float paddingTop;
    public final float paddingRight;
    public final float paddingBottom;
    public final Edge leftEdge;
    public final Edge topEdge;
    public final Edge rightEdge;
    public final Edge bottomEdge;
    public final Edge startAnchor;
    public final Edge endAnchor;
    public final float width;
    public final float height;
    public final float depth;
    public final float opacity;
    public final float elevation;
    public final float zoom;

    public Padding(float paddingLeft, float paddingTop, float paddingRight, float paddingBottom, Edge leftEdge, Edge topEdge, Edge rightEdge, Edge bottomEdge, Edge startAnchor, Edge endAnchor, float width, float height, float depth, float opacity, float elevation, float zoom) {
        super();
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        this.leftEdge = leftEdge;
        this.topEdge = topEdge;
        this.rightEdge = rightEdge;
        this.bottomEdge = bottomEdge;
        this.startAnchor = startAnchor;
        this.endAnchor = endAnchor;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.opacity = opacity;
        this.elevation = elevation;
        this.zoom = zoom;
    }

    // Bits of i choose which arguments take their fallback values.
    public Padding(Edge topEdge, Edge rightEdge, int i) {
        // A set bit gives 0 or null and a clear bit gives the default: bit 1 sets left padding 30,
        // bit 2 top padding 30, 32 keeps topEdge, 64 keeps rightEdge, 0x800 sets height 10 and
        // 0x1000 sets depth -10; every other slot is 0 or null. So i = 0 gives paddings 30 and 30,
        // height 10 and depth -10, while i = 0x803 zeroes both paddings and the height.
        this((float) ((i & 1) != 0 ? 0 : 30), (float) ((i & 2) != 0 ? 0 : 30), 0f, 0f, null, (Edge) (((i & 32) != 0) ? null : topEdge), (Edge) (((i & 64) != 0) ? null : rightEdge), null, null, null, (float) 0, (float) (((i & 0x800) != 0) ? 0 : 10), (float) (((i & 0x1000) != 0) ? 0 : -10), (float) 0, 0f, 0f);

    }


}
