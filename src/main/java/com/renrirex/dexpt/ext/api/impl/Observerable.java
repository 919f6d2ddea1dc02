/*
 * Generic contract for managing observers of type T: add, remove, clear and list them.
 */
package com.renrirex.dexpt.ext.api.impl;

import java.util.Collection;

public interface Observerable<T> {
	public void addObserver(T observer);
	public void removeObserver(T observer);
	public void clearObserver();
	public Collection<T> getObservers();
}
