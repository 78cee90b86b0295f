/*
 * Receives a result code, a message and an optional string map.
 */
package com.ixviza.wxxyxcxqxhw

interface GameCallback {
    fun callback(code: Int, message: String, map: HashMap<String, String>?)
}
