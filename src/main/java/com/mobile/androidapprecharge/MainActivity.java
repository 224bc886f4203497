/*
 * Main screen that shows one fragment at a time in fragment_container, chosen from the bottom
 * navigation, and opens a WhatsApp chat from a button. The chat number comes from the whatsapp
 * preference that OtpClass stores at sign-in.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/** The dashboard after sign-in: a drawer, a top bar and a bottom navigation of Home, Recharge and More. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.imgWhatsapp).setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://wa.me/" + getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("whatsapp", "")))));

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        // Recharge and More get their own fragments, and any other item, Home included, falls back
        // to HomeFragment. A new fragment is made on every selection, so a tab's state is lost
        // once the user leaves it. Returning true marks the tapped item as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.nav_recharge) {
                showFragment(new RechargeFragment());
            } else if (item.getItemId() == R.id.nav_more) {
                showFragment(new MoreFragment());
            } else {
                showFragment(new HomeFragment());
            }
            return true;
        });
        // Runs only on a fresh start. After recreation the FragmentManager restores the fragment
        // that was shown, and adding Home here would replace it.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment was in the container before adding the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
