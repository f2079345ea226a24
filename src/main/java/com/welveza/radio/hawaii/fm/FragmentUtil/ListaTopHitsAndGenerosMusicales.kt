/*
 * Lists the stations playing one song title, using the shared showSongList and openStation. The
 * list has no ad rows, so a tap's position is the index into both hits and the stored JSON result.
 */
package com.welveza.radio.hawaii.fm.FragmentUtil

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.welveza.radio.hawaii.fm.ObjectUtil.HitSongData
import com.welveza.radio.hawaii.fm.R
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
        // The song argument goes out as the title parameter, not as a free query.
        val params = mapOf("title" to song, "partner_token" to AppConfig.partnerToken, "callback" to "json")
        showSongList(view, song, RetrofitBuilder().getRadioService()?.getSongStations(params)) { json ->
            val hits = Gson().fromJson(json, HitSongData::class.java)?.result ?: return@showSongList null
            HitSongAdapter(requireActivity(), R.layout.item_top_hits, hits).apply {
                setItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
                    val hit = hits[position]
                    PlaylistStore.setPlaylistJson(json)
                    // The hit's own image is passed, so the look-up's image is used only when
                    // imgUrl is null.
                    openStation(this@ListaTopHitsAndGenerosMusicales, hit.stationId, hit.callsign, hit.imgUrl, position, "Tophit")
                })
            }
        }
    }
}
