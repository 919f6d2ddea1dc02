/*
 * Checked exception through which DateUtil's throwing parse methods report failure, carrying the
 * original exception as its cause.
 */
package com.renrirex.ixbuscore.transport.ftp;

public class DateUtilException extends Exception {

    private static final long serialVersionUID = -4093668286516178888L;

    public DateUtilException() {
        super();
    }

    public DateUtilException(String msg) {
        super(msg);
    }

    public DateUtilException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public DateUtilException(Throwable cause) {
        super(cause);
    }
}
