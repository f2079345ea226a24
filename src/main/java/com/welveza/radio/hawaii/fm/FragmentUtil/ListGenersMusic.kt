/*
 * Song lists from the directory, and the step from a tapped song to the player. ListGenersMusic
 * searches tracks by genre and lays the songs out with ad rows. showSongList, which
 * ListaTopHitsAndGenerosMusicales also uses, runs the call and puts the adapter built by its
 * lambda into the grid. openStation then asks the directory for the tapped station's stream and
 * starts Viewer with it. Each fragment stores the raw response JSON as the playlist before the
 * look-up, so the position passed indexes the result list of that JSON.
 */
package com.welveza.radio.hawaii.fm.FragmentUtil

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.welveza.radio.hawaii.fm.ActivityUtil.Viewer
import com.welveza.radio.hawaii.fm.ObjectUtil.TopSongsResponse
import com.welveza.radio.hawaii.fm.R
import com.welveza.radio.hawaii.fm.Utility.Utility
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.AppConfig
import unnamed.PlaylistStore
import unnamed.RadioInfo
import unnamed.RetrofitBuilder
import unnamed.SongAdapter

/**
 * The songs of the genre given as "genero", with an ad row after every 30; a tap plays the
 * song's station in Viewer, type "Genersmusic".
 */
class ListGenersMusic : Fragment(R.layout.fragment_top_list) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val genre = arguments?.getString("genero")
        // The genre argument is the query; a missing argument leaves it null in the map.
        val params = mapOf("q" to genre, "partner_token" to AppConfig.partnerToken, "callback" to "json")
        showSongList(view, genre, RetrofitBuilder().getRadioService()?.searchTracks(params)) { json ->
            val songs = Gson().fromJson(json, TopSongsResponse::class.java)?.result ?: return@showSongList null
            val rows = ArrayList<TopSongsResponse.ResultBean?>()
            // A null goes before every 30th song after the first, marking an ad row. Example: 65
            // songs get nulls before songs 30 and 60, so rows holds 67 entries and song 30 sits at
            // row 31.
            songs.forEachIndexed { i, song -> if (i != 0 && i % 30 == 0) rows.add(null); rows.add(song) }
            SongAdapter(activity, R.layout.item_top_hits, rows).apply {
                setItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
                    val song = rows[position] ?: return@OnItemClickListener
                    PlaylistStore.setPlaylistJson(json)
                    // songs.indexOf turns the row back into the song's index in the stored JSON
                    // result; in the example above, row 31 gives 30.
                    openStation(this@ListGenersMusic, song.stationId, song.callsign, null, songs.indexOf(song), "Genersmusic")
                })
            }
        }
    }
}

/**
 * Shows a song list screen: its title, the loader while [call] runs, then the adapter [adapterFor]
 * makes of the answer in a three-column grid; a failed call shows the offline text.
 */
internal fun showSongList(view: View, title: String?, call: Call<ResponseBody>?, adapterFor: (json: String) -> RecyclerView.Adapter<*>?) {
    view.findViewById<TextView>(R.id.txt_name)?.text = title
    val progress = view.findViewById<View>(R.id.progressView)
    progress?.visibility = View.VISIBLE
    call?.enqueue(object : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            progress?.visibility = View.GONE
            // Retrofit gives an HTTP error answer no body, so that case also ends here. So does a
            // null adapter, with the loader hidden and neither the grid nor the offline text
            // shown.
            val adapter = adapterFor(response.body()?.string() ?: return) ?: return
            val list = view.findViewById<RecyclerView>(R.id.recGenreList)
            list?.layoutManager = GridLayoutManager(view.context, 3)
            list?.adapter = adapter
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            progress?.visibility = View.GONE
            // Only transport failures arrive here; HTTP error answers go through onResponse.
            view.findViewById<View>(R.id.offline)?.visibility = View.VISIBLE
        }
    })
}

/**
 * Looks up the station's stream, then opens Viewer on it with the list's type; a failed look-up
 * shows a toast.
 */
internal fun openStation(fragment: Fragment, stationId: String?, name: String?, image: String?, position: Int, type: String) {
    // The station id and API key go to the stream look-up. With no service, nothing happens at
    // all.
    RetrofitBuilder().getRadioService()?.getStreamUrl(stationId, AppConfig.apiKey)?.enqueue(object : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            val info = response.body()?.string()?.let { Gson().fromJson(it, RadioInfo::class.java) }
            // A fragment that is no longer attached gets no activity started and no toast.
            val context = fragment.activity ?: return
            // A reply with no body or no link counts as an unavailable station.
            if (info?.link == null) {
                Utility.Toaster(context, "Station not available", 0)
                return
            }
            val intent = Intent(context, Viewer::class.java)
            intent.putExtra("id", stationId)
            intent.putExtra("radioName", name)
            intent.putExtra("radiourl", info.link)
            // The caller's image wins; ListGenersMusic passes null, so it uses the image the
            // look-up returns.
            intent.putExtra("image", image ?: info.image)
            intent.putExtra("position", position)
            intent.putExtra("type", type)
            fragment.startActivity(intent)
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            fragment.activity?.let { Utility.Toaster(it, "Internet not available", 0) }
        }
    })
}
