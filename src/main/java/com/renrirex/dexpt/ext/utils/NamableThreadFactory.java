/*
 * Thread factory that names threads name-0, name-1 and so on in creation order; newThread is
 * synchronized so each thread gets a distinct counter value.
 */
package com.renrirex.dexpt.ext.utils;

import java.util.concurrent.ThreadFactory;

public class NamableThreadFactory implements ThreadFactory {

	private String threadGroupName;

	private int count = 0;

	/**
	 * 构造函数
	 * 
	 * @param threadGroupName 线程池名称
	 */
	public NamableThreadFactory(String threadGroupName) {
		this.threadGroupName = threadGroupName;
	}

	@Override
	public synchronized Thread newThread(Runnable r) {
		return new Thread(r, threadGroupName + "-" + (count++));
	}
	
	
	
}
