/*
 * Asks the hardware service to take a screenshot and save it to imagePath. Once bound, the
 * callback sends a "screenshot" command carrying that path. result() skips successful() for this
 * action, and on code "0" the callback calls uploadImage instead.
 */
package com.priberio.face_plugin_arc.comm

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Environment
import android.os.IBinder
import com.priberio.hardwareservice.IHawareservice

/**
 * 截屏命令
 *
 */
internal class Screenshot
/**
 * @param commandId 请求id
 * @param imagePath 截屏路径
 */
(commandId: Int, imagePath: String) : AIDLCommand("screenshot", commandId) {

    // The value is read when the connection arrives, so a change made before then is the path that
    // gets sent.
    var imagePath: String

    override val con: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            this@Screenshot.iHawareservice = IHawareservice.Stub.asInterface(iBinder)
            // imagePath goes into the ImagePath field; the apkPath slot gets a fixed placeholder
            // string.
            command = Command.buildCommand(action, imagePath, "apkPath")
            val result = result()
            if (result) {
                uploadImage()

            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {

        }
    }

    init {
        this.imagePath = imagePath
        if (this.imagePath == null) {
            this.imagePath = Environment.getExternalStorageDirectory().absolutePath + "/" + "screenshot.jpg"
        }
    }

    /**
     * 上传图片
     */
    fun uploadImage() {

    }
}
