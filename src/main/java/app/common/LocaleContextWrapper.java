/*
 * Wraps a Context so its resources use the app's chosen language. The language comes from
 * DeviceSettings. When none is saved, wrap uses the system locale's language if it appears in
 * R.array.language_code_array, otherwise "en", and saves that choice. If the context's locale
 * differs, it applies the new locale through createConfigurationContext on API 25 and above, and
 * through updateConfiguration on older versions. Any exception is reported to Crashlytics.
 */
package app.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.sticker.market.R;

public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context) {
        try {
            String languageCode = DeviceSettings.getInstance().getLanguageCode();
            Resources res = context.getResources();
            Configuration config = res.getConfiguration();
            Locale curLocale = config.locale;
            // First-run default. For example, a system language of "de" that is not in the array
            // falls back to "en", and that value is saved so later calls skip this block.
            if (languageCode == null) {
                languageCode = "en";
                if (curLocale != null) {
                    String[] languageCodes = res.getStringArray(R.array.language_code_array);
                    for (String code : languageCodes) {
                        if (code.equals(curLocale.getLanguage())) {
                            languageCode = curLocale.getLanguage();
                            break;
                        }
                    }
                }
                DeviceSettings.getInstance().setLanguageCode(languageCode);
            }
            // The locale is rebuilt only when the current language differs from the chosen one, or
            // when there is no current locale.
            if (curLocale == null || !curLocale.getLanguage().equals(languageCode)) {
                curLocale = new Locale(languageCode);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    LocaleList localeList = new LocaleList(curLocale);
                    // LocaleList.setDefault also changes the process-wide default locale, not only
                    // this configuration.
                    LocaleList.setDefault(localeList);
                    config.setLocales(localeList);
                } else {
                    config.locale = curLocale;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    context = context.createConfigurationContext(config);
                } else {
                    res.updateConfiguration(config, res.getDisplayMetrics());
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        // Always returns a wrapper. If an exception was recorded, it wraps the context as it was
        // at that point.
        return new LocaleContextWrapper(context);
    }
}
