/*
 * Opens one connection from the DataSource, reads its database product name, lowercases it and
 * keeps only the text before the first '/', closing the connection in finally; for example,
 * "ABC/Linux" becomes "abc".
 */
package com.renrirex.dexpt.ext.utils;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class GetDbType {
	public static String getDbType(DataSource dataSource) throws SQLException {
		Connection connection = null;
		String dbName = null;
		try {
			connection = dataSource.getConnection();
			dbName = connection.getMetaData().getDatabaseProductName()
					.toLowerCase();

			int index = dbName.indexOf('/');
			if (index >= 0) {
				dbName = dbName.substring(0, index);
			}
		} finally {
			if (null != connection) {
				connection.close();
			}
		}
		return dbName;
	}
}
