/*
 * Entry-point receive handler: it rejects messages whose body is longer than
 * ConstantSystemConfig.getReceiveMax() and forwards every other message to the one LeiReceiver
 * bean in the Spring container. The receiver is looked up on first use and kept for later calls.
 */
package com.renrirex.dexpt.ext.leiimpl;

import com.renrirex.dexpt.ReceiveHandler;
import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ReceiveResult;
import com.renrirex.dexpt.ext.utils.ConstantSystemConfig;
import com.renrirex.dexpt.ext.utils.ContainerHolder;

import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

public class LeiReceiverAdaptor implements ReceiveHandler {
	private Logger logger = Logger.getLogger(this.getClass());
	private boolean initialized = false;
	private LeiReceiver receiver;

	/**
	 * 首次调用时从Spring上下文中获取唯一的LeiReceiver
	 * 
	 * @return LeiReceiver
	 */
	private synchronized LeiReceiver getDispatcher()  
	{
		// The method is synchronized so concurrent first calls do one lookup; initialized is set
		// only after a successful lookup, so a failed lookup is retried on the next call.
		if (!initialized) {
			@SuppressWarnings("rawtypes")
			Map map = getAppContext().getBeansOfType(LeiReceiver.class);
			int count = map.keySet().size();
			logger.debug("Map:" + map + " Count:" + count);
			if (count != 1) {													//只允许存在一个实例
				throw new IllegalStateException(
						"Only one DxptMessageDispatcher allowed!");
			}
			receiver = (LeiReceiver) map.values().toArray()[0];
			initialized = true;
		}
		return receiver;
	}

	/**
	 * 消息处理的入口
	 * 
	 * @param msg
	 *            消息
	 */
	public ReceiveResult handle(ReceiveMessage msg) {
		logger.info("...handle by LeiReceiverAdaptor...");
		// The check runs before the container lookup, so oversized messages are refused with code
		// -1 without touching Spring; length is counted in characters of the body string.
		if (msg.getBody().length() > ConstantSystemConfig.getReceiveMax()) {		//消息体超过接收上限时拒绝接收
			ReceiveResult rr = new ReceiveResult();
			rr.setResultCode(-1);
			rr.setResultMessage("Message too long(>2M), receive failed");
			logger.info("Message too long(>2M), receive failed!");
			return rr;
		}
		LeiReceiver msgDispatcher = getDispatcher();

		logger.debug("Get dispatcher");
		return msgDispatcher.handle(msg);											//交给LeiReceiver处理
	}
	/**
	 * 获取Spring上下文
	 */
	protected ApplicationContext getAppContext() {
		ApplicationContext ac = ContainerHolder.getContainer();
		logger.info("load springContext:" + ac);
		return ac;

	}

}
