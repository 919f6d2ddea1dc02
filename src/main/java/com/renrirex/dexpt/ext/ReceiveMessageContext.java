/*
 * Holds one received message together with a ReceiveResult and a free-form key-value map, so code
 * working on the same message can share state through a single object. The constructor always
 * creates a fresh ReceiveResult, so it is non-null unless setReceiveResult later replaces it. get
 * and put simply delegate to the current map.
 */
package com.renrirex.dexpt.ext;

import com.renrirex.dexpt.ReceiveMessage;
import com.renrirex.dexpt.ReceiveResult;

import java.util.HashMap;

public class ReceiveMessageContext {
	public static final String SOURCE_APP_CODE_KEY = "SOURCE_APP_CODE";
	public static final String MESSAGE_MAPPING_INFO_KEY = "MESSAGE_MAPPING_INFO";
	/**
	 * Not synchronized and accepts null keys and values, so get returning null cannot tell an
	 * absent key from a stored null.
	 */
	private HashMap<Object, Object> dataMap = new HashMap<Object, Object>();
	private ReceiveMessage receiveMessage = null;
	private ReceiveResult receiveResult = null;

	public ReceiveMessageContext(ReceiveMessage receiveMessage) {
		this.receiveMessage = receiveMessage;
		this.receiveResult = new ReceiveResult();
	}
	
	/**
	 * @return the receiveMessage
	 */
	public ReceiveMessage getReceiveMessage() {
		return receiveMessage;
	}

	/**
	 * @param receiveMessage the receiveMessage to set
	 */
	public void setReceiveMessage(ReceiveMessage receiveMessage) {
		this.receiveMessage = receiveMessage;
	}

	/**
	 * @return the receiveResult
	 */
	public ReceiveResult getReceiveResult() {
		return receiveResult;
	}

	/**
	 * @param receiveResult the receiveResult to set
	 */
	public void setReceiveResult(ReceiveResult receiveResult) {
		this.receiveResult = receiveResult;
	}

	/**
	 * @return the dataMap
	 */
	public HashMap<Object, Object> getDataMap() {
		// Returns the live map, so changes made through it are seen by get and put.
		return dataMap;
	}

	/**
	 * @param dataMap the dataMap to set
	 */
	public void setDataMap(HashMap<Object, Object> dataMap) {
		// Replaces the whole map, so entries put earlier are no longer visible; passing null makes
		// later get and put calls throw NullPointerException.
		this.dataMap = dataMap;
	}

	public Object get(Object key) {
		return dataMap.get(key);
	}
	
	public Object put(Object key, Object value) {
		return dataMap.put(key, value);
	}
}
