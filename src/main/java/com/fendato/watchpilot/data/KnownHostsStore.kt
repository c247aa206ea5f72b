/*
 * Keeps one trusted SSH host key per host and port in a private SharedPreferences file; every read
 * and write runs on the IO dispatcher, and a later save for the same endpoint overwrites the
 * earlier value.
 */
package com.fendato.watchpilot.data

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * SSH 主机指纹的 TOFU（首次信任）存储。
 *
 * 使用专用 SharedPreferences 文件，键为 "host:port"，值为 "算法 指纹"。
 */
class KnownHostsStore(context: Context) {

    private val appContext = context.applicationContext

    private val prefs by lazy {
        appContext.getSharedPreferences("watchpilot_known_hosts", Context.MODE_PRIVATE)
    }

    /** 读取某主机已信任的指纹（"算法 指纹"），无记录返回 null */
    suspend fun get(host: String, port: Int): String? = withContext(Dispatchers.IO) {
        prefs.getString(keyOf(host, port), null)
    }

    /** 保存某主机的指纹 */
    suspend fun save(host: String, port: Int, keyType: String, fingerprint: String) =
        withContext(Dispatchers.IO) {
            // apply() writes to disk asynchronously, so this coroutine returns before the change
            // has been persisted.
            prefs.edit().putString(keyOf(host, port), "$keyType $fingerprint").apply()
        }

    /** 清除某主机记录 */
    suspend fun clear(host: String, port: Int) = withContext(Dispatchers.IO) {
        prefs.edit().remove(keyOf(host, port)).apply()
    }

    private fun keyOf(host: String, port: Int) = "$host:$port"
}
