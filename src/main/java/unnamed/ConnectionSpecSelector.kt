@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.io.IOException
import java.io.InterruptedIOException
import java.net.ProtocolException
import java.net.UnknownServiceException
import java.security.cert.CertificateException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocket
import okhttp3.ConnectionSpec

/**
 * Hands out connectionSpecs in list order, one per connection attempt, and nextModeIndex marks
 * where the next attempt resumes. Every entry must be non-null, because a null entry that is
 * reached throws.
 */
class ConnectionSpecSelector(val connectionSpecs: List<ConnectionSpec?>) {
    var nextModeIndex = 0
    var isFallbackPossible = false
    var isFallback = false

    /** Configures the supplied [sslSocket] with the next compatible connection spec, or throws if none is left. */
    @Throws(UnknownServiceException::class)
    fun configureSecureSocket(sslSocket: SSLSocket): ConnectionSpec {
        var tlsConfiguration: ConnectionSpec? = null
        for (i in nextModeIndex until connectionSpecs.size) {
            val connectionSpec = connectionSpecs[i]
            if (connectionSpec!!.isCompatible(sslSocket)) {
                tlsConfiguration = connectionSpec
                // Moving past the chosen spec makes a retry start at the next one. For example,
                // with three specs and index 1 chosen, the next call scans from index 2.
                nextModeIndex = i + 1
                break
            }
        }
        if (tlsConfiguration == null) {
            throw UnknownServiceException(
                "Unable to find acceptable protocols. isFallback=" + isFallback +
                    ", modes=" + connectionSpecs +
                    ", supported protocols=" + sslSocket.enabledProtocols!!.contentToString())
        }
        // This is checked after nextModeIndex has advanced, so it only asks whether a later spec
        // still fits this socket.
        isFallbackPossible = isFallbackPossible(sslSocket)
        tlsConfiguration.apply(sslSocket, isFallback)
        return tlsConfiguration
    }

    /**
     * Returns true if the socket, as connected, is part of a connection retry that should be
     * attempted.
     */
    fun connectionFailed(e: IOException): Boolean {
        // Any future attempt on this connection should be an attempt with fallback.
        isFallback = true
        // A retry is allowed only for SSL failures that another spec might avoid. Protocol errors,
        // interruptions, certificate failures during the handshake and peer verification failures
        // never retry.
        return isFallbackPossible && e !is ProtocolException && e !is InterruptedIOException &&
            (e !is SSLHandshakeException || e.cause !is CertificateException) &&
            e !is SSLPeerUnverifiedException && e is SSLException
    }

    /**
     * Returns `true` if a connection spec at or after `nextModeIndex` is compatible with [socket].
     */
    fun isFallbackPossible(socket: SSLSocket): Boolean {
        for (i in nextModeIndex until connectionSpecs.size) {
            if (connectionSpecs[i]!!.isCompatible(socket)) {
                return true
            }
        }
        return false
    }

}
