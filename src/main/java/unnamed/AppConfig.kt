/*
 * Every request URL starts from these constants. countryRadioUrl is built from baseUrl at compile
 * time. Each path ends in "?key=", so the country key is appended directly, with further
 * parameters joined by "&".
 */
package unnamed

/**
 * Where the radio directory is and what the app sends it. The values point at the directory
 * stand-in on this machine (stubs/, see the README).
 */
object AppConfig {
    const val baseUrl = "http://127.0.0.1:8765/"
    const val apiKey = "radio-api-key"
    const val partnerToken = "radio-partner-token"

    /** The app's country, as the home and trends tabs offer it. */
    const val countryCode = "US"
    const val countryName = "Hawaii"
    const val countrySecretKey = "hawaii-key"
    const val countryRadioUrl = baseUrl + "country/us/"

    /** Paths after a country's radio URL, each followed by the country's key. */
    const val categoriesPath = "categories?key="
    const val trendingPath = "trending?key="
    const val stationsPath = "stations?key="
}
