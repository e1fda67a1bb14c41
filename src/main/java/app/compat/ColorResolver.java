package app.compat;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Resolves a colour resource id to its ARGB value on every API level.
 */
public class ColorResolver {

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
