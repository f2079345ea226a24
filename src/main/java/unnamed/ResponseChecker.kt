/*
 * True only when the response reports success and the first station of its first result has a
 * non-empty play URL. Any null link in that chain gives false.
 */
package unnamed

import com.welveza.radio.hawaii.fm.ObjectUtil.GetCountriesResponse

/**
 * Whether a station look-up found a station that can be played.
 */
object ResponseChecker {
    fun check(response: GetCountriesResponse?): Boolean =
        response?.success == true && !response.result?.firstOrNull()?.stations?.firstOrNull()?.playUrl.isNullOrEmpty()
}
