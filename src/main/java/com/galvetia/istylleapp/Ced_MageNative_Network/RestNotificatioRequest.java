package com.galvetia.istylleapp.Ced_MageNative_Network;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

// SKELETON: written by its issue.
public class RestNotificatioRequest extends AsyncTask<String, String, String> {
    public RestNotificatioRequest(AsyncResponse delegate, Context context, String req, HashMap<String, String> params) {
    }

    @Override
    protected String doInBackground(String... params) {
        return null;
    }
}
