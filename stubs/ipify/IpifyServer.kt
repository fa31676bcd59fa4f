// Stand-in for the ipify service, which can't be reached here: it answers GET / on 127.0.0.1 with
// the caller's address in plain text, as ipify does.
package ipify

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class IpifyServer {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Starts on a free port and gives the server's URL. */
    fun start(): String {
        server.createContext("/") { exchange ->
            val body = exchange.remoteAddress.address.hostAddress.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        return "http://127.0.0.1:${server.address.port}"
    }

    fun stop() = server.stop(0)
}
