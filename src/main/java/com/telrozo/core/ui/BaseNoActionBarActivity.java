package com.telrozo.core.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the dialog-like activities that show no action bar (their theme has none).
 */
public class BaseNoActionBarActivity extends AppCompatActivity {
}
