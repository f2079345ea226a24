package com.welveza.radio.hawaii.fm.FragmentUtil

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.welveza.radio.hawaii.fm.ObjectUtil.HitSongData
import com.welveza.radio.hawaii.fm.R
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.AppConfig
import unnamed.HitSongAdapter
import unnamed.PlaylistStore
import unnamed.RetrofitBuilder

/**
 * The stations playing the song given as "genero"; a tap plays the station in Viewer, type
 * "Tophit".
 */
class ListaTopHitsAndGenerosMusicales : Fragment(R.layout.fragment_top_list) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val song = arguments?.getString("genero")
        view.findViewById<TextView>(R.id.txt_name)?.text = song
        val progress = view.findViewById<View>(R.id.progressView)
        progress?.visibility = View.VISIBLE
        val params = mapOf("title" to song, "partner_token" to AppConfig.partnerToken, "callback" to "json")
        RetrofitBuilder().getRadioService()?.getSongStations(params)?.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progress?.visibility = View.GONE
                val json = response.body()?.string() ?: return
                val hits = Gson().fromJson(json, HitSongData::class.java)?.result ?: return
                val adapter = HitSongAdapter(requireActivity(), R.layout.item_top_hits, hits)
                adapter.setItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
                    val hit = hits[position]
                    PlaylistStore.setPlaylistJson(json)
                    openStation(this@ListaTopHitsAndGenerosMusicales, hit.stationId, hit.callsign, hit.imgUrl, position, "Tophit")
                })
                val list = view.findViewById<RecyclerView>(R.id.recGenreList)
                list?.layoutManager = GridLayoutManager(activity, 3)
                list?.adapter = adapter
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progress?.visibility = View.GONE
                view.findViewById<View>(R.id.offline)?.visibility = View.VISIBLE
            }
        })
    }
}
