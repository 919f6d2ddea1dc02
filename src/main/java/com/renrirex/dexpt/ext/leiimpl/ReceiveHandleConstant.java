package com.renrirex.dexpt.ext.leiimpl;

/**
 * 记录接收到的消息的状态,默认STATE_READY_TO_HANDLE为待处理
 */
public class ReceiveHandleConstant {

	// 待处理状态
	public static int STATE_READY_TO_HANDLE = 0;

	// 处理完成
	public static int STATE_HANDLE_COMPLETE = 1;

	// 处理失败
	public static int STATE_HANDLE_FAILED = -1;
	// 正在处理
	public static int STATE_HANDLING = 4;

	// 正在接收
	public static int STATE_RECEIVING =5;

}
