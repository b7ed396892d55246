/*
 * Shows a single text view with the app title followed by a fixed welcome line. LogoutManager
 * opens this screen as a fresh task.
 */
package com.elnono.tenants.tenantname.features.welcome;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.elnono.tenants.tenantname.R;

public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getString(R.string.title) + "\nWelcome! Sign in to collect rewards and order ahead.");
        setContentView(text);
    }
}
