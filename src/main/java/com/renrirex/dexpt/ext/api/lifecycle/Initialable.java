/*
 * Single no-argument init hook, one of Lifecycle's three parts.
 */
package com.renrirex.dexpt.ext.api.lifecycle;

public interface Initialable {
	void init();
}
