// A stand-in for the terminal's hardware service app, not that app: it answers the library's JSON
// requests as the service would, keeps each request it got, and restarts nothing, sets no clock and
// installs nothing. install() puts it on Robolectric's device, the host's part.
package com.priberio.hardwareservice

import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.io.IOException
import javax.imageio.ImageIO

class HardwareService : IHawareservice.Stub() {

    /** Each request as it came, oldest first. */
    val requests = mutableListOf<JSONObject>()

    override fun run(json: String): String {
        val request = JSONObject(json)
        requests.add(request)
        val param = request.getJSONArray("param").getJSONObject(0)
        val done = when (request.getString("action")) {
            "restart" -> true
            "settime" -> param.optLong("TimeSecond") > 0
            "screenshot" -> writeImage(File(param.optString("ImagePath")))
            "install" -> File(param.optString("apkPath")).let { it.isFile && it.readBytes().take(2) == "PK".toByteArray().toList() }
            else -> false
        }
        return JSONObject().put("code", if (done) "0" else "1").put("message", if (done) "success" else "refused").toString()
    }

    /** A small one-colour JPEG where the screen would be saved. */
    private fun writeImage(file: File) = try {
        ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", file)
    } catch (e: IOException) {
        false
    }

    companion object {
        /** Registers a new stand-in as the one service that answers the library's action, and returns it. */
        fun install(application: Application): HardwareService {
            val component = ComponentName("com.priberio.hardwareservice", HardwareService::class.java.name)
            val packageManager = shadowOf(application.packageManager)
            packageManager.addServiceIfNotPresent(component)
            packageManager.addIntentFilterForService(component, IntentFilter("com.priberio.hardwareservice.IHawareservice"))
            return HardwareService().also { shadowOf(application).setComponentNameAndServiceForBindService(component, it) }
        }
    }
}
