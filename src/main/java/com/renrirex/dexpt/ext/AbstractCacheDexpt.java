/*
 * Provides a Dexpt whose appCode, timeout and url are read from an inner Dexpt supplied through
 * setDexpt. Its own setters for those three values throw, so they can only be set on the inner
 * object. It also holds a SendMessageDao, a MessageMappingInfoCache and a cache-all flag, which
 * subclasses reach through the public getters.
 */
package com.renrirex.dexpt.ext;

import com.renrirex.dexpt.Dexpt;
import com.renrirex.dexpt.ext.api.MessageMappingInfoCache;
import com.renrirex.dexpt.ext.api.data.SendMessageDao;

import org.apache.log4j.Logger;

/**
 * 使用装饰模式：读取操作委托给内部的dexpt，不允许直接调用setter修改其属性
 * 
 */
public abstract class AbstractCacheDexpt implements Dexpt {
	private MessageMappingInfoCache mappingInfoCache = null;

	private SendMessageDao sendMessageDao = null;

	/**
	 * Defaults to true until setCacheAll changes it.
	 */
	private boolean isCacheAll = true;

	protected Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Stays null until setDexpt is called; until then getAppCode and getUrl return null and
	 * getTimeout returns 0.
	 */
	private Dexpt dexpt = null;

	public AbstractCacheDexpt() {
	}

	/**
	 * Assigns through the public setters, so a subclass that overrides them also runs its version
	 * here.
	 */
	public AbstractCacheDexpt(SendMessageDao sendMessageDao,
			MessageMappingInfoCache mappingInfoCache) {
		setSendMessageDao(sendMessageDao);
		setMappingInfoCache(mappingInfoCache);
	}

	public void setMappingInfoCache(MessageMappingInfoCache mappingInfoCache) {
		this.mappingInfoCache = mappingInfoCache;
	}

	public MessageMappingInfoCache getMappingInfoCache() {
		return mappingInfoCache;
	}

	public void setSendMessageDao(SendMessageDao sendMessageDao) {
		this.sendMessageDao = sendMessageDao;
	}

	public SendMessageDao getSendMessageDao() {
		return sendMessageDao;
	}

	public void setCacheAll(boolean isCacheAll) {
		this.isCacheAll = isCacheAll;
	}

	public boolean isCacheAll() {
		return isCacheAll;
	}

	public String getAppCode() {
		if (null != dexpt)
			return dexpt.getAppCode();
		return null;
	}

	public int getTimeout() {
		if (null != dexpt)
			return dexpt.getTimeout();
		return 0;
	}

	public String getUrl() {
		if (null != dexpt)
			return dexpt.getUrl();
		return null;
	}

	/**
	 * Always throws IllegalStateException; change the value on the object passed to setDexpt
	 * instead.
	 */
	public void setAppCode(String appCode) {
		throw new IllegalStateException(" not allowed  to call here");
	}

	public void setTimeout(int timeout) {
		throw new IllegalStateException(" not allowed  to call here");
	}

	public void setUrl(String url) {
		throw new IllegalStateException(" not allowed  to call here");
	}

	public void setDexpt(Dexpt dexpt) {
		this.dexpt = dexpt;
	}

	public Dexpt getDexpt() {
		return dexpt;
	}
}
