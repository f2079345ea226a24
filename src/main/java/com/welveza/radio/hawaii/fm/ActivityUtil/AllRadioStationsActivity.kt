/*
 * Shows one country's radio categories in a three-column grid, loaded over the network and
 * searchable by name. onCreate reads the country code, name, URL and key from the launching
 * intent, then calls loadStations. loadStations builds the request URL from the URL and key,
 * parses the JSON reply into stations, and copies that list into filteredStations with null ad
 * slots before handing it to showStations. Typing in the search box calls filterStations, which
 * only has an effect once showStations has created the adapter. Tapping an item opens
 * AllRadioStationsListActivity and passes on the item and the same country extras.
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
import com.welveza.radio.hawaii.fm.ObjectUtil.RadioCategoryPojo
import com.welveza.radio.hawaii.fm.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import java.util.Locale
import net.bohush.geometricprogressview.GeometricProgressView
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.CategoryAdapter
import unnamed.ItemClickListener
import unnamed.RadioApi
import unnamed.AppConfig
import unnamed.RetrofitBuilder

/**
 * Serves as its own click listener for the back image and as the adapter's item click listener.
 */
class AllRadioStationsActivity : AppCompatActivity() , View.OnClickListener ,
    ItemClickListener {

    var recyclerView: RecyclerView? = null
    var adapter: CategoryAdapter? = null
    /**
     * Full parsed list from the server; it is replaced on each successful load, and search always
     * filters this list.
     */
    var stations = ArrayList<RadioCategoryPojo>()
    /**
     * List actually handed to the adapter after a load, where null entries stand for ad slots; it
     * is cleared before each rebuild.
     */
    var filteredStations = ArrayList<RadioCategoryPojo?>()
    var countryCode: String? = null
    var countryName: String? = null
    /**
     * Both this key and countryRadioUrl are used to build the request URL and are forwarded
     * unchanged to the next screen.
     */
    var countrySecretKey: String? = null
    var countryRadioUrl: String? = null
    var stationNameView: TextView? = null
    var backImageView: ImageView? = null
    var searchEdit: EditText? = null

    var adView: AdView? = null
    var progressView: GeometricProgressView? = null



    /**
     * Only the back image is handled; clicks from any other view id are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_radio_stations)
        progressView = findViewById(R.id.progressView)

        adView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        adView?.let{
            it.loadAd(adRequest)
        }

        // These extra keys, including the lowercase "countryname", must match what the caller
        // sets; onItemClick forwards them under the same keys.
        countryCode = intent.getStringExtra("countryCode")
        countryName = intent.getStringExtra("countryname")
        countrySecretKey = intent.getStringExtra("countrySecretKey")
        countryRadioUrl  = intent.getStringExtra("countryRadioUrl")

        recyclerView = findViewById(R.id.rcvRadioStation)
        stationNameView = findViewById(R.id.txt_stationName)
        backImageView = findViewById(R.id.img_back)
        searchEdit =  findViewById(R.id.edt_search)

        stationNameView?.let {
            it.text = "" + countryName
        }
        backImageView?.let {
            it.setOnClickListener(this)
        }

        // The request is asynchronous, so the grid fills in later, after the search listener below
        // is already attached.
        loadStations()


        searchEdit?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                // Each text change re-filters right away, with no delay between keystrokes.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    filterStations("$s")
                }
                override fun afterTextChanged(editable: Editable?) {}
            })
        }

    }

    /**
     * Case-insensitive substring match in the default locale, for example "jaz" matches "Jazz FM".
     * Because it filters stations rather than filteredStations, the result holds no null ad slots.
     * If no adapter exists yet, the result is dropped.
     */
    fun filterStations(query: String?) {
        val filteredList = stations.filter {
            query?.lowercase(Locale.getDefault())?.let { lowerQuery ->
                it?.name?.lowercase(Locale.getDefault())?.contains(lowerQuery)
            }!!
        }.toCollection(arrayListOf())
        adapter?.let {
            it.setItems(filteredList)
        }
    }

    fun loadStations() {
        progressView?.let {
            it.visibility = View.VISIBLE // Show progress bar
        }
        // The parts are joined with no separator, so countryRadioUrl and categoriesPath must carry
        // any slashes themselves.
        val url = "$countryRadioUrl" + AppConfig.categoriesPath + "$countrySecretKey"
        // A new Retrofit instance is built on every load.
        val retrofitInstance = RetrofitBuilder().build()
        val radioAPI = retrofitInstance?.create(RadioApi::class.java) as RadioApi

        val call: Call<ResponseBody?> = radioAPI.fetchStations("$url") as Call<ResponseBody?>

        call.enqueue(object : Callback<ResponseBody?> {
            // Shows the same message whatever the cause; it is also called from onResponse with a
            // null throwable when the body is missing or empty.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable?) {
                progressView?.let {
                    it.visibility = View.GONE // Hide progress bar
                }
                Toast.makeText(this@AllRadioStationsActivity,"Internet not available",Toast.LENGTH_SHORT).show()
                t?.printStackTrace()
            }
            // An error status or an empty body is shown as a failure.
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>?) {
                try {
                    // For an error status Retrofit's body() is null, so that case takes the empty
                    // path below; string() consumes the body and can only be read once.
                    val jsonValue = response?.body()?.string()  // Get JSON
                    if (jsonValue.isNullOrEmpty()) onFailure(call, null)
                    jsonValue?.let {
                        if (jsonValue.length > 0) {
                            progressView?.let {
                                it.visibility = View.GONE // Hide progress bar
                            }

                            val gson = Gson()
                             // The TypeToken subclass gives Gson the generic list type; malformed
                             // JSON throws and ends in the catch block below.
                             stations = gson.fromJson(jsonValue, RadioListTypeReference().type)
                            filteredStations.clear()
                            // A null entry after every 30 stations marks an ad slot
                            for (i in stations.indices) {
                                // For example, 65 stations get a null inserted before indices 30
                                // and 60, giving 67 entries, so an ad slot follows every 30
                                // stations.
                                if(i != 0 && i % 30 == 0){
                                    filteredStations.add(null)
                                }
                                filteredStations.add(stations[i])
                            }
                            // An empty server list skips showStations, so no adapter is set and
                            // search stays inactive.
                            if(filteredStations.isNotEmpty()){
                                if(filteredStations != null){
                                    showStations(filteredStations)
                                }
                            }
                        }
                    }
                }catch (e:Exception){
                    // A read or parse error only hides the progress view; no message is shown to
                    // the user.
                    e.printStackTrace()
                    progressView?.let {
                        it.visibility = View.GONE // Hide progress bar
                    }
                }
            }
        })
    }

    /**
     * Builds a new adapter on each call and replaces the RecyclerView's layout manager and
     * adapter.
     */
    fun showStations(stations:ArrayList<RadioCategoryPojo?>) {
        adapter = CategoryAdapter(
            this@AllRadioStationsActivity, stations,
            this
        )
        val layoutManager = GridLayoutManager(this, 3)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // View type 1 fills one of the three columns, and type 2 spans all three, taking a
                // full row.
                when (adapter!!.getItemViewType(position)) {
                    1 -> return 1
                    2 -> return layoutManager.spanCount
                }
                return -1
            }
        })
        recyclerView?.let {
            it.layoutManager = layoutManager
        }
        recyclerView?.let {
            it.adapter = adapter
        }

    }

    /**
     * The tapped item travels as JSON together with its adapter position, so the receiver must
     * parse it with the same RadioCategoryPojo shape.
     */
    override fun onItemClick(item: RadioCategoryPojo?, position: Int) {
        val intent = Intent(this@AllRadioStationsActivity, AllRadioStationsListActivity::class.java);
        intent.putExtra("radioCategoryData", Gson().toJson(item))
        intent.putExtra("position",position)
        intent.putExtra("countryRadioUrl",countryRadioUrl)
        intent.putExtra("countrySecretKey",countrySecretKey)
        intent.putExtra("countryname",countryName)
        intent.putExtra("countryCode",countryCode)
        startActivity(intent);
    }

}
