/*
 * Binds for the "sendreceive" action. When the connection arrives, the callback stores the binder
 * interface and builds a command with placeholder paths in the base class fields, where result()
 * reads them.
 */
package com.priberio.face_plugin_arc.comm

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.priberio.hardwareservice.IHawareservice

/**
 * 通讯服务命令
 *
 */
internal class SendReceive : AIDLCommand("sendreceive", -1) {

    override val con: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            // result() dereferences this field with !! and throws while it is still null.
            this@SendReceive.iHawareservice = IHawareservice.Stub.asInterface(iBinder)
            command = Command.buildCommand(action, "imagePath", "apkPath")
        }

        override fun onServiceDisconnected(componentName: ComponentName) {

        }
    }

    companion object {
        private val TAG = SendReceive::class.java.simpleName
    }
}
