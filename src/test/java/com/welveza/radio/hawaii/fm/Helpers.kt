/*
 * Shared helpers for the Robolectric tests: starting servers, moving the main looper on, and
 * laying out and reading views. waitFor mixes Robolectric's virtual clock with real sleeps so work
 * on background threads can finish while the main looper delivers its results. tapRow and
 * screenText work on views that are already attached to an activity.
 */
package com.welveza.radio.hawaii.fm

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import radiodirectory.RadioDirectoryServer

/** Starts the radio directory stand-in; a copy already serving the port is used as it is. */
fun startDirectory() {
    RadioDirectoryServer().start()
}

/** A server on a loopback port of its own that answers every path with [body]; gives its address. */
fun serving(body: String): String {
    // Port 0 makes the system pick a free port, which is read back into the returned address.
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { exchange ->
        exchange.sendResponseHeaders(200, body.length.toLong())
        exchange.responseBody.use { it.write(body.toByteArray()) }
    }
    server.start()
    return "http://127.0.0.1:${server.address.port}/"
}

/**
 * Runs every task already due on the main looper without moving the clock on.
 */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Runs the main looper until [done] holds, giving background work (network, player) real time and
 * moving the clock on in small steps.
 */
fun waitFor(what: String, done: () -> Boolean) {
    // At most 400 rounds, each moving the clock on 20 ms and sleeping 25 ms of real time: up to 8
    // seconds of looper time and about 18 seconds of waiting.
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(25)
    }
    fail("Timed out waiting for $what")
}

/** Lays the list out on a phone-sized screen and taps the row at [position]. */
fun tapRow(list: RecyclerView, position: Int) {
    list.measure(0, 0)
    list.layout(0, 0, 1080, 1920)
    // Throws a NullPointerException if the row at position is not laid out, for example because it
    // is beyond the screen.
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/** The texts a person sees on the screen, in layout order. */
fun screenText(view: View): List<String> = when {
    // A view that is INVISIBLE or GONE hides itself and all its children.
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { screenText(view.getChildAt(it)) }
    else -> emptyList()
}
