package com.renrirex.dexpt;

/**
 * Send Session API.
 * 
 */
public interface SendSession{
    
    /**
     * 发送简单包...
     * 
     * @param msg 发送的数据包
     * @return 表示发送结果，包括结果代码和结果描述
     * @throws DexptException 发送异常时抛出
     * @see com.renrirex.dexpt.SendMessage
     */
    public SendResult send(SendMessage msg) throws DexptException;
    
    /**
     * 关闭这个SendSession实例.
     */
    public void close();
    
}
