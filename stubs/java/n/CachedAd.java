// Stand-in for appcompat's AppCompatButton (renamed n.CachedAd in the recovered code): appcompat's
// widgets need its own resources, which are not packaged here, so the newsfeed's drawn buttons and
// arrows extend the platform Button.
package n;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CachedAd extends Button {
    public CachedAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
