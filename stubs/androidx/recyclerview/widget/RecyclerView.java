// Stand-in for androidx.recyclerview.widget.RecyclerView (served only as an Android archive, which
// a plain Maven build cannot put on its class path): a vertical list of its child rows, one per
// position, that scrolls by an offset and tells its scroll listeners.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private LayoutManager layoutManager;
    private int scrollOffset;

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** Finds the row of a position: here the child at that index. */
    public static class LayoutManager {
        RecyclerView recyclerView;

        public View findViewByPosition(int position) {
            return recyclerView != null && position >= 0 && position < recyclerView.getChildCount() ? recyclerView.getChildAt(position) : null;
        }
    }

    public RecyclerView(Context context) {
        super(context);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.recyclerView = this;
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    public void scrollBy(int dx, int dy) {
        // The offset has no bound and dx is never applied. A real RecyclerView stops at the edges
        // of its content.
        scrollOffset += dy;
        layoutRows();
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
            l.onScrolled(this, dx, dy);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows();
    }

    private void layoutRows() {
        int top = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            row.layout(0, top, row.getMeasuredWidth(), top + row.getMeasuredHeight());
            top += row.getMeasuredHeight();
        }
    }
}
