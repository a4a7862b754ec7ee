/*
 * Walks through the library as an app would, printing each call with its result instead of
 * asserting. Board calls read and write the sysfs node files directly. setTime, screenShot,
 * installApp and reboot go through HardwareService, and their requests only reach service.requests
 * after the main looper is idled. For that reason each of those calls is followed by
 * mainLooper.idle() before requests.last() is read.
 */
package com.priberio.hwmanager

import android.os.Looper
import com.priberio.hardwareservice.HardwareService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/**
 * An app on the terminal using the library, on Robolectric and stubs/device:
 * `stubs/device mvn -B test -Dtest=HwMannagerExample`. It prints each call and what came back.
 */
@RunWith(RobolectricTestRunner::class)
class HwMannagerExample {

    @Test
    fun run() {
        // The host's part: the hardware service app and the app's context.
        val service = HardwareService.install(RuntimeEnvironment.getApplication())
        HwMannager.init(RuntimeEnvironment.getApplication())
        val mainLooper = shadowOf(Looper.getMainLooper())

        println("openDoor() = ${HwMannager.openDoor()}, doorStatus() = ${HwMannager.doorStatus()}")
        println("closeDoor() = ${HwMannager.closeDoor()}, doorStatus() = ${HwMannager.doorStatus()}")
        println("openGreen() = ${HwMannager.openGreen()}, greenStatus() = ${HwMannager.greenStatus()}")
        println("openRed() = ${HwMannager.openRed()}, redStatus() = ${HwMannager.redStatus()}, greenStatus() = ${HwMannager.greenStatus()}")
        println("openWhite() = ${HwMannager.openWhite()}, whiteStatus() = ${HwMannager.whiteStatus()}, redStatus() = ${HwMannager.redStatus()}")
        println("getMicrowave() = ${HwMannager.getMicrowave()}, getSensitivity() = ${SensitivityAndMicrowaveUtil.getSensitivity()}")
        println("feedDog(5) = ${HwMannager.feedDog(5)}, stopDog() = ${HwMannager.stopDog()}")
        println("screenOff() = ${HwMannager.screenOff()}, screenOff() again = ${HwMannager.screenOff()}, screenOn() = ${HwMannager.screenOn()}")

        // Closing white first makes the dark-frame loop start from white off. As in BoardJobsTest,
        // the fourth frame of luma 20 should switch white on and the frame of luma 200 should
        // switch it off.
        HwMannager.closeWhite()
        for (luma in listOf(20, 20, 20, 20, 200)) {
            // This uses the same 310 ms spacing between frames that BoardJobsTest relies on.
            Thread.sleep(310)
            val dark = LightMannager.isDark(ByteArray(40 * 30 * 3 / 2) { luma.toByte() }, 40, 30)
            println("isDark(frame of luma $luma) = $dark, whiteStatus() = ${HwMannager.whiteStatus()}")
        }

        HwMannager.setTimeZone("Europe/Paris")
        println("setTimeZone(\"Europe/Paris\"), getDefaultTimeZone() = ${HwMannager.getDefaultTimeZone()}")
        HwMannager.setTime("2026-12-16 10:00:00")
        mainLooper.idle()
        // ServiceJobsTest expects setTime to put the default zone back to Asia/Shanghai, so this
        // print should differ from the one printed just after setTimeZone.
        println("setTime(\"2026-12-16 10:00:00\"), getDefaultTimeZone() = ${HwMannager.getDefaultTimeZone()}, service got ${service.requests.last()}")

        val folder = Files.createTempDirectory("hwmanager").toFile()
        val shot = HwMannager.screenShot(File(folder, "shot.jpg").path)
        mainLooper.idle()
        println("screenShot() = $shot (${shot.length()} bytes), service got ${service.requests.last()}")

        // Because the file starts with the bytes 'P' and 'K', HardwareService accepts the install,
        // and the library is then expected to delete the apk, so this print should show false.
        val apk = File(folder, "app.apk").apply { writeBytes(byteArrayOf('P'.code.toByte(), 'K'.code.toByte(), 3, 4)) }
        HwMannager.installApp(apk)
        mainLooper.idle()
        println("installApp($apk), file still there: ${apk.exists()}, service got ${service.requests.last()}")

        HwMannager.reboot()
        mainLooper.idle()
        println("reboot(), service got ${service.requests.last()}")

        HwMannager.sleep(60)
        // sleep writes straight to the val node rather than through the service, so the file is
        // read back without idling the looper.
        println("sleep(60), val = ${File("/sys/class/priberio/powerswitch/val").readText()}")
    }
}
