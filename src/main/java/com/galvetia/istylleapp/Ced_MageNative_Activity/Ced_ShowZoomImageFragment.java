/*
 * Fragment that shows one image, read from the "current" argument, in a Ced_ScaleImageView loaded
 * by Glide. Its cross icon passes a back press to the host activity.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvetia.istylleapp.R;

public class Ced_ShowZoomImageFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment must be created with an arguments bundle; without one, getArguments()
        // returns null and this line throws.
        String current = getArguments().getString("current");
        // Inflated with a null parent, so any layout_ attributes on the layout's root are not
        // applied.
        View view = inflater.inflate(R.layout.magenative_fragment_show_zoom_image,null);
        Ced_ScaleImageView imageView = (Ced_ScaleImageView) view.findViewById(R.id.MageNative_image);

        ImageView cross = (ImageView)view.findViewById(R.id.MageNative_cross);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Glide decodes the URL as a bitmap and shows the placeholder both while loading and when
        // loading fails.
        Glide.with(getActivity())
                .load(current)
                .asBitmap()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(imageView);



        return view;
    }


}
