/*
 * Shows one product image and opens a zoom pager when it is tapped. onCreateView inflates the
 * layout and checks the device's memory state through getAvailableMemory. Only when memory is not
 * low does it bind the image view, read the "url", "stack" and "position" arguments, and load the
 * url with Glide. If inflating or reading the arguments throws, the user is sent to the main
 * activity instead. geturl exposes the url read during onCreateView.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvetia.istylleapp.R;

public class Ced_ProductViewImageFragment extends Fragment {
    View rootView;
    String url;
    ImageView image;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Assigned inside the first try; if that try throws, the method returns, so the second try
        // only ever reads an assigned value.
        ActivityManager.MemoryInfo availableMemory;
        try {
            rootView = inflater.inflate(R.layout.magenative_image, container,
                    false);
            availableMemory = getAvailableMemory();
            // Under low memory nothing is bound: no listener is set, url stays null and only the
            // inflated layout is returned.
            if (availableMemory.lowMemory) {
            } else {
                image = (ImageView) rootView
                        .findViewById(R.id.MageNative_image);
                url = getArguments().getString("url");
                // The full array and this image's index are forwarded unchanged as the "IMAGEURL"
                // and "POS" extras of the zoom activity.
                final CharSequence[] stack = getArguments().getCharSequenceArray("stack");
                final int position=getArguments().getInt("position");
image.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        Intent intent=new Intent(getActivity(),Ced_ZoomImagePagerActivity.class);
intent.putExtra("IMAGEURL",stack);
intent.putExtra("POS",position);
        startActivity(intent);
    }
});
            }
        }  catch (Exception e) {

            // Any failure in the first block restarts at the main activity; CLEAR_TASK together
            // with NEW_TASK drops the current task so that activity becomes its root.
            Intent intent = new Intent(getActivity(), MageNative_MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.magenative_slide_in,
                    R.anim.magenative_slide_out);
            return rootView;
        }
        // Kept in its own try so a Glide failure is ignored and the layout is still returned.
        try {
            if (availableMemory.lowMemory) {

            } else
                Glide.with(getActivity()).load(url).
                        asBitmap().placeholder(R.drawable.placeholder).
                        error(R.drawable.placeholder).into(image);
        }catch (Exception e){

        }


        return rootView;
    }

    /**
     * Returns a snapshot of the memory state taken at the time of the call, not a live value.
     */
    private ActivityManager.MemoryInfo getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) getActivity()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // fills in the current memory state, including lowMemory
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Returns null until onCreateView has read the argument, and stays null when the low-memory
     * branch was taken.
     */
    public String geturl() {

        return url;

    }

}
