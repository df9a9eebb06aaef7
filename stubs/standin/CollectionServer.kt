// Stand-in for the SDK's collection and video servers, which cannot be had here: a small HTTP
// server on loopback that answers the session info from its own state and keeps what the SDK
// uploads, so a run or a test can read it back.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import java.util.UUID

class CollectionServer : AutoCloseable {

    /** What a property's visitors are told: the flags and sample methods of the session info. */
    class Property(val leadId: String) {
        var sessionCookieFlags = 3L
        var leadCookieFlags = 3L
        var analysisSessionFlags = 3L
        var analysisLeadFlags = 3L
        var replaySessionFlags = 3L
        var replayLeadFlags = 3L
        var experienceSampleMethod = 0L
        var analysisSampleMethod = 0L
        var replaySampleMethod = 0L
        val sessionIds = mutableListOf<String>()
    }

    /** One request the SDK sent: its path and query, and the body as received. */
    class Received(val path: String, val query: String, val body: ByteArray)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Keyed by "accountId/propertyId". */
    val properties: MutableMap<String, Property> = Collections.synchronizedMap(LinkedHashMap())
    val sessionUploads: MutableList<Received> = Collections.synchronizedList(mutableListOf())
    val videos: MutableList<Received> = Collections.synchronizedList(mutableListOf())

    /** Video names (screen ids) whose video is received but answered with a server error. */
    val refusedVideos: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            exchange.use { handle(it) }
        }
        server.start()
    }

    fun property(accountId: Long, propertyId: Long): Property =
        properties.getOrPut("$accountId/$propertyId") { Property(UUID.randomUUID().toString()) }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery ?: ""
        val body = exchange.requestBody.readBytes()
        val session = Regex("/i/(\\d+)/(\\d+)/app\\.session").matchEntire(path)
        when {
            exchange.requestMethod == "GET" && session != null -> {
                val property = property(session.groupValues[1].toLong(), session.groupValues[2].toLong())
                val sessionId = UUID.randomUUID().toString()
                property.sessionIds.add(sessionId)
                answer(exchange, 200, with(property) {
                    """{"da_sessionId_e":"$sessionId","da_leadId_e":"$leadId","da_dnsRecord":"${exchange.localAddress.hostString}",""" +
                        """"da_sessCookieFlags":$sessionCookieFlags,"da_leadCookieFlags":$leadCookieFlags,""" +
                        """"analysisSessFlags":$analysisSessionFlags,"analysisLeadFlags":$analysisLeadFlags,""" +
                        """"replaySessFlags":$replaySessionFlags,"replayLeadFlags":$replayLeadFlags,""" +
                        """"da_experienceDataSampleMethod":$experienceSampleMethod,"da_analysisDataSampleMethod":$analysisSampleMethod,""" +
                        """"da_replayDataSampleMethod":$replaySampleMethod,"da_ipHandling":0}"""
                })
            }
            exchange.requestMethod == "POST" && path == "/asset/" -> {
                sessionUploads.add(Received(path, query, body))
                answer(exchange, 200, """{"status":"ok"}""")
            }
            exchange.requestMethod == "POST" && path == "/api/video/create" -> {
                videos.add(Received(path, query, body))
                if (refusedVideos.any { "\r\n\r\n$it\r\n" in String(body) }) answer(exchange, 500, """{"success":false,"message":"error","data":null}""")
                else answer(exchange, 200, """{"success":true,"message":"video ${videos.size} created","data":null}""")
            }
            else -> answer(exchange, 404, """{"status":"not found"}""")
        }
    }

    private fun answer(exchange: HttpExchange, code: Int, json: String) {
        val bytes = json.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    override fun close() = server.stop(0)
}
