/*
 * Sets up the home screen's toolbar, drawer and navigation, then swaps a screen fragment into
 * content_frame for each side-menu pick. onCreate shows the news screen only on a fresh start;
 * after recreation, the fragment manager restores the screen that was showing. createScreen maps
 * menu ids to fragments. An id with no mapping leaves the current screen in place, but the drawer
 * still closes. Location services start on every onCreate.
 */
package com.telrozo.core.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.telrozo.core.R;
import com.telrozo.core.location.SMLocationActivity;
import com.telrozo.core.ui.askexpert.ExpertHomeFragment;
import com.telrozo.core.ui.collections.CollectionsFragment;
import com.telrozo.core.ui.news.NewsFragment;

/**
 * The home screen: hosts the side-menu screens (the {@link SideMenuFragment}s and the news list),
 * chosen from the side menu, and finds the user's region once it is created.
 */
public class HomeActivity extends SMLocationActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawerLayout;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setupActionBarToolbar();
        setupWindowInsets();

        drawerLayout = findViewById(R.id.drawer_layout);
        tabLayout = findViewById(R.id.tab_layout);
        // The toggle ties the drawer to the toolbar's navigation button. syncState sets the icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, getActionBarToolbar(), R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        if (savedInstanceState == null) {
            navigationView.setCheckedItem(R.id.menu_news);
            showScreen(R.id.menu_news);
        }
        startLocationServices();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        showScreen(item.getItemId());
        drawerLayout.closeDrawers();
        // Returning true shows the item as selected in the menu, even when createScreen has no
        // screen for it.
        return true;
    }

    private void showScreen(int menuItemId) {
        Fragment screen = createScreen(menuItemId);
        if (screen == null) {
            return;
        }
        // replace removes whatever screen is in content_frame. No back-stack entry is added, so
        // Back does not return to the previous menu screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commit();
    }

    /**
     * Only news, collections and ask-the-expert have screens. Each pick builds a new fragment,
     * even when the same screen is already showing.
     */
    private Fragment createScreen(int menuItemId) {
        if (menuItemId == R.id.menu_news) {
            return new NewsFragment();
        } else if (menuItemId == R.id.menu_collections) {
            return new CollectionsFragment();
        } else if (menuItemId == R.id.menu_ask_the_expert) {
            return new ExpertHomeFragment();
        }
        return null;
    }

    /**
     * tabLayout is looked up in onCreate, so calling this before then throws a
     * NullPointerException.
     */
    public void hideTabLayout() {
        tabLayout.setVisibility(View.GONE);
    }
}
