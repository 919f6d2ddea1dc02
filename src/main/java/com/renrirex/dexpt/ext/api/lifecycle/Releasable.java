/*
 * Single no-argument release hook, one of Lifecycle's three parts.
 */
package com.renrirex.dexpt.ext.api.lifecycle;

public interface Releasable {
	void release();
}
