/*
 * Turns a stored store id into a Locale. It installs that locale as the JVM default and in both
 * the given context's resources and the application's, so screens created afterwards also use that
 * language.
 */
package com.galvetia.istylleapp.Ced_MageNative_Activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Shows the app's own texts in the language of the chosen store view. A store id is the language
 * code of its store view, as all_languages lists it; "null" means no store was chosen yet and keeps
 * the device's language. Applying the language that is already shown changes nothing.
 */
public class Ced_Load_Language {

    /**
     * Both resource objects are updated because an activity context and the application context
     * can carry separate configurations.
     */
    public void setLanguagetoLoad(String store_id, Context context) {
        if (store_id == null || store_id.equals("null")) {
            return;
        }
        Locale locale = new Locale(store_id);
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        update(context.getApplicationContext().getResources(), locale);
    }

    private void update(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        // Comparing first means updateConfiguration is only called when the locale actually
        // differs.
        if (!locale.equals(configuration.locale)) {
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
