/*
 * Shows the payment-success screen with the toolbar hidden, inside the frame container of the
 * navigation activity. Its continue text takes the shopper to the home page.
 */
package com.galvetia.istylleapp.Ced_MageNative_CheckoutProcess;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvetia.istylleapp.Ced_MageNative_Activity.MageNative_Homepage;
import com.galvetia.istylleapp.Ced_MageNative_NavigationDrawer.Activity.MageNative_NavigationActivity;
import com.galvetia.istylleapp.R;

public class Ced_PaymentCompletion extends MageNative_NavigationActivity {

	TextView cont;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The container is not created by this class, so it must already exist once super.onCreate
		// has run, which is why that call comes first.
		ViewGroup group = (ViewGroup) findViewById(R.id.MageNative_frame_container);
		LayoutInflater inflater = this
				.getLayoutInflater();
		inflater.inflate(R.layout.magenative_payment_completion, group, true);
		hide_toolbar();
		cont = (TextView) findViewById(R.id.cont);

		cont.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), MageNative_Homepage.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// NEW_TASK together with CLEAR_TASK empties the existing back stack, so the
				// checkout screens cannot be reached again by going back from the home page.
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
