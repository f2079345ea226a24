/*
 * Shows a RecyclerView list in which each non-null entry is a song row and each null entry is a
 * native ad row. Song rows show the callsign, title and cover. When a song has no cover URL, the
 * adapter asks the radio API for the station by id, parses the reply with Gson and stores the
 * image URL back on the song, so later binds load it directly. Ad rows start a new AdLoader
 * request on every bind; the loaded ad is filled in by populateNativeAdView and placed in the
 * row's placeholder. setSongs swaps the list and rebinds every row.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welveza.radio.hawaii.fm.ObjectUtil.HitSongData
import com.welveza.radio.hawaii.fm.ObjectUtil.GetCountriesResponse as StationByIdResponse
import com.welveza.radio.hawaii.fm.R
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity supplies the inflater, resources and Picasso context; layoutResId is the layout for
 * song rows; a null songs list gives an empty list.
 */
class HitSongAdapter(
        private val activity: Activity,
        private val layoutResId: Int,
        private var songs: List<HitSongData.ResultBean?>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * While null, clicks on song rows do nothing.
     */
    private var itemClickListener: AdapterView.OnItemClickListener? = null
    /**
     * Holds the most recently bound song and is overwritten on every song bind, so asynchronous
     * callbacks must not read it later.
     */
    private var currentSong: HitSongData.ResultBean? = null

    companion object {

        /**
         * Runs when an ad finishes loading. Slot 0 of the row's array holds its previous ad, which
         * is destroyed before being replaced. A fresh NativeAdView is inflated each time, and the
         * container is cleared first so it shows only the newest ad.
         */
        private fun showLoadedAd(nativeAds: Array<NativeAd?>, adapter: HitSongAdapter, adLinearLayout: FrameLayout?, unifiedNativeAd: NativeAd) {
            // Destroy currently loaded native ad if it exists
            if (nativeAds[0] != null) {
                nativeAds[0]!!.destroy()
            }
            nativeAds[0] = unifiedNativeAd
            val inflater = adapter.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val adView = inflater
                    .inflate(R.layout.ad_unified_admob, null) as NativeAdView
            adapter.populateNativeAdView(unifiedNativeAd, adView)
            adLinearLayout?.removeAllViews()
            adLinearLayout?.addView(adView)
        }
    }

    /**
     * Each bind of an ad row starts a new request into that row's holder array, so the ad it
     * replaces is destroyed.
     */
    private fun loadNativeAd(adLinearLayout: FrameLayout?, nativeAds: Array<NativeAd?>) {
        // The ad unit id comes from a string resource, so changing it needs no code change.
        val builder = AdLoader.Builder(activity, activity.resources.getString(R.string.admob_native_id))
        builder.forNativeAd { unifiedNativeAd ->
            showLoadedAd(nativeAds, this@HitSongAdapter, adLinearLayout, unifiedNativeAd)
        }
        val adLoader = builder
                .withAdListener(AdLoadFailureListener())
                .build()

        // Start loading ads here...
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * The asset views must be assigned before setNativeAd is called. Missing body, call-to-action,
     * star rating and advertiser are made INVISIBLE and keep their space, while a missing icon,
     * price or store is GONE and collapses. The final non-null assertion means callers must pass a
     * real ad.
     */
    fun populateNativeAdView(nativeAd: NativeAd?, adView: NativeAdView?) {
        // Set the media view.
        adView?.mediaView = adView?.findViewById<View>(R.id.ad_media) as MediaView?

        // Set other ad assets.
        adView!!.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView?)!!.text = nativeAd?.headline

        // Optional assets are hidden when the ad does not provide them.
        if (nativeAd?.body == null) {
            adView.bodyView?.visibility = View.INVISIBLE
        } else {
            adView.bodyView?.visibility = View.VISIBLE
            (adView.bodyView as TextView?)!!.text = nativeAd.body
        }
        if (nativeAd?.callToAction == null) {
            adView.callToActionView?.visibility = View.INVISIBLE
        } else {
            adView.callToActionView?.visibility = View.VISIBLE
            (adView.callToActionView as Button?)!!.text = nativeAd.callToAction
        }
        if (nativeAd?.icon == null) {
            adView.iconView?.visibility = View.GONE
        } else {
            (adView.iconView as ImageView?)!!.setImageDrawable(
                    nativeAd.icon?.drawable)
            adView.iconView?.visibility = View.VISIBLE
        }
        if (nativeAd?.price == null) {
            adView.priceView?.visibility = View.GONE
        } else {
            adView.priceView?.visibility = View.VISIBLE
            (adView.priceView as TextView?)!!.text = nativeAd.price
        }
        if (nativeAd?.store == null) {
            adView.storeView?.visibility = View.GONE
        } else {
            adView.storeView?.visibility = View.VISIBLE
            (adView.storeView as TextView?)!!.text = nativeAd.store
        }
        if (nativeAd?.starRating == null) {
            adView.starRatingView?.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar?)!!.rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView?.visibility = View.VISIBLE
        }
        if (nativeAd?.advertiser == null) {
            adView.advertiserView?.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView?)!!.text = nativeAd.advertiser
            adView.advertiserView?.visibility = View.VISIBLE
        }

        // Register the native ad with its populated view.
        adView.setNativeAd(nativeAd!!)
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so each visible ad row also starts a new ad
     * request.
     */
    fun setSongs(songs: List<HitSongData.ResultBean?>?) {
        this.songs = songs
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: AdapterView.OnItemClickListener?) {
        this.itemClickListener = listener
    }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int {
        return if (songs == null) 0 else {
            songs!!.size
        }
    }

    /**
     * Type 1 means a song row and type 2 means an ad row made from a null entry. For example, [A,
     * null, B] gives types 1, 2, 1; onCreateViewHolder treats any type other than 1 as an ad.
     */
    override fun getItemViewType(position: Int): Int {
        try {
            if (songs?.get(position) != null) {
                return 1
            }
            return 2
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // Rows are dispatched by holder class, not by position, so the holder type must match
            // what getItemViewType chose.
            if (holder is SongViewHolder) {
                currentSong = songs?.get(position)
                holder.titleView?.text = currentSong?.callsign
                holder.genreView?.text = currentSong?.title
                // The URL is either from the list data or written back by an earlier lookup.
                var imgurl = currentSong?.imgUrl
                // A stored URL is loaded directly; a missing or empty one triggers a station
                // lookup by stationId.
                if (!imgurl.isNullOrEmpty()) {
                    Picasso.with(activity)
                            .load(imgurl)
                            .into(holder.coverImage)
                } else {
                    try {
                        // The lookup sends the station id, a json callback value and the partner
                        // token from AppConfig; a null stationId or song throws and is caught
                        // below.
                        val param = HashMap<String, String>()
                        param["station_id"] = currentSong!!.stationId
                        param["callback"] = "json"
                        param["partner_token"] = AppConfig.partnerToken
                        // The song this request belongs to; currentSong changes as other rows bind.
                        val song = currentSong
                        var call: Call<ResponseBody>? = null
                        // If Retrofit or the API instance is null, no request is made and the
                        // cover is left as it is.
                        val retrofit = RetrofitBuilder().build()
                        if (retrofit != null) {
                            val api = retrofit.create(
                                    RadioApi::class.java
                            )
                            if (api != null) {
                                call = api.getStationById(param)
                            }
                        }
                        if (call != null) {
                            call.enqueue(object : Callback<ResponseBody> {
                                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                                    try {
                                        // A null body or malformed JSON throws and is caught
                                        // below, and an empty body is skipped.
                                        var data = response.body()!!.string()
                                        if (data.length > 0) {
                                            val gson = Gson()
                                            var `val` = gson.fromJson(data, StationByIdResponse::class.java)
                                            if (`val`.success == true) {
                                                // Only the first station of the first result is
                                                // used. Storing it on the song means the next bind
                                                // of this row loads it directly. If the chain yields
                                                // null, the next bind looks it up again.
                                                song!!.imgUrl = `val`.result?.get(0)?.stations?.get(0)?.stationImage

                                                // Only a holder still showing this song gets the
                                                // cover; a recycled one shows another song now.
                                                if (holder.adapterPosition == position) Picasso.with(activity)
                                                        .load(song.imgUrl)
                                                        .placeholder(R.drawable.hit)
                                                        .into(holder.coverImage)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }

                                // Failures are ignored; the URL stays empty, so the next bind of
                                // the row retries the lookup.
                                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}
                            })
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                // Any holder that is not a SongViewHolder is taken to be an AdViewHolder.
                val adHolder = holder as AdViewHolder
                // The ad goes into this holder's placeholder, and the holder's own array tracks
                // its ad across binds.
                loadNativeAd(adHolder.adPlaceholder, adHolder.nativeAds)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Song rows use the caller's layout and ad rows use the fixed native ad container layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val inflater = activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val itemView = inflater.inflate(layoutResId, parent, false)
            SongViewHolder(itemView)
        } else {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.native_ad_container, parent, false)
            AdViewHolder(view)
        }
    }

    /**
     * Item clicks are forwarded with a null parent view, the holder's current adapter position and
     * its item id.
     */
    inner class SongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var titleView: TextView? = itemView.findViewById(R.id.texto)
        var genreView: TextView? = itemView.findViewById(R.id.genero)
        var coverImage: ImageView? = itemView.findViewById(R.id.imagen)

        override fun onClick(v: View) {
            if (itemClickListener != null) itemClickListener!!.onItemClick(null, v,
                    adapterPosition, itemId)
        }

        init {
            itemView.setOnClickListener(this)
        }
    }

    /**
     * The placeholder frame receives the inflated NativeAdView.
     */
    inner class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var adContainer: LinearLayout? = itemView.findViewById(R.id.native_ad_container)
        var adPlaceholder: FrameLayout? = itemView.findViewById(R.id.fl_adplaceholder)
        /** The ad this row shows, destroyed when the next one arrives. */
        val nativeAds = arrayOfNulls<NativeAd>(1)
    }
}
