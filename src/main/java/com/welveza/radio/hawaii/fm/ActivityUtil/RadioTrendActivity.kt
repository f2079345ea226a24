/*
 * Fetches and shows the radio stations of one country, with a search box over them. onCreate reads
 * four string extras and builds the URL from countryRadioUrl, AppConfig.trendingPath and
 * countrySecretKey. It then enqueues a Retrofit call whose body Gson turns into the radios list.
 * That list is copied into pagedRadios with a null slot after every 30 stations and handed to a
 * fresh adapter in a three-column grid. Typing replaces the adapter's items with name matches from
 * radios, and tapping a station opens Viewer with its details as extras.
 */
package com.welveza.radio.hawaii.fm.ActivityUtil

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welveza.radio.hawaii.fm.ObjectUtil.RadioTrendsPojo
import com.welveza.radio.hawaii.fm.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import net.bohush.geometricprogressview.GeometricProgressView
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale
import unnamed.ListListener
import unnamed.RadioApi
import unnamed.RadioClickListener
import unnamed.RadioStationAdapter
import unnamed.RetrofitBuilder
import unnamed.AppConfig

class RadioTrendActivity : AppCompatActivity(), View.OnClickListener, RadioClickListener, ListListener {

    private var countryCode: String? = null
    private var countryName: String? = null
    private var countrySecretKey: String? = null
    private var countryRadioUrl: String? = null

    private var radioAdapter: RadioStationAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var stationNameView: TextView? = null
    private var backButton: ImageView? = null
    private var adView: AdView? = null

    private var searchEdit: EditText? = null
    private var progressView: GeometricProgressView? = null
    /**
     * Full parsed station list from the last good response; the search filter always reads from
     * this list, never from pagedRadios.
     */
    private var radios = ArrayList<RadioTrendsPojo.Radio>()
    /**
     * Display list: the stations of radios in order, with a null inserted before index 30, 60 and
     * so on; this same list object is passed to the adapter.
     */
    private var pagedRadios = ArrayList<RadioTrendsPojo.Radio?>()
    private val extraItems = ArrayList<RadioTrendsPojo.Radio?>()

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.img_back -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radio_trend)

        progressView = findViewById(R.id.progressView)
        // This banner comes from the layout and is always loaded, with no config check.
        adView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        adView?.loadAd(adRequest)

        // Extras are read by literal keys; note the lowercase n in "countryname".
        countryCode = intent.getStringExtra("countryCode")
        countryName = intent.getStringExtra("countryname")
        countrySecretKey = intent.getStringExtra("countrySecretKey")
        countryRadioUrl = intent.getStringExtra("countryRadioUrl")

        recyclerView = findViewById(R.id.rcvRadioStation)
        stationNameView = findViewById(R.id.txt_stationName)
        backButton = findViewById(R.id.img_back)
        searchEdit = findViewById(R.id.edt_search)
        stationNameView?.text = "" + countryName

        backButton?.setOnClickListener(this)

        // The request is asynchronous, so the text watcher below is attached before any stations
        // arrive. Until setupRecycler runs, radioAdapter is null, and filtering changes nothing on
        // screen.
        fetchRadios()

        searchEdit?.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Runs on every keystroke, and each run filters the whole radios list again.
            filterRadios(s.toString())
            }

        })

    }

    /**
     * radio may be null, in which case every station extra is null; the type extra is always
     * "Main".
     */
    override fun onStationClick(radio: RadioTrendsPojo.Radio?, position: Int) {
        val intent = Intent(this, Viewer::class.java)
        intent.putExtra("id", radio?.id)
        intent.putExtra("radioName", radio?.name)
        intent.putExtra("radiourl", radio?.radioUrl)
        intent.putExtra("image", radio?.imageUrl)
        intent.putExtra("position", position)
        intent.putExtra("type", "Main")
        startActivity(intent)
    }

    override fun onListEvent() {

    }

    /**
     * Case-insensitive substring match on the station name using the default locale. It filters
     * the full radios list, so the result never holds the null slots in pagedRadios. Empty text
     * matches every station; a station with no name matches only empty text.
     */
    private fun filterRadios(searchText: String?) {
        // Example: with stations "Aloha FM" and "KHPR" and the text "fm", only "Aloha FM" is
        // passed to setItems. Clearing the text passes all stations, without null slots.
        val items = ArrayList<RadioTrendsPojo.Radio>()
        radios.filter { radio ->
            searchText?.lowercase(Locale.getDefault())?.let { text ->
                radio.name.orEmpty().lowercase(Locale.getDefault()).contains(text)
            }!!
        }.map {
            items.add(it)
        }
        radioAdapter?.setItems(items)
    }

    private fun fetchRadios(){
        progressView?.visibility = View.VISIBLE
        // Plain concatenation with no separator added, so each part must already carry any slashes
        // the URL needs.
        val fullUrl = countryRadioUrl + AppConfig.trendingPath + countrySecretKey

        val retrofit = RetrofitBuilder().build()
        val apiService = retrofit?.create(RadioApi::class.java)
        // RetrofitBuilder().build() must return non-null here, or the !! throws
        // NullPointerException before any request is made.
        val call = apiService!!.getStations(fullUrl) as Call<ResponseBody?>

        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>?, response: Response<ResponseBody?>?){
                try {
                    val data = response?.body()?.string()
                    // Only a non-empty body builds the list; an error status or an empty body is
                    // shown as a failure.
                    if (data != null && data.isNotEmpty()){

                        progressView?.visibility = View.GONE
                        // Gson builds an ArrayList for a List type, which lets the result be
                        // stored in the ArrayList field.
                        val itemType = RadioListTypeToken().type
                        radios = Gson().fromJson(data, itemType)
                        pagedRadios.clear()
                        // Example: 65 stations give 67 entries, with nulls at positions 30 and 61,
                        // ahead of stations 30 and 60.
                        for (i in radios.indices) {
                            // an empty slot goes in after every 30 stations
                            if (i != 0 && i % 30 == 0) {
                                pagedRadios.add(null)
                            }
                            pagedRadios.add(radios[i])
                        }
                        when {
                            // An empty JSON array leaves pagedRadios empty, so the recycler keeps
                            // whatever it showed before and no error toast appears.
                            pagedRadios.isNotEmpty()->{
                                setupRecycler(pagedRadios)
                            }
                        }
                    } else onFailure(call, null)

                } catch (exception: Exception){
                    // Any read or parse error is shown as a failure and leaves the current list
                    // unchanged.
                    exception.printStackTrace()
                    // Calls the callback's own onFailure with a null throwable, so
                    // t?.printStackTrace prints nothing there.
                    onFailure(call, null)
                }
            }

            // Shared by network errors, empty or error bodies and parse errors; it hides the
            // progress view and shows the same toast in every case.
            override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {
                progressView?.visibility = View.GONE
                Toast.makeText(this@RadioTrendActivity, "Internet not available", Toast.LENGTH_SHORT).show()
                t?.printStackTrace()
            }

        })
    }


    private fun setupRecycler(radios: ArrayList<RadioTrendsPojo.Radio?>){
        // Each successful response creates a new adapter and layout manager from pagedRadios, so a
        // filter typed earlier is no longer applied.
        radioAdapter = RadioStationAdapter(this,radios,this,this)
        val layoutManager = GridLayoutManager(this, 3)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Spans follow the adapter's view type: type 1 takes one of three columns, and
                // type 2 takes spanCount, the whole row.
                return when (radioAdapter!!.getItemViewType(position)) {
                    1 -> 1
                    2 -> layoutManager.spanCount
                    else -> -1
                }
            }
        })
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = radioAdapter
    }

}
