/*
 * A float rectangle whose edges can be shrunk in place to the overlap with another box and then
 * tested for emptiness.
 */
package ads.render;

public final class MutableRect {
    public final int mode;
    public float left;
    public float top;
    public float right;
    public float bottom;

    public MutableRect(float left, float top, float right, float bottom) {
        super();
        mode = 0;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Keeps the larger left and top and the smaller right and bottom, so (0,0,10,10) with
     * (5,5,20,20) becomes (5,5,10,10); a disjoint box can leave right below left.
     */
    public void intersect(float otherLeft, float otherTop, float otherRight, float otherBottom) {
        left = Math.max(otherLeft, left);
        top = Math.max(otherTop, top);
        right = Math.min(otherRight, right);
        bottom = Math.min(otherBottom, bottom);
    }

    public boolean isEmpty() {
        // Zero width or height counts as empty; after (0,0,10,10) is intersected with
        // (20,0,30,10), the result (20,0,10,10) is empty.
        return left >= right || top >= bottom;
    }
    
    // Only rectangles made by the no-argument constructor print their bounds.
    @Override
   public String toString() {
	   switch (mode) {
	   default: return super.toString();
	   case 1: return "MutableRect(" + String.valueOf(left) + ", " + String.valueOf(top) + ", " + String.valueOf(right) + ", " + String.valueOf(bottom) + ")";
	   }
   }
    
    /**
     * Leaves all four edges at 0f.
     */
    public MutableRect() {
    	mode = 1;
    }
}
