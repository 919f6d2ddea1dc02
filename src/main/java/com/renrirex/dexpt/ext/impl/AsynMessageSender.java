/*
 * Wraps one message and a mapping cache as a Runnable, so the inherited sendMessage can run on a
 * pool thread.
 */
package com.renrirex.dexpt.ext.impl;

import com.renrirex.dexpt.ext.api.MessageMappingInfoCache;
import com.renrirex.dexpt.ext.data.SendMessagePo;

public class AsynMessageSender extends AbstractMessageSender implements Runnable{

    private SendMessagePo smp=null;

    public AsynMessageSender(MessageMappingInfoCache mappingInfoCache,SendMessagePo smp)
    {
        super(mappingInfoCache);
        this.smp=smp;
    }

    @Override
    public void run() {
        sendMessage(smp);
    }
}
