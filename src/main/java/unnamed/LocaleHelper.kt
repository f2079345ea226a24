/*
 * Copies the first locale of the app's current configuration into the JVM default. With an empty
 * locale list, the default stays as it is.
 */
package unnamed

import android.content.Context
import java.util.Locale

/**
 * Keeps the process's default locale in step with the app's configuration, so formatting and
 * lower-casing follow the language the resources are shown in.
 */
object LocaleHelper {
    fun install(context: Context) {
        val locales = context.resources.configuration.locales
        if (!locales.isEmpty) Locale.setDefault(locales[0])
    }
}
