/*
 * Loads the "ir.ttf" asset into a static Typeface and hands it out through a lazily created,
 * synchronized singleton used by the app's text widgets.
 */
package transport.shata.developers.vara.com.shata.Fonts;

import android.content.Context;
import android.graphics.Typeface;

public class FontBaseetHelper {
    private static FontBaseetHelper instance;
    private static Typeface         persianTypeface;

    public FontBaseetHelper(Context context) {

        // The field is static, so calling this public constructor directly reloads the shared
        // typeface for every holder.
        persianTypeface = Typeface.createFromAsset(context.getAssets(), "ir.ttf");
    }

    public static synchronized FontBaseetHelper getInstance(Context context) {

        if (instance == null) {
            instance = new FontBaseetHelper(context);
        }


        return instance;
    }

    public Typeface getPersianTextTypeface() {

        return persianTypeface;
    }
}
