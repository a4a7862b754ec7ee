package com.priberio.face_plugin_arc.comm

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.priberio.hardwareservice.IHawareservice
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * 安装 APK
 *
 */
internal class ApkInstall(private val file: File) : AIDLCommand("install", -1) {

    /**
     * Sends an "install" request with the APK path in the apkPath field; the file is deleted only
     * when the service replies with code "0".
     */
    override val con: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            this@ApkInstall.iHawareservice = IHawareservice.Stub.asInterface(iBinder)
            command = Command.buildCommand(action, "imagePath", file.path)
            val result = result()
            if (result) {
                file.delete()
            }

        }

        override fun onServiceDisconnected(componentName: ComponentName) {

        }
    }

    /**
     * 通过 su 执行 pm install 安装 APK
     *
     * @param currenttempfilepath APK 文件路径
     */
    fun excutesucmd(currenttempfilepath: String) {
        var process: Process? = null
        var os: OutputStream? = null
        var stdout: InputStream? = null
        try {
            process = Runtime.getRuntime().exec("su")
            os = process.outputStream
            // -r reinstalls over an existing package and keeps its data; closing stdin sends the
            // line to the su shell, which exits once it has run it.
            val command = "pm install -r $currenttempfilepath\n"
            os.write(command.toByteArray())
            os.close()
            stdout = process.inputStream
            val buf = ByteArray(256)
            var len = stdout?.read(buf)
            // 读完命令输出
            while (len != -1) {
                len = stdout?.read(buf)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                os?.flush()
                os?.close()
                stdout?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }
}
