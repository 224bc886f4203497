/*
 * Builds a three-tab gallery. A ViewPager gets its pages from TabsPagerAdapter, which pairs the
 * titles Images, PDF and Videos with their fragments by index, and a TabLayout takes its tabs from
 * that adapter.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class ActivityGallery extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), new String[]{"Images", "PDF", "Videos"},
                new Fragment[]{new FragmentGalleryImage(), new FragmentGalleryPdf(), new FragmentGalleryVideo()}));
        // With a limit of 2 pages on each side of the shown page, all three fragments stay alive,
        // so switching tabs never rebuilds one.
        viewPager.setOffscreenPageLimit(2);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
