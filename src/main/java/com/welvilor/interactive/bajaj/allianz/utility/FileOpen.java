/*
 * Builds a FileProvider uri for the file, derives its MIME type from the extension, and starts a
 * view intent. Whichever app is chosen gets read access to that uri.
 */
package com.welvilor.interactive.bajaj.allianz.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

/**
 * Opens a file in whatever app views its type.
 */
public class FileOpen {
    public static void openFile(Context context, File file) throws IOException {
        // The authority must match a FileProvider declared for this package, and getUriForFile
        // throws IllegalArgumentException for a file outside that provider's paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        String name = file.getName();
        // "Report.PDF" gives "pdf"; a name with no dot gives the whole name, since lastIndexOf
        // returns -1 and the substring starts at 0.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        // NEW_TASK lets a non-activity context start the viewer, and the read grant lets that
        // viewer open the provider uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
