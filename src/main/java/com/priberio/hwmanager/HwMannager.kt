/*
 * Singleton facade over the device hardware. Status checks read sysfs GPIO files, the relay and
 * lights go through LightMannager, and watchdog, power and screen calls go to their own helpers.
 * Time, reboot, screenshot and install requests build AIDL command objects and call bindService on
 * them. init must run before setTimeZone or either setTime overload, since those read the lateinit
 * context.
 */
package com.priberio.hwmanager

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.content.Context
import android.os.Environment
import android.text.TextUtils

import com.priberio.face_plugin_arc.comm.ApkInstall
import com.priberio.face_plugin_arc.comm.Restart
import com.priberio.face_plugin_arc.comm.Screenshot
import com.priberio.face_plugin_arc.comm.SetTime

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * @描述: 硬件管理
 */
@SuppressLint("StaticFieldLeak")
object HwMannager {

    /**
     * Calling setTimeZone or either setTime overload before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    fun init(context: Context) {
        this@HwMannager.context = context
    }

    // ---------------------------------------------
    // 舱门 白光 绿光 红光 微波 : 喂狗 : 关机和休眠 重启 屏幕 时间
    // ---------------------------------------------

    fun doorStatus(): Boolean {
        // The file is read in full on every call, and only content beginning with "1" counts as
        // true; "0", empty or any other text reads as false.
        return File("/sys/class/priberio/powerswitch/gpio5").readText().startsWith("1")
    }

    fun openDoor(): Int {
        return LightMannager.pressKey(LightMannager.RELAY, 1)
    }

    fun closeDoor(): Int {
        return LightMannager.pressKey(LightMannager.RELAY, 0)
    }

    fun whiteStatus(): Boolean {
        return File("/sys/class/priberio/powerswitch/gpio6").readText().startsWith("1")
    }

    fun openWhite(): Int {
        // Red and green are closed first, so at most one of the three lights stays on (openGreen
        // and openRed do the same). Only the last call's result is returned; the results of the
        // close calls are dropped.
        closeRed()
        closeGreen()
        return LightMannager.openWhite()
    }

    fun closeWhite(): Int {
        return LightMannager.pressKey(LightMannager.WHITE, 0)
    }

    fun greenStatus(): Boolean {
        return File("/sys/class/priberio/powerswitch/gpio7").readText().startsWith("1")
    }

    fun openGreen(): Int {
        closeWhite()
        closeRed()
        return LightMannager.pressKey(LightMannager.GREEN, 1)
    }

    fun closeGreen(): Int {
        return LightMannager.pressKey(LightMannager.GREEN, 0)
    }

    fun redStatus(): Boolean {
        return File("/sys/class/priberio/powerswitch/gpio3").readText().startsWith("1")
    }

    fun openRed(): Int {
        closeWhite()
        closeGreen()
        return LightMannager.pressKey(LightMannager.RED, 1)
    }

    fun closeRed(): Int {
        return LightMannager.pressKey(LightMannager.RED, 0)
    }

    fun getMicrowave(): Boolean {
        return SensitivityAndMicrowaveUtil.getMicrowave()
    }

    fun feedDog(send: Int): Int {
        return PowerDog.pressKey(send)
    }

    fun stopDog(): Int {
        return PowerDog.pressKey(0)
    }

    fun shutdown() {
        // This makes the same PowerDog.pressKey(0) call as stopDog before powering off.
        feedDog(0)
        OnOffPower2.shutdown()
    }

    fun reboot() {
        Restart(-1).bindService()
    }

    fun sleep(second: Long) {
        OnOffPower2.sleepMachine(second)
    }

    fun screenOn(): Int {
        // The argument is inverted relative to the name: 0 turns the screen on, and screenOff
        // sends 1.
        return ScreenMannager.pressKey(0)
    }

    fun screenOff(): Int {
        return ScreenMannager.pressKey(1)
    }

    /***
     * 设置时区
     */
    fun setTimeZone(timeZone: String?) {
        val alarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Null or empty falls back to "Asia/Shanghai" (GMT+08:00), the same zone that both setTime
        // overloads force; AlarmManager takes Olson ids only.
        alarmManager.setTimeZone(
            if (TextUtils.isEmpty(timeZone))
                "Asia/Shanghai"
            else
                timeZone
        )
    }

    /***
     * 获取默认时区
     */
    fun getDefaultTimeZone(): String? {
        // This returns the zone's display name, not its id, so passing it to setTimeZone is not a
        // valid round trip.
        return TimeZone.getDefault().displayName
    }

    fun setTime(time: String) {
        // Empty or malformed input (time2Long gives 0) returns before the zone is changed.
        if (TextUtils.isEmpty(time))
            return
        val millisecond = time2Long(time)
        // Zero is time2Long's failure value, so input naming the epoch itself is rejected here
        // too.
        if (millisecond == 0L)
            return
        setTimeZone("Asia/Shanghai")
        SetTime(millisecond).bindService()
    }

    @SuppressLint("SimpleDateFormat")
    fun time2Long(time: String?): Long {
        // A new formatter is built on each call because SimpleDateFormat keeps mutable parse
        // state.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
        var millisecond: Long = 0
        try {
            // Parsing starts at the beginning of the string and may stop before its end, so
            // trailing text is ignored. Only ParseException is caught, so a null time still
            // throws.
            val date = sdf.parse(time)!!
            millisecond = date.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return millisecond
    }

    fun setTime(time: Long) {
        // Unlike the String overload, this passes zero or negative values through unchecked.
        setTimeZone("Asia/Shanghai")
        SetTime(time).bindService()
    }

    /**
     * 截图保存的完整文件路径,为空时保存到外部存储根目录下的screenshot.jpg
     * @param allPathName
     * @return
     */
    fun screenShot(allPathName: String? = Environment.getExternalStorageDirectory().absolutePath + "/screenshot.jpg"): File {
        // The default path applies only when the argument is omitted; an explicit null or empty
        // string takes the else branch, which builds the same path.
        return if (!TextUtils.isEmpty(allPathName)) {
            Screenshot(1, allPathName!!).bindService()
            File(allPathName)
        } else {
            val path = "${Environment.getExternalStorageDirectory().absolutePath}/screenshot.jpg"
            Screenshot(1, path).bindService()
            File(path)
        }
    }
    
    fun installApp(file: File) {
        ApkInstall(file).bindService()
    }
}
