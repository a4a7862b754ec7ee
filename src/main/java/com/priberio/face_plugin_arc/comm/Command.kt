/*
 * Holds the request that AIDLCommand.result turns into JSON, where only the action, version and
 * the first ParamBean's four fields are read. Both buildCommand overloads set the same fixed
 * version and add exactly one ParamBean whose command text is the literal "command".
 */
package com.priberio.face_plugin_arc.comm

/**
 * 请求命令
 *
 */
class Command {
    lateinit var action: String
    lateinit var version: String
    /**
     * Starts empty; each buildCommand call adds one entry.
     */
    var param: MutableList<ParamBean> = ArrayList()

    class ParamBean {
        var TimeSecond: Long = 0
        lateinit var ImagePath: String
        lateinit var command: String
        lateinit var apkPath: String

        constructor(timeSecond: Long, imagePath: String, command: String, apkPath: String) {
            this.TimeSecond = timeSecond
            this.ImagePath = imagePath
            this.command = command
            this.apkPath = apkPath
        }

        constructor() {}
    }

    companion object {

        fun buildCommand(action: String, imagePath: String, apkPath: String): Command {
            val command = Command()
            command.action = action
            command.version = "3188_V1"
            val param = ParamBean(System.currentTimeMillis(), imagePath, "command", apkPath)
            command.param.add(param)
            return command
        }

        /**
         * Same as the overload above, except that TimeSecond is set to the given datetime instead
         * of System.currentTimeMillis().
         */
        fun buildCommand(datetime: Long, action: String, imagePath: String, apkPath: String): Command {
            val command = Command()
            command.action = action
            command.version = "3188_V1"
            val param = ParamBean(datetime, imagePath, "command", apkPath)
            command.param.add(param)
            return command
        }
    }
}
