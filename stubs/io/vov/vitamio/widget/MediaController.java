/*
 * Stand-in for the Vitamio library's MediaController: the platform's
 * android.widget.MediaController does the work.
 */
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {
    public MediaController(Context context) {
        super(context);
    }
}
