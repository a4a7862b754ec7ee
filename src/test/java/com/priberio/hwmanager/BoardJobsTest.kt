/*
 * Drives HwMannager, LightMannager, SensitivityAndMicrowaveUtil and OnOffPower2 against plain
 * files at the sysfs node paths. Each test seeds those files with set, calls the library, and then
 * checks both the return code and the exact text the library left in each file. The node files are
 * shared by every test in the JVM, so a test that deletes one must write it back. HwMannager.init
 * runs before every test with the Robolectric application.
 */
package com.priberio.hwmanager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The board jobs, run on stubs/device: each test writes the nodes it needs, calls, then reads them. */
@RunWith(RobolectricTestRunner::class)
class BoardJobsTest {

    /**
     * Only bl_power maps to the backlight directory; every other name, including val and watchdog,
     * maps to a file under the powerswitch directory.
     */
    private fun node(name: String) =
        File(if (name == "bl_power") "/sys/class/backlight/rk28_bl/bl_power" else "/sys/class/priberio/powerswitch/$name")

    private fun set(vararg nodes: Pair<String, String>) = nodes.forEach { (name, value) -> node(name).writeText(value) }

    /**
     * The text is returned untrimmed, so each assert also checks that the library wrote no
     * trailing newline.
     */
    private fun read(name: String) = node(name).readText()

    @Before
    fun init() {
        HwMannager.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun door() {
        set("gpio5" to "0")
        assertEquals(0, HwMannager.openDoor())
        assertEquals("1", read("gpio5"))
        assertTrue(HwMannager.doorStatus())
        assertEquals(0, HwMannager.closeDoor())
        assertEquals("0", read("gpio5"))
        assertFalse(HwMannager.doorStatus())
    }

    @Test
    fun eachLightLeavesOnlyItselfOn() {
        set("gpio6" to "1", "gpio7" to "0", "gpio3" to "1")
        assertEquals(0, HwMannager.openGreen())
        assertEquals(listOf(false, true, false), listOf(HwMannager.whiteStatus(), HwMannager.greenStatus(), HwMannager.redStatus()))
        assertEquals(0, HwMannager.openRed())
        assertEquals(listOf(false, false, true), listOf(HwMannager.whiteStatus(), HwMannager.greenStatus(), HwMannager.redStatus()))
        assertEquals(0, HwMannager.openWhite())
        assertEquals(listOf(true, false, false), listOf(HwMannager.whiteStatus(), HwMannager.greenStatus(), HwMannager.redStatus()))
        assertEquals(0, HwMannager.closeWhite())
        assertEquals("0", read("gpio6"))
    }

    @Test
    fun whiteIsRefusedWhileGreenIsOn() {
        set("gpio6" to "0", "gpio7" to "1")
        // openWhite still returns 0 while green is on; only gpio6 staying at 0 shows that the
        // light was refused.
        assertEquals(0, LightMannager.openWhite())
        assertEquals("0", read("gpio6"))
    }

    @Test
    fun antiDemolitionRelay() {
        set("gpio1" to "0")
        assertEquals(0, LightMannager.pressKey(LightMannager.ANTI_DEMOLITION, 1))
        assertEquals("1", read("gpio1"))
    }

    @Test
    fun sensors() {
        set("gpio2" to "1", "gpio3" to "1")
        assertTrue(HwMannager.getMicrowave())
        assertTrue(SensitivityAndMicrowaveUtil.getSensitivity())
        set("gpio2" to "0", "gpio3" to "0")
        assertFalse(HwMannager.getMicrowave())
        assertFalse(SensitivityAndMicrowaveUtil.getSensitivity())
    }

    @Test
    fun watchdog() {
        assertEquals(0, HwMannager.feedDog(5))
        assertEquals("5", read("watchdog"))
        assertEquals(0, HwMannager.stopDog())
        assertEquals("0", read("watchdog"))
    }

    @Test
    fun sleepAndShutdown() {
        HwMannager.sleep(60)
        assertEquals("60", read("val"))
        set("watchdog" to "5")
        HwMannager.shutdown()
        assertEquals("0", read("watchdog"))
        assertEquals("259200000", read("val"))
        // OnOffPower2.pressKey writes to the same val node that sleep and shutdown use.
        assertEquals(0, OnOffPower2.pressKey(1))
        assertEquals("1", read("val"))
    }

    @Test
    fun screen() {
        set("bl_power" to "0")
        assertEquals(0, HwMannager.screenOff())
        assertEquals("1", read("bl_power"))
        // Backdating the file lets the next asserts tell whether the second screenOff wrote to it:
        // it returns -3 and the time stays at 0, so a screen that is already off is not written
        // again.
        node("bl_power").setLastModified(0)
        assertEquals(-3, HwMannager.screenOff())
        assertEquals(0L, node("bl_power").lastModified())
        assertEquals(0, HwMannager.screenOn())
        assertEquals("0", read("bl_power"))
    }

    @Test
    fun darkSceneSwitchesWhite() {
        set("gpio6" to "0", "gpio7" to "0")
        // A 40 by 30 frame has 40 * 30 * 3 / 2 = 1800 bytes, the size of a YUV 4:2:0 frame, with
        // 1200 luma bytes. Every byte is 20 in the dark frame and 200 in the bright one.
        val dark = ByteArray(40 * 30 * 3 / 2) { 20 }
        val bright = ByteArray(40 * 30 * 3 / 2) { 200.toByte() }
        // Each call comes at least 310 ms after the last. The first three dark frames return false
        // and leave white off; only the fourth returns true and writes 1 to gpio6.
        repeat(3) {
            Thread.sleep(310)
            assertFalse(LightMannager.isDark(dark, 40, 30))
        }
        Thread.sleep(310)
        assertTrue(LightMannager.isDark(dark, 40, 30))
        assertEquals("1", read("gpio6"))
        Thread.sleep(310)
        // A 10-byte array is shorter than a 40 by 30 frame, so the call returns false and white
        // stays on.
        assertFalse(LightMannager.isDark(ByteArray(10), 40, 30))
        assertEquals("1", read("gpio6"))
        Thread.sleep(310)
        assertFalse(LightMannager.isDark(bright, 40, 30))
        assertEquals("0", read("gpio6"))
    }

    @Test
    fun missingOrEmptyNodes() {
        set("gpio6" to "0")
        node("gpio1").delete()
        node("gpio2").delete()
        node("gpio7").delete()
        // With nodes deleted, pressKey returns -1 for gpio1, a missing gpio2 reads as no
        // microwave, and a missing gpio7 does not block openWhite. The finally block recreates the
        // files so later tests find them.
        try {
            assertEquals(-1, LightMannager.pressKey(LightMannager.ANTI_DEMOLITION, 1))
            assertFalse(HwMannager.getMicrowave())
            assertEquals(0, LightMannager.openWhite())
            assertEquals("1", read("gpio6"))
        } finally {
            set("gpio1" to "0", "gpio2" to "0", "gpio7" to "0")
        }
        set("gpio5" to "")
        // With gpio5 empty there is no write: openDoor still returns 0 and the file stays empty.
        assertEquals(0, HwMannager.openDoor())
        assertEquals("", read("gpio5"))
    }
}
