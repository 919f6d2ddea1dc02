/*
 * Single no-argument refresh hook, one of Lifecycle's three parts.
 */
package com.renrirex.dexpt.ext.api.lifecycle;

public interface Refreshable {
	void refresh();
}
