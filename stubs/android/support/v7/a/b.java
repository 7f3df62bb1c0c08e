package android.support.v7.a;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Toolbar;

/**
 * Stand-in for the support library's ActionBarDrawerToggle: the drawer arrow drawable is the
 * Toolbar's navigation icon, a tap on it opens or closes the drawer, and the drawer's slide moves
 * the arrow (0 closed, 1 open).
 */
public class b implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final android.support.v7.d.a.b arrow;
    private final int openDescription;
    private final int closeDescription;

    public b(Activity activity, final DrawerLayout drawerLayout, Toolbar toolbar, int openDescription,
            int closeDescription) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
        arrow = new android.support.v7.d.a.b(toolbar.getContext());
        toolbar.setNavigationIcon(arrow);
        toolbar.setNavigationOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen()) {
                drawerLayout.i(drawerLayout.getDrawer());
            } else {
                drawerLayout.openDrawer();
            }
        });
    }

    /** onDrawerOpened. */
    @Override
    public void a(View drawerView) {
        setProgress(1f);
    }

    /** onDrawerClosed. */
    @Override
    public void b(View drawerView) {
        setProgress(0f);
    }

    /** onDrawerSlide. */
    @Override
    public void a(View drawerView, float slideOffset) {
        setProgress(Math.min(1f, Math.max(0f, slideOffset)));
    }

    /** syncState: the arrow follows the drawer's state. */
    public void a() {
        setProgress(drawerLayout.isDrawerOpen() ? 1f : 0f);
    }

    private void setProgress(float progress) {
        arrow.c(progress);
        toolbar.setNavigationContentDescription(progress == 1f ? closeDescription : openDescription);
    }
}
