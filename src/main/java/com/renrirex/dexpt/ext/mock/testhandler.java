/*
 * Test handler that answers each message context according to its code. R007 and R008 make it
 * throw IllegalStateException. R110 first sleeps ten seconds, then follows the common path. Every
 * other code prints the message, its body and the mapping info from the context's data map. It
 * then sets result code 0, or -100 for R005 and R006, and a fixed result message. R100 and R101
 * replace that message with a text built from two fixed-length runs of 300.
 */
package com.renrirex.dexpt.ext.mock;

import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ext.MessageContextUtils;
import com.renrirex.dexpt.ext.ReceiveMessageContext;
import com.renrirex.dexpt.ext.api.MessageContextHandler;
import com.renrirex.dexpt.ext.utils.StringUtils;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class testhandler implements MessageContextHandler
{
    
    /**
     * Instance logger, so each handler object holds its own reference.
     */
    private Logger logger = Logger.getLogger(testhandler.class);
    public void handle(ReceiveMessageContext msgCtx)
    {
        ReceiveMessage message = msgCtx.getReceiveMessage();
        if(!message.getCode().equals("R007") && !message.getCode().equals("R008"))
        {
            if(message.getCode().equals("R110"))
            {
                int waittime = 10;
                if(logger.isInfoEnabled())
                {
                    logger.info("[handle][waiting "+waittime+" seconds]");
                }
                try
                {
                    // Blocks the handling thread for the whole wait; an interruption is only
                    // printed and handling continues.
                    TimeUnit.SECONDS.sleep(waittime);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            logger.warn("Container context:" + MessageContextUtils.getSpringAppCtx(msgCtx));
            System.out.println(testhandler.class.getName() + " Hanlding: " + msgCtx.getReceiveMessage());
            System.out.println("message body:"+msgCtx.getReceiveMessage().getBody());
            // Reads the mapping info that the caller is expected to have stored in the data map
            // under "MESSAGE_MAPPING_INFO".
            System.out.println(msgCtx.getDataMap().get("MESSAGE_MAPPING_INFO"));
            msgCtx.getReceiveResult().setResultCode(0);
            System.out.println(message.getCode());
            if(message.getCode().equals("R005") || message.getCode().equals("R006"))
            {
                // Overrides the 0 set just above, so the order of these two steps matters.
                msgCtx.getReceiveResult().setResultCode(-100);
            }
            msgCtx.getReceiveResult().setResultMessage("已'完成放大率司机发酒疯到拉萨酒疯到拉萨酒疯地拉夫加点垃圾放");
            if(message.getCode().equals("R100") || message.getCode().equals("R101"))
            {
                // Replaces the fixed message set on the line before for these two codes.
                msgCtx.getReceiveResult().setResultMessage(StringUtils.getMessageAtFixedLength(300, 'c') + StringUtils.getMessageAtFixedLength(300, '你'));
            }
            return;
        }
        // Reached only for R007 and R008, since every other code returns above.
        throw new IllegalStateException("Hi it's R006 and we throw an exception!");
    }

}
