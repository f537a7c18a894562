/*
 * Splits the work across the AsyncTask steps. onPreExecute shows a Ced_NewLoader on the UI thread,
 * doInBackground streams the response into the app's Downloads folder in the background, and
 * onPostExecute hides the loader and reports the path or a failure. The URL actually fetched is
 * the execute argument; the constructor's url is used only in the log line.
 */
package com.galvetia.istylleapp.Ced_MageNative_Network;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.galvetia.istylleapp.Ced_MageNative_Activity.Ced_NewLoader;
import com.galvetia.istylleapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the file at the given URL and saves it under the given name in the app's download folder
 * on the device's storage, then tells the user where it landed (or that it failed).
 */
public class Ced_DownloadFileFromURL extends AsyncTask<String, String, String> {

    Activity activity;
    String fileName;
    String url;
    Ced_NewLoader cedNewLoader;

    public Ced_DownloadFileFromURL(Activity activity, String fileName, String url) {
        this.activity = activity;
        this.fileName = fileName;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        cedNewLoader = new Ced_NewLoader(activity);
        cedNewLoader.show();
    }

    /**
     * Returns the saved file's path, or null when the file could not be fetched or written.
     */
    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
            // Any status other than 200, redirects included, counts as failure and writes no file.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The file goes in the app's own external files folder, and an existing file with the
            // same name is overwritten.
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
            // try-with-resources closes both streams even when the copy throws partway; data moves
            // in 8 KB chunks.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e("download", "" + url, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        if (cedNewLoader.isShowing()) {
            cedNewLoader.dismiss();
        }
        if (path != null) {
            // downloadcomplete is a format string filled with the file name first, then the path.
            Toast.makeText(activity, activity.getResources().getString(R.string.downloadcomplete, fileName, path), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();
        }
    }
}
