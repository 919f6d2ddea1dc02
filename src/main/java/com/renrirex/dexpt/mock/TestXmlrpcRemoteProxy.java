/*
 * Same flow as TestClient, but it wraps an XML-RPC implementation loaded by class name. It uses a
 * fixed receiver URL, business code Y40001, a body containing non-ASCII text and app code Y4. It
 * prints the send result and closes the session in finally.
 */
package com.renrirex.dexpt.mock;

import com.renrirex.dexpt.DefaultDexpt;
import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.SendSession;

public class TestXmlrpcRemoteProxy {
    public static void main(String[] args) {
        //必须参数 = 业务代码
        
        SendMessage msg = new SendMessage();
        msg.setCode("Y40001");
        msg.setBody("fdasfdasf中文");
        
        //可选的其他设置，比如发送方的应用的代码等信息。
        Dexpt dexpt = new DefaultDexpt(
                "com.renrirex.dexpt.xcominterface.DexptXcomImpl");
        dexpt.setTimeout(1000);// 1 秒...
        
        dexpt.setUrl("http://127.0.0.1:8080/dexptClientAll/RPC");// 接收端的URL...
        dexpt.setAppCode("Y4");// 本地的应用程序标识
        
        SendSession sess = null;
        try {
            sess = dexpt.openSession();// 获得连接
            SendResult result = sess.send(msg);
            
            //检查返回值...
            System.out.println(result.getResultCode());
            System.out.println(result.getResultMessage());
        }
        catch (DexptException e) {
            e.printStackTrace();
        }
        finally {
            // Closed only when openSession returned, so a failed open leaves nothing to release.
            if (sess != null)
                sess.close();
        }
        
    }
}
