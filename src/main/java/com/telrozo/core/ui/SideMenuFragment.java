package com.telrozo.core.ui;

/**
 * A screen that HomeActivity shows from its side menu; it sets up the action bar for itself.
 */
public interface SideMenuFragment {

    void setupActionBarMode();

    /** Lets the screen adjust the action bar for a title; nothing by default. */
    default void setActionBarOptions(CharSequence title) {
    }
}
