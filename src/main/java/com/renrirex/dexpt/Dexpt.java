package com.renrirex.dexpt;

/**
 * Dexpt API.
 * Dexpt是项目集成通信子系统的门面(Facade)
 * 
 * @see DefaultDexpt
 */
public interface Dexpt {
    
    /**
     * 
     * 开启一个SendSession实例.<p>
     * 参考:SendSession#send(SendMessage msg)
     * 
     * @return 表示一个SendSession实例
     * @throws DexptException 开启异常时抛出
     * @see com.renrirex.dexpt.SendSession#send(SendMessage msg)
     */
    public SendSession openSession() throws DexptException;
    
    /**
     * 设置接收端的Url地址
     * 例如:http://localhost:8080//dexpt/xmlrpcserver/
     * 
     * @param url 接收端的Url地址
     */
    public void setUrl(String url);
    
    /**
     * 读取接收端的Url地址
     * 
     * @return 接收端的Url地址
     */
    public String getUrl();
    
    /**
     * 设置本地应用程序代码,
     * 通常用于验证.
     * 
     * @param code 应用程序代码
     */
    public void setAppCode(String code);
    
    /**
     * 读取本地应用程序代码,
     * 通常用于验证.
     * 
     * @return 应用程序代码
     */
    public String getAppCode();
    
    /**
     * 设置接收端超时时间
     * 
     * @param ms 接收端超时时间
     */
    public void setTimeout(int ms);
    
    /**
     * 读取接收端超时时间
     * 
     * @return 读取接收端超时时间
     */
    public int getTimeout();
}
