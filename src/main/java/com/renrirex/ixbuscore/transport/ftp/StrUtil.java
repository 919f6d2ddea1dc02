package com.renrirex.ixbuscore.transport.ftp;

/**
 * 字符串的工具方法
 */
public class StrUtil {

    /**
     * 左对齐：右侧补空格
     */
    public static final int ALIGN_LEFT = 2;

    /**
     * 把字符串调整为固定长度：过长时截断，不足时用空格补齐；null 当作空串
     * 
     * @param str
     *            字符串
     * @param length
     *            调整后的长度
     * @param align
     *            ALIGN_LEFT 时右侧补空格，否则左侧补空格
     * @return 长度为 length 的字符串
     */
    public static String ajustLength(String str, int length, int align) {
        StringBuilder sb = new StringBuilder(null == str ? "" : str);
        if (sb.length() > length) {
            sb.setLength(length);
        }
        while (sb.length() < length) {
            if (ALIGN_LEFT == align) {
                sb.append(' ');
            } else {
                sb.insert(0, ' ');
            }
        }
        return sb.toString();
    }
}
