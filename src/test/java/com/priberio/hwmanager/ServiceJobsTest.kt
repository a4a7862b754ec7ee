/*
 * Checks the JSON that each HwMannager service call sends to HardwareService and what the library
 * does with the reply. Before each test, HardwareService.install registers a fresh service and
 * HwMannager.init runs, so every test sees only its own requests. Requests arrive only once sent()
 * idles the main looper. The checks cover the action name, the first param object, the default
 * time zone the library leaves behind, and the files the calls create or delete.
 */
package com.priberio.hwmanager

import android.content.ComponentName
import android.content.IntentFilter
import android.os.Environment
import android.os.Looper
import com.priberio.face_plugin_arc.comm.ApkInstall
import com.priberio.hardwareservice.HardwareService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.TimeZone
import kotlin.concurrent.thread

/** The hardware-service jobs, answered by the service's stand-in once the main looper runs the connection. */
@RunWith(RobolectricTestRunner::class)
class ServiceJobsTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var service: HardwareService

    @Before
    fun init() {
        service = HardwareService.install(RuntimeEnvironment.getApplication())
        HwMannager.init(RuntimeEnvironment.getApplication())
    }

    /** The requests the stand-in got once the posted connections have run. */
    private fun sent(): List<JSONObject> {
        // The bind is posted to the main looper, so without idling the list would still be empty.
        shadowOf(Looper.getMainLooper()).idle()
        // This is the live list, so a later call also sees the requests from earlier calls.
        return service.requests
    }

    /**
     * Reads one field of the first object in the request's param array.
     */
    private fun JSONObject.param(name: String) = getJSONArray("param").getJSONObject(0).get(name)

    @Test
    fun reboot() {
        HwMannager.reboot()
        val request = sent().single()
        assertEquals("restart", request.getString("action"))
        assertEquals("3188_V1", request.getString("version"))
    }

    @Test
    fun setTimeFromString() {
        HwMannager.setTime("2026-12-16 10:00:00")
        // The string is read as wall time at UTC+8, so 2026-12-16 10:00 there is 02:00 UTC.
        // TimeSecond is expected to carry that instant in milliseconds.
        val wallTime = LocalDateTime.parse("2026-12-16T10:00:00").toInstant(ZoneOffset.ofHours(8)).toEpochMilli()
        val request = sent().single()
        assertEquals("settime", request.getString("action"))
        assertEquals(wallTime, request.param("TimeSecond"))
        assertEquals("Asia/Shanghai", TimeZone.getDefault().id)
    }

    @Test
    fun setTimeFromMillis() {
        HwMannager.setTime(1797400800000L)
        assertEquals(1797400800000L, sent().single().param("TimeSecond"))
    }

    @Test
    fun setTimeSendsNothingForEmptyOrUnparsable() {
        HwMannager.setTime("")
        HwMannager.setTime("not a time")
        assertTrue(sent().isEmpty())
    }

    @Test
    fun screenShot() {
        val path = folder.root.path + "/shot.jpg"
        val file = HwMannager.screenShot(path)
        val request = sent().single()
        assertEquals("screenshot", request.getString("action"))
        assertEquals(path, request.param("ImagePath"))
        assertEquals(path, file.path)
        // A non-zero length shows that HardwareService wrote its JPEG to the path taken from the
        // request.
        assertTrue(file.length() > 0)
    }

    @Test
    fun screenShotWithoutPathUsesExternalStorage() {
        val file = HwMannager.screenShot("")
        val path = Environment.getExternalStorageDirectory().absolutePath + "/screenshot.jpg"
        assertEquals(path, sent().single().param("ImagePath"))
        assertEquals(path, file.path)
    }

    @Test
    fun installAppDeletesTheApkOnlyOnSuccess() {
        val apk = folder.newFile("app.apk").apply { writeBytes(byteArrayOf('P'.code.toByte(), 'K'.code.toByte(), 3, 4)) }
        HwMannager.installApp(apk)
        val request = sent().single()
        assertEquals("install", request.getString("action"))
        assertEquals(apk.path, request.param("apkPath"))
        assertFalse(apk.exists())
        // A file that does not start with PK gets a refused reply, so the apk is kept. The count
        // is two because the list still holds the first install.
        val notZip = folder.newFile("bad.apk").apply { writeText("text") }
        HwMannager.installApp(notZip)
        assertEquals(2, sent().size)
        assertTrue(notZip.exists())
    }

    @Test
    fun suInstallReturnsOnceTheShellHasRunIt() {
        val apk = folder.newFile("app.apk")
        val install = thread { ApkInstall(apk).excutesucmd(apk.path) }
        // The 10-second join bounds the wait, so a shell that never returns fails the test instead
        // of hanging it.
        install.join(10000)
        assertFalse(install.isAlive)
    }

    @Test
    fun setTimeZone() {
        HwMannager.setTimeZone("Europe/Paris")
        assertEquals(TimeZone.getTimeZone("Europe/Paris").displayName, HwMannager.getDefaultTimeZone())
        // An empty zone name is expected to put the default back to Asia/Shanghai.
        HwMannager.setTimeZone("")
        assertEquals("Asia/Shanghai", TimeZone.getDefault().id)
    }

    @Test
    fun twoAnsweringServicesBindNothing() {
        val other = ComponentName("com.other.service", "com.other.service.Service")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addServiceIfNotPresent(other)
            // This registers a second service for the same action, so two services answer the bind
            // intent. The library is expected to bind neither and send nothing.
            addIntentFilterForService(other, IntentFilter("com.priberio.hardwareservice.IHawareservice"))
        }
        HwMannager.reboot()
        assertTrue(sent().isEmpty())
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.isEmpty())
    }
}
