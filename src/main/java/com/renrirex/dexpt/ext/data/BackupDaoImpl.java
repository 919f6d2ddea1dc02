/*
 * Delegates every BackupDao call to a database-specific implementation chosen at startup. Spring
 * calls afterPropertiesSet after setDataSource, and that method asks GetDbType for the database
 * name. Oracle and DB2 get their own subclass sharing this data source, and any other name raises
 * IllegalStateException. Until afterPropertiesSet has run, backupDao is null and every delegating
 * method fails.
 */
package com.renrirex.dexpt.ext.data;

import com.renrirex.dexpt.ext.api.data.BackupDao;
import com.renrirex.dexpt.ext.utils.GetDbType;

import java.sql.SQLException;
import java.util.Date;

import javax.sql.DataSource;

import org.springframework.beans.factory.InitializingBean;

public class BackupDaoImpl implements BackupDao, InitializingBean {
	private BackupDao backupDao = null;
	private DataSource dataSource;

	public int backupReceiveMessage(int days) throws SQLException {
		return backupDao.backupReceiveMessage(days);
	}

	public int backupSendMessage(int days) throws SQLException {
		return backupDao.backupSendMessage(days);
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public DataSource getDataSource() {
		return this.dataSource;
	}

	public void afterPropertiesSet() throws Exception {
		String db = GetDbType.getDbType(this.dataSource);
		// The comparison ignores case, so "ORACLE" and "db2" both match.
		if (db.equalsIgnoreCase("oracle")) {
			BackupDaoOracleImpl messageDao = new BackupDaoOracleImpl();
			messageDao.setDataSource(this.dataSource);
			backupDao = messageDao;
		} else if (db.equalsIgnoreCase("db2")) {
			BackupDaoDB2Impl messageDao = new BackupDaoDB2Impl();
			messageDao.setDataSource(this.dataSource);
			backupDao = messageDao;
		} else {
			throw new IllegalStateException("Db name:" + db + " , not found.");
		}
	}

	public void updateMessageReceiveTime(long seqId, Date time)
			throws SQLException {
		backupDao.updateMessageReceiveTime(seqId, time);
	}

	public void updateMessageSendTime(long seqId, Date time)
			throws SQLException {
		backupDao.updateMessageSendTime(seqId, time);
	}

	public Date getDbDate() throws SQLException {
		return backupDao.getDbDate();
	}

	public void clear() throws SQLException {
		backupDao.clear();
	}

	public int getBackupReceiveMessageCount() throws SQLException {
		return backupDao.getBackupReceiveMessageCount();
	}

	public int getBackupSendMessageCount() throws SQLException {
		return backupDao.getBackupSendMessageCount();
	}
}
