package com.renrirex.ixbuscore.transport.ftp;

/**
 * 消息发送接口
 * 
 */
public interface FtpCommunicationMessageSender {
    /**
     * 发送消息，并且收到返回消息
     * 
     * @param target
     *            目标的代码标识
     * @param sequence
     *            消息的序号
     * @param timeOutValue
     *            超时数值
     * @param body
     *            消息体
     * @param functionCodeTemp
     *            功能码（一个字节）
     * @return 消息的返回数据（字节数组）
     * @throws FtpSocketException
     *             通讯发生错误时抛出
     */
    byte[] sendMessageForReply(String target, int sequence, int timeOutValue, byte[] body, String functionCodeTemp)
            throws FtpSocketException;

    /**
     * 发送消息，无须返回
     * 
     * @param target
     *            目标地址
     * @param sequence
     *            序号
     * @param timeOutValue
     *            超时时间
     * @param body
     *            消息体
     * @param functionCodeTemp
     *            功能码（一个字节）
     * @throws FtpSocketException
     *             通讯发生错误时抛出
     */
    void sendMessageWithoutReply(String target, int sequence, int timeOutValue, byte[] body, String functionCodeTemp)
            throws FtpSocketException;
}
