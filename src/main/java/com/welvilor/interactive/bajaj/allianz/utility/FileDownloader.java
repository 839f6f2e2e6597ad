/*
 * Streams a url's body into a file. Any status other than 200 counts as a failure, and so does any
 * IOException. On failure it deletes the file and logs, instead of throwing, so a caller can only
 * tell by whether the file exists.
 */
package com.welvilor.interactive.bajaj.allianz.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a url's content into a file. Runs on the calling thread, so call it off the UI thread.
 */
public class FileDownloader {
    public static void downloadFile(String fileUrl, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            // getResponseCode makes the request; a redirect or 404 deletes the file and returns
            // before anything is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("download", fileUrl + " answered " + connection.getResponseCode());
                file.delete();
                return;
            }
            // Both streams close here even if a write fails; the catch below then removes the
            // partly written file.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the stream, which stops the loop.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (connection != null) {
                // Runs on success and on failure, closing the connection once the response has
                // been handled.
                connection.disconnect();
            }
        }
    }
}
