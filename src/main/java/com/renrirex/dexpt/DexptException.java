package com.renrirex.dexpt;

/**
 * 主要用于发送信息时抛出的异常信息。
 * 
 */
public class DexptException extends Exception {
	
	/** 
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 默认构造函数
	 */
	public DexptException() {
		super();
	}
	
	/**
	 * 构造函数
	 *
	 * @param message 表示异常信息的字符串参数
	 * @param cause 表示异常信息的异常参数
	 */
	public DexptException(String message, Throwable cause){
		// Keeps the underlying exception as cause, so its stack trace is still available to
		// whoever catches this.
		super(message, cause);
	}
	
	/**
	 * 构造函数
	 *
	 * @param message 表示异常信息的字符串参数
	 */
	public DexptException(String message) {
		super(message);
	}
	
	/**
	 * 构造函数
	 *
	 * @param cause 表示异常信息的异常参数
	 */
	public DexptException(Throwable cause) {
		super(cause);
	}
	
}
