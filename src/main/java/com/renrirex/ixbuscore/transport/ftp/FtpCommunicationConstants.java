/*
 * Wire-format constants for the binary header: field widths that sum to the 38-byte header, and
 * the one-character function codes for configuration start, synchronisation request, success and
 * failure.
 */
package com.renrirex.ixbuscore.transport.ftp;

/**
 * Offsets follow from the widths: length 0, sequence 4, timestamp 8, source 25, destination 29,
 * function code 33 and reserved 34.
 */
public class FtpCommunicationConstants {
    /**
     * 头部的长度。 4：消息的字节长度； 4：消息的序号； 17：transport时间戳:yyyyMMddHHmmssSSS； 4：源头标识；
     * 4：目的地标识； 1：功能码； 4：保留
     */
    public static final int HEAD_LENGTH = 38;

    /**
     * 整型的长度
     */
    public static final int INT_LENGTH = 4;

    /**
     * SYSEM标示的长度
     */
    public static final int SYSEM_LENGTH = 4;
    
    /**
     * 时间字符串长度
     */
    public static final int DATE_LENGTH = 17;
    
    /**
     * 功能码长度
     */
    public static final int FUNCTION_CODE_LENGTH = 1;
    
    /**
     * 告知对方就的cc-temp的重新读取。
     */
    public static final String FUNCTION_CODE_CONFIGURATION_STARTER = "C";
    
    /**
     * 请求源头方的基础数据
     */
    public static final String FUNCTION_CODE_CONFIGURATION_SYNCHRONIZE = "A";
    /**
     * 收到本方的基础数据成功。
     */
    public static final String FUNCTION_CODE_CONFIGURATION_SUCCESS = "0";
    
    /**
     * 收到本方的基础数据失败。
     */
    public static final String FUNCTION_CODE_CONFIGURATION_FAIL = "1";
}
