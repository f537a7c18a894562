/*
 * Pager adapter that makes one Ced_ProductViewImageFragment per image URL. Each fragment gets its
 * own URL, its position and the full URL array as arguments.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class Ced_ProductViewImagSlider extends FragmentPagerAdapter {
    CharSequence[] stringArray;
    Context c;
    ArrayList<String> images;
    public Ced_ProductViewImagSlider(FragmentManager fm,Context c, ArrayList<String> images) {
        super(fm);
        this.c=c;
        this.images=images;
        // The URLs are copied into an array once, here. getItem and getCount read only this array,
        // so later changes to the list leave the pages unchanged.
        this.stringArray = images.toArray(new String[images.size()]);
    }

    @Override
    public Fragment getItem(int position) {
        Ced_ProductViewImageFragment fragobj=new Ced_ProductViewImageFragment();
        Bundle bundle=new Bundle();
        bundle.putString("url", String.valueOf(stringArray[position]));
        // all image urls, so the fragment can page through them
        bundle.putCharSequenceArray("stack",stringArray);
        bundle.putInt("position",position);
        fragobj.setArguments(bundle);
        return fragobj;
    }

    @Override
    public int getCount() {
        return stringArray.length;
    }

}
