/*
 * Checks HttpHelper.post against a local HttpServer that answers with whatever the test last put
 * in body and keeps each request body in received. setUp resets the backend, logs user 1 in and
 * binds the server to an ephemeral loopback port. post() sets the reply, sends a fixed form with
 * ChangePwdBean as the data class, and waits for the listener's HttpResult.
 */
package com.http

import com.beltara.bean.ChangePwdBean
import com.sun.net.httpserver.HttpServer
import com.test.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

/** HttpHelper's parsing rules, against a server that answers a given body and records the request. */
@RunWith(RobolectricTestRunner::class)
class HttpHelperTest {

    private lateinit var server: HttpServer
    private var body = ""
    private var received = ""

    @Before
    fun setUp() {
        Backend.reset()
        Backend.login(1)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The root context catches every path, /api/x included. The handler runs on the server's
        // thread and writes the shared body and received fields.
        server.createContext("/") { exchange ->
            received = exchange.requestBody.bufferedReader().readText()
            val bytes = body.toByteArray()
            // A length of zero makes HttpServer send a chunked response, so an empty body still
            // arrives as an empty reply.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun tearDown() = server.stop(0)

    private fun post(answer: String, url: String = "http://127.0.0.1:${server.address.port}/api/x"): HttpResult<*> {
        body = answer
        var result: HttpResult<*>? = null
        HttpHelper.post(RuntimeEnvironment.getApplication(), url, mapOf("a" to "1 2"), ChangePwdBean::class.java,
                object : INetListenner<IBaseModel> {
                    override fun onResult(t: IBaseModel?) {
                        // The cast assumes every result, errors included, arrives as an
                        // HttpResult.
                        result = t as HttpResult<*>
                    }
                })
        Backend.waitUntil { result != null }
        return result!!
    }

    @Test
    fun objectDataIsParsedIntoTheClassAndTheFormCarriesTheToken() {
        val text = """{"errcode":200,"errmsg":"ok","data":{"token":"t1"}}"""
        val result = post(text)
        assertEquals(200, result.errcode)
        assertEquals("t1", (result.data as ChangePwdBean).token)
        assertEquals(text, result.text)
        // The value "1 2" must be form-encoded with the space as "+", and the token of the user
        // logged in at setup is added to the form.
        assertTrue(received, received.split("&").containsAll(listOf("a=1+2", "token=tok-user-1")))
    }

    @Test
    fun arrayDataIsParsedIntoAList() {
        val result = post("""{"errcode":200,"errmsg":"ok","data":[{"token":"a"},{"token":"b"}]}""")
        assertEquals(listOf("a", "b"), (result.data as List<*>).map { (it as ChangePwdBean).token })
    }

    @Test
    fun otherErrcodeKeepsItsMessage() {
        val result = post("""{"errcode":401,"errmsg":"请先登录","data":null}""")
        assertEquals(401, result.errcode)
        assertEquals("请先登录", result.errmsg)
        assertNull(result.data)
    }

    @Test
    fun bodyThatIsNotJsonAndNoServerGiveAnError() {
        val notJson = post("<html>502</html>")
        assertEquals(HttpHelper.ERROR_CODE, notJson.errcode)
        assertEquals("网络连接失败，请稍后重试", notJson.errmsg)
        server.stop(0)
        // Port 1 is expected to have no listener, so this case exercises a failed connection
        // rather than a bad body.
        assertEquals(HttpHelper.ERROR_CODE, post("", "http://127.0.0.1:1/api/x").errcode)
    }
}
