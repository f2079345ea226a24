// Stand-in for the radio directory web service, which cannot be had here: a small HTTP server on
// loopback that answers the paths RadioApi declares from stubs/stations.json, filtering by the
// request, and serves a generated tone and cover for each station.
package radiodirectory

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.sin

class RadioDirectoryServer(dataFile: File = File("stubs/stations.json"), private val port: Int = PORT) {
    private val gson = Gson()
    private val data = gson.fromJson(dataFile.readText(), JsonObject::class.java)
    private val stations = data.getAsJsonArray("stations").map { it.asJsonObject }
    private val songs = data.getAsJsonArray("songs").map { it.asJsonObject }
    private var server: HttpServer? = null

    /** Starts serving; false if the port is taken, as when another copy already serves it. */
    fun start(): Boolean {
        val http = try {
            HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        } catch (e: BindException) {
            return false
        }
        http.createContext("/") { exchange -> exchange.use { handle(it) } }
        http.executor = Executors.newCachedThreadPool()
        http.start()
        server = http
        return true
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        val query = parseQuery(exchange.requestURI.rawQuery)
        val answer: Any? = when {
            path == "stream_url" -> station(query["station_id"])?.let(::radioInfo)
            path == "station" -> stationAnswer(station(query["station_id"]))
            path == "search" -> songAnswer(query["q"].orEmpty())
            path == "song_stations" -> hitAnswer(query["title"].orEmpty())
            path.startsWith("stream/") -> return sendTone(exchange, path.removePrefix("stream/").removeSuffix(".wav"))
            path.startsWith("image/") -> return sendCover(exchange, path.removePrefix("image/").removeSuffix(".png"))
            path.startsWith("country/") -> countryAnswer(path.removePrefix("country/"), query)
            else -> null
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        val body = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { '=' in it }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun text(item: JsonObject, key: String) = item.get(key)?.asString.orEmpty()

    private fun station(id: String?) = stations.firstOrNull { text(it, "id") == id }

    private fun streamUrl(station: JsonObject) = "http://127.0.0.1:$port/stream/${text(station, "id")}.wav"

    private fun imageUrl(station: JsonObject) = "http://127.0.0.1:$port/image/${text(station, "id")}.png"

    private fun radioInfo(station: JsonObject) = mapOf(
        "id" to text(station, "id"), "title" to text(station, "name"),
        "image" to imageUrl(station), "link" to streamUrl(station)
    )

    private fun stationAnswer(station: JsonObject?) = mapOf(
        "success" to (station != null),
        "result" to listOfNotNull(station?.let {
            mapOf(
                "stations" to listOf(
                    mapOf(
                        "station_id" to text(it, "id"), "callsign" to text(it, "callsign"), "genre" to text(it, "genre"),
                        "websiteurl" to text(it, "website"), "station_image" to imageUrl(it), "playUrl" to streamUrl(it),
                        "country" to text(it, "country")
                    )
                )
            )
        })
    )

    /** Songs whose title, artist or genre holds the query, one row per station playing them. */
    private fun songAnswer(q: String): Map<String, Any> {
        val found = songs.filter { song ->
            listOf("title", "artist", "genre").any { text(song, it).contains(q, ignoreCase = true) }
        }
        val rows = found.flatMap { song ->
            song.getAsJsonArray("stations").map { id ->
                val station = station(id.asString)!!
                mapOf(
                    "callsign" to text(station, "callsign"), "station_id" to id.asString,
                    "songtitle" to text(song, "title"), "songartist" to text(song, "artist")
                )
            }
        }
        return mapOf("success" to true, "result" to rows)
    }

    /** The stations playing the song with this title, each with its cover where the data gives one. */
    private fun hitAnswer(title: String): Map<String, Any> {
        val song = songs.firstOrNull { text(it, "title").equals(title, ignoreCase = true) }
        val rows = song?.getAsJsonArray("stations")?.map { id ->
            val station = station(id.asString)!!
            mapOf(
                "station_id" to id.asString, "callsign" to text(station, "callsign"), "genre" to text(station, "genre"),
                "artist" to text(song, "artist"), "title" to text(song, "title"),
                "imgUrl" to if (station.get("cover")?.asBoolean == true) imageUrl(station) else ""
            )
        }.orEmpty()
        return mapOf("success" to (song != null), "result" to rows)
    }

    /** A country's categories, trending radios or a category's stations, for the right key only. */
    private fun countryAnswer(rest: String, query: Map<String, String>): Any? {
        val country = rest.substringBefore('/')
        val key = data.getAsJsonObject("countries").getAsJsonObject(country)?.get("key")?.asString
        if (key == null || key != query["key"]) return null
        val local = stations.filter { text(it, "country") == country }
        return when (rest.substringAfter('/')) {
            "categories" -> data.getAsJsonArray("categories").map { it.asJsonObject }
                .filter { cat -> local.any { text(it, "cat_id") == text(cat, "id") } }
            "trending" -> local.sortedByDescending { it.get("trend").asInt }.map {
                mapOf(
                    "cat_id" to text(it, "cat_id"), "id" to text(it, "id"),
                    "image_file" to "${text(it, "id")}.png", "image_url" to imageUrl(it), "name" to text(it, "name"),
                    "radio_url" to streamUrl(it)
                )
            }
            "stations" -> local.filter { text(it, "cat_id") == query["cat_id"] }.map(::radioInfo)
            else -> null
        }
    }

    /**
     * A live stream of a sine tone as 8 kHz mu-law WAV, each station with its own pitch. Like a
     * radio it runs on until the listener hangs up, for ten minutes at most.
     */
    private fun sendTone(exchange: HttpExchange, id: String) {
        val station = station(id)
        if (station == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        val rate = 8000
        val pitch = 220.0 + 40 * stations.indexOf(station)
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray()).putInt(Int.MAX_VALUE).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(7).putShort(1).putInt(rate).putInt(rate).putShort(1).putShort(8)
            .put("data".toByteArray()).putInt(Int.MAX_VALUE - 36)
        val second = ByteArray(rate) { i -> muLaw((8000 * sin(2 * PI * pitch * i / rate)).toInt()) }
        exchange.responseHeaders.add("Content-Type", "audio/wav")
        exchange.sendResponseHeaders(200, 0)
        try {
            exchange.responseBody.write(header.array())
            repeat(600) { exchange.responseBody.write(second) }
        } catch (hungUp: IOException) {
        }
    }

    /** A station's cover: a plain disc in a colour of its own, as PNG. */
    private fun sendCover(exchange: HttpExchange, id: String) {
        val index = stations.indexOf(station(id) ?: return exchange.sendResponseHeaders(404, -1))
        val image = BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB)
        image.createGraphics().apply {
            color = Color.getHSBColor(index / stations.size.toFloat(), 0.7f, 0.8f)
            fillOval(4, 4, 88, 88)
            dispose()
        }
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, png.size.toLong())
        exchange.responseBody.write(png)
    }

    /** G.711 mu-law encoding of one 16-bit sample. */
    private fun muLaw(sample: Int): Byte {
        val sign = if (sample < 0) 0x80 else 0
        val magnitude = minOf(kotlin.math.abs(sample), 32635) + 0x84
        val exponent = (7 downTo 0).first { magnitude and (0x4000 shr (7 - it)) != 0 || it == 0 }
        val mantissa = (magnitude shr (exponent + 3)) and 0x0F
        return (sign or (exponent shl 4) or mantissa).inv().toByte()
    }

    companion object {
        const val PORT = 8765
    }
}

/** Serves until the process is stopped. */
fun main() {
    check(RadioDirectoryServer().start()) { "Port ${RadioDirectoryServer.PORT} is taken" }
    println("Radio directory stand-in on http://127.0.0.1:${RadioDirectoryServer.PORT}/")
}
