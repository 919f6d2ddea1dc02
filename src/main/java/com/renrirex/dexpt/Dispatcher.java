package com.renrirex.dexpt;

/**
 * 内部作动作派遣用...
 * 
 * @see DefaultDispatcher
 */
public interface Dispatcher {
    
    /**
     * 作动作派遣用...
     * 
     * @param message 接收到的数据包
     * @return 处理完成后的结果
     */
    public ReceiveResult doDispatch(ReceiveMessage message);
}
