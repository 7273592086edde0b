/*
 * Passes its id to b_2 and builds its view by creating an a_2 from the context, itself and the
 * placement, then calling c().
 */
package app.provider;

import android.content.Context;
import android.view.View;

import com.calsavex.ads.b_2;
import com.calsavex.ads.containers.a_2;

public class BannerAdProvider extends b_2 {
    public BannerAdProvider(String id) {
        super(id);
    }

    public View createView(Context context, String placement) {
        return new a_2(context, this, placement).c();
    }
}
