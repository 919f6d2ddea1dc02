package com.renrirex.ixbuscore.transport.ftp;

/**
 * ftp传输内容异常
 */
public class FtpFormatException extends Exception {
    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 构造函数
     * 
     * @param message
     *            异常信息
     */
    public FtpFormatException(String message) {
        // Message only, with no cause attached.
        super(message);
    }

    /**
     * 构造函数
     * 
     * @param message
     *            message
     * @param e
     *            e
     */
    public FtpFormatException(String message, Throwable e) {
        // Keeps the underlying cause so its stack trace survives the wrap.
        super(message, e);
    }
}
