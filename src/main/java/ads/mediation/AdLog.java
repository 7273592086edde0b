/*
 * Writes a built-up message to the debug log as one string.
 */
package ads.mediation;

import com.cfqy.sdk.utils.LogUtil;

public abstract class AdLog {
    public static void log(StringBuilder text) {
        LogUtil.logDebug(text.toString());
    }
}
