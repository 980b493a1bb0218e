package com.nortaren.weatherclear.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Opens the system share sheet for a text and a link.
 */
public class ShareUtils {
    /**
     * The title heads the share sheet and is the subject; the text and the link form the shared
     * text. imagePath is not shared (the callers pass an empty one).
     */
    public static void share(Context context, String title, String text, String link, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // A null or empty link shares the text alone, with no trailing space. Otherwise text and
        // link are joined by one space.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(link) ? text : text + " " + link);
        Intent chooser = Intent.createChooser(intent, title);
        // The flag goes on the chooser, since the chooser is what gets started, possibly from a
        // non-activity context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageUtils.startActivitySafely(context, chooser);
    }
}
