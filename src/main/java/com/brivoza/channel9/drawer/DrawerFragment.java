/*
 * Builds a navigation drawer whose rows come from AppConfig.tabTitles and reports row taps to a
 * listener set by the host. The view-building method inflates the list, hides the header or shows
 * the launcher icon, and attaches a DrawerAdapter whose highlight moves only when the listener
 * accepts a tap. setupDrawer separately binds the drawer layout, the drawer panel and a toolbar
 * toggle. Both setItemListener and setupDrawer must run before the first tap, because the click
 * handler uses the listener, drawerLayout and drawerContent they set.
 */
package com.brivoza.channel9.drawer;

import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brivoza.channel9.AppConfig;
import com.brivoza.channel9.R;

import java.util.ArrayList;

public class DrawerFragment extends i {
    private static String TAG = DrawerFragment.class.getSimpleName();
    private ListView drawerList;
    private android.support.v7.a.b drawerToggle;
    private DrawerLayout drawerLayout;
    private View drawerContent;
    private DrawerFragment.DrawerItemListener itemListener;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer, container, false);
        drawerList = (ListView) view.findViewById(R.id.drawerList);

        RelativeLayout headerLayout = (RelativeLayout) view.findViewById(R.id.nav_header_container);
        ImageView drawerIcon = (ImageView) view.findViewById(R.id.drawer_icon);
        if (AppConfig.hideDrawerHeader) {
            headerLayout.setVisibility(View.GONE);
        } else {
            drawerIcon.setImageResource(AppConfig.launcherIcon);
        }
        // Rows are rebuilt from the config each time this view is created, and row 0 starts
        // highlighted.
        final DrawerAdapter adapter = new DrawerAdapter(j(), getDrawerItems());
        drawerList.setAdapter(adapter);
        adapter.setSelectedPosition(0);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer closes on every tap, but the highlight moves only when the listener
                // returns true, so a row that runs an action without switching content leaves the
                // previous row marked.
                boolean selected = itemListener.onItemSelected(view, position);
                drawerLayout.i(drawerContent);
                if (selected) {
                    adapter.setSelectedPosition(position);
                }
            }
        });
        return view;
    }

    public void setupDrawer(int fragId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        // fragId must name a view in the host's layout; it is the panel that later taps close.
        this.drawerContent = j().findViewById(fragId);
        this.drawerLayout = drawerLayout;
        this.drawerToggle = new android.support.v7.a.b(j(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void a(View view) {
                super.a(view);
                DrawerFragment.this.j().invalidateOptionsMenu();
            }

            @Override
            public void b(View drawerView) {
                super.b(drawerView);
                DrawerFragment.this.j().invalidateOptionsMenu();
            }

            @Override
            public void a(View drawerView, float slideOffset) {
                super.a(drawerView, slideOffset);
                // slideOffset runs from 0 when closed to 1 when open, so the toolbar fades from
                // full opacity to half: at 0.5 the alpha is 0.75.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        // The toggle's a() call is posted to the layout's queue, so it runs after this setup
        // returns rather than during it.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.a();
            }
        });
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    public interface DrawerItemListener {
        public boolean onItemSelected(View view, int position);
    }

    public void setItemListener(DrawerFragment.DrawerItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public ArrayList<String> getDrawerItems() {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < AppConfig.tabTitles.length; i++) {
            Object tabTitle = AppConfig.tabTitles[i];
            // Nonzero Integer entries are looked up as string resources; every other entry is cast
            // to String, so each index of tabTitles gives one row, in order.
            if (tabTitle instanceof Integer && !tabTitle.equals(0)) {
                items.add(k().getString((Integer) tabTitle));
            } else {
                items.add((String) tabTitle);
            }
        }
        return items;
    }
}
