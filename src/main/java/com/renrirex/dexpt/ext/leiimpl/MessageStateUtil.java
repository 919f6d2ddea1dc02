/*
 * Turns a SendResult into a stored send state; both methods apply the same rule:
 * STATE_SEND_COMPLETE only for a non-null result whose code equals SEND_RESULT_SUCCESS, and
 * STATE_SEND_FAILED otherwise.
 */
package com.renrirex.dexpt.ext.leiimpl;

import com.renrirex.dexpt.SendResult;
import com.renrirex.dexpt.ext.utils.ClientConstants;

public class MessageStateUtil {
	/**
	 *判断同步消息发送状态。
	 *
	 * @param sr 发送结果
	 * @return 1：成功，-2：失败
	 */
	public static int getSyncSendState(SendResult sr){
		int state = SendConstant.STATE_SEND_COMPLETE;
		if (sr==null){
			state = SendConstant.STATE_SEND_FAILED;
		}else if(sr.getResultCode()==ClientConstants.SEND_RESULT_SUCCESS){
			state = SendConstant.STATE_SEND_COMPLETE;
		}else{
			state = SendConstant.STATE_SEND_FAILED;
		}
		return state;
	}

	/**
	 *判断异步消息发送状态。
	 *
	 * @param sr 发送结果
	 * @return 1：成功，-2：失败
	 */
	public static int getAsynSendState(SendResult sr){
		int state = SendConstant.STATE_SEND_COMPLETE;
		if (sr==null){
			state = SendConstant.STATE_SEND_FAILED;
		}else if(sr.getResultCode()==ClientConstants.SEND_RESULT_SUCCESS){
			state = SendConstant.STATE_SEND_COMPLETE;
		}else{
			state = SendConstant.STATE_SEND_FAILED;
		}
		return state;
	}
	
	
	
	
}
