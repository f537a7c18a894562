package com.galvetia.istylleapp.Ced_MageNative_Network;

import android.app.Activity;
import android.os.AsyncTask;

// SKELETON: written by its issue.
public class Ced_DownloadFileFromURL extends AsyncTask<String, String, String> {
    public Ced_DownloadFileFromURL(Activity activity, String fileName, String url) {
    }

    @Override
    protected String doInBackground(String... params) {
        return null;
    }
}
