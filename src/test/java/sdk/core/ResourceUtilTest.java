/*
 * Checks ResourceUtil.getResourceId: a real anim resource of the app package yields a non-zero id
 * that AnimationUtils can load, while an unknown name or an unknown package yields 0.
 */
package sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.view.animation.AnimationUtils;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtilTest {
    @Test
    public void findsPackagedResourceAndAnswersZeroForUnknown() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        int id = ResourceUtil.getResourceId(context.getPackageName(), "anim", "fade_out");
        assertNotEquals(0, id);
        assertNotNull(AnimationUtils.loadAnimation(context, id));
        assertEquals(0, ResourceUtil.getResourceId(context.getPackageName(), "anim", "no_such_anim"));
        assertEquals(0, ResourceUtil.getResourceId("no.such.pkg", "anim", "fade_out"));
    }
}
