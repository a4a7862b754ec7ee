/*
 * Carries a reply code and message as strings, both null until assigned.
 */
package com.priberio.face_plugin_arc.comm

/**
 * 请求命令结果
 *
 */
class CommandResult {
  var code: String? = null
  var message: String? = null
}
