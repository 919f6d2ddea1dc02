/*
 * Sends one test message through a DefaultDexpt that wraps a web-service implementation loaded by
 * class name, then prints the result code and message. The session is opened only after the URL,
 * timeout and app code are set.
 */
package com.renrirex.dexpt.mock;

import com.renrirex.dexpt.DefaultDexpt;
import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.DexptException;
import com.renrirex.dexpt.SendMessage;
import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.SendSession;

/**
 * 用以调用wsbinding方式为用户规范的WebService接口进行发送消息的测试类。
 * 
 */
public class TestClient {
    public static void main(String[] args) {
        //必须参数 = 业务代码
        
        SendMessage msg = new SendMessage();
        msg.setCode("bc");
        msg.setBody("body");
        
        //可选的其他设置，比如发送方的应用的代码等信息。
        Dexpt dexpt = new DefaultDexpt(
                "com.renrirex.dexpt.wsinterface.DexptWSImpl");// 用户接口...
        dexpt.setTimeout(1000);// 1 秒...
        // 接收端的URL，可由第一个参数给出...
        dexpt.setUrl(args.length > 0 ? args[0] : "http://203.0.113.26:7501/dexptProcessPrj/com/renrirex/dexpt/processes/interFace/webService/inBound/DexptReceiveNormalWS.jws");
        dexpt.setAppCode("appCode1");// 本地的应用程序标识(可选)

        
        SendSession sess = null;
        try {
            // If openSession throws, sess stays null and the finally block skips close.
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
            if (sess != null)
                sess.close();
        }
    }
}
