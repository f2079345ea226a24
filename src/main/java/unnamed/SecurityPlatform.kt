/*
 * Adapts OkHttp's detected platform. buildChainCleaner asks the platform for a cleaner for the
 * given trust manager and returns a CertificateChainCleaner that forwards clean to it. get wraps
 * the current platform in a new instance on each call.
 */
package unnamed

import java.security.cert.Certificate
import javax.net.ssl.X509TrustManager
import okhttp3.internal.platform.Platform

/**
 * The TLS platform OkHttp runs on, handing its certificate chain cleaner out as a [CertificateChainCleaner].
 */
class SecurityPlatform private constructor(private val platform: Platform) {

    fun buildChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner {
        val cleaner = platform.buildCertificateChainCleaner(trustManager)
        return object : CertificateChainCleaner() {
            override fun clean(chain: List<Certificate>, hostname: String) = cleaner.clean(chain, hostname)
        }
    }

    companion object {
        fun get() = SecurityPlatform(Platform.get())
    }
}
