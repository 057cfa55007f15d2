/*
 * Converts between bytes and hex strings, and between primitive values and little-endian byte
 * arrays. The toBytes, put and get methods use the same byte order, so a value written by one is
 * read back unchanged by the matching getter. Methods taking an index read or write in place from
 * that offset. The caller must make sure the array has room, or an ArrayIndexOutOfBoundsException
 * is thrown.
 */
package com.weltalia.aes128

import java.util.Locale

class BytesUtils {

    /**
     * Any constructor call throws, so the class is used only through its companion methods.
     */
    init {
        throw UnsupportedOperationException("Don't instantiate...")
    }

    companion object {

        /**
         * Returns null for null or empty input. Two characters make one byte, high nibble first.
         * With an odd length the last character is dropped because length is hex.length / 2.
         */
        fun hexStringToBytes(hexString: String?): ByteArray? {
            if (hexString == null || hexString == "") {
                return null
            }
            // Uppercasing lets lowercase digits match the uppercase table in charToByte.
            val hex = hexString.uppercase(Locale.getDefault())
            val length = hex.length / 2
            val hexChars = hex.toCharArray()
            val bytes = ByteArray(length)
            for (i in 0 until length) {
                val pos = i * 2
                // Example: "0a1F" becomes "0A1F", then (0 shl 4 or 10) = 0x0A and (1 shl 4 or 15)
                // = 0x1F.
                bytes[i] = ((charToByte(hexChars[pos]).toInt() shl 4) or charToByte(hexChars[pos + 1]).toInt()).toByte()
            }
            return bytes
        }

        /**
         * Produces lowercase hex with two characters per byte and no separators. An empty array
         * gives "".
         */
        fun toHexString(bytes: ByteArray): String {
            if (bytes.size == 0)
                return ""
            val sb = StringBuilder()
            for (b in bytes) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" rather
                // than "ffffffff".
                val hex = Integer.toHexString(b.toInt() and 0xFF)
                // Pads a single hex digit, so 5 becomes "05".
                if (hex.length < 2) sb.append(0)
                sb.append(hex)
            }
            return sb.toString()
        }

        /***
         * 将一个字符转换成字节
         * @param ch 将要被转换的字符
         * @return 返回的字节
         */
        private fun charToByte(ch: Char): Byte {
            // The character's position in the table is its nibble value, for example 'C' gives 12.
            return "0123456789ABCDEF".indexOf(ch).toByte()
        }

        /**
         * 将布尔类型转换成字节
         */
        fun toBytes(value: Boolean): Byte {
            return (if (value) 1 else 0).toByte()
        }

        /**
         * 将一个short整型数字转换成字节数组
         */
        fun toBytes(value: Short): ByteArray {
            // Little-endian, low byte first: 0x1234 gives [0x34, 0x12].
            return byteArrayOf((value.toInt() and 0xff).toByte(), (value.toInt() ushr 8 and 0xff).toByte())
        }

        /**
         * 将一个int整型数字转换成字节数组
         */
        fun toBytes(value: Int): ByteArray {
            // The value 0x01020304 gives [0x04, 0x03, 0x02, 0x01]. Each byte is masked after the
            // shift, so the sign bit has no effect.
            return byteArrayOf((value and 0xff).toByte(), (value ushr 8 and 0xff).toByte(), (value ushr 16 and 0xff).toByte(), (value ushr 24 and 0xff).toByte())
        }

        /**
         * 将一个float数字转换成字节数组
         */
        fun toBytes(value: Float): ByteArray {
            // floatToRawIntBits keeps the exact NaN bit pattern, whereas put(Float) uses
            // floatToIntBits, which folds all NaNs into one form.
            return toBytes(java.lang.Float.floatToRawIntBits(value))
        }

        /**
         * 将一个long整型数字转换成字节数组
         */
        fun toBytes(value: Long): ByteArray {
            return byteArrayOf((value and 0xffL).toByte(), (value ushr 8 and 0xffL).toByte(), (value ushr 16 and 0xffL).toByte(),
                    (value ushr 24 and 0xffL).toByte(), (value ushr 32 and 0xffL).toByte(),
                    (value ushr 40 and 0xffL).toByte(), (value ushr 48 and 0xffL).toByte(), (value ushr 56 and 0xffL).toByte())
        }

        /**
         * 将一个double类型的浮点数转换成字节数组
         */
        fun toBytes(value: Double): ByteArray {
            // doubleToLongBits folds all NaN patterns into one before the eight bytes are written.
            return toBytes(java.lang.Double.doubleToLongBits(value))
        }


        /**
         * 转换成十六进制字符串
         */
        fun convert(bytes: ByteArray): String {
            // An empty array is rendered as "[]".
            if (bytes.size == 0)
                return "[]"
            val sb = StringBuilder()
            sb.append("[")
            // Stops before the last byte so that no trailing ", " is added. For example, [1, -1]
            // gives "[0x01, 0xff]".
            for (i in 0 until bytes.size - 1) {
                sb.append(convert(bytes[i]))
                sb.append(", ")
            }
            sb.append(convert(bytes[bytes.size - 1]))
            sb.append("]")
            return sb.toString()
        }

        /**
         * 转换成十六进制字符串
         */
        fun convert(b: Byte): String {
            var n = b.toInt()
            // Moves negative bytes into 0..255, so -1 becomes 255, which is "ff".
            if (n < 0) {
                n += 256
            }
            val result = Integer.toHexString(n)
            // Pads to two digits, so 10 gives "a", which becomes "0x0a".
            val prefix = if (result.length < 2) "0x0" else "0x"
            return prefix + result
        }

        /**
         * 将一个布尔类型转换
         */
        fun getBoolean(b: Byte): Boolean {
            // Any non-zero byte counts as true, not just 1.
            return b.toInt() != 0
        }

        /**
         * 将一个布尔类型转换
         */
        fun getBoolean(bs: ByteArray, index: Int): Boolean {
            return bs[index].toInt() != 0
        }

        /**
         * 将一个short类型转换
         */
        fun getShort(bs: ByteArray): Short {
            // Reverses toBytes(Short): [0x34, 0x12] gives 0x1234. Masking each byte with 0xff
            // stops sign extension from filling the upper bits.
            return ((bs[0].toInt() and 0xff)
                    or (((bs[1].toInt() and 0xff) shl 8))).toShort()
        }

        /**
         * 将一个short类型转换
         */
        fun getShort(bs: ByteArray, index: Int): Short {
            return ((bs[index].toInt() and 0xff)
                    or ((bs[index + 1].toInt() and 0xff) shl 8)).toShort()
        }

        /**
         * 将一个int类型转换
         */
        fun getInt(bs: ByteArray): Int {
            // Kotlin infix functions share one precedence level and group left to right. So "x and
            // 0xff shl 8" is (x and 0xff) shl 8, which masks before shifting.
            return bs[0].toInt() and 0xff or (bs[1].toInt() and 0xff shl 8) or (bs[2].toInt() and 0xff shl 16) or (bs[3].toInt() and 0xff shl 24)
        }

        /**
         * 将一个int类型转换
         */
        fun getInt(bs: ByteArray, index: Int): Int {
            // Reads bs[index] through bs[index + 3], lowest byte first.
            return bs[index].toInt() and 0xff or (bs[index + 1].toInt() and 0xff shl 8) or (bs[index + 2].toInt() and 0xff shl 16) or (bs[index + 3].toInt() and 0xff shl 24)
        }

        /**
         * 将一个float类型转换
         */
        fun getFloat(bs: ByteArray): Float {
            // Rebuilds the int bits the same way as getInt, then reinterprets them as a float,
            // reversing toBytes(Float).
            return java.lang.Float.intBitsToFloat(bs[0].toInt() and 0xff or (bs[1].toInt() and 0xff shl 8) or (bs[2].toInt() and 0xff shl 16) or (bs[3].toInt() and 0xff shl 24))
        }

        /**
         * 将一个float类型转换
         */
        fun getFloat(bs: ByteArray, index: Int): Float {
            return java.lang.Float.intBitsToFloat(bs[index].toInt() and 0xff or (bs[index + 1].toInt() and 0xff shl 8) or (bs[index + 2].toInt() and 0xff shl 16) or (bs[index + 3].toInt() and 0xff shl 24))
        }

        /**
         * 将一个long类型转换
         */
        fun getLong(bs: ByteArray): Long {
            // Each byte is widened to Long before shifting. Shifts of 32 or more would wrap on an
            // Int.
            return bs[0].toLong() and 0xffL or (bs[1].toLong() and 0xffL shl 8) or
                    (bs[2].toLong() and 0xffL shl 16) or (bs[3].toLong() and 0xffL shl 24) or
                    (bs[4].toLong() and 0xffL shl 32) or (bs[5].toLong() and 0xffL shl 40) or
                    (bs[6].toLong() and 0xffL shl 48) or (bs[7].toLong() and 0xffL shl 56)
        }

        /**
         * 将一个long类型转换
         */
        fun getLong(bs: ByteArray, index: Int): Long {
            return bs[index].toLong() and 0xffL or (bs[index + 1].toLong() and 0xffL shl 8) or
                    (bs[index + 2].toLong() and 0xffL shl 16) or (bs[index + 3].toLong() and 0xffL shl 24) or
                    (bs[index + 4].toLong() and 0xffL shl 32) or (bs[index + 5].toLong() and 0xffL shl 40) or
                    (bs[index + 6].toLong() and 0xffL shl 48) or (bs[index + 7].toLong() and 0xffL shl 56)
        }

        /**
         * 将一个double类型转换
         */
        fun getDouble(bs: ByteArray): Double {
            // Assembles eight little-endian bytes as in getLong, then reinterprets the result as a
            // double.
            return java.lang.Double.longBitsToDouble(bs[0].toLong() and 0xffL or (bs[1].toLong() and 0xffL shl 8) or
                    (bs[2].toLong() and 0xffL shl 16) or (bs[3].toLong() and 0xffL shl 24) or
                    (bs[4].toLong() and 0xffL shl 32) or (bs[5].toLong() and 0xffL shl 40) or
                    (bs[6].toLong() and 0xffL shl 48) or (bs[7].toLong() and 0xffL shl 56))
        }

        /**
         * 将一个double类型转换
         */
        fun getDouble(bs: ByteArray, index: Int): Double {
            return java.lang.Double.longBitsToDouble(bs[index].toLong() and 0xffL or (bs[index + 1].toLong() and 0xffL shl 8) or
                    (bs[index + 2].toLong() and 0xffL shl 16) or (bs[index + 3].toLong() and 0xffL shl 24) or
                    (bs[index + 4].toLong() and 0xffL shl 32) or (bs[index + 5].toLong() and 0xffL shl 40) or
                    (bs[index + 6].toLong() and 0xffL shl 48) or (bs[index + 7].toLong() and 0xffL shl 56))
        }

        /**
         * 增加一个布尔类型到字节数组中
         */
        fun put(bs: ByteArray, value: Boolean, index: Int) {
            // Stores true as 1 and false as 0, matching toBytes(Boolean).
            bs[index] = (if (value) 1 else 0).toByte()
        }

        /**
         * 增加一个整型数字到字节数组中
         */
        fun put(bs: ByteArray, value: Short, index: Int) {
            // Writes two bytes, low byte first, at index and index + 1.
            bs[index] = (value.toInt() and 0xff).toByte()
            bs[index + 1] = (value.toInt() ushr 8 and 0xff).toByte()
        }

        /**
         * 增加一个整型数字到字节数组中
         */
        fun put(bs: ByteArray, value: Int, index: Int) {
            // Writes the same four bytes that toBytes(Int) returns, starting at index.
            bs[index] = (value and 0xff).toByte()
            bs[index + 1] = (value ushr 8 and 0xff).toByte()
            bs[index + 2] = (value ushr 16 and 0xff).toByte()
            bs[index + 3] = (value ushr 24 and 0xff).toByte()
        }

        /**
         * 增加一个float数字到字节数组中
         */
        fun put(bs: ByteArray, value: Float, index: Int) {
            // Uses floatToIntBits, so every NaN is stored as the same pattern. getFloat reads
            // these four bytes back.
            put(bs, java.lang.Float.floatToIntBits(value), index)
        }

        /**
         * 增加一个整型数字到字节数组中
         */
        fun put(bs: ByteArray, value: Long, index: Int) {
            // Writes eight bytes from index to index + 7, least significant first. This matches
            // getLong(bs, index).
            bs[index] = (value and 0xffL).toByte()
            bs[index + 1] = (value ushr 8 and 0xffL).toByte()
            bs[index + 2] = (value ushr 16 and 0xffL).toByte()
            bs[index + 3] = (value ushr 24 and 0xffL).toByte()
            bs[index + 4] = (value ushr 32 and 0xffL).toByte()
            bs[index + 5] = (value ushr 40 and 0xffL).toByte()
            bs[index + 6] = (value ushr 48 and 0xffL).toByte()
            bs[index + 7] = (value ushr 56 and 0xffL).toByte()
        }

        /**
         * 增加一个double数字到字节数组中
         */
        fun put(bs: ByteArray, value: Double, index: Int) {
            // Stores the double's long bits through put(Long), so getDouble(bs, index) recovers
            // the value.
            put(bs, java.lang.Double.doubleToLongBits(value), index)
        }

    }
}
