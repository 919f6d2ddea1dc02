package com.renrirex.dexpt;

/**
 * 信息接收端处理器 
 * 
 * 使用方法
 * 1.自己编写一个Handler类实现此接口
 * 2.在dexpt.handler.properties文件中加入相应的对应关系(业务代码=类名(全路径))
 * 3.将dexpt.handler.properties放到classpath根目录下
 * 
 * @see DefaultDispatcher
 */
public interface ReceiveHandler {
    
    /**
     * 处理接收到的信息包
     * 
     * @param message 接收到的信息包
     * @return 处理完成后的结果
     */
    public ReceiveResult handle(ReceiveMessage message);
    
}
