/*
 * Lifecycle component with one CorrectIllegalState operation that may throw SQLException.
 */
package com.renrirex.dexpt.ext.api;

import com.renrirex.dexpt.ext.api.lifecycle.Lifecycle;

import java.sql.SQLException;

public interface IllegalStateCorrecter extends Lifecycle{
	void CorrectIllegalState() throws SQLException;
}
