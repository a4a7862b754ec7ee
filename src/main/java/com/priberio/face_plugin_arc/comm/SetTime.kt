package com.priberio.face_plugin_arc.comm

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import com.priberio.hardwareservice.IHawareservice

internal class SetTime : AIDLCommand {

    private var dateTime : Long = 0L

    constructor() : super("settime", -1)

    constructor(dateTime : Long) : super("settime", -1) {
        this.dateTime = dateTime
    }

    override val con: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {}
        // The command is built only once the service connects, so it carries whatever dateTime
        // holds then; with the no-arg constructor that value is 0.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            iHawareservice = IHawareservice.Stub.asInterface(service)
            command =Command.buildCommand(dateTime, action, "","apkPath")
            result()
        }
    }

    companion object {
        private val TAG = SetTime::class.java.simpleName
    }
}
