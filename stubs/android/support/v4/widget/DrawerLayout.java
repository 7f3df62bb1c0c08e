package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's DrawerLayout: the child at the start edge is the drawer,
 * hidden while closed and shown over the content when open.
 */
public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    /** Told of the drawer's slide (0 closed, 1 open), its opening and its closing. */
    public interface DrawerListener {
        void a(View drawerView, float slideOffset);

        void a(View drawerView);

        void b(View drawerView);
    }

    private int lockMode;
    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerLockMode(int lockMode) {
        // Setting LOCK_MODE_LOCKED_CLOSED does not close an open drawer, unlike DrawerLayout,
        // which closes it.
        this.lockMode = lockMode;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public boolean isDrawerOpen() {
        View drawer = getDrawer();
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer() {
        View drawer = getDrawer();
        // A locked drawer refuses to open here, whereas DrawerLayout still opens a locked-closed
        // drawer when code asks it to.
        if (drawer != null && lockMode != LOCK_MODE_LOCKED_CLOSED && !isDrawerOpen()) {
            drawer.setVisibility(VISIBLE);
            if (listener != null) {
                listener.a(drawer, 1f);
                listener.a(drawer);
            }
        }
    }

    /** Closes the drawer. */
    public void i(View drawerView) {
        if (drawerView.getVisibility() == VISIBLE) {
            drawerView.setVisibility(GONE);
            if (listener != null) {
                listener.a(drawerView, 0f);
                listener.b(drawerView);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(GONE);
        }
    }

    public View getDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private static boolean isDrawer(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return (gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.START;
    }
}
