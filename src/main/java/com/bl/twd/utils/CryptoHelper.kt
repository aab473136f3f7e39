package com.bl.twd.utils

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Request body encryption of the timed chat commands: AES/ECB/PKCS5Padding with MD5(c + appId + t)
 * as the 128-bit key, then Base64 (no wrap).
 */
object CryptoHelper {
    fun encrypt(json: String, c: String, appId: String, timestampSeconds: String): String {
        val key = MessageDigest.getInstance("MD5").digest((c + appId + timestampSeconds).toByteArray())
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"))
        return Base64.encodeToString(cipher.doFinal(json.toByteArray()), Base64.NO_WRAP)
    }
}
