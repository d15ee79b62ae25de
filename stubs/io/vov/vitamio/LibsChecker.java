/*
 * Stand-in for the Vitamio library's LibsChecker, which unpacks Vitamio's native
 * decoders before a player starts. This stand-in plays through the platform's own
 * decoders (android.widget.VideoView), so there is nothing to unpack.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
    public static boolean checkVitamioLibs(Activity context) {
        return true;
    }
}
