/*
 * Stand-in for the device's "AndroidKeyStore" JCA provider, which Robolectric's JVM lacks: in-memory
 * keys and AES key generation driven by KeyGenParameterSpec, enough for MasterKey and Tink, so
 * SshCredentialStore runs unchanged. Installed by the host part of the start and tests, never by main code.
 */
package com.fendato.watchpilot.stubs

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

object FakeAndroidKeyStore {
    /**
     * Keys last only for this JVM, while the device's keystore keeps them across restarts.
     */
    private val keys = ConcurrentHashMap<String, Key>()

    class Store : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineSize() = keys.size
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) { keys[alias] = key }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = throw UnsupportedOperationException()
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        // Gives the current time, where the device gives the entry's creation date.
        override fun engineGetCreationDate(alias: String) = Date()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream, password: CharArray?) = throw UnsupportedOperationException()
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(keysize: Int, random: SecureRandom?) {}
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) { spec = params as KeyGenParameterSpec }
        override fun engineGenerateKey(): SecretKey {
            val s = checkNotNull(spec) { "init with a KeyGenParameterSpec first" }
            // Only the spec's size and alias count; the device also enforces its purposes and
            // modes, and its key bytes never leave the keystore, unlike this plain AES key.
            val key = KeyGenerator.getInstance("AES").apply { init(if (s.keySize > 0) s.keySize else 256) }.generateKey()
            keys[s.keystoreAlias] = key
            return key
        }
    }

    @Suppress("DEPRECATION")
    private class P : Provider("AndroidKeyStore", 1.0, "in-memory AndroidKeyStore stand-in") {
        init {
            put("KeyStore.AndroidKeyStore", Store::class.java.name)
            put("KeyGenerator.AES", AesGenerator::class.java.name)
        }
    }

    // Replaces a copy left by another Robolectric sandbox, whose classes this one can't use.
    fun install() { Security.removeProvider("AndroidKeyStore"); Security.addProvider(P()) }
}
