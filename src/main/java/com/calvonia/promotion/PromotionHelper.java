/*
 * Opens Play Store pages for an app or the publisher, trying the market scheme first and falling
 * back to the web URL when no activity handles it. Also decodes images from local paths or http(s)
 * URLs.
 */
package com.calvonia.promotion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.m.t.s.c_2;

import java.io.InputStream;
import java.net.URL;

/** Opens store pages and loads the promoted apps' images. */
public abstract class PromotionHelper {
    public static void openAppPage(Activity activity, String packageName) {
        open(activity, "market://details?id=" + packageName, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /** The publisher's page (the setting "publisher"). */
    public static void openMoreApps(Activity activity) {
        String publisher = c_2.getSetting("publisher");
        // A missing setting becomes an empty search term rather than the text null.
        publisher = publisher == null ? "" : publisher;
        open(activity, "market://search?q=pub:" + publisher, "https://play.google.com/store/search?q=pub:" + publisher);
    }

    private static void open(Activity activity, String storeUri, String webUri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException triggers the web fallback; if the web intent also has
            // no handler, that second exception reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }

    /** Decodes an image file or URL; null when it cannot. Blocks: call it off the main thread. */
    public static Bitmap loadBitmap(String image) {
        try {
            // Only http and https prefixes go over the network; anything else is read as a file
            // path.
            if (image.startsWith("http://") || image.startsWith("https://")) {
                try (InputStream in = new URL(image).openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            return BitmapFactory.decodeFile(image);
        } catch (Exception e) {
            return null;
        }
    }
}
