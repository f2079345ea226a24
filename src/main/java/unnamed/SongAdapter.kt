/*
 * RecyclerView adapter that shows a list of songs and turns null entries into native ad slots.
 * getItemViewType maps each position to the song type or the ad type, and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder either fills a song row or starts a new ad load
 * into the slot's placeholder. An ad passes from loadNativeAd through displayNativeAd to
 * bindNativeAdView, which fills the asset views of a freshly inflated ad layout and swaps it into
 * the placeholder. Row clicks go to the listener given to setItemClickListener, and binding and ad
 * loading need a non-null activity.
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
import com.welveza.radio.hawaii.fm.ObjectUtil.TopSongsResponse
import com.welveza.radio.hawaii.fm.R
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

class SongAdapter(
    private val activity: Activity?,
    private val layoutResId: Int, private var songs: MutableList<TopSongsResponse.ResultBean?>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Overwritten on each song bind, so it holds only the entry of the row bound most recently.
     */
    private var currentSong: TopSongsResponse.ResultBean? = null
    private var itemClickListener: AdapterView.OnItemClickListener? = null


    /**
     * Stores the caller's list reference and redraws every row, and null shows an empty list.
     */
    fun setSongs(songs: MutableList<TopSongsResponse.ResultBean?>?) {
        this.songs = songs
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return songs?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        try {
            // Empty entries are shown as native ads.
            return if (songs?.get(position) == null) AD_VIEW_TYPE else BASIC_VIEW_TYPE
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when the lookup threw, for example on an out-of-range position, and the
        // position itself then becomes the view type.
        return position
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder is SongViewHolder) {
                // A song holder exists only for non-null entries, but the safe calls below still
                // accept null.
                currentSong = if (songs != null) songs!!.get(position) else null
                // Every song row gets the same drawable, and a null activity throws here; the
                // catch at the end of the method handles it.
                if (holder.imageView != null) holder.imageView.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        activity!!.getResources(),
                        R.drawable.hit,
                        null
                    )
                )
                // The title view receives the artist and the genre view receives the song title.
                if (holder.titleView != null) holder.titleView.setText(currentSong?.getSongartist())
                if (holder.genreView != null) holder.genreView.setText(currentSong?.getSongtitle())
            } else if (holder is AdViewHolder) {
                // Each bind of an ad row sends a new ad request, rebinds after scrolling included.
                loadNativeAd(holder.placeholder)
            }
        } catch (e: Exception) {
            // A failure mid-bind is printed and leaves the row partly filled.
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Any other type, including a position returned by getItemViewType's fallback, gets an ad
        // holder.
        if (viewType == BASIC_VIEW_TYPE) {
            // A null activity makes this cast throw.
            val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            holder = SongViewHolder(inflater.inflate(layoutResId, parent, false))
        } else {
            // Setup the ad view here.
            holder = AdViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.native_container, parent, false
                )
            )
        }
        return holder
    }


    /**
     * Looks up the row's views once per inflation and forwards clicks on the whole row to the
     * adapter's listener.
     */
    inner class SongViewHolder(itemView: View?) : RecyclerView.ViewHolder(
        itemView!!
    ), View.OnClickListener {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        val titleView: TextView?
        val imageView: ImageView?
        val genreView: TextView?


        init {
            // Each lookup is null when the inflated layout lacks the id, which is why the binding
            // code checks these fields.
            titleView = itemView!!.findViewById<TextView>(R.id.texto)
            imageView = itemView.findViewById<ImageView>(R.id.imagen)
            genreView = itemView.findViewById<TextView>(R.id.genero)
            itemView.setOnClickListener(this)
        }

        /**
         * Reports the click in the AdapterView.OnItemClickListener form, with a null parent, the
         * adapter position and the item id, and does nothing while no listener is set.
         */
        override fun onClick(v: View) {
            if (getItemClickListener(this@SongAdapter) != null) getItemClickListener(this@SongAdapter)!!.onItemClick(
                null,
                v,
                adapterPosition,
                itemId
            )
        }
    }

    /**
     * The listener is read when a click happens, so replacing it affects rows that are already
     * shown.
     */
    fun setItemClickListener(listener: AdapterView.OnItemClickListener?) {
        this.itemClickListener = listener
    }

    /**
     * The one-slot array is created per call, so it is shared only by ads delivered for this one
     * load. Each later ad has destroy() called on the earlier one before taking its place.
     */
    fun loadNativeAd(placeHolder: FrameLayout?) {
        // The nullable activity is cast to Context, so a null activity throws here.
        val builder = AdLoader.Builder(
            activity as Context,
            activity.getResources().getString(R.string.admob_native_id)
        )
        val nativeAds = arrayOfNulls<NativeAd>(1)
        // Each ad delivered for this request goes to displayNativeAd together with this call's
        // array and placeholder.
        builder.forNativeAd { nativeAd ->
            displayNativeAd(
                nativeAds,
                this,
                placeHolder,
                nativeAd
            )
        }
        // NativeAdListener overrides nothing from AdListener.
        val adLoader = builder.withAdListener(NativeAdListener()).build()
        val adRequest = AdRequest.Builder().build()
        adLoader.loadAd(adRequest)
    }

    class NativeAdListener : AdListener()

    //////// Native AD Holder //////
    inner class AdViewHolder(v: View) : RecyclerView.ViewHolder(
        v
    ) {
        // Placeholder for native adds
        private val adContainer: LinearLayout? = v.findViewById(R.id.native_ad_container)
        /**
         * The FrameLayout that displayNativeAd clears and refills.
         */
        val placeholder: FrameLayout? = v.findViewById(R.id.fl_adplaceholder)
    }

    companion object {
        /**
         * Type codes shared by getItemViewType and onCreateViewHolder.
         */
        private const val BASIC_VIEW_TYPE = 1
        private const val AD_VIEW_TYPE = 2

        private fun displayNativeAd(
            nativeAdHolder: Array<NativeAd?>,
            adapter: SongAdapter,
            layout: FrameLayout?,
            nativeAd: NativeAd
        ) {
            // Destroys the ad this same load delivered before, so at most one ad per load stays
            // alive.
            val currentAd: NativeAd? = nativeAdHolder.get(0)
            if (currentAd != null) {
                currentAd.destroy()
            }
            nativeAdHolder[0] = nativeAd
            // A new ad view with no parent is inflated for each delivered ad.
            val inflater = adapter.activity!!
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val adView =
                inflater.inflate(R.layout.ad_unified_admob, null) as NativeAdView
            adapter.bindNativeAdView(nativeAd, adView)
            // Display the ad inflated into the layout.
            if (layout != null) layout.removeAllViews()
            if (layout != null) layout.addView(adView)
        }

        /**
         * Lets the inner holder read the private listener through the adapter instance.
         */
        private fun getItemClickListener(adapter: SongAdapter): AdapterView.OnItemClickListener? {
            return adapter.itemClickListener
        }
    }

    /**
     * First registers each asset view of the inflated layout with the NativeAdView, then fills or
     * hides each one by whether the ad supplies that asset, and finally attaches the ad itself.
     */
    private fun bindNativeAdView(nativeAd: NativeAd?, adView: NativeAdView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById<View?>(R.id.ad_media) as MediaView?)

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline))
        adView.setBodyView(adView.findViewById(R.id.ad_body))
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action))
        adView.setIconView(adView.findViewById(R.id.ad_app_icon))
        adView.setPriceView(adView.findViewById(R.id.ad_price))
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars))
        adView.setStoreView(adView.findViewById(R.id.ad_store))
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser))

        (adView.getHeadlineView() as TextView?)!!.text = nativeAd?.headline

        // Optional assets are hidden when the ad doesn't provide them.
        if (nativeAd?.body == null) {
            // A missing body, call to action, star rating or advertiser becomes INVISIBLE and
            // keeps its space, while a missing icon, price or store becomes GONE and frees it.
            if (adView.getBodyView() != null) {
                adView.getBodyView()!!.visibility = View.INVISIBLE
            }
        } else {
            if (adView.getBodyView() != null) {
                adView.getBodyView()!!.visibility = View.VISIBLE
            }
            (adView.getBodyView() as TextView?)!!.text = nativeAd.body
        }

        if (nativeAd?.callToAction == null) {
            if (adView.getCallToActionView() != null) {
                adView.getCallToActionView()!!.visibility = View.INVISIBLE
            }
        } else {
            if (adView.getCallToActionView() != null) {
                adView.getCallToActionView()!!.visibility = View.VISIBLE
            }
            (adView.getCallToActionView() as Button?)!!.text = nativeAd.callToAction
        }

        if (nativeAd?.icon == null) {
            if (adView.getIconView() != null) {
                adView.getIconView()!!.visibility = View.GONE
            }
        } else {
            (adView.getIconView() as ImageView?)!!.setImageDrawable(
                nativeAd.icon?.drawable
            )
            if (adView.getIconView() != null) {
                adView.getIconView()!!.visibility = View.VISIBLE
            }
        }

        if (nativeAd?.price == null) {
            if (adView.getPriceView() != null) {
                adView.getPriceView()!!.visibility = View.GONE
            }
        } else {
            if (adView.getPriceView() != null) {
                adView.getPriceView()!!.visibility = View.VISIBLE
            }
            (adView.getPriceView() as TextView?)!!.text = nativeAd.price
        }

        if (nativeAd?.store == null) {
            if (adView.getStoreView() != null) {
                adView.getStoreView()!!.visibility = View.GONE
            }
        } else {
            if (adView.getStoreView() != null) {
                adView.getStoreView()!!.visibility = View.VISIBLE
            }
            (adView.getStoreView() as TextView?)!!.text = nativeAd.store
        }

        // The rating arrives as a Double and is narrowed to Float for the RatingBar.
        if (nativeAd?.starRating == null) {
            if (adView.getStarRatingView() != null) {
                adView.getStarRatingView()!!.visibility = View.INVISIBLE
            }
        } else {
            (adView.getStarRatingView() as RatingBar?)!!.rating =
                nativeAd.starRating!!.toFloat()
            if (adView.getStarRatingView() != null) {
                adView.getStarRatingView()!!.visibility = View.VISIBLE
            }
        }

        if (nativeAd?.advertiser == null) {
            if (adView.getAdvertiserView() != null) {
                adView.getAdvertiserView()!!.visibility = View.INVISIBLE
            }
        } else {
            (adView.getAdvertiserView() as TextView?)!!.text = nativeAd.advertiser
            if (adView.getAdvertiserView() != null) {
                adView.getAdvertiserView()!!.visibility = View.VISIBLE
            }
        }

        // Attach the ad to its populated view.
        adView.setNativeAd(nativeAd!!)
    }
}
