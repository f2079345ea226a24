/*
 * Shows top-hit songs in a three-column grid and opens a song list for a tapped entry. initViews
 * registers a NetworkHelper callback whose reports are posted to the main thread: online hides the
 * offline label and calls fetchTopHits with "Music", offline shows the label. fetchTopHits
 * enqueues a Retrofit search, parses the raw body with Gson, and on success refills the shared
 * songs list and attaches a new TopHitsAdapter. A tap reads songs at that position and swaps
 * ListaTopHitsAndGenerosMusicales into frameLayout_toplist, passing the song's title under
 * "genero".
 */
package com.welveza.radio.hawaii.fm.FragmentUtil

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welveza.radio.hawaii.fm.ObjectUtil.TopSongsResponse
import com.welveza.radio.hawaii.fm.R
import com.google.gson.Gson
import net.bohush.geometricprogressview.GeometricProgressView
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.BooleanCallback
import unnamed.NetworkHelper
import unnamed.AppConfig
import unnamed.RadioApi
import unnamed.RetrofitBuilder
import unnamed.TopHitsAdapter

/**
 * Top Hits fragment
 *
 */
class TopHitsFragment : Fragment() {
    private var recyclerView: RecyclerView? = null
    private var offlineText: TextView? = null
    private var titleText: TextView? = null
    /**
     * Stays null until the first network report arrives.
     */
    private var networkAvailable: Boolean? = null
    private var adapter: TopHitsAdapter? = null
    private var progressView: GeometricProgressView? = null
    /**
     * Shared by the adapter and openSongGenre, so a tapped adapter position indexes straight into
     * this list.
     */
    private val songs: ArrayList<TopSongsResponse.ResultBean?> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_top_list, container, false)
        // progressView is set here rather than in initViews; fetchTopHits shows it and hides it
        // again.
        progressView = view.findViewById(R.id.progressView)
        initViews(view)
        return view
    }

    /**
     * Sets the title of topbar
     */
    override fun onResume() {
        super.onResume()
        // Resets the title each time the fragment resumes, for example when the user returns from
        // the back stack.
        titleText?.text = "Top Hits"
    }

    /**
     * Fetch the top hits data
     *
     * Searches for song
     *
     * @param query
     */
    fun fetchTopHits(query: String?) {
        // The outer catch covers building the call, including the NullPointerException that !!
        // throws if build or create returns null.
        try {
            progressView?.visibility = View.VISIBLE
            // All values are strings; query can be null and is still placed in the map.
            val params: MutableMap<String, String?> = HashMap()
            params["q"] = query
            params["intl"] = "1"
            params["page_size"] = "20"
            params["partner_token"] = AppConfig.partnerToken
            params["callback"] = "json"

            val call: Call<ResponseBody> = RetrofitBuilder().build()?.create(RadioApi::class.java)?.searchTracks(params)!!
            // enqueue runs the request off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, so views are updated here directly.
            call.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    progressView?.visibility = View.GONE
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    try {
                        progressView?.visibility = View.GONE
                        // string() reads the body once as text; a missing or empty body skips
                        // parsing, and the previous list and adapter stay as they were.
                        val responseBody: String? = response.body()?.string()
                        if(!responseBody.isNullOrEmpty()){
                            val topSongsResponse: TopSongsResponse = Gson().fromJson(responseBody, TopSongsResponse::class.java)
                            if(topSongsResponse.isSuccess) {
                                // The list is cleared before refilling because every online report
                                // starts a new fetch, so results never pile up; a null result
                                // leaves the list empty.
                                songs.clear()
                                topSongsResponse.result?.let { songs.addAll(it) }

                                if(songs.isEmpty()){
                                    progressView?.visibility = View.GONE
                                }
                                else{
                                    // A fresh adapter is created on each successful non-empty
                                    // fetch, replacing the previous one.
                                    adapter = TopHitsAdapter(activity, R.layout.item_top_hits, songs)
                                    recyclerView?.adapter = adapter
                                    // Only position is used; parent, view and id are ignored.
                                    adapter?.setItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                                        openSongGenre(position)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        progressView?.visibility = View.GONE
                        e.printStackTrace()
                    }
                }
            })
        } catch (e: Exception) {
            progressView?.visibility = View.GONE
            e.printStackTrace()
        }
    }

    /**
     * If songtitle is null, the "genero" argument is stored as null.
     */
    private fun openSongGenre(position: Int){
        val songsFragment: Fragment = ListaTopHitsAndGenerosMusicales()
        val args = Bundle()
        args.putString("genero", songs[position]?.songtitle)
        songsFragment.arguments = args
        // Adding to the back stack under the class name lets Back return to this grid; with no
        // activity the safe-call chain does nothing.
        activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.frameLayout_toplist, songsFragment)
            ?.addToBackStack(ListaTopHitsAndGenerosMusicales::class.java.name)?.commit()
    }

    /**
     * Initializes views
     */
    fun initViews(view: View?) {
        titleText = view?.findViewById(R.id.txt_name)
        titleText?.text = "Top Hits"
        recyclerView = view?.findViewById(R.id.recGenreList)
        // GridLayoutManager with a span of 3 lays songs out three per row.
        recyclerView?.layoutManager = GridLayoutManager(activity, 3)
        offlineText = view?.findViewById(R.id.offline)

        // Add boolean callback to detect when online/offline
        NetworkHelper.instance.addCallback(object : BooleanCallback {
            override fun onResult(online: Boolean) {
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    networkAvailable = online
                    if (networkAvailable == true) {
                        offlineText?.visibility = View.GONE
                        fetchTopHits("Music")
                    } else {
                        offlineText?.visibility = View.VISIBLE
                    }
                }
            }
        })
    }
}
