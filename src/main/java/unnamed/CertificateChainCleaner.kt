/*
 * Lets each security platform supply its own way to reduce a received certificate chain. Callers
 * reach it through get with their trust manager.
 */
package unnamed

import java.security.cert.Certificate
import javax.net.ssl.X509TrustManager

/**
 * Turns the certificate chain received for a host name into the chain to work with.
 */
abstract class CertificateChainCleaner {
    abstract fun clean(chain: List<Certificate>, hostname: String): List<Certificate>

    companion object {
        /**
         * Returns the platform's implementation for [trustManager].
         */
        fun get(trustManager: X509TrustManager): CertificateChainCleaner {
            // Each SecurityPlatform builds its own cleaner for the given trust manager.
            return SecurityPlatform.Companion.get().buildChainCleaner(trustManager)
        }
    }
}
