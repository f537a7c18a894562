/*
 * Shows the payment-failure screen with the toolbar hidden, inside the frame container of the
 * navigation activity. Its continue text sends the shopper to the cart listing.
 */
package com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_CartListing;
import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.R;

public class Ced_PaymentFailure extends MageNative_NavigationActivity {
	
	TextView cont;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup group = (ViewGroup) findViewById(R.id.MageNative_frame_container);
		LayoutInflater inflater = this
				.getLayoutInflater();
		inflater.inflate(R.layout.magenative_payment_failure, group, true);
		hide_toolbar();
		// cont is the only way off this screen, because back presses are ignored.
		cont = (TextView) findViewById(R.id.cont);

		cont.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Ced_CartListing.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Clearing the task drops every checkout screen from the back stack, so the cart
				// listing starts a fresh stack.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
				finish();
			}
		});
	}
	
	// Back navigation is disabled on this screen.
	@Override
	public void onBackPressed() {
	}
}
