/*
 * Handles received messages by type from the mapping cache. Sync messages go to the dispatcher at
 * once, are then saved with a state reflecting the outcome, and the caller gets an external code
 * from convertResult. Every other type, including none, is saved for later handling and the caller
 * only learns whether the save worked. The DAO, dispatcher and mapping cache must be set first,
 * and release clears the cache reference, so handle must not run after release.
 */
package com.renrirex.dexpt.ext.leiimpl;

import com.renrirex.dexpt.ReceiveHandler;
import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ReceiveResult;
import com.renrirex.dexpt.ext.AbstractMessageMappingInfoCache;
import com.renrirex.dexpt.ext.ReceiveMessageContext;
import com.renrirex.dexpt.ext.api.data.ReceiveMessageDao;
import com.renrirex.dexpt.ext.utils.ClientConstants;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 作为主要的接收处理的逻辑实现类：LeiReceiver => LeiMessageDispatcher
 */
public class LeiReceiver implements ReceiveHandler {
			
	
	private ReceiveMessageDao receiveMessageDao = null;

	private LeiMessageDispatcher dispatcher = null;

	private Logger logger = Logger.getLogger(this.getClass());

	public ReceiveMessageDao getReceiveMessageDao() {
		return receiveMessageDao;
	}

	public void setReceiveMessageDao(ReceiveMessageDao receiveMessageDao) {
		this.receiveMessageDao = receiveMessageDao;
	}

	public ReceiveResult handle(ReceiveMessage message) {
		if (logger.isInfoEnabled()) {
			logger.info("[handle][Begin handler]" + message);
		}

		ReceiveResult result = null;

		String messageCode = message.getCode();

		String groupName = messageMappingInfoCache.getGroupName(messageCode);
		String type = messageMappingInfoCache.getType(messageCode);

		// The constant is on the left, so a null type goes to the async branch instead of
		// throwing.
		if (ClientConstants.MAPPING_INFO_MESSAGE_TYPE_SYNC.equals(type)) {
			result = handleSyncMessage(message, groupName);

		} else {
			result = handleAsynMessage(message, groupName);
		}

		if (logger.isInfoEnabled()) {
			logger.info("[handle][End handler]" + message);
		}

		return result;
	}

	private ReceiveResult handleSyncMessage(ReceiveMessage message,
			String groupName) {
		if (logger.isInfoEnabled()) {
			logger.info("[handleSyncMessage][begin handle sync]");
		}

		// 同步消息，收到后，先交给dispatcher处理，再返回消息
		ReceiveResult re = dispatcher.handle(message);

		String stateInfo = " sync receive message successfully";
		int state = ReceiveHandleConstant.STATE_HANDLE_COMPLETE;
		// 检测handler的返回结果
		if (!AbstractMessageReceiveHandlerRunner.isReceiveHandlerSuccess(re)) {
			// 失败，新增失败状态的数据
			state = ReceiveHandleConstant.STATE_HANDLE_FAILED;
			stateInfo = " sync receive message fail:" + re;
		}

		// 在处理之后，将数据插入到数据库备份,状态为处理结果
		try {
			// A database failure is only logged; the caller still receives the handler's converted
			// result.
			receiveMessageDao
					.addReceiveMessage(message, groupName, state, stateInfo);
		} catch (SQLException e) {
			// 异常时只记录，不做其他处理
			logger.error("db cache exception with message:" + message, e);
		}
		if (logger.isInfoEnabled()) {
			logger.info("[handleSyncMessage][end handle sync]");
		}

		return convertResult(re);
	}

	/**
	 * 将内部返回码 转换为 外部业务返回码
	 */
	private ReceiveResult convertResult(ReceiveResult re) {
		// Collapses any handler result into two external codes, success or sync failure, keeping
		// the handler's message text.
		ReceiveResult result = new ReceiveResult();

		result.setResultMessage(re.getResultMessage());

		result.setResultCode(ClientConstants.RETURN_CODE_SUCCESS);

		if (!AbstractMessageReceiveHandlerRunner.isReceiveHandlerSuccess(re)) {
			result.setResultCode(ClientConstants.RETURN_CODE_SYNC_FAIL);
		}

		return result;
	}

	private ReceiveResult handleAsynMessage(ReceiveMessage message,
			String groupName) {
		if (logger.isInfoEnabled()) {
			logger.info("[handleAsynMessage][begin handle asyn]");
		}

		ReceiveResult re = new ReceiveResult();
		try {
			long id = receiveMessageDao.addReceiveMessage(message, groupName);

			// Only a positive id counts as stored; zero or negative gives RETURN_CODE_ASYN_FAIL.
			if (id > 0) {
				re.setResultCode(ClientConstants.RETURN_CODE_SUCCESS);
				re.setResultMessage("ok. client sequence-id is " + id);
			} else {
				re.setResultCode(ClientConstants.RETURN_CODE_ASYN_FAIL);
				re.setResultMessage("failed to receive message, may be time-out...");
			}

			if (logger.isInfoEnabled()) {
				logger.info("[handleAsynMessage][end handle asyn]");
			}
			return re;
		} catch (Exception e) {
			logger.error("failed to receive message", e);
			re.setResultCode(ClientConstants.RETURN_CODE_ASYN_FAIL);
			re.setResultMessage("failed to receive message, Exception:"
					+ e.getMessage());
			return re;
		}
	}

	private AbstractMessageMappingInfoCache messageMappingInfoCache = null;

	protected ReceiveMessageContext convert(ReceiveMessage message) {
		ReceiveMessageContext rcvMsgCtx = new ReceiveMessageContext(message);
		return rcvMsgCtx;
	}

	public AbstractMessageMappingInfoCache getMessageMappingInfoCache() {
		return messageMappingInfoCache;
	}

	public void setMessageMappingInfoCache(
			AbstractMessageMappingInfoCache messageMappingInfoCache) {
		this.messageMappingInfoCache = messageMappingInfoCache;
	}

	/*
	 * @see com.renrirex.dexpt.ReceiveHandler#init()
	 */
	public void init() {
		// nothing
	}

	/*
	 * @see com.renrirex.dexpt.ReceiveHandler#release()
	 */
	public void release() {
		// After this, handle fails on the null mapping cache until a new cache is set.
		messageMappingInfoCache = null;
	}

	public void setDispatcher(LeiMessageDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public LeiMessageDispatcher getDispatcher() {
		return dispatcher;
	}

}
