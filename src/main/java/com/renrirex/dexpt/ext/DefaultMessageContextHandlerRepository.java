/*
 * Maps message codes to MessageContextHandler instances. init and refresh rebuild the map from the
 * MessageMappingInfoCache: for each code they read the handler class name, create an instance by
 * reflection, and keep it only if it implements MessageContextHandler. setHandlerMap applies the
 * same filter to any map given to it and replaces the whole registry. The mapping cache must be
 * initialized first, otherwise its key set is null and nothing is loaded. release clears the
 * registry and drops the cache reference.
 */
package com.renrirex.dexpt.ext;

import com.renrirex.dexpt.ext.api.MessageContextHandler;
import com.renrirex.dexpt.ext.api.MessageContextHandlerRepository;
import com.renrirex.dexpt.ext.api.MessageMappingInfoCache;
import com.renrirex.dexpt.ext.manager.AbstractLifecycle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DefaultMessageContextHandlerRepository extends AbstractLifecycle
        implements MessageContextHandlerRepository {

    /**
     * Replaced as a whole by setHandlerMap, and set to null by release.
     */
    private Map<String, MessageContextHandler> handlerMap = new HashMap<String, MessageContextHandler>(0);

    private MessageMappingInfoCache messageMappingInfoCache = null;

    public MessageMappingInfoCache getMessageMappingInfoCache() {
        return messageMappingInfoCache;
    }

    public void setMessageMappingInfoCache(MessageMappingInfoCache messageMappingInfoCache) {
        this.messageMappingInfoCache = messageMappingInfoCache;
    }

    /**
     * Copies into a new map and drops values that are not handlers, with a warning. For example,
     * {A: handler, B: "x"} keeps only A. Entries added earlier through put are lost, because the
     * field is replaced.
     */
    public void setHandlerMap(Map<String, MessageContextHandler> map) {
        Map<String, MessageContextHandler> reMap = new HashMap<String, MessageContextHandler>();
        Set<String> ks = map.keySet();
        Iterator<String> iter = ks.iterator();
        while (iter.hasNext()) {
            String msgCode = iter.next();
            // Generics are erased at run time, so a map filled from untyped configuration can
            // still hold other objects; the instanceof test catches them here.
            Object obj = map.get(msgCode);
            if (obj instanceof MessageContextHandler) {
                reMap.put(msgCode, (MessageContextHandler) obj);
                logger.info("Load handler msgCode: " + msgCode + " handler: " + obj);
            } else {
                logger.warn("...bad handler,it will be ignored ... msgCode: " +
                        msgCode + " handler: " + obj);
            }
        }
        this.handlerMap = reMap;
    }

    public MessageContextHandler get(String messageCode) {
        return handlerMap.get(messageCode);
    }

    public MessageContextHandler put(String messageCode,
            MessageContextHandler newHandler) {
        // Returns the handler previously registered for the code, or null if there was none.
        return handlerMap.put(messageCode, newHandler);
    }

    public Set<String> keySet() {
        return handlerMap.keySet();
    }

    /**
     * 按消息对照信息中的处理类名反射创建各消息的处理器
     */
    @SuppressWarnings("unchecked")
    private void init(MessageMappingInfoCache mappingInfoCache) {
        // This local map shadows the field, which is replaced only at the end through
        // setHandlerMap, so get keeps seeing the old handlers until the rebuild finishes.
        Map<String, MessageContextHandler> handlerMap = new HashMap<String, MessageContextHandler>();
        Set<String> ks = mappingInfoCache.keySet();
        // A null key set means the cache has not been loaded (or has been released); returning
        // here leaves the current handlers in place.
        if (null == ks) {
            if (logger.isInfoEnabled()) {
                logger.info("MessageMappingInfoCache has not been initialized yet!");
            }
            return;
        }
        Iterator<String> iter = ks.iterator();
        while (iter.hasNext()) {
            String msgCode = iter.next();
            MessageMappingInfo mappingInfo = mappingInfoCache
                    .getMessageMappingInfo(msgCode);
            String handlerClassName = mappingInfo.getHandlerName();
            if (handlerClassName != null) {

                try {
                    Class disType = Class.forName(handlerClassName);
                    // Needs an accessible no-arg constructor, and every init or refresh creates
                    // fresh instances.
                    Object obj = disType.newInstance();
                    if (obj instanceof MessageContextHandler) {
                        handlerMap.put(msgCode, (MessageContextHandler) obj);
                    } else {
                        logger.warn("failed creating handler. It doesnt implements MessageContextHandler. the handler Class-name is:" +
                                handlerClassName);
                    }
                } catch (java.lang.InstantiationException e) {
                    // Each failure is logged and skipped so that one bad class does not stop the
                    // others; that code then has no handler, and the dispatcher answers its
                    // messages with -1.
                    logger.warn("failed creating handler with code:" + msgCode +
                            ". the handler Class-name is:" + handlerClassName +
                            " " + e.getMessage());
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    logger.warn("failed creating handler with code:" + msgCode +
                            ". the handler Class-name is:" + handlerClassName +
                            " " + e.getMessage());
                } catch (ClassNotFoundException e) {
                    logger.warn("failed creating handler with code:" + msgCode +
                            ". the handler Class-name: " + handlerClassName +
                            " is not found!! " + e.getMessage());
                }

            } else {
                logger.warn("failed creating handler. the handler Class-name: is null ");
            }
        }
        setHandlerMap(handlerMap);
    }

    /**
     * Does the same rebuild as init, using the cache passed in.
     */
    public void refresh(MessageMappingInfoCache mappingInfoCache) {
        init(mappingInfoCache);
    }

    /**
     * Does nothing beyond logging if no mapping cache has been set.
     */
    public synchronized void init() {
        if (logger.isInfoEnabled()) {
            logger.info("[init][begin initializing... ]");
        }
        if (messageMappingInfoCache != null) {
            init(this.messageMappingInfoCache);
        }
        if (logger.isInfoEnabled()) {
            logger.info("[init][end initializing... ]");
        }
    }

    public synchronized void refresh() {
        if (messageMappingInfoCache != null) {
            refresh(this.messageMappingInfoCache);
        }
    }

    /**
     * Both fields end up null, so setMessageMappingInfoCache must be called again before the next
     * init.
     */
    public synchronized void release() {
        if (handlerMap != null) {
            handlerMap.clear();
        }
        handlerMap = null;
        messageMappingInfoCache = null;
    }
}
