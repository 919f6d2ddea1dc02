/*
 * Wraps another Dexpt implementation and forwards every interface call to it. The inner object is
 * either created reflectively from a class name or passed in directly. Both constructors refuse an
 * inner object that is itself a DefaultDexpt, so the wrapper is always exactly one level deep.
 */
package com.renrirex.dexpt;

import org.apache.log4j.Logger;

/**
 * A used facade to ride dexpt.
 * 
 * @see Dexpt
 */
public class DefaultDexpt implements Dexpt {

    private static Logger logger = Logger.getLogger(DefaultDexpt.class);

    /**
     * @Dexpt接口 具体的实例
     */
    private com.renrirex.dexpt.Dexpt dexpt = null;

    /**
     * 初始化Dexpt
     * @param internalDexptClassName Dexpt实现类的类名（全路径）
     */
    public DefaultDexpt(String internalDexptClassName) {
        try {
            logger.info("new Dexpt instance with class-name:"
                            + internalDexptClassName);
            // Loads the named class and calls its no-arg constructor; a class that does not
            // implement Dexpt fails the cast with ClassCastException, which the catch below
            // handles.
            com.renrirex.dexpt.Dexpt d = (com.renrirex.dexpt.Dexpt) Class
                    .forName(internalDexptClassName).newInstance();
            // Keeps the inner object from being another wrapper, so a delegate call reaches a real
            // implementation in one step.
            if (d instanceof DefaultDexpt) {//不能引用自身！！！
                throw new IllegalArgumentException(
                        "DefaultDexpt.internalDexpt must not a instance of DefaultDexpt");
            }
            this.dexpt = d;
        }
        catch (Exception e) {
            logger.error("bad InternalDexptClassName... do new instance failed...:"
                            + e.getMessage(), e);
            throw new RuntimeException(
                    "bad InternalDexptClassName... do new instance failed...:"
                            + e.getMessage(), e);
        }
    }

    /**
     * 初始化Dexpt
     * @param internalDexpt Dexpt实现类具体的实例
     */
    public DefaultDexpt(com.renrirex.dexpt.Dexpt internalDexpt) {
        // A null argument passes this check and is stored; every delegate method then dereferences
        // it, so callers must pass a non-null implementation.
        if (internalDexpt instanceof DefaultDexpt) {//不能引用自身！！！
            throw new IllegalArgumentException(
                    "DefaultDexpt.internalDexpt must not a instance of DefaultDexpt");
        }
        this.dexpt = internalDexpt;
    }

    //////////////////////////////////////////////////////////////////
    ////////////////////////delegate methods...///////////////////////
    //////////////////////////////////////////////////////////////////

    public String getUrl() {
        return dexpt.getUrl();
    }

    public SendSession openSession() throws DexptException {
        return dexpt.openSession();
    }

    public void setUrl(String url) {
        dexpt.setUrl(url);
    }

    /**
     * Returns the wrapped instance itself, so settings changed on it are seen through this facade
     * too.
     */
    public com.renrirex.dexpt.Dexpt getInternalDexpt() {
        return dexpt;
    }

    public String getAppCode() {
        return dexpt.getAppCode();
    }

    public void setAppCode(String code) {
        dexpt.setAppCode(code);
    }

    public int getTimeout() {
        return dexpt.getTimeout();
    }

    public void setTimeout(int ms) {
        dexpt.setTimeout(ms);
    }
}
