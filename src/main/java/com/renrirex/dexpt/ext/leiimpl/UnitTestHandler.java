/*
 * Receive handler that ignores the incoming message and always answers with result code 1 and the
 * fixed text "UnitTestResult".
 */
package com.renrirex.dexpt.ext.leiimpl;

import com.renrirex.dexpt.ReceiveHandler;
import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ReceiveResult;

public class UnitTestHandler implements ReceiveHandler
{
    public ReceiveResult handle(ReceiveMessage message)
    {
        ReceiveResult re = new ReceiveResult();
        re.setResultCode(1);
        re.setResultMessage("UnitTestResult");
        return re;
    }

}
