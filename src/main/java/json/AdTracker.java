package json;

import java.util.ArrayList;
import java.util.List;

/** Per-network outcomes of one load, such as "applovin_success". */
public class AdTracker {
    public final List<String> items = new ArrayList<>();

    public String getSummary() {
        // ["applovin_success","x_fail"] gives "applovin_success,x_fail". An empty list gives "".
        return String.join(",", items);
    }
}
