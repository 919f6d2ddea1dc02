/*
 * Handles one received message by wrapping it in a ReceiveMessageContext that carries the Spring
 * ApplicationContext and the mapping info for the message's code. It then looks up the handler for
 * that code in the repository, runs the handler, and returns the ReceiveResult the handler left in
 * the context. A missing handler, or any Throwable, becomes a result with code -1. The repository
 * and the ApplicationContext must be set before handle is called.
 */
package com.renrirex.dexpt.ext;

import com.renrirex.dexpt.ReceiveHandler;
import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ReceiveResult;
import com.renrirex.dexpt.ext.api.MessageContextHandlerRepository;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * @see MessageMappingInfo
 */
public class DefaultExtDispatcher implements ReceiveHandler,ApplicationContextAware {
	private static Logger logger = Logger.getLogger(DefaultExtDispatcher.class);

	/**
	 * release sets this to null; any later handle call then fails inside the try and returns a -1
	 * result.
	 */
	private MessageContextHandlerRepository handlerRepository = null;

	protected ReceiveMessageContext convert(ReceiveMessage message) {
		ReceiveMessageContext rcvMsgCtx = new ReceiveMessageContext(message);
		// Stored under APP_CTX_KEY, the key MessageContextUtils.getSpringAppCtx reads it back
		// with.
		rcvMsgCtx.getDataMap().put(
				MessageContextUtils.APP_CTX_KEY, applicationContext);

		logger.debug("convert message: " + message.getCode());

		// This is a clone from the cache, or null for an unknown code; it is stored under
		// "MESSAGE_MAPPING_INFO" even when it is null.
		MessageMappingInfo mappingInfo = handlerRepository
				.getMessageMappingInfoCache().getMessageMappingInfo(
						message.getCode());
		logger.debug("add para of mappingInfo: " + mappingInfo);

		rcvMsgCtx.getDataMap().put("MESSAGE_MAPPING_INFO",
				mappingInfo);

		logger.debug("set MappingInfo: " + mappingInfo + " for message: "
				+ message.getCode());
		return rcvMsgCtx;
	}

	/**
	 * Returns whatever result the handler left in the context, with no default supplied here.
	 */
	protected ReceiveResult convert(ReceiveMessageContext recMsgCtx) {
		ReceiveResult re = recMsgCtx.getReceiveResult();
		return re;
	}

	/**
	 * Does nothing.
	 */
	public void init() {

	}

	public void release() {
		this.handlerRepository = null;
	}

	public ReceiveResult handle(ReceiveMessage rcvMsg) {
		// begin 异常框架
		try {
			ReceiveMessageContext rcvMsgCtx = convert(rcvMsg);

			com.renrirex.dexpt.ext.api.MessageContextHandler handler = handlerRepository.get(rcvMsg
					.getCode());

			// With no handler for the code, the caller gets result code -1 and a message that
			// names the received message.
			if (handler != null) {
				if (logger.isInfoEnabled()) {
					logger
							.info("[run][Begin call handler for:" + rcvMsg
									+ "]");
				}

				handler.handle(rcvMsgCtx);

				if (logger.isInfoEnabled()) {
					logger.info("[run][End call handler for:" + rcvMsg
							+ ",result:" + rcvMsgCtx.getReceiveResult() + "]");
				}

				return convert(rcvMsgCtx);
			}
			else {
				logger.error("Have no Handler with the messge" + rcvMsg);
				ReceiveResult result = new ReceiveResult();
				result.setResultCode(-1);
				result.setResultMessage("no handler for this message:"
						+ rcvMsg + " in application");
				return result;
			}

		}// end try
		catch (Throwable th) {
			// Any Throwable, Errors included, is logged and turned into a -1 result, so the caller
			// always gets a result instead of an exception.
			logger.error(
					"There are an Exception while doing handler:"
							+ th.getMessage(), th);
			ReceiveResult result = new ReceiveResult();
			result.setResultCode(-1);
			result.setResultMessage("There are an Exception while doing handler:"
					+ th.getMessage());
			return result;
		}
		// end 异常框架
	}

	public MessageContextHandlerRepository getHandlerRepository() {
		return handlerRepository;
	}

	public void setHandlerRepository(
			MessageContextHandlerRepository handlerRepository) {
		this.handlerRepository = handlerRepository;
	}
	/**
	 * Filled in by Spring through ApplicationContextAware before the bean is used.
	 */
	private ApplicationContext applicationContext = null;

	public void setApplicationContext(
			ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
	protected ApplicationContext getApplicationContext() {
		return applicationContext;
	}
}
