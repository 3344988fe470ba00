// Stand-in for appcompat's AppCompatImageButton (renamed widget.CachedAd in the recovered code):
// appcompat's widgets need its own resources, which are not packaged here, so the newsfeed's mute
// button extends the platform ImageButton.
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CachedAd extends ImageButton {
    public CachedAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
