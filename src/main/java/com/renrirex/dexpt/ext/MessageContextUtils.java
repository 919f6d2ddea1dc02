/*
 * Gets back the Spring ApplicationContext that DefaultExtDispatcher stores in each
 * ReceiveMessageContext.
 */
package com.renrirex.dexpt.ext;

import org.springframework.context.ApplicationContext;

public class MessageContextUtils {
    

    /**
     * 
     * key for storing application context
     */
    public final static String  APP_CTX_KEY = "MSG_CTX_APP_CTX";

    public static ApplicationContext getSpringAppCtx(ReceiveMessageContext context) {
        Object obj=context.get(APP_CTX_KEY);
        // If the value is missing or is not an ApplicationContext, this throws
        // IllegalArgumentException rather than returning null.
        if(obj instanceof ApplicationContext) {
            return (ApplicationContext)obj;
        }
        else {
            throw new IllegalArgumentException("the context with the message:"+context.getReceiveMessage()+" have no ApplicationContext");
        }
    }


}
