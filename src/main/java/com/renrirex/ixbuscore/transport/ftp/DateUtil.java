/*
 * Converts between Date and text, mainly in the 17-character transport timestamp pattern
 * (4+2+2+2+2+2+3 characters, from year down to milliseconds). Parsing comes in two forms: one
 * wraps any failure in DateUtilException, the other returns null. Formatting throws no checked
 * exception.
 */
package com.renrirex.ixbuscore.transport.ftp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {
    /**
     * 传输中时间的格式， 长度为17。
     */
    public static final String TRANSPORT_DATE_PATTERN = "yyyyMMddHHmmssSSS";

    private DateUtil() {
        // nothing to do
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /**
     * @param dateString
     *            时间字符串
     * @param pattern
     *            时间格式
     * @return 时间对象
     * @throws DateUtilException 如果无法转换抛异常
     */
    public static Date toDate(String dateString, String pattern) throws DateUtilException {
        try {
            // Catching Exception also wraps the NullPointerException raised for a null string and
            // the IllegalArgumentException raised for an invalid pattern.
            return getFormat(pattern).parse(dateString);
        } catch (Exception e) {
            throw new DateUtilException(e);
        }
    }

    /**
     * @param dateString
     *            传输中的时间表达 （字符串）
     * @return 时间对象
     * @throws DateUtilException 转换错误抛出
     */
    public static Date toTransportDate(String dateString) throws DateUtilException {
        try {
            return getFormat(TRANSPORT_DATE_PATTERN).parse(dateString);
        } catch (Exception e) {
            throw new DateUtilException(e);
        }
    }

    /**
     * Any failure, including a null or unparsable string, gives null.
     */
    public static Date tryToTransportDate(String dateString) {
        try {
            return getFormat(TRANSPORT_DATE_PATTERN).parse(dateString);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toDateString(Date date, String pattern) {
        return getFormat(pattern).format(date);
    }

    public static String toTransportDateString(Date date) {
        return getFormat(TRANSPORT_DATE_PATTERN).format(date);
    }

    public static String getTransportCurrentDateString() {
        return getFormat(TRANSPORT_DATE_PATTERN).format(getCurrentDate());
    }

    /**
     * A new formatter is created per call in the default locale, so no formatter state is shared
     * between threads, unlike the locked shared instance in IxBusSendSessionImpl.
     */
    private static DateFormat getFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
