/*
 * Declares one task method that takes nothing and returns nothing.
 */
package com.renrirex.dexpt.ext.api;

public interface HandlerJob {
	void doHandleMessageTask();
}
