/*
 * Base data-access contract: fetch a date from the database, and clear; both may throw
 * SQLException.
 */
package com.renrirex.dexpt.ext.api.data;

import java.sql.SQLException;
import java.util.Date;

public interface Dao {
	Date getDbDate() throws SQLException;
	void clear() throws SQLException;
}
