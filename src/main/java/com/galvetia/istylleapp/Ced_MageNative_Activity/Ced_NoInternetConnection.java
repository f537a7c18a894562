/*
 * Full-screen notice for a missing connection; its continue text restarts the app at the main
 * activity in a cleared task.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvetia.istylleapp.R;

public class Ced_NoInternetConnection extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magenative_nointernetconnection);


        TextView textview = (TextView) this.findViewById(R.id.conti);
        textview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(getApplicationContext(), MageNative_MainActivity.class);
                // CLEAR_TASK only applies together with NEW_TASK; the main activity then starts as
                // the root of a cleared task, and this screen is not finished explicitly.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.magenative_slide_in, R.anim.magenative_slide_out);
            }
        });
    }

}
