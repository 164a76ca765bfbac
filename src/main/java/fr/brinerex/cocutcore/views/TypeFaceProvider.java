/*
 * Loads font files from the app's assets and keeps each loaded Typeface in a static cache. Later
 * requests for the same file name and family skip the asset read.
 */
package fr.brinerex.cocutcore.views;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypeFaceProvider {
    private static final String TYPEFACE_FOLDER_RALEWAY
            = "fonts/Raleway/Raleway-";
    private static final String TYPEFACE_FOLDER_ROBOTO
            = "fonts/RobotoCondensed/RobotoCondensed-";
    private static final String TYPEFACE_FOLDER_MONTSERRAT
            = "fonts/Montserrat/Montserrat-";
    private static final String TYPEFACE_EXTENSION
            = ".ttf";

    /**
     * Builds the cache key as file name plus enum name, and builds the asset path as folder plus
     * file name plus extension. For example, "Bold" with RALEWAY gives key "BoldRALEWAY" and path
     * "fonts/Raleway/Raleway-Bold.ttf".
     */
    static Typeface getTypeFace(Context context, String fileName, Type type) {
        String folder = null;
        Typeface tempTypeface = sTypeFaces.get(fileName + type.name());
        if (tempTypeface == null) {
            // Each of the three enum constants has a case here, so folder is always set.
            switch (type) {
                case MONTSERRAT:
                    folder = TYPEFACE_FOLDER_MONTSERRAT;
                    break;
                case RALEWAY:
                    folder = TYPEFACE_FOLDER_RALEWAY;
                    break;
                case ROBOTO:
                    folder = TYPEFACE_FOLDER_ROBOTO;
                    break;
            }
            final String fontPath = folder + fileName + TYPEFACE_EXTENSION;
            tempTypeface = Typeface.createFromAsset(context.getAssets(), fontPath);
            sTypeFaces.put(fileName + type.name(), tempTypeface);
        }
        return tempTypeface;
    }

    /**
     * Shared by every caller for as long as the class is loaded. It is created at class
     * initialisation, before getTypeFace can run, even though it is declared below that method.
     */
    private static Hashtable<String, Typeface> sTypeFaces
            = new Hashtable<>();

    public enum Type {
        RALEWAY,
        ROBOTO,
        MONTSERRAT
    }
}
