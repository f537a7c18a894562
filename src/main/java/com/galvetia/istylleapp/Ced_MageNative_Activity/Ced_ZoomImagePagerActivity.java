/*
 * Copies the CharSequence URL extras into one String array that both the page adapter and the
 * thumbnail strip read, so index n means the same image in both. Each page is created on demand
 * with its URL in the "current" argument, and clicks in the strip drive the pager.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.galvetia.istylleapp.R;

/**
 * Full-screen pager of a product's images: extra "IMAGEURL" holds every image URL, "POS" the page
 * to open at. Each page is a zoomable Ced_ShowZoomImageFragment; tapping a thumbnail in the strip
 * below turns to that image.
 */
public class Ced_ZoomImagePagerActivity extends FragmentActivity {
    ViewPager pager;
    Gallery thumbnails;
    String[] images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magenative_zoom_image_pager);
        // Callers must always pass this array; without it urls is null.
        CharSequence[] urls = getIntent().getCharSequenceArrayExtra("IMAGEURL");
        images = new String[urls.length];
        for (int i = 0; i < urls.length; i++) {
            images[i] = urls[i].toString();
        }
        pager = (ViewPager) findViewById(R.id.MageNative_zoompager);
        // A state adapter destroys pages far from the current one and keeps only their saved
        // state, so a long gallery doesn't hold every fragment at once.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Ced_ShowZoomImageFragment fragment = new Ced_ShowZoomImageFragment();
                Bundle bundle = new Bundle();
                // The URL goes in the arguments bundle, which, unlike constructor parameters, is
                // restored when the system recreates the fragment.
                bundle.putString("current", images[position]);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return images.length;
            }
        });
        // Called after the adapter is set so the position is checked against its count; ViewPager
        // clamps an out-of-range POS into the valid pages.
        pager.setCurrentItem(getIntent().getIntExtra("POS", 0));
        thumbnails = (Gallery) findViewById(R.id.MageNative_thumbnails);
        thumbnails.setAdapter(new Ced_ProductImageAdapter2(this, images));
        thumbnails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pager.setCurrentItem(position);
            }
        });
    }
}
