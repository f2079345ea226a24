/*
 * Shows one category's stations of a country as a three-column grid loaded from the directory, and
 * opens the player on a tapped station. onCreate decodes the category from its JSON extra, builds
 * the stations URL from the country extras and enqueues the request. The callback keeps both the
 * raw JSON and the decoded list, then showStations builds the grid from them. A tap stores the raw
 * JSON as the playlist before starting Viewer, so the position extra indexes into that same list.
 */
package com.welveza.radio.hawaii.fm.ActivityUtil

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welveza.radio.hawaii.fm.ObjectUtil.RadioCategoryPojo
import com.welveza.radio.hawaii.fm.R
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.AppConfig
import unnamed.CellAdapter
import unnamed.ImageLoader
import unnamed.PlaylistStore
import unnamed.RadioInfo
import unnamed.RetrofitBuilder

/**
 * The stations of the category given as "radioCategoryData", in the country of the country
 * extras. A tap hands the list to Viewer, type "AllRadio", on the tapped station.
 */
class AllRadioStationsListActivity : AppCompatActivity() {
    /**
     * Replaced by the decoded response, and showStations reads it, so it must be set before that
     * call.
     */
    private var stations = ArrayList<RadioInfo>()
    /**
     * The raw response body, kept so a tap can hand the whole list to PlaylistStore unchanged.
     */
    private var stationsJson: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_radio_stations)
        // Gson gives null for a missing extra, which is why the category is then used only through
        // safe calls.
        val category = Gson().fromJson(intent.getStringExtra("radioCategoryData"), RadioCategoryPojo::class.java)
        findViewById<TextView>(R.id.txt_stationName)?.text = category?.name
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener { finish() }
        findViewById<View>(R.id.edt_search)?.visibility = View.GONE
        val progress = findViewById<View>(R.id.progressView)
        progress?.visibility = View.VISIBLE
        // Example: category id 7 gives the country's radio URL, then the stations path, the
        // country key and "&cat_id=7".
        val url = intent.getStringExtra("countryRadioUrl") + AppConfig.stationsPath +
            intent.getStringExtra("countrySecretKey") + "&cat_id=" + category?.id
        RetrofitBuilder().getRadioService()?.fetchStations(url)?.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                progress?.visibility = View.GONE
                // A missing body returns here with the loader already hidden and no grid built.
                stationsJson = response.body()?.string() ?: return
                stations = Gson().fromJson(stationsJson, object : TypeToken<ArrayList<RadioInfo>>() {}.type)
                showStations()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                progress?.visibility = View.GONE
                // Nothing is retried, so the screen stays empty apart from the title.
                Toast.makeText(this@AllRadioStationsListActivity, "Internet not available", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun showStations() {
        val list = findViewById<RecyclerView>(R.id.rcvRadioStation)
        list?.layoutManager = GridLayoutManager(this, 3)
        list?.adapter = object : CellAdapter<RadioInfo>(this, stations) {
            override fun bind(item: RadioInfo, name: TextView?, image: ImageView?) {
                name?.text = item.title
                ImageLoader.load(image, item.image)
            }

            override fun onCellClick(item: RadioInfo, position: Int) {
                // Stored before Viewer starts, so Viewer reads the list that this position belongs
                // to.
                PlaylistStore.setPlaylistJson(stationsJson)
                val intent = Intent(this@AllRadioStationsListActivity, Viewer::class.java)
                intent.putExtra("id", item.id)
                intent.putExtra("radioName", item.title)
                intent.putExtra("radiourl", item.link)
                intent.putExtra("image", item.image)
                // The adapter position of the tapped cell, which is also its index in stations and
                // in the stored JSON.
                intent.putExtra("position", position)
                intent.putExtra("type", "AllRadio")
                startActivity(intent)
            }
        }
    }
}
