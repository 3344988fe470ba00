/*
 * Frame layout that builds sized image views for label icons, converting each label's dp width and
 * height to pixels for the view's context.
 */
package app.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.bidmachine.LabelData;

import yp.UriUtils;

public final class IconContainer extends FrameLayout {
    /**
     * The view is returned unattached and carries LinearLayout params, so it suits a LinearLayout
     * parent. The values i and i2 become its left and right margins in pixels.
     */
    public final ImageView createIcon(LabelData label, int i, int i2) {
        Context context = getContext();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(label.getImage());
        Context context2 = imageView.getContext();
        // getClass serves only as a null check on the context before dpToPx uses it.
        context2.getClass();
        int j = UriUtils.dpToPx(context2, label.getWidthDp());
        Context context3 = imageView.getContext();
        context3.getClass();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(j, UriUtils.dpToPx(context3, label.getHeightDp()));
        // Top and bottom margins stay zero and only horizontal spacing is set; for example, i=8
        // and i2=4 give margins (8, 0, 4, 0).
        layoutParams.setMargins(i, 0, i2, 0);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    public IconContainer(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
