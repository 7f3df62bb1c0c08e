/*
 * Looks up a download's file name on a background thread by reading the Content-Disposition header
 * of the URL passed as the first parameter. It then hands the name, or null, to handleFileName on
 * the main thread.
 */
package com.brivoza.channel9;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

public class FileNameFetchTask extends AsyncTask {
    protected String fetchFileName(String... params) {
        String fileName = null;
        try {
            // An empty params array throws here and ends as a null result through the catch.
            URL url = new URL(params[0]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            connection.setInstanceFollowRedirects(false);
            String fieldValue = connection.getHeaderField("Content-Disposition");
            connection.disconnect();
            if (fieldValue != null) {
                // Keeps the text after the first "filename=" and strips quotes, so attachment;
                // filename="a.pdf" gives a.pdf; a header without "filename=" throws here and ends
                // as null.
                fileName = fieldValue.split("filename=")[1].replace("filename=", "").replace("\"", "").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            fileName = null;
        }
        return fileName;
    }

    protected void handleFileName(String result) {
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Copies the raw Object[] into a String[]; a non-String element throws
        // ArrayStoreException, which nothing here catches.
        String[] strArr = java.util.Arrays.copyOf(params, params.length, String[].class);
        return fetchFileName(strArr);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleFileName((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
