/*
 * Enumerates two database kinds, ORACLE and Db2, with no further data.
 */
package com.renrirex.dexpt.ext.api.data;

public enum DbType {
	ORACLE,Db2
}
