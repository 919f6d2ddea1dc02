/*
 * Shared constants for the two message type codes, the 400 maximum info length, and the numeric
 * send and return codes; it holds only constants and has no behaviour.
 */
package com.renrirex.dexpt.ext.utils;

public class ClientConstants {

	/**
	 * 上传报文时的消息类型，分别为同步和异步
	 */
	public static final String MAPPING_INFO_MESSAGE_TYPE_ASYN = "1";
	public static final String MAPPING_INFO_MESSAGE_TYPE_SYNC = "2";

	/**
	 * 收发信息用的信息最大长度
	 */
	public static final int INFO_LENGTH = 400;

	// 收发信息时允许的最大长度
	public static final int SEND_OPERATE_INFO_LENGTH = INFO_LENGTH;
	/**
	 * All four send and receive limits alias INFO_LENGTH, so changing INFO_LENGTH changes every
	 * one of them at once.
	 */
	public static final int SEND_STATE_INFO_LENGTH = INFO_LENGTH;
	public static final int RECEIVE_OPERATE_INFO_LENGTH = INFO_LENGTH;
	public static final int RECEIVE_STATE_INFO_LENGTH = INFO_LENGTH;

	/**
	 * 发送结果定义为：定时发送：>=0:成功；<0：失败。发送： 0：成功；<0：失败
	 */
	public static final int SEND_RESULT_SUCCESS = 0;
	// 发送-同步
	public static final int SEND_RESULT_SYNC_FAIL = -1001;
	// 发送-异步
	public static final int SEND_RESULT_ASYN_SEND_PUT_DB_FAIL = -2001;

	/**
	 * 用途接口返回值（非0就是发送失败<br>
	 * <br>
	 * 1. 同步返回定义 <br>
	 * 0-接收成功(不存在)<br>
	 * -101接收失败<br>
	 * <br>
	 * 2. 异步返回定义<br>
	 * 0: 接收成功<br>
	 * -201 无法保存接收信息<br>
	 */
	public static final int RETURN_CODE_SUCCESS = 0;
	/**
	 * Success is 0 in both modes; failures are negative, in the -1xx range for sync and the -2xx
	 * range for async.
	 */
	public static final int RETURN_CODE_SYNC_FAIL = -101;
	public static final int RETURN_CODE_ASYN_FAIL = -201;

}
