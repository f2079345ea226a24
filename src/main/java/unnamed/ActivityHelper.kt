/*
 * Wraps an SQLite file and the shared preferences of the same name. onCreate builds the two tables
 * at version 1. getData and runQuery act only on WALLPAPER queries against Favourites, turning
 * rows into DataObjects and back through toDataObject and toValues. Both key a row by the stream's
 * id, or by its stream URL when the id is null, so inserts and deletes agree. getPreference fills
 * a PrefObject from the preferences.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import com.welveza.radio.hawaii.fm.ConstantUtil.Constant.DbSchema
import com.welveza.radio.hawaii.fm.ObjectUtil.DataObject
import com.welveza.radio.hawaii.fm.ObjectUtil.PrefObject

/**
 * The app's local store: the saved streams and favourites (table Favourites), the history table,
 * and the user values kept in preferences.
 */
class ActivityHelper(private val context: Context?) :
    SQLiteOpenHelper(context, DbSchema.databaseLabel, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE ${DbSchema.favouritesLabel} (${DbSchema.idColumn} TEXT PRIMARY KEY, " +
                "${DbSchema.titleColumn} TEXT, ${DbSchema.artistNameColumn} TEXT, ${DbSchema.coverUrlColumn} TEXT, " +
                "${DbSchema.streamUrlColumn} TEXT, ${DbSchema.webUrlColumn} TEXT, ${DbSchema.fbUrlColumn} TEXT, " +
                "${DbSchema.twitterUrlColumn} TEXT)"
        )
        // With AUTOINCREMENT, SQLite assigns history ids in rising order and never reuses one.
        db.execSQL(
            "CREATE TABLE ${DbSchema.historyLabel} (${DbSchema.historyIdColumn} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "${DbSchema.tagsColumn} TEXT, ${DbSchema.urlColumn} TEXT)"
        )
    }

    /**
     * Runs only when the version given to the constructor exceeds the stored one; with it fixed at
     * 1, it is not called.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** The saved streams, for a retrieve query; null for any other query. */
    fun getData(query: QueryBuilder?): ArrayList<DataObject>? {
        // A null query, or any other type or operation, gives null rather than an empty list; an
        // empty table gives an empty list.
        if (query?.type != Constant.TYPE.WALLPAPER || query.operation != Constant.DB.RETRIEVE) return null
        val list = ArrayList<DataObject>()
        // use closes the cursor and the database once reading ends.
        readableDatabase.use { db ->
            db.query(DbSchema.favouritesLabel, null, null, null, null, null, null).use { cursor ->
                while (cursor.moveToNext()) list.add(toDataObject(cursor))
            }
        }
        return list
    }

    /** Inserts or deletes the query's stream. */
    fun runQuery(query: QueryBuilder?) {
        // Returns early for a null query or for a query without a stream.
        val data = query?.dataObject ?: return
        if (query.type != Constant.TYPE.WALLPAPER) return
        writableDatabase.use { db ->
            when (query.operation) {
                // CONFLICT_REPLACE overwrites a row with the same key, so saving a stream twice
                // keeps one row with the latest values.
                Constant.DB.INSERT -> db.insertWithOnConflict(
                    DbSchema.favouritesLabel, null, toValues(data), SQLiteDatabase.CONFLICT_REPLACE
                )
                Constant.DB.DELETE, Constant.DB.DELETE_FAVOURITES -> db.delete(
                    DbSchema.favouritesLabel, "${DbSchema.idColumn} = ?", arrayOf(data.id ?: data.streamUrl)
                )
                else -> {}
            }
        }
    }

    /** Reads the user values the PrefObject asks for into it. */
    fun getPreference(pref: PrefObject?): PrefObject? {
        // Without a context nothing is read, and the PrefObject comes back unchanged.
        val prefs = context?.getSharedPreferences(DbSchema.databaseLabel, Context.MODE_PRIVATE) ?: return pref
        // Missing keys give null for the user id and false for login.
        if (pref?.isRetrieveUserId == true) pref.setUserId(prefs.getString(Constant.PreferenceKeys.userIdKey, null))
        if (pref?.isRetrieveLogin == true) pref.setLogin(prefs.getBoolean(Constant.PreferenceKeys.loginKey, false))
        return pref
    }

    fun getPrefObject(pref: PrefObject?) = getPreference(pref)

    private fun toValues(data: DataObject) = ContentValues().apply {
        put(DbSchema.idColumn, data.id ?: data.streamUrl)
        put(DbSchema.titleColumn, data.title)
        put(DbSchema.artistNameColumn, data.artistName)
        put(DbSchema.coverUrlColumn, data.coverUrl)
        put(DbSchema.streamUrlColumn, data.streamUrl)
        put(DbSchema.webUrlColumn, data.webUrl)
        put(DbSchema.fbUrlColumn, data.fbUrl)
        put(DbSchema.twitterUrlColumn, data.twitterUrl)
    }

    private fun toDataObject(cursor: Cursor): DataObject {
        // getColumnIndexOrThrow throws if a column is absent from the cursor.
        fun text(column: String) = cursor.getString(cursor.getColumnIndexOrThrow(column))
        return DataObject().setId(text(DbSchema.idColumn)).setTitle(text(DbSchema.titleColumn))
            .setStreamName(text(DbSchema.titleColumn)).setArtistName(text(DbSchema.artistNameColumn))
            .setCoverUrl(text(DbSchema.coverUrlColumn)).setStreamUrl(text(DbSchema.streamUrlColumn))
            .setWebUrl(text(DbSchema.webUrlColumn)).setFbUrl(text(DbSchema.fbUrlColumn))
            .setTwitterUrl(text(DbSchema.twitterUrlColumn))
    }
}
