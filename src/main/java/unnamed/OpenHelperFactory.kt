/*
 * Builds open helpers by wrapping the helper that the delegate factory creates in a
 * DelegatingOpenHelper, together with the database name, file and callable this factory holds.
 */
package unnamed

import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.io.File
import java.util.concurrent.Callable

class OpenHelperFactory(
    val databaseName: String?,
    val databaseFile: File?,
    val databaseCallable: Callable<*>?,
    val openHelperDelegate: SupportSQLiteOpenHelper.Factory
) :
    SupportSQLiteOpenHelper.Factory {

    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        // The version is read from the callback of the same configuration that the delegate helper
        // is created from.
        return DelegatingOpenHelper(
            configuration.context,
            databaseName,
            databaseFile,
            databaseCallable,
            configuration.callback.version,
            openHelperDelegate.create(configuration)
        )
    }
}
