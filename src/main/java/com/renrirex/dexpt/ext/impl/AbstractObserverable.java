/*
 * Keeps one thread-safe list of observers that subclasses notify by iterating getObservers(); add,
 * remove and clear all act on that list.
 */
package com.renrirex.dexpt.ext.impl;

import com.renrirex.dexpt.ext.api.impl.Observerable;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 观察者列表的默认实现；通知时遍历的是列表的快照，所以通知中增删观察者是安全的
 */
public abstract class AbstractObserverable<T> implements Observerable<T> {

	/**
	 * A CopyOnWriteArrayList copies its array on each change, so an iteration sees the list as it
	 * stood when it began. Duplicates are kept, and remove drops only the first match.
	 */
	private Collection<T> observers = new CopyOnWriteArrayList<T>();

	public void addObserver(T observer) {
		observers.add(observer);
	}

	public void removeObserver(T observer) {
		observers.remove(observer);
	}

	public void clearObserver() {
		observers.clear();
	}

	/**
	 * Returns the live list, not a copy, so changes made through it reach every holder.
	 */
	public Collection<T> getObservers() {
		return observers;
	}
}
