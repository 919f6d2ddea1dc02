/*
 * Calls the XML-RPC method xcom2app directly with two positional parameters: an app code and a
 * body passed through CodeUtils.encode. It then prints the integer the server returns.
 */
package com.renrirex.dexpt.mock;

import com.renrirex.dexpt.xcominterface.CodeUtils;

import java.io.IOException;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

/**
 * 用以调用xmlrpc方式为中间件规范的xmlrpc接口进行发送消息的测试类。
 * （中间件用xmlrpc发送进来的消息我们称为"xcom2app"）
 * 
 */
public class TestXmlrpcService {
    public static void main(String[] args) throws XmlRpcException, IOException {
        
        XmlRpcClient client = new XmlRpcClient("http://127.0.0.1:8080/iplat4j/RPC");
        // The Vector order is the parameter order the remote method receives.
        Vector v = new Vector();
        v.add("appCode01");
        v.add(CodeUtils.encode("锟斤拷锟斤拷锟斤拷锟斤拷", null));
        Object result = client.execute("xcom2app", v);
        // The cast throws ClassCastException if the server returns anything other than an integer.
        Integer integer = (Integer) result;
        System.out.println(integer.intValue());
    }
}
