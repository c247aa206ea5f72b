/*
 * Holds one SSH secret per monitor id in encrypted preferences. A password and a key are mutually
 * exclusive, because saving either one removes the other under that id. The getters and
 * hasCredential treat an empty stored string as missing, and clear removes both entries so that
 * nothing remains under the id.
 */
package com.fendato.watchpilot.data

import android.content.Context

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stores SSH credentials (password or private key) in EncryptedSharedPreferences,
 * keyed by monitor id. All access runs on the IO dispatcher.
 */
class SshCredentialStore(context: Context) {
    /**
     * The lazily built preferences keep only the application context, never the caller's context.
     */
    private val appContext = context.applicationContext

    /**
     * Built on first use, which always happens inside a Dispatchers.IO block, so master-key and
     * file setup stay off the caller's thread.
     */
    private val prefs by lazy {
        val masterKey = MasterKey.Builder(appContext)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        EncryptedSharedPreferences.create(
            appContext,
            "watchpilot_ssh_auth",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    suspend fun savePassword(monitorId: Long, password: String) = withContext(Dispatchers.IO) {
        prefs.edit().putString(passwordKey(monitorId), password).remove(keyKey(monitorId)).apply()
    }

    suspend fun saveKey(monitorId: Long, keyPem: String) = withContext(Dispatchers.IO) {
        prefs.edit().putString(keyKey(monitorId), keyPem).remove(passwordKey(monitorId)).apply()
    }

    suspend fun getPassword(monitorId: Long): String? = withContext(Dispatchers.IO) {
        prefs.getString(passwordKey(monitorId), null)?.takeIf { it.isNotEmpty() }
    }

    suspend fun getKey(monitorId: Long): String? = withContext(Dispatchers.IO) {
        prefs.getString(keyKey(monitorId), null)?.takeIf { it.isNotEmpty() }
    }

    /**
     * Agrees with the getters: true only when at least one of the two entries is non-empty.
     */
    suspend fun hasCredential(monitorId: Long): Boolean = withContext(Dispatchers.IO) {
        !prefs.getString(passwordKey(monitorId), null).isNullOrEmpty() ||
            !prefs.getString(keyKey(monitorId), null).isNullOrEmpty()
    }

    suspend fun clear(monitorId: Long) = withContext(Dispatchers.IO) {
        prefs.edit().remove(passwordKey(monitorId)).remove(keyKey(monitorId)).apply()
    }

    /**
     * Each key name embeds the monitor id; for example, id 7 gives ssh_pwd_7 and ssh_key_7.
     */
    private fun passwordKey(monitorId: Long) = "ssh_pwd_$monitorId"
    private fun keyKey(monitorId: Long) = "ssh_key_$monitorId"
}
