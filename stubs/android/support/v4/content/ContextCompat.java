/*
 * Stand-in for the Android support library's ContextCompat, which no registry serves. The call
 * the code makes hides which colour it asks for; this gives the theme's accent colour.
 */
package android.support.v4.content;

import android.content.Context;
import android.content.res.TypedArray;

public class ContextCompat {
    public static int getColor$1a54e363(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return attributes.getColor(0, 0);
        } finally {
            attributes.recycle();
        }
    }
}
