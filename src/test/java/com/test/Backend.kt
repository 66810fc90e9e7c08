package com.test

import android.os.Looper
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.utils.PreferenceHelper
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL

/**
 * The stub backend of stubs/backend for the tests: started once (on home_url's port), reset before each test.
 */
object Backend {
    private const val PORT = 8866
    private const val BASE = "http://127.0.0.1:$PORT/"

    private fun running() = try { Socket("127.0.0.1", PORT).close(); true } catch (e: Exception) { false }

    private fun start() {
        if (running()) return
        val process = ProcessBuilder("python3", "stubs/backend/server.py", "--port", "$PORT")
                .redirectErrorStream(true).redirectOutput(File("target/stub-backend.log")).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        repeat(100) { if (running()) return; Thread.sleep(100) }
        fail("stub backend did not start")
    }

    private fun call(method: String, path: String, body: String? = null): String {
        val connection = URL(BASE + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        body?.let { connection.doOutput = true; connection.outputStream.use { out -> out.write(it.toByteArray()) } }
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    /** Fresh seed state; logged out. */
    fun reset() {
        start()
        call("POST", "__reset")
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).apply { setAccount(""); setToken(""); setUserInfo("") }
    }

    fun state(): JsonObject = JsonParser().parse(call("GET", "__state")).asJsonObject

    /** Replaces one top-level key of the state, for a server answer that the seed does not hold. */
    fun put(key: String, value: JsonElement) = call("POST", "__state", JsonObject().apply { add(key, value) }.toString())

    fun user(id: Int): JsonObject = state().getAsJsonArray("users").map { it.asJsonObject }.first { it["id"].asInt == id }

    /** Logs the seed user in as the app stores it (account and token). */
    fun login(id: Int) {
        val user = user(id)
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).apply {
            setAccount(user["account"].asString)
            setToken(user["token"].asString)
        }
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    fun waitUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("condition not reached")
    }

    fun waitForToast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }
}
