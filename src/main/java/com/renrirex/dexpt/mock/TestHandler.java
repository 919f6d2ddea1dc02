/*
 * Sample handler that prints the message and, when it is non-null, its code and body. It always
 * returns code 1 with "Hello", even for a null message.
 */
package com.renrirex.dexpt.mock;

import com.renrirex.dexpt.ReceiveHandler;
import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ReceiveResult;

public class TestHandler implements ReceiveHandler {
    public ReceiveResult handle(ReceiveMessage message) {
        System.out.println(message);
        if (message != null) {
            System.out.println(message.getCode());
            System.out.println(message.getBody());
        }
        ReceiveResult re = new ReceiveResult();
        re.setResultCode(1);
        re.setResultMessage("Hello");
        return re;
    }

}
