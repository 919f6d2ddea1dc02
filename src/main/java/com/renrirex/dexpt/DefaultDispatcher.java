/*
 * Routes each received message to a ReceiveHandler chosen by the message code. One lazily built
 * instance reads the classpath resource dexpt.handler.properties, instantiates the class named by
 * each value, and keeps those that implement ReceiveHandler in a map keyed by the property key.
 * doDispatch looks up the code, falls back to the "__default__" entry, and returns that handler's
 * result. A missing message, a missing code or no matching handler each produce a result with code
 * -1. setHandlerMap replaces the loaded table entirely.
 */
package com.renrirex.dexpt;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Default Dispatcher Implementation.
 * 
 * @see Dispatcher
 */
public class DefaultDispatcher implements Dispatcher {

    private Logger logger = Logger.getLogger(DefaultDispatcher.class);

    /**
     * Private so that instances come only from getInstance.
     */
    private DefaultDispatcher() {
    };

    /**
     * Dispatcher的实例，单态模式
     */
    private static DefaultDispatcher defaultDispatcher = null;

    /**
     * 初始化Dispatcher
     */
    public static synchronized DefaultDispatcher getInstance() {
        // The method is synchronized, so only one caller runs init; if init throws, the field
        // stays null and the next call tries again.
        if (defaultDispatcher == null) {
            DefaultDispatcher d = new DefaultDispatcher();
            try {
                d.init();
            }
            catch (IOException e) {
                throw new RuntimeException("init dexpt dispatcher fatal...:"
                        + e.getMessage(), e);
            }
            // Published only after init succeeds, so other callers never see a half-loaded map.
            defaultDispatcher = d;
        }
        return defaultDispatcher;
    }

    /**
     * 保存业务代码<->处理器 映射表,key:业务代码,value:处理器
     */
    private Map handlerMap = new HashMap();

    /**
     * 初始化Dispatcher对象.
     */
    protected void init() throws IOException {
        Properties props = new Properties();
        Class clazz = DefaultDispatcher.class;
        // A class-loader lookup with no leading slash resolves the name from the classpath root.
        ClassLoader clazzLoader = clazz.getClassLoader();

        InputStream is = null;
        try {
            is = clazzLoader
                    .getResourceAsStream("dexpt.handler.properties");
            // A missing resource becomes FileNotFoundException, which getInstance wraps in a
            // RuntimeException.
            if (is == null)
                throw new FileNotFoundException(
                        "\"classpath:dexpt.handler.properties\" file not found...or open error...");
            props.load(is);
        }
        finally {
            // Closed in finally, so the stream is released even when props.load fails.
            if (is != null)
                is.close();//close...
        }
        //we got props...any key is a msg-code 
        //and any value is a handle class.

        Set ks = props.keySet();
        Iterator iter = ks.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String handleClassName = props.getProperty(key);
            try {
                // An entry whose class is missing, abstract or has no accessible no-arg
                // constructor only prints a stack trace and is skipped, and loading goes on with
                // the remaining keys.
                Class c = Class.forName(handleClassName);
                Object o = c.newInstance();
                // A class that loads but does not implement ReceiveHandler is dropped without any
                // message.
                if (o != null && (o instanceof ReceiveHandler)) {
                    // Each key gets its own instance, so one class listed under two codes is
                    // instantiated twice.
                    handlerMap.put(key, o);
                    System.out.println("Loaded Dexpt ReceiveHandler - " + key
                            + " : " + handleClassName);
                }
            }
            catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            catch (InstantiationException e) {
                e.printStackTrace();
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 派遣数据包.
     */
    public ReceiveResult doDispatch(ReceiveMessage message) {
        // Bad input is reported through the result object with code -1 rather than by throwing.
        if (message == null) {
            logger.warn("bad...message=null");
            ReceiveResult rr = new ReceiveResult();
            rr.setResultCode(-1);
            rr.setResultMessage("receiveMessage==null");
            return rr;
        }
        String msgCode = message.getCode();
        logger.info("to dispatch msg with msgCode: " + msgCode);
        if (msgCode == null) {
            logger.warn("bad...message.id=null");
            ReceiveResult rr = new ReceiveResult();
            rr.setResultCode(-1);
            rr.setResultMessage("receiveMessage.id==null");
            return rr;
        }
        //find the handler instace.
        ReceiveHandler handler = null;
        // Example: with entries {bc: A, __default__: D}, code "bc" goes to A and code "x" goes to
        // D; with no "__default__" entry, "x" gets code -1 and "no handler".
        if (!handlerMap.containsKey(msgCode)) {

            if (!handlerMap.containsKey("__default__")) {
                logger
                        .warn("no handler mapping with msgCode: "
                                + msgCode);
                ReceiveResult rr = new ReceiveResult();
                rr.setResultCode(-1);
                rr.setResultMessage("no handler");
                return rr;
            }
            else {
                handler = (ReceiveHandler) handlerMap.get("__default__");
            }

        }
        else {
            handler = (ReceiveHandler) handlerMap.get(msgCode);
            logger.info("dispathing...msg: " + msgCode + " handler: "
                    + handler);
        }

        // The handler's result is returned unchanged, and any exception from handle propagates to
        // the caller.
        return handler.handle(message);
    }

    /**
     * 读取业务代码 - 处理器 映射表
     * @return 映射表(key:业务代码,value:处理器)
     */
    public Map getHandlerMap() {
        // Returns the live map, so changes made through it affect later dispatches.
        return handlerMap;
    }

    /**
     * 设置业务代码 - 处理器 映射表
     * @param handlerMap 映射表(key:业务代码,value:处理器)
     */
    public void setHandlerMap(Map handlerMap) {
        // Every value must be a ReceiveHandler, or the cast in doDispatch throws
        // ClassCastException. Keys are compared against message codes exactly as stored.
        this.handlerMap = handlerMap;
    }
}
