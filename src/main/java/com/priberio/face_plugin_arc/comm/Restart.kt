/*
 * Asks the hardware service to restart. When the connection arrives, the callback stores the
 * binder interface and builds a "restart" command whose path fields hold fixed placeholder
 * strings. It then calls result(), which sends the command, logs any failure and unbinds.
 */
package com.priberio.face_plugin_arc.comm

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.priberio.hardwareservice.IHawareservice

/**
 * 重启命令
 *
 */
internal class Restart
/**
 * @param commandId 请求id
 */
(commandId: Int) : AIDLCommand("restart", commandId) {

    override val con: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            this@Restart.iHawareservice = IHawareservice.Stub.asInterface(iBinder)
            command = Command.buildCommand(action, "imagePath", "apkPath")
            // The returned boolean is ignored; a failure shows up only in the log.
            result()

        }

        override fun onServiceDisconnected(componentName: ComponentName) {

        }
    }
}
