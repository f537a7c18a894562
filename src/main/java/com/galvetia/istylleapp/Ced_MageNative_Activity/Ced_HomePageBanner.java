/*
 * Pager adapter that turns a list of banner maps into banner fragments, one page per map.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class Ced_HomePageBanner extends FragmentPagerAdapter {
    Context c;
    ArrayList<HashMap<String, String>> stringArray;

    public Ced_HomePageBanner(FragmentManager fm, Context c, ArrayList<HashMap<String, String>> stringArray) {
        super(fm);
        this.c = c;
        this.stringArray = stringArray;
    }
    @Override
    public Fragment getItem(int i) {
        Ced_HomeFragment fragment = new Ced_HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("banner_image", stringArray.get(i).get("banner_image"));
        bundle.putString("link_to", stringArray.get(i).get("link_to"));
        bundle.putString("id", stringArray.get(i).get("id"));
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public int getCount() {
        // The list is kept by reference, so the page count follows its size at the time of the
        // call.
        return stringArray.size();
    }
}
