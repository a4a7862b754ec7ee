/*
 * Sends one JSON command to a hardware service over AIDL and reports whether it succeeded.
 * bindService turns the one service that answers the AIDL action into an explicit intent and binds
 * to it. The subclass's connection callback then stores the binder interface in iHawareservice and
 * a Command in command, and must do so before calling result(). result() builds the JSON, calls
 * run, checks the reply code, logs any failure and unbinds, so each binding carries one request.
 */
package com.priberio.face_plugin_arc.comm

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.RemoteException
import android.util.Log
import com.priberio.hardwareservice.IHawareservice
import com.priberio.hwmanager.HwMannager
import org.json.JSONArray
import org.json.JSONObject

internal abstract class AIDLCommand
/**
 * AIDL 请求命令
 *
 * @param action    请求的动作
 * @param commandId 请求id
 */
(protected var action: String, protected var commandId: Int) {

    // Set in the subclass's onServiceConnected; result() dereferences it with !!, so calling
    // result() before the connection arrives throws NullPointerException.
    protected var iHawareservice: IHawareservice? = null
    protected var command: Command? = null
    protected var commandResult: CommandResult? = null

    // Each subclass supplies one connection object, and the same instance is passed to bindService
    // and unbindService so Android can match the binding.
    protected abstract val con: ServiceConnection

    /**
     * 注册
     */
    fun bindService() {
        val intent = createIntent()
        // createIntent returns null when no service or more than one service answers the action,
        // so the command is only logged and never bound.
        if (intent == null) {
            Log.e(TAG, "$action connection service failure!")
            return
        }
        // BIND_AUTO_CREATE starts the service if needed; onServiceConnected on con is then called
        // on the main thread.
        HwMannager.context.bindService(intent, con, Context.BIND_AUTO_CREATE)
    }

    /**
     * 命令处理
     */
    protected fun result(): Boolean {
        var result = false
        try {
            // This local shadows the action property and reads the command's own action; only that
            // value decides below whether successful() is skipped.
            val action = command?.action
            val jsonObject = JSONObject()
            jsonObject.put("action", command?.action)
            jsonObject.put("version", command?.version)

            val paramArr = JSONArray()
            val param = JSONObject()
            // Only the first ParamBean is sent, so an empty param list makes get(0) throw
            // IndexOutOfBoundsException.
            param.put("TimeSecond", command?.param?.get(0)?.TimeSecond)
            param.put("ImagePath", command?.param?.get(0)?.ImagePath)
            param.put("command", command?.param?.get(0)?.command)
            param.put("apkPath", command?.param?.get(0)?.apkPath)
            paramArr.put(param)
            jsonObject.put("param", paramArr)
            // org.json escapes "/" as "\/", so file paths come out with backslashes; removing
            // every backslash restores plain paths.
            val jsonStr = jsonObject.toString().replace("\\", "")
            val reply = JSONObject(iHawareservice!!.run(jsonStr))
            val code = reply.optString("code")
            val message = reply.optString("message")
            // Success is the string "0" only; a missing code reads as "" through optString and
            // counts as failure.
            if ("0" == code) {
                if (action != "screenshot") {
                    successful()
                }
                result = true
            } else {
                failure(message)
            }
        } catch (e: RemoteException) {
            failure("RemoteException")
        }
        // Reached after success or after a RemoteException, so the binding is released either way.
        unbind()
        return result
    }

    protected fun successful() {

    }

    protected fun failure(msg: String?) {
        Log.e(TAG, "$action failure, $msg")
    }

    /**
     * 构造显式服务 Intent，找不到唯一的服务时返回 null
     */
    private fun createIntent(): Intent? {
        // bindService rejects implicit service intents on newer Android, so the single match is
        // rebuilt below with an explicit component.
        val intent = Intent(AIDL_ACTION)
        val pm = HwMannager.context.packageManager
        val list = pm.queryIntentServices(intent, 0)
        return if (list != null && list.size == 1) {
            val resolveInfo = list[0]
            val packageName = resolveInfo.serviceInfo.packageName
            val className = resolveInfo.serviceInfo.name
            val componentName = ComponentName(packageName, className)
            val explicitIntent = Intent(intent)
            explicitIntent.component = componentName
            explicitIntent
        } else null
    }

    /**
     * 注销
     */
    fun unbind() {
        // unbindService throws IllegalArgumentException for a connection that is not bound, so
        // this must follow a bindService that actually bound.
        HwMannager.context.unbindService(con)
    }

    companion object {

        private const val AIDL_ACTION = "com.priberio.hardwareservice.IHawareservice"
        private val TAG = AIDLCommand::class.java.simpleName
        protected val SUCCESSFUL: Byte = 1
        protected val FAILURE: Byte = 0
    }
}
