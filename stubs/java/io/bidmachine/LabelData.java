// Stand-in for the BidMachine SDK's ad-label data (not in the build): the icon image and its size
// in dp, read by app.video.IconContainer.
package io.bidmachine;

import android.graphics.Bitmap;

public final class LabelData {
    private final Bitmap image;
    private final int widthDp;
    private final int heightDp;

    public LabelData(Bitmap image, int widthDp, int heightDp) {
        this.image = image;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getWidthDp() {
        return widthDp;
    }

    public int getHeightDp() {
        return heightDp;
    }
}
