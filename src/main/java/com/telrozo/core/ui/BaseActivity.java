package com.telrozo.core.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.util.EdgeToEdgeUtils;
import com.telrozo.core.util.UIUtils;
import com.telrozo.core.util.Utils;

import timber.log.Timber;

public class BaseActivity extends AppCompatActivity {

    protected Toolbar abToolbar;

    private int statusBarColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is set up here, so subclasses get it before their own setContentView.
        super.onCreate(savedInstanceState);

        // Enable edge-to-edge display
        setupEdgeToEdge();
    }

    // Backward-compatible helper to set status bar color
    protected void setupStatusBarColor() {
        // Used only below API 30, where edge-to-edge is not enabled.
        int color = getResources().getColor(R.color.status_bar);

        Window window = getWindow();
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Configure edge-to-edge display based on Android version.
     * For Android 11+ (API 30+), enables edge-to-edge.
     * For older versions, falls back to setting status bar color.
     */
    private void setupEdgeToEdge() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11+
            EdgeToEdgeUtils.enableEdgeToEdge(this);
        } else {
            // Fallback for older versions
            setupStatusBarColor();
        }
    }

    /**
     * Call this method after setContentView() to handle WindowInsets for edge-to-edge support.
     * Subclasses should override this if they need custom inset handling for specific views.
     */
    protected void setupWindowInsets() {
        // Default implementation: handle root content padding for android.R.id.content
        View contentView = findViewById(android.R.id.content);
        EdgeToEdgeUtils.setupSimpleWindowInsets(contentView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause. Switching activities pauses one before resuming the next, so the
        // timer is briefly off.
        SMApplicationCore.getInstance().enableQuickScoresTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SMApplicationCore.getInstance().disableQuickScoresTimer();
        Timber.d("@9090 IS IN FOREGROUND = " + Utils.isAppInForeground(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Timber.d("@77 onOptionsItemSelected " + item);
        // The toolbar's up arrow behaves like the back button, not parent navigation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setupActionBarToolbar() {
        // A found toolbar is cached. If the layout has no R.id.toolbar, it stays null and the
        // lookup is retried on every call.
        if (abToolbar == null) {
            abToolbar = findViewById(R.id.toolbar);
            if (abToolbar != null) {
                setSupportActionBar(abToolbar);

                // Setup toolbar insets for edge-to-edge support
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    EdgeToEdgeUtils.setupToolbarInsets(
                            findViewById(android.R.id.content),
                            abToolbar
                    );
                }
            }
        }
    }

    protected Toolbar getActionBarToolbar() {
        if (abToolbar == null) {
            setupActionBarToolbar();
        }
        return abToolbar;
    }

    public void setToolbarProgressBarVisibility(boolean show) {
        View progress = findViewById(R.id.toolbar_progress);
        if (progress != null) {
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected int getTeamBaseColor(String color) {

        // Night mode always uses a fixed colour. A null or empty colour falls back to black, as the
        // callers do for a colour they can't use.
        if (TextUtils.isEmpty(color)) {
            color = "#000000";
        }
        return Color.parseColor(UIUtils.isNightModeOn(this) ? "#232425" : color);

    }
}
