/*
 * Declares the directory's endpoints for Retrofit. Every call returns the raw response body, so
 * the caller does the parsing. Paths resolve against the base URL, and the two @Url methods take a
 * full or relative URL instead of a fixed path.
 */
package unnamed

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The radio directory's web API.
 */
interface RadioApi {
    @GET("stream_url")
    fun getStreamUrl(@Query("station_id") id: String?, @Query("apiKey") apiKey: String?): Call<ResponseBody>

    @GET("station")
    fun getStationInfo(@QueryMap params: Map<String, String?>): Call<ResponseBody>

    @GET("station")
    fun getStationById(@QueryMap params: Map<String, String>): Call<ResponseBody>

    @GET("search")
    fun searchTracks(@QueryMap params: Map<String, String?>): Call<ResponseBody>

    @GET("song_stations")
    fun getSongStations(@QueryMap params: Map<String, String?>): Call<ResponseBody>

    @GET
    fun fetchStations(@Url url: String): Call<ResponseBody>

    @GET
    fun getStations(@Url url: String): Call<ResponseBody>
}
