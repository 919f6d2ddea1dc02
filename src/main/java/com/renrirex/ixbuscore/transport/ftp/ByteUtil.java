/*
 * Static byte-array helpers for building and reading length-prefixed binary frames. Concatenation,
 * padding and slicing return new arrays rather than altering their inputs, and integers are coded
 * as 4 bytes, most significant byte first. A logging helper renders bytes as a hex dump with
 * offsets and decoded text, one 32-byte row per log line, and emits nothing unless the logger is
 * at INFO level.
 */
package com.renrirex.ixbuscore.transport.ftp;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public final class ByteUtil {
    /**
     * The constructor throws even when called by reflection, so the class is usable only through
     * its static methods.
     */
    private ByteUtil(){
        throw new IllegalStateException(" private construct method called");
    }
    /**
     * 合并n个byte[]，合并在一起
     * 
     * @param bytes
     *            要合并的byte[]
     * @return 合并后的byte[]
     */

    public static byte[] merge(byte[]... bytes) {

        // 获得要合并字节的长度
        int total = 0;
        // Two passes: first sum the lengths to size the result exactly, then copy each array at
        // the running offset. Null entries are skipped in both passes, so merge({1,2}, null, {3})
        // gives {1,2,3}, and calling with no arguments gives an empty array.
        for (byte[] tmp : bytes) {
            if (null != tmp) {
                total += tmp.length;
            }
        }
        // 生成合并后的byte[]
        byte[] ret = new byte[total];
        int pos = 0;

        for (byte[] tmp : bytes) {
            if (null != tmp) {
                System.arraycopy(tmp, 0, ret, pos, tmp.length);
                pos += tmp.length;
            }
        }

        return ret;
    }

    /**
     * 合并n个byte[]，相邻的合并在一起
     * 
     * @param bytes
     *            要合并的byte[]
     * @return 合并后的byte[]
     */
    public static byte[] merge(List<byte[]> bytes) {

        // 获得要合并字节的长度
        int total = 0;
        // Same two-pass algorithm as the varargs form, in list order; the list itself must not be
        // null.
        for (byte[] tmp : bytes) {
            if (null != tmp) {
                total += tmp.length;
            }
        }
        // 生成合并后的byte[]
        byte[] ret = new byte[total];
        int pos = 0;

        for (byte[] tmp : bytes) {
            if (null != tmp) {
                System.arraycopy(tmp, 0, ret, pos, tmp.length);
                pos += tmp.length;
            }
        }

        return ret;
    }

    /**
     * 在数组后面添加length个b
     * 
     * @param src
     *            src，为null时只生成length个b
     * @param b
     *            b
     * @param length
     *            length
     * @return result
     */
    public static byte[] append(byte[] src, byte b, int length) {
        // Negative lengths are rejected here, before allocation would fail with
        // NegativeArraySizeException.
        if (length < 0) {
            throw new IllegalArgumentException("the " + "length " + "given is <0");
        }
        byte[] ret = null;
        int pos = 0;
        if (null == src) {
            ret = new byte[length];
        } else {
            pos = src.length;
            ret = new byte[src.length + length];
            System.arraycopy(src, 0, ret, 0, src.length);
        }

        // Filling starts at the old length, so only the appended tail is set: append({7}, 0, 2)
        // gives {7,0,0}, and append(null, 5, 3) gives {5,5,5}.
        for (int i = pos; i < ret.length; i++) {
            ret[i] = b;
        }
        return ret;
    }

    /**
     * 在数组前插入length个b
     * 
     * @param src
     *            src
     * @param b
     *            b
     * @param length
     *            length
     * @return result
     */
    public static byte[] insertHead(byte[] src, byte b, int length) {
        if (null == src) {
            throw new NullPointerException("the " + "src is null");
        }

        if (length < 0) {
            throw new IllegalArgumentException("the " + "length " + "given <0");
        }
        // The source is shifted right by length and the gap is filled: insertHead({7}, 0, 2) gives
        // {0,0,7}. Unlike append, a null source is rejected.
        byte[] ret = new byte[src.length + length];
        System.arraycopy(src, 0, ret, 0 + length, src.length);
        for (int i = 0; i < length; i++) {
            ret[i] = b;
        }
        return ret;
    }

    /**
     * 抽取byte数组从start开始到length长度
     * 
     * @param src
     *            数组
     * @param start
     *            开始位置
     * @param length
     *            长度
     * @return 结果
     */
    public static byte[] cut(byte[] src, int start, int length) {
        if (null == src) {
            throw new NullPointerException("the " + "src is null");
        }
        // A slice is accepted only when it lies fully inside src: cut({1,2,3,4}, 1, 2) gives
        // {2,3}, while start 3 with length 2 throws IndexOutOfBoundsException with an empty
        // message.
        if (start >= 0 && ((start + length) <= src.length)) {
            byte[] ret = new byte[length];
            System.arraycopy(src, start, ret, 0, length);
            return ret;
        } else {
            throw new IndexOutOfBoundsException("");
        }
    }

    /**
     * 从offset开始，查找b在src中的位置
     * 
     * @param src
     *            src
     * @param offset
     *            offset
     * @param b
     *            b
     * @return -1为未找到，其他为下标
     */
    public static int search(byte[] src, int offset, byte b) {
        if (null == src) {
            throw new NullPointerException("the " + "input" + " is null");
        }
        int ret;
        // Linear scan from offset. For an offset within the array, finding nothing leaves ret
        // equal to src.length, which is then mapped to -1; search({1,2,1}, 1, 1) returns 2.
        for (ret = offset; ret < src.length; ret++) {
            if (src[ret] == b) {
                break;
            }
        }
        if (src.length == ret) {
            ret = -1;
        }
        return ret;
    }

    /**
     * 判断两个字节数组是否相等，同时为null也相等
     * 
     * @param a
     *            数组a
     * @param b
     *            数组b
     * @return 是否相等
     */
    public static boolean equal(byte[] a, byte[] b) {
        if ((null == a) && (null == b)) {
            return true;
        } else if ((null == a) || (null == b)) {
            return false;
        } else {
            // Lengths are compared before any byte, so arrays of different sizes are unequal
            // without a scan.
            if (a.length != b.length) {
                return false;
            } else {
                for (int i = 0; i < a.length; i++) {
                    if (a[i] != b[i]) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /** START 打印 */
    /**
     * 打印byte，仅仅在INFO模式下起效
     * 
     * @param data
     *            data
     * @param charset
     *            charset
     * @param logger
     *            logger
     */
    public static void printInLogInfo(byte[] data, String charset, Logger logger) {
        // The level check comes first, so nothing is formatted when INFO is off; a null array logs
        // the word null.
        if (logger.isInfoEnabled()) {
            if (null == data) {
                logger.info("null");
                return;
            }
            printInLogInfo(data, data.length, charset, logger);
        }
    }

    /**
     * 打印前length个byte，仅仅在INFO模式下起效
     * 
     * @param data
     *            data
     * @param length
     *            length
     * @param charset
     *            charset
     * @param logger
     *            logger
     */
    public static void printInLogInfo(byte[] data, int length, String charset, Logger logger) {
        // Dumps at most min(length, data.length) bytes, 32 per log line. A row is flushed when the
        // next byte would start a new row, then the buffers are reset, and any partial row left
        // over is flushed after the loop. For 40 bytes this logs a row at offset 0 with 32 bytes
        // and a row at offset 20h with 8 bytes.
        int rowLength = 32;
        if (logger.isInfoEnabled()) {
            if (null == data) {
                logger.info("null");
                return;
            }
            int realLength = Math.min(length, data.length);
            StringBuffer row = new StringBuffer();
            byte[] rowbyte = new byte[rowLength];
            int rowbyteIndex = 0;
            int rowNum = 0;
            try {
                for (int i = 0; i < realLength; i++) {
                    if (i != 0 && (i % rowLength == 0)) {
                        logger.info(getFormatPrint(rowNum * rowLength, row, rowLength, rowbyte, rowbyteIndex,
                                charset));
                        row.delete(0, row.length());
                        rowbyteIndex = 0;
                        clear(rowbyte);
                        rowNum++;
                    }
                    // Masking with 0xff makes negative bytes print as 80 to ff instead of
                    // sign-extended ints. Single digits get a leading zero, so every byte takes
                    // three characters.
                    String hex = Integer.toHexString(data[i] & 0xff);
                    if (1 == hex.length()) {
                        hex = '0' + hex;
                    }
                    row.append(hex + " ");
                    rowbyte[rowbyteIndex++] = data[i];
                }
                if (row.length() > 0) {
                    logger.info(getFormatPrint(rowNum * rowLength, row, rowLength, rowbyte, rowbyteIndex, charset));
                }
            } catch (UnsupportedEncodingException e) {
                logger.error("print byte in log error", e);
            }
        }
    }

    /**
     * 清空data
     * 
     * @param data
     *            data
     */
    public static void clear(byte[] data) {
        if (null == data) {
            return;
        }
        Arrays.fill(data, (byte) 0);
    }

    /**
     * 格式化输出行，内部使用
     * 
     * @param i
     *            i
     * @param row
     *            row
     * @param rowLength
     *            rowLength
     * @param rowbyte
     *            rowbyte
     * @param rowbyteIndex
     *            rowbyteIndex
     * @param charset
     *            charset
     * @return 格式化后的行
     * @throws UnsupportedEncodingException
     *             UnsupportedEncodingException
     */
    private static String getFormatPrint(int i, StringBuffer row, int rowLength, byte[] rowbyte, int rowbyteIndex,
            String charset) throws UnsupportedEncodingException {
        // Each hex entry is 3 characters, so the hex column is padded to 96 for 32-byte rows,
        // which keeps the text column aligned on a short final row. A line holds the offset as 8
        // hex digits with an h suffix, a colon, the hex column, a semicolon, then the row bytes
        // decoded in the given charset.
        int hexLength = rowLength * 3;
        return String.format("%08Xh", i) + ":" + String.format("%-" + hexLength + "s", row) + ";"
                + new String(rowbyte, 0, rowbyteIndex, charset);
    }

    /** END 打印 */

    /** START 类型转换 */
    /**
     * int转换为4 bytes
     * 
     * @param value
     *            value
     * @return result
     */
    public static byte[] fromInteger2Byte(int value) {
        byte[] result = new byte[4];
        // Big-endian: the most significant byte comes first, so 0x01020304 becomes {1,2,3,4} and
        // -1 becomes four 0xFF bytes.
        result[0] = (byte) (value >> 24);
        result[1] = (byte) (value >> 16);
        result[2] = (byte) (value >> 8);
        result[3] = (byte) value;
        return result;
    }

    /**
     * 4bytes转换为int
     * 
     * @param value
     *            4bytes
     * @return result
     */
    public static int fromByte2Integer(byte[] value) {
        if (null == value) {
            throw new NullPointerException("value is null");
        }
        if (value.length < 4) {
            throw new IllegalArgumentException("byte" + " argument length " + "required >=4, " + "but " + value.length);
        }
        // Each byte is shifted into place and masked, so sign extension from a negative byte
        // cannot set higher bits: {0,0,0,(byte)0x80} gives 128 rather than -128. Bytes beyond the
        // fourth are ignored.
        int result0 = (value[0] << 24) & (0xFF << 24);
        int result1 = (value[1] << 16) & (0xFF << 16);
        int result2 = (value[2] << 8) & (0xFF << 8);
        int result3 = value[3] & 0xFF;
        return result0 | result1 | result2 | result3;
    }

}
/** END 类型转换 */
