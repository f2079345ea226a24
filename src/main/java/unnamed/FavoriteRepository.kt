/*
 * Stores favourite stations through ActivityHelper queries and reads them back as RadioObj. A
 * RadioObj's description and link go into the record's artistName and streamUrl fields, and
 * getFavorites maps them back. Every lookup builds the whole list and searches it.
 */
package unnamed

import android.content.Context
import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import com.welveza.radio.hawaii.fm.ObjectUtil.DataObject
import com.welveza.radio.hawaii.fm.ObjectUtil.RadioObj

/**
 * The favourite stations, kept in the Favourites table through ActivityHelper. A stored station
 * reads back with isFavourite 1.
 */
class FavoriteRepository(context: Context) {
    private val helper = ActivityHelper(context)

    fun getFavourite(id: String?): RadioObj? = getFavorites().firstOrNull { it.getId() == id }

    fun addFavourite(radio: RadioObj?): Boolean {
        // A station without an id is refused, and nothing is written.
        if (radio?.getId() == null) return false
        helper.runQuery(
            QueryBuilder().setType(Constant.TYPE.WALLPAPER).setAction(Constant.DB.INSERT).setData(
                DataObject().setId(radio.getId()).setTitle(radio.getTitle()).setArtistName(radio.getDescription())
                    .setCoverUrl(radio.getImage()).setStreamUrl(radio.getLink())
            )
        )
        // Success is judged by reading the stored list back after the insert.
        return getFavourite(radio.getId()) != null
    }

    fun removeFavourite(id: String?) {
        helper.runQuery(QueryBuilder().setType(Constant.TYPE.WALLPAPER).setAction(Constant.DB.DELETE).setData(DataObject().setId(id)))
    }

    fun getFavorites(): ArrayList<RadioObj> {
        val stored = helper.getData(QueryBuilder().setType(Constant.TYPE.WALLPAPER).setOperation(Constant.DB.RETRIEVE))
        // orEmpty turns a null result from getData into an empty list.
        return stored.orEmpty().mapTo(ArrayList()) { data ->
            RadioObj().apply {
                setId(data.id)
                setTitle(data.title)
                setDescription(data.artistName)
                setImage(data.coverUrl)
                setLink(data.streamUrl)
                setIsFavourite(1)
            }
        }
    }
}
