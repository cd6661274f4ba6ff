package com.telrozo.core.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telrozo.core.R;
import com.telrozo.core.service.CompetitionSyncService;
import com.telrozo.core.service.SettingsSyncService;
import com.telrozo.core.task.SettingsLoadTask;

/**
 * The launcher: the app's entry, to which the code returns after a notification. It starts the
 * settings and competition syncs, loads the stored settings into the application and opens the
 * home screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        startService(new Intent(this, SettingsSyncService.class));
        startService(new Intent(this, CompetitionSyncService.class));
        new SettingsLoadTask().execute(getApplicationContext());

        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
