/*
 * Lazily built singleton that holds two limits, SendMax and ReceiveMax. Both start at 2097152 and
 * are overridden from the classpath resource dexpt.properties on the first getInstance call. The
 * values live in static fields, so the static getters return the defaults until getInstance has
 * run, and the instance setters change the values for every caller. If the resource is missing or
 * cannot be read, the error is printed and the defaults stay.
 */
package com.renrirex.dexpt.ext.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * 对系统的配置文件进行操作
 */
public class ConstantSystemConfig {

	private static ConstantSystemConfig csc = null;
	private static long sendMax = 2097152;
	private static long receiveMax = 2097152;

	/**
	 * 单例模式创建或返回该对象实例
	 * 
	 * @return ConstantSystemConfig
	 */
	public static synchronized ConstantSystemConfig getInstance() {
		// The synchronized method keeps two threads from both creating and loading the instance.
		// csc is assigned before init runs, so a failed load is never retried.
		if (csc == null) {
			csc = new ConstantSystemConfig();
			try {
				csc.init();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return csc;
	}

	private void init() throws IOException {
		// 将资源载入到Properties中进行遍历
		Properties props = new Properties();
		
		Class<ConstantSystemConfig> clazz = ConstantSystemConfig.class;
		ClassLoader clazzLoader = clazz.getClassLoader();

		InputStream is = null;
		try {
			is = clazzLoader.getResourceAsStream("dexpt.properties");
			if (is == null) {
				throw new FileNotFoundException(
						"\"classpath:sys.config.properties\" file not found...or open error...");
			}
			props.load(is);
		} finally {
			if (is != null) {
				is.close();
			}
		}

		Set<Object> ks = props.keySet();
		Iterator<Object> iter = ks.iterator();

		while (iter.hasNext()) {
			String key = (String) iter.next();
			String value = props.getProperty(key);

			// Keys other than these two are ignored. A non-numeric value throws
			// NumberFormatException out of getInstance, because only IOException is caught there.
			if (key.equals("SendMax")) {
				this.setSendMax(Long.parseLong(value));
			}
			if (key.equals("ReceiveMax")) {
				this.setReceiveMax(Long.parseLong(value));
			}
		}
	}

	/**
	 * 设置最大的容纳的数据量SendMax
	 */
	public void setSendMax(long sendMax) {
		ConstantSystemConfig.sendMax = sendMax;
	}

	/**
	 * 返回最大的容纳的数据量SendMax
	 */
	public static long getSendMax() {
		return sendMax;
	}

	/**
	 * 设置最大的容纳的数据量ReceiveMax
	 */
	public void setReceiveMax(long receiveMax) {
		ConstantSystemConfig.receiveMax = receiveMax;
	}

	/**
	 * 返回最大的容纳的数据量ReceiveMax
	 */
	public static long getReceiveMax() {
		return receiveMax;
	}
}
