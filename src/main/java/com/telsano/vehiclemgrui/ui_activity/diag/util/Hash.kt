/*
 * Returns the SHA-256 digest of a string's UTF-8 bytes as 64 lowercase hex characters.
 */
package com.telsano.vehiclemgrui.ui_activity.diag.util

import java.security.MessageDigest

class Hash {

    companion object {
        fun hash(string: String): String {
            val bytes = MessageDigest
                .getInstance("SHA-256")
                .digest(string.toByteArray())
            var str = ""
            for (byte in bytes) {
                // Every byte, even a negative one, yields two digits: -1 gives ff.
                str += "%02x".format(byte)
            }
            return str
        }
    }

}
