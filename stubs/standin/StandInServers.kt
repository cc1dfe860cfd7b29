// Stand-in for the servers the app talks to, which cannot be had here: the app's own API
// (TXApiConfig newUrl: agreement links, update check, feedback) and the image-processing service
// (bd_api). Both run on this machine, on loopback ports, and start() points the app at them
// through the system properties tx.host.new and tx.host.other. Built on the JDK's HTTP server.
package standin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLDecoder
import java.util.Base64
import javax.imageio.ImageIO
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

object StandInServers {
    private val gson = Gson()
    private var api: HttpServer? = null
    private var image: HttpServer? = null

    /** One answer: status and JSON body. */
    private class Reply(val code: Int, val body: String)

    /** The served data, from stubs/standin/api-data.json; a run may change it. */
    lateinit var data: JsonObject

    /** The feedback bodies received, in order. */
    val feedbacks = mutableListOf<JsonObject>()

    @Synchronized
    fun start(root: File = File(System.getProperty("user.dir"))) {
        if (api != null) return
        data = JsonParser.parseString(File(root, "stubs/standin/api-data.json").readText()).asJsonObject
        api = serve { path, body -> apiReply(path, body) }
        image = serve { path, body -> imageReply(path, body) }
        System.setProperty("tx.host.new", "http://127.0.0.1:" + api!!.address.port + "/")
        System.setProperty("tx.host.other", "http://127.0.0.1:" + image!!.address.port + "/")
    }

    private fun serve(handler: (String, String) -> Reply): HttpServer =
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange: HttpExchange ->
                val reply = try {
                    handler(exchange.requestURI.path, exchange.requestBody.readBytes().toString(Charsets.UTF_8))
                } catch (e: Exception) {
                    Reply(500, gson.toJson(mapOf("code" to 500, "message" to e.toString())))
                }
                val bytes = reply.body.toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(reply.code, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }

    private fun ok(body: Any?) = Reply(200, gson.toJson(mapOf("code" to 200, "message" to "ok", "data" to body)))

    private fun bad(message: String) = Reply(400, gson.toJson(mapOf("code" to 400, "message" to message, "data" to null)))

    private fun apiReply(path: String, requestBody: String): Reply {
        val base = "http://127.0.0.1:" + api!!.address.port
        return when {
            path.endsWith("/protocol/config/getConfig.json") -> {
                val list = JsonArray()
                data.getAsJsonArray("agreements").forEach { e ->
                    val item = e.asJsonObject.deepCopy()
                    item.addProperty("protocolUrl", base + item.get("protocolUrl").asString)
                    list.add(item)
                }
                ok(list)
            }
            path.endsWith("/configInfo/list.json") -> {
                val body = runCatching { JsonParser.parseString(requestBody).asJsonObject }.getOrNull()
                    ?: return bad("malformed request")
                ok(data.getAsJsonObject("update").deepCopy().apply { addProperty("channelName", body.get("channelName")?.asString) })
            }
            path.endsWith("/feedback/add.json") -> {
                val body = runCatching { JsonParser.parseString(requestBody).asJsonObject }.getOrNull()
                if (body == null || body.get("content")?.asString.isNullOrEmpty()) return bad("malformed request")
                synchronized(feedbacks) { feedbacks.add(body) }
                ok("感谢您的反馈")
            }
            else -> Reply(404, "{}")
        }
    }

    /**
     * Only the last path segment picks the effect, so the query string is never read and any
     * credential the app sends in it is accepted unchecked. Each effect here is a fixed per-pixel
     * or resize operation on the decoded picture, not the face or style processing the effect
     * names describe. An unknown effect gives 404 with an empty JSON object.
     */
    private fun imageReply(path: String, requestBody: String): Reply {
        val effect = path.substringAfterLast('/')
        val form = requestBody.split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val picture = runCatching { ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(form["image"] ?: ""))) }.getOrNull()
            ?: return Reply(400, gson.toJson(mapOf("error_code" to 216201, "error_msg" to "image format error")))
        val out = when (effect) {
            "selfie_anime", "style_trans" -> posterise(picture)
            "contrast_enhance", "dehaze" -> stretchContrast(picture)
            "colourize" -> tint(picture)
            "image_quality_enhance" -> scale(picture, picture.width * 2, picture.height * 2)
            "stretch_restore" -> scale(picture, picture.width, picture.width * 4 / 3)
            "face_effect" -> faceEffect(picture, form["type"]?.toIntOrNull() ?: 0, form["target_age"]?.toIntOrNull())
            else -> return Reply(404, "{}")
        }
        val bytes = ByteArrayOutputStream().also { ImageIO.write(out, "png", it) }.toByteArray()
        return Reply(200, gson.toJson(mapOf("log_id" to System.nanoTime() % 1_000_000_000L + 100, "image" to Base64.getEncoder().encodeToString(bytes))))
    }

    private fun map(src: BufferedImage, f: (Int, Int, Int) -> Int): BufferedImage {
        val out = BufferedImage(src.width, src.height, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until src.height) for (x in 0 until src.width) {
            val c = src.getRGB(x, y)
            out.setRGB(x, y, f((c shr 16) and 255, (c shr 8) and 255, c and 255))
        }
        return out
    }

    private fun rgb(r: Int, g: Int, b: Int) = (r.coerceIn(0, 255) shl 16) or (g.coerceIn(0, 255) shl 8) or b.coerceIn(0, 255)

    /** Four levels per channel, the flat look of a cartoon. */
    private fun posterise(src: BufferedImage) = map(src) { r, g, b -> rgb(r / 64 * 85, g / 64 * 85, b / 64 * 85) }

    /** Spreads the darkest to the brightest value over the whole range. */
    private fun stretchContrast(src: BufferedImage): BufferedImage {
        var lo = 255; var hi = 0
        map(src) { r, g, b -> lo = minOf(lo, r, g, b); hi = maxOf(hi, r, g, b); 0 }
        val span = maxOf(1, hi - lo)
        return map(src) { r, g, b -> rgb((r - lo) * 255 / span, (g - lo) * 255 / span, (b - lo) * 255 / span) }
    }

    /** A warm colour from the grey level, as colouring a black-and-white picture. */
    private fun tint(src: BufferedImage) = map(src) { r, g, b ->
        val l = (r * 30 + g * 59 + b * 11) / 100
        rgb(l + 40, l + 10, l - 30)
    }

    private fun scale(src: BufferedImage, w: Int, h: Int): BufferedImage {
        val out = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        out.createGraphics().apply { drawImage(src, 0, 0, w, h, null); dispose() }
        return out
    }

    /** The AI pages' effects: older (grey, by target_age), fusion (the picture mirrored), else sepia. */
    private fun faceEffect(src: BufferedImage, type: Int, age: Int?) = when {
        age != null -> map(src) { r, g, b -> val l = (r + g + b) / 3; val k = age.coerceIn(0, 100); rgb((r * (100 - k) + l * k) / 100, (g * (100 - k) + l * k) / 100, (b * (100 - k) + l * k) / 100) }
        type == 7 -> BufferedImage(src.width, src.height, BufferedImage.TYPE_INT_RGB).also { out ->
            for (y in 0 until src.height) for (x in 0 until src.width) out.setRGB(src.width - 1 - x, y, src.getRGB(x, y))
        }
        type == 1 -> posterise(src)
        type == 5 || type == 9 -> tint(src)
        else -> map(src) { r, g, b -> rgb((r * 393 + g * 769 + b * 189) / 1000, (r * 349 + g * 686 + b * 168) / 1000, (r * 272 + g * 534 + b * 131) / 1000) }
    }
}
