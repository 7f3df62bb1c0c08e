package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the support library's SwipeRefreshLayout: a downward drag on its content while the
 * content is at its top calls the listener and shows a spinner until setRefreshing(false).
 */
public class SwipeRefreshLayout extends FrameLayout {

    /** OnRefreshListener: {@code c_()} is onRefresh. */
    public interface b {
        void c_();
    }

    private final ProgressBar spinner;
    private final float pullDistance;
    private b listener;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        pullDistance = 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(b listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
    }

    public boolean isRefreshing() {
        return spinner.getVisibility() == VISIBLE;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isEnabled() && !isRefreshing()
                && event.getY() - downY > pullDistance && getChildAt(0).getScrollY() == 0) {
            // The listener fires mid-drag as soon as the distance is passed, unlike
            // SwipeRefreshLayout, which calls onRefresh only when the finger lifts beyond it.
            setRefreshing(true);
            if (listener != null) {
                listener.c_();
            }
        }
        super.dispatchTouchEvent(event);
        return true;
    }
}
