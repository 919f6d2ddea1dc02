package com.renrirex.ixbuscore.transport.ftp;

/**
 * The checked failure of FtpCommunicationMessageSender calls. The two-argument form keeps the
 * cause.
 */
public class FtpSocketException extends Exception {
    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param message
     *            异常消息
     */
    public FtpSocketException(String message) {
        super(message);
    }

    /**
     * @param message
     *            异常消息
     * @param th
     *            异常来源
     */
    public FtpSocketException(String message, Throwable th) {
        super(message, th);
    }
}
