package com.telrozo.core.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.telrozo.core.R;

/**
 * Utility class for implementing edge-to-edge scenario in activities.
 * Provides common methods for handling window insets and system bars.
 */
public class EdgeToEdgeUtils {

    /**
     * Configure window for edge-to-edge scenario.
     */
    public static void enableEdgeToEdge(Activity activity) {
        // setDecorFitsSystemWindows needs API 30. On older versions this method leaves the window
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = activity.getWindow();
            window.setDecorFitsSystemWindows(false);
            // The bar colours set below only take effect while this flag is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            
            // Clear the light status bar flag so status bar icons are drawn light
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & 
                ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Setup window insets for edge-to-edge layout.
     * Applies insets to content view, toolbar, bottom navigation, and side navigation.
     */
    public static void setupWindowInsets(View rootView) {
        setupWindowInsets(rootView, null, null, null);
    }

    /**
     * Setup window insets for edge-to-edge layout with specific views.
     * 
     * @param rootView The root content view
     * @param toolbar The toolbar view (can be null)
     * @param bottomNavParent The bottom navigation parent (can be null)
     * @param sideNavParent The side navigation parent (can be null)
     */
    public static void setupWindowInsets(View rootView, View toolbar, View bottomNavParent, View sideNavParent) {
        setupWindowInsets(rootView, toolbar, bottomNavParent, sideNavParent, null);
    }

    public static void setupWindowInsets(View rootView, View toolbar, View bottomNavParent, View sideNavParent, View contentFrame) {
        if (rootView != null) {
            // A view holds only one insets listener. Calling any other setup method on the same
            // view replaces this one.
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                Insets imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
                
                // Toolbar - Apply status bar padding to the toolbar's parent
                if (toolbar != null) {
                    ViewParent toolbarParent = toolbar.getParent();
                    if (toolbarParent instanceof View) {
                        View actualToolbarView = (View) toolbarParent;
                        // Apply the default action bar background color
                        actualToolbarView.setBackgroundColor(ContextCompat.getColor(actualToolbarView.getContext(), R.color.action_bar_background_default));
                        
                        // Reduce the status bar inset by 8dp
                        float density = actualToolbarView.getContext().getResources().getDisplayMetrics().density;
                        // At density 3.0 this is 24 px, so a 72 px status bar gives 48 px of top
                        // padding. The padding goes on the toolbar's parent, not the toolbar
                        // itself.
                        int compensation = (int)(8 * density); // 8dp in pixels
                        int adjustedInset = insets.top - compensation;
                        // Ensure we don't go negative
                        int finalPadding = Math.max(adjustedInset, 0);
                        // Padding is set, not added, so repeated inset dispatches do not build up.
                        actualToolbarView.setPadding(
                            actualToolbarView.getPaddingLeft(),
                            finalPadding,
                            actualToolbarView.getPaddingRight(),
                            actualToolbarView.getPaddingBottom());
                    }
                }
                
                // Bottom Navigation - Apply navigation bar bottom margin
                if (bottomNavParent != null) {
                    // The parent's layout params must be MarginLayoutParams, otherwise this cast
                    // throws ClassCastException.
                    ViewGroup.MarginLayoutParams params = 
                        (ViewGroup.MarginLayoutParams) bottomNavParent.getLayoutParams();
                    if (params != null) {
                        // Use the greater of navigation bar height or IME height
                        int bottomMargin = Math.max(insets.bottom, imeInsets.bottom);
                        params.bottomMargin = bottomMargin;
                        bottomNavParent.setLayoutParams(params);
                    }
                }
                
                // Side Navigation - Apply system bar top and bottom padding
                if (sideNavParent != null) {
                    sideNavParent.setPadding(
                        sideNavParent.getPaddingLeft(),
                        insets.top,
                        sideNavParent.getPaddingRight(),
                        insets.bottom);
                }
                
                // Content Frame - Bottom padding from the greater of navigation bar and IME insets
                if (contentFrame != null) {
                    // With the keyboard hidden this is the navigation bar height plus 2 px. With
                    // the keyboard shown it becomes the keyboard height plus 2.
                    contentFrame.setPadding(
                        contentFrame.getPaddingLeft(),
                        contentFrame.getPaddingTop(),
                        contentFrame.getPaddingRight(),
                        Math.max(insets.bottom, imeInsets.bottom) + 2); // 2px spacing
                }
                
                // The insets are returned unconsumed so child views still receive them.
                return windowInsets;
            });
        }
    }

    /**
     * Apply window insets to the toolbar and the bottom of the root view.
     */
    public static void setupToolbarInsets(View rootView, View toolbar) {
        if (rootView != null && toolbar != null) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, windowInsets) -> {
                Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                
                // Adjust toolbar to avoid status bar overlap
                ViewParent toolbarParent = toolbar.getParent();
                if (toolbarParent instanceof View) {
                    View actualToolbarView = (View) toolbarParent;
                    
                    // Reduce the status bar inset by 8dp
                    float density = actualToolbarView.getContext().getResources().getDisplayMetrics().density;
                    int compensation = (int)(8 * density); // 8dp in pixels
                    // This uses the same 8dp reduction as the toolbar handling in
                    // setupWindowInsets. The two should be changed together.
                    int adjustedInset = systemBars.top - compensation;
                    // Ensure we don't go negative
                    int finalPadding = Math.max(adjustedInset, 0);
                    actualToolbarView.setPadding(
                        actualToolbarView.getPaddingLeft(),
                        finalPadding,
                        actualToolbarView.getPaddingRight(),
                        actualToolbarView.getPaddingBottom());
                }
                
                // Apply bottom system bar inset to root view
                v.setPadding(
                    v.getPaddingLeft(),
                    v.getPaddingTop(),
                    v.getPaddingRight(),
                    systemBars.bottom);
                
                return windowInsets;
            });
        }
    }

    /**
     * Apply window insets to collapsing toolbar layouts.
     * Uses top margin instead of padding for the toolbar.
     */
    public static void setupCollapsingToolbarInsets(View rootView, View toolbar) {
        if (rootView != null && toolbar != null) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, windowInsets) -> {
                Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                
                // For collapsing toolbar, use margin instead of padding
                ViewGroup.MarginLayoutParams params = 
                    (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
                if (params != null) {
                    // The full status bar inset is used here, without the 8dp reduction applied in
                    // the padding-based variants.
                    params.topMargin = systemBars.top;
                    toolbar.setLayoutParams(params);
                }
                
                // Apply bottom system bar inset to root view
                v.setPadding(
                    v.getPaddingLeft(),
                    v.getPaddingTop(),
                    v.getPaddingRight(),
                    systemBars.bottom);
                
                return windowInsets;
            });
        }
    }

    /**
     * Apply window insets for simple views.
     * Applies all system bar insets as padding.
     */
    public static void setupSimpleWindowInsets(View rootView) {
        if (rootView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                // This overwrites all four padding values from the layout.
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            });
        }
    }

    /**
     * Apply window insets to bottom navigation parent.
     * Sets the bottom margin from the navigation bar or IME inset and clears the top margin.
     */
    public static void setupBottomNavigationInsets(View bottomNavParent) {
        if (bottomNavParent != null) {
            ViewCompat.setOnApplyWindowInsetsListener(bottomNavParent, (v, windowInsets) -> {
                Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                Insets imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
                
                ViewGroup.MarginLayoutParams params = 
                    (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                if (params != null) {
                    // Use the greater of navigation bar height or IME height
                    int bottomMargin = Math.max(systemBars.bottom, imeInsets.bottom);
                    params.bottomMargin = bottomMargin;
                    // Clear top margin
                    params.topMargin = 0;
                    v.setLayoutParams(params);
                }
                
                return windowInsets;
            });
        }
    }

    /**
     * Apply window insets to bottom panel.
     * Applies bottom panel height + navigation bar or IME height as bottom margin.
     */
    public static void setupBottomPanelInsets(View bottomPanel) {
        if (bottomPanel != null) {
            ViewCompat.setOnApplyWindowInsetsListener(bottomPanel, (v, windowInsets) -> {
                Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                Insets imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime());
                
                ViewGroup.MarginLayoutParams params = 
                    (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                if (params != null) {
                    // Bottom panel height (56dp) + navigation bar height OR IME height
                    int bottomPanelHeight = (int) (56 * v.getContext().getResources().getDisplayMetrics().density);
                    // Use the greater of navigation bar height or IME height
                    int bottomMargin = Math.max(systemBars.bottom, imeInsets.bottom) + bottomPanelHeight;
                    params.bottomMargin = bottomMargin;
                    v.setLayoutParams(params);
                }
                
                return windowInsets;
            });
        }
    }
}
