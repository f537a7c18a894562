/*
 * Shows one home-page banner, loading its image with Glide and writing its link_to and id values
 * into text views, all read from the fragment arguments. Tapping the image opens a category,
 * product or web page depending on link_to, with id as the target. Any exception while building
 * the view is printed and the method returns null.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess.Ced_Payment_Webview;
import com.galvetia.istylleapp.R;

public class Ced_HomeFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stays null if inflation throws, so the caller gets no view in that case.
        View view = null;
        try {
            // Inflated without a parent, so the root's XML layout params are not resolved against
            // a container.
            view = inflater.inflate(R.layout.magenative_banner_layout, null);
            ImageView banner_image =  view.findViewById(R.id.MageNative_bannerimage);
            TextView link_to =  view.findViewById(R.id.link_to);
            TextView id =  view.findViewById(R.id.id);
            // Arguments are read under the keys "banner_image", "link_to" and "id", the same keys
            // the banner pager adapter puts in the bundle.
            link_to.setText(getArguments().getString("link_to"));
            id.setText(getArguments().getString("id"));
            // The same placeholder drawable is shown while loading and when loading fails.
            Glide.with(getActivity()).load(getArguments().getString("banner_image")).asBitmap().placeholder(R.drawable.bannerplaceholder).error(R.drawable.bannerplaceholder).into(banner_image);
            banner_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The three checks are independent ifs; a link_to other than "category",
                    // "product" or "website" makes the tap do nothing. For "website", id is passed
                    // as the page address under "link".
                    if(getArguments().getString("link_to").equals("category")){
                        Intent intent = new Intent(getActivity(), Ced_Sub_Categories.class);
                        intent.putExtra("cat_id",getArguments().getString("id"));
                        startActivity(intent);
                    }
                    if(getArguments().getString("link_to").equals("product")){
                        Intent intent = new Intent(getActivity(), Ced_ProductView.class);
                        intent.putExtra("product_id",getArguments().getString("id"));
                        startActivity(intent);
                    }

                    if(getArguments().getString("link_to").equals("website")){
                        Intent intent = new Intent(getActivity(), Ced_Payment_Webview.class);
                        intent.putExtra("link",getArguments().getString("id"));
                        startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
