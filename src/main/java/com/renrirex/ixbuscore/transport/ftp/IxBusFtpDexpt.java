/*
 * Transport factory for the FTP channel: it extends AbstractDexpt with a target application code
 * and a communication charset, and passes itself to each new IxBusFtpSendSession.
 */
package com.renrirex.ixbuscore.transport.ftp;

import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendSession;
import com.renrirex.ixbuscore.transport.AbstractDexpt;

import java.io.UnsupportedEncodingException;

public class IxBusFtpDexpt extends AbstractDexpt implements Dexpt {

    /**
     * 目标应用代码
     */
    private String targetAppCode;
    
    /**
     * 通讯字符集
     */
    private String charset="utf8";
    
    public SendSession openSession() throws DexptException {
        // The target code must be set before any session is opened; otherwise an unchecked
        // IllegalArgumentException is thrown, not DexptException.
        if (null == targetAppCode) {
            throw new IllegalArgumentException("targetAppCode" + " null");
        }
        return new IxBusFtpSendSession(this);
    }

    public void setTargetAppCode(String targetAppCode) {
        this.targetAppCode = targetAppCode;
    }

    public String getTargetAppCode() {
        return targetAppCode;
    }

    public void setCharset(String charset) throws UnsupportedEncodingException {
        // fails fast if the charset is not supported
        "".getBytes(charset);
        // Reached only when the name is supported, so a bad name leaves the previous charset
        // ("utf8" by default) in place.
        this.charset = charset;
    }

    public String getCharset() {
        return this.charset;
    }

}
