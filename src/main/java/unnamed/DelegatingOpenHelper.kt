@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import android.content.Context
import androidx.room.SQLiteCopyOpenHelper
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.io.File
import java.io.InputStream
import java.util.concurrent.Callable

/**
 * A helper that, before its first open, copies the prepackaged database (an asset, a file or a
 * stream) into place, then hands on to [delegate]; Room's copy helper does the work.
 */
fun DelegatingOpenHelper(
    context: Context,
    assetPath: String?,
    file: File?,
    stream: Callable<*>?,
    version: Int,
    delegate: SupportSQLiteOpenHelper
): SupportSQLiteOpenHelper = SQLiteCopyOpenHelper(context, assetPath, file, stream as Callable<InputStream>?, version, delegate)
