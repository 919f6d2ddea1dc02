package com.renrirex.ixbuscore.transport.ftp;

/**
 * 消息发送接口
 * 
 */
public interface FtpCommunicationMessageSender {
    /**
     * 发送消息，并且收到返回消息
     * 
     * @param ip
     *            目标地址
     * @param port
     *            目标端口
     * @param socketIdleTimeOut
     *            超时数值
     * @param message
     *            消息（包括数据头和数据体）
     * @param charset
     *            字符集（用于日志）
     * @return 消息的返回数据（字节数组）
     * @throws FtpSocketException
     *             通讯发生错误时抛出
     */
    byte[] sendMessageForReply(String ip, int port, int socketIdleTimeOut, byte[] message, String charset)
            throws FtpSocketException;

    /**
     * 发送消息，无须返回
     * 
     * @param ip
     *            目标地址
     * @param port
     *            目标端口
     * @param socketIdleTimeOut
     *            超时时间
     * @param message
     *            消息（包括数据头和数据体）
     * @param charset
     *            字符集（用于日志）
     * @throws FtpSocketException
     *             通讯发生错误时抛出
     */
    void sendMessageWithoutReply(String ip, int port, int socketIdleTimeOut, byte[] message, String charset)
            throws FtpSocketException;
}
