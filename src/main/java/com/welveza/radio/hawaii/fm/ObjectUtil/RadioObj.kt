/*
 * Holds a record of seven nullable text fields and five integer fields so it can be written to and
 * rebuilt from an Android Parcel. writeToParcel flattens the fields in a fixed sequence. CREATOR
 * rebuilds an instance through the Parcel constructor, which reads them back in that same
 * sequence. Getter and setter pairs expose each field to Java-style callers alongside the internal
 * properties.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil

import android.os.Parcel
import android.os.Parcelable

open class RadioObj() : BaseModel(), Parcelable {
    internal var id :String? = null
    internal var title :String? = null
    internal var link :String? = null
    internal var description :String? = null
    internal var view_count :String? = null
    internal var image :String? = null
    internal var created_date :String? = null
    /**
     * The five Int fields start at 0 when an instance is built with the no-argument constructor.
     */
    internal var is_available :Int = 0
    internal var is_hot :Int = 0
    internal var is_new :Int = 0
    internal var position :Int = 0
    internal var isFavourite :Int = 0
    /**
     * Reads seven strings and then five ints in exactly the order writeToParcel writes them;
     * changing either sequence alone would shift every later value into the wrong field.
     */
    constructor(parcel: Parcel?) : this() {
        id = parcel?.readString()
        title = parcel?.readString()
        link = parcel?.readString()
        description = parcel?.readString()
        view_count = parcel?.readString()
        image = parcel?.readString()
        created_date = parcel?.readString()
        is_available = parcel?.readInt()!!
        is_hot = parcel!!.readInt()
        is_new = parcel.readInt()
        position = parcel.readInt()
        isFavourite = parcel.readInt()
    }

    /**
     * This field order is the layout the Parcel constructor depends on; writeString accepts null
     * and the matching readString returns null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
       dest.writeString(id)
        dest.writeString(title)
        dest.writeString(link)
        dest.writeString(description)
        dest.writeString(view_count)
        dest.writeString(image)
        dest.writeString(created_date)
        dest.writeInt(is_available)
        dest.writeInt(is_hot)
        dest.writeInt(is_new)
        dest.writeInt(position)
        dest.writeInt(isFavourite)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    fun getCreated_date(): String? {
        return created_date
    }

    fun getDescription(): String? {
        return description
    }

    fun getId(): String? {
        return id
    }

    fun getImage(): String? {
        return image
    }

    fun getIsFavourite(): Int {
        return isFavourite
    }

    fun getIs_available(): Int {
        return is_available
    }

    fun getIs_hot(): Int {
        return is_hot
    }

    fun getIs_new(): Int {
        return is_new
    }

    fun getLink(): String? {
        return link
    }

    fun getPosition(): Int {
        return position
    }

    fun getTitle(): String? {
        return title
    }

    fun getView_count(): String? {
        return view_count
    }

    fun setCreated_date(created_date: String?) {
        this.created_date = created_date
    }

    fun setDescription(description: String?) {
        this.description = description
    }

    fun setId(id: String?) {
        this.id = id
    }

    fun setImage(image: String?) {
        this.image = image
    }

    fun setIsFavourite(isFavourite: Int) {
        this.isFavourite = isFavourite
    }

    fun setIs_available(is_available: Int) {
        this.is_available = is_available
    }

    fun setIs_hot(is_hot: Int) {
        this.is_hot = is_hot
    }

    fun setIs_new(is_new: Int) {
        this.is_new = is_new
    }

    fun setLink(link: String?) {
        this.link = link
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setView_count(view_count: String?) {
        this.view_count = view_count
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RadioObj> = object : Parcelable.Creator<RadioObj> {
            override fun createFromParcel(parcel: Parcel): RadioObj {
                return RadioObj(parcel)
            }

            // Returns a null-filled array of the requested length for Parcels that carry arrays of
            // these objects.
            override fun newArray(size: Int): Array<RadioObj?> {
                return arrayOfNulls(size)
            }
        }
    }
}
