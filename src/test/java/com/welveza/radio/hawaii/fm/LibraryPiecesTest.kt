/*
 * Exercises helper classes from the unnamed package directly, each against the real AndroidX,
 * OkHttp, JSSE, SQLite or coroutine types it works with. Every test builds its own objects, runs
 * one call sequence and checks the outcome, without any activity. The last test also starts the
 * radio directory server and initializes WorkManager to run MyIntentService as a real worker.
 */
package com.welveza.radio.hawaii.fm

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.os.Message
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OverwritingInputMerger
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.constraints.NetworkState
import androidx.work.impl.constraints.trackers.Trackers
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.welveza.radio.hawaii.fm.ConstantUtil.Constant
import com.welveza.radio.hawaii.fm.ObjectUtil.RequestObject
import com.welveza.radio.hawaii.fm.ServiceUtil.MyIntentService
import java.io.File
import java.io.InterruptedIOException
import java.net.ProtocolException
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocket
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import okhttp3.ConnectionSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.CancelCallback
import unnamed.CancellationDispatcher
import unnamed.CertificateChainCleaner
import unnamed.CompletedContinuation
import unnamed.ConnectionSpecSelector
import unnamed.MeteredNetworkController
import unnamed.OneTimeWorkRequest
import unnamed.OpenHelperFactory
import unnamed.ThreadSafeRandom
import unnamed.addConstraintTracking
import unnamed.applySchedulerWorkaround
import unnamed.createHandler
import unnamed.mainDispatcher

/** The library pieces in unnamed/, each doing its work against the library it came from. */
@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {
    /**
     * A getter, so each use reads the application Robolectric made for the current test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * An unconnected socket with only the given protocols enabled, which decides which connection
     * specs can match it.
     */
    private fun tlsSocket(vararg protocols: String): SSLSocket {
        val socket = SSLContext.getDefault().socketFactory.createSocket() as SSLSocket
        socket.enabledProtocols = arrayOf(*protocols)
        return socket
    }

    @Test
    fun connectionSpecsAreChosenInOrderAndOnlySslFailuresFallBack() {
        val selector = ConnectionSpecSelector(listOf(ConnectionSpec.RESTRICTED_TLS, ConnectionSpec.COMPATIBLE_TLS))
        // RESTRICTED_TLS accepts TLS 1.3 and 1.2, so the first spec in the list is chosen.
        assertSame(ConnectionSpec.RESTRICTED_TLS, selector.configureSecureSocket(tlsSocket("TLSv1.3", "TLSv1.2")))
        // A handshake failure while COMPATIBLE_TLS is still left to try means a fallback is
        // possible; protocol errors and interruptions never fall back.
        assertTrue(selector.connectionFailed(SSLHandshakeException("handshake")))
        assertFalse(selector.connectionFailed(ProtocolException("protocol")))
        assertFalse(selector.connectionFailed(InterruptedIOException("interrupted")))

        val last = ConnectionSpecSelector(listOf(ConnectionSpec.RESTRICTED_TLS))
        last.configureSecureSocket(tlsSocket("TLSv1.3"))
        // With the only spec used up there is nothing to fall back to, and a further configure
        // call throws UnknownServiceException.
        assertFalse(last.connectionFailed(SSLHandshakeException("handshake")))
        assertThrows(java.net.UnknownServiceException::class.java) { last.configureSecureSocket(tlsSocket("TLSv1.3")) }
    }

    @Test
    fun theChainCleanerKeepsATrustedRootAndRefusesAnUntrustedChain() {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // Initializing with a null KeyStore loads the platform's default trusted certificates.
        factory.init(null as KeyStore?)
        val trustManager = factory.trustManagers.first() as X509TrustManager
        // A self-signed root, identified by subject and issuer being the same.
        val root = trustManager.acceptedIssuers.first { it.subjectX500Principal == it.issuerX500Principal }
        val cleaner = CertificateChainCleaner.get(trustManager)
        // A chain made only of a trusted root cleans to that root alone.
        assertEquals(listOf(root), cleaner.clean(listOf(root), "example.com"))

        val none = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
            override fun getAcceptedIssuers() = arrayOf<X509Certificate>()
        }
        // A trust manager that accepts no issuers cannot anchor the chain, so cleaning fails.
        assertThrows(SSLPeerUnverifiedException::class.java) { CertificateChainCleaner.get(none).clean(listOf(root), "example.com") }
    }

    @Test
    fun aOneTimeRequestMergesByOverwritingAndConstraintTrackingWrapsItsWorker() {
        val request = OneTimeWorkRequest.Builder(MyIntentService::class.java)
            .setConstraints(Constraints.Builder().setRequiresBatteryNotLow(true).build()).build()
        // One-time requests merge their inputs with OverwritingInputMerger.
        assertEquals(OverwritingInputMerger::class.java.name, request.workSpec.inputMergerClassName)
        val tracked = addConstraintTracking(request.workSpec)
        assertEquals(ConstraintTrackingWorker::class.java.name, tracked.workerClassName)
        // The wrapped spec runs ConstraintTrackingWorker and passes the real worker's class name
        // in its input under this key.
        assertEquals(MyIntentService::class.java.name,
            tracked.input.getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME"))
        val plain = OneTimeWorkRequest.create(MyIntentService::class.java).workSpec
        // A request without constraints comes back as the same WorkSpec object.
        assertSame(plain, addConstraintTracking(plain))
        // API 35 needs no workaround.
        assertSame(request.workSpec, applySchedulerWorkaround(emptyList(), request.workSpec))

        // An executor that runs each task at once, so the trackers work on the calling thread.
        val metered = MeteredNetworkController(Trackers(context, WorkManagerTaskExecutor(Executor { it.run() })).networkStateTracker)
        val needsMetered = OneTimeWorkRequest.Builder(MyIntentService::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.METERED).build()).build()
        assertTrue(metered.hasConstraint(needsMetered.workSpec))
        assertFalse(metered.hasConstraint(plain))
        // NetworkState arguments are connected, validated, metered and not roaming: connected and
        // metered meets the constraint.
        assertFalse(metered.isConstrained(NetworkState(true, true, true, true)))
        // Connected but unmetered does not meet it.
        assertTrue(metered.isConstrained(NetworkState(true, true, false, true)))
        // Not connected does not meet it, even when reported as metered.
        assertTrue(metered.isConstrained(NetworkState(false, false, true, true)))
    }

    @Test
    fun aPrepackagedDatabaseIsCopiedInBeforeItOpens() {
        val prepackaged = File(context.cacheDir, "stations.db")
        SQLiteDatabase.openOrCreateDatabase(prepackaged, null).use {
            it.execSQL("CREATE TABLE station (name TEXT)")
            it.execSQL("INSERT INTO station VALUES ('Aloha')")
            // Version 1 matches the callback's version below, so opening the copy calls neither
            // onCreate nor onUpgrade.
            it.version = 1
        }
        // The file is passed as the source to copy from; the other source arguments are null.
        val factory = OpenHelperFactory(null, prepackaged, null, FrameworkSQLiteOpenHelperFactory())
        val configuration = SupportSQLiteOpenHelper.Configuration.builder(context).name("copy.db")
            .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                override fun onCreate(db: androidx.sqlite.db.SupportSQLiteDatabase) {}
                override fun onUpgrade(db: androidx.sqlite.db.SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build()
        // Reading copy.db finds the row written into the prepackaged file, which shows the copy
        // was made before the database opened.
        factory.create(configuration).readableDatabase.query("SELECT name FROM station").use {
            assertTrue(it.moveToFirst())
            assertEquals("Aloha", it.getString(0))
        }
    }

    @Test
    fun theMainDispatcherPostsAsynchronousMessagesAndEachThreadHasItsOwnRandom() {
        var ran = false
        mainDispatcher!!.dispatch(EmptyCoroutineContext, Runnable { ran = true })
        // dispatch posts the block to the main looper instead of running it inline, so it only
        // runs at idleMain.
        assertFalse(ran)
        idleMain()
        assertTrue(ran)
        val message = Message.obtain()
        // The 60-second delay keeps the message queued; only its asynchronous flag, set by the
        // handler, is checked.
        createHandler(Looper.getMainLooper(), true).sendMessageDelayed(message, 60_000)
        assertTrue(message.isAsynchronous)

        val random = ThreadSafeRandom()
        var other: java.util.Random? = null
        // join makes the other thread's instance visible before it is compared.
        Thread { other = random.impl() }.apply { start(); join() }
        // Repeated calls on one thread return one instance, while another thread gets a different
        // one.
        assertSame(random.impl(), random.impl())
        assertNotSame(random.impl(), other)
        assertTrue(random.nextInt(10) in 0 until 10)
    }

    @Test
    fun cancellationHandlersAllRunAndTheirFailuresGoToTheContext() {
        val failures = ArrayList<Throwable>()
        val dispatcher = CancellationDispatcher(CoroutineExceptionHandler { _, e -> failures.add(e) })
        val seen = ArrayList<String>()
        val cause = IllegalStateException("cancelled")
        // Built already cancelled with cause, a cancel handler that throws, and an onCancellation
        // callback that records its call.
        val done = CompletedContinuation(
            "result", CancelCallback { seen.add("handler"); throw RuntimeException("boom") }, { seen.add("onCancellation") },
            cancelCause = cause
        )
        assertTrue(done.isCancelled())
        done.invokeHandlers(dispatcher, cause)
        // The handler's exception does not stop onCancellation from running after it.
        assertEquals(listOf("handler", "onCancellation"), seen)
        // The failure reaches the context's exception handler wrapped, with the handler's
        // exception as its cause.
        assertEquals("boom", failures.single().cause!!.message)
    }

    @Test
    fun theRequestWorkerSucceedsOnAnAnswerAndFailsOnAConnectionError() {
        startDirectory()
        val background = Executors.newSingleThreadExecutor()
        // One background thread serves as both the worker executor and the task executor.
        WorkManager.initialize(context, Configuration.Builder().setExecutor(background).setTaskExecutor(background).build())
        fun run(url: String): WorkInfo.State {
            val request = RequestObject().setServerUrl(url).setJson("{}").setRequestType("GET")
            val work = OneTimeWorkRequest.Builder(MyIntentService::class.java)
                .setInputData(Data.Builder().putString(Constant.IntentExtras.requestObjectKey, request.toJSon()).build()).build()
            WorkManager.getInstance(context).enqueue(work)
            var state = WorkInfo.State.ENQUEUED
            // Each round reads the work's state again until it reaches a finished state.
            waitFor("the worker") { state = WorkManager.getInstance(context).getWorkInfoById(work.id).get().state; state.isFinished }
            return state
        }
        assertEquals(WorkInfo.State.SUCCEEDED, run("http://127.0.0.1:8765/search?q=Pop"))
        // Nothing in these tests listens on port 1, so the request fails and the worker ends
        // FAILED.
        assertEquals(WorkInfo.State.FAILED, run("http://127.0.0.1:1/search"))
    }
}
