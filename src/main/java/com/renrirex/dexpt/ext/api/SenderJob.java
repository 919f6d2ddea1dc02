/*
 * Declares one send task that takes nothing and returns nothing.
 */
package com.renrirex.dexpt.ext.api;

public interface SenderJob {
	void doSendMessageTask();
}
