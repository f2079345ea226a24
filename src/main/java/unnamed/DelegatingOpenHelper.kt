/*
 * Wraps another SQLite open helper so the first database request can put a prepackaged copy in
 * place. Both database getters go through prepared(), which copies at most once and then returns
 * the delegate. Every other member of the helper interface is forwarded to the delegate as it is.
 */
package unnamed

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.io.File
import java.io.InputStream
import java.util.concurrent.Callable

/**
 * A helper that, before its first open, copies the prepackaged database (an asset, a file or a
 * stream) into place when none is there yet, then hands everything on to [delegate].
 */
class DelegatingOpenHelper(
    private val context: Context,
    private val assetPath: String?,
    private val file: File?,
    private val stream: Callable<*>?,
    private val version: Int,
    private val delegate: SupportSQLiteOpenHelper
) : SupportSQLiteOpenHelper by delegate {
    /**
     * Set before copying starts, so a copy is tried only once per helper, even if it throws.
     */
    private var copied = false

    override val writableDatabase: SupportSQLiteDatabase
        get() = prepared().writableDatabase

    override val readableDatabase: SupportSQLiteDatabase
        get() = prepared().readableDatabase

    /**
     * Synchronized so that two threads asking for a database at the same time cannot both copy.
     */
    @Synchronized
    private fun prepared(): SupportSQLiteOpenHelper {
        val name = databaseName
        if (!copied && name != null) {
            copied = true
            val target = context.getDatabasePath(name)
            // An existing database file wins. Otherwise the asset is used, then the file, then the
            // stream, and with none of them nothing is copied.
            val source = when {
                target.exists() -> null
                assetPath != null -> context.assets.open(assetPath)
                file != null -> file.inputStream()
                else -> stream?.call() as InputStream?
            }
            source?.use { input ->
                target.parentFile?.mkdirs()
                target.outputStream().use { input.copyTo(it) }
            }
        }
        return delegate
    }
}
