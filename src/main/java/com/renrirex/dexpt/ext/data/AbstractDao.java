/*
 * Base for the DAOs: it holds the injected DataSource and offers helpers that each borrow a
 * connection, run one statement and close it again, plus a database-clock read and a row count.
 * The database dialect is inferred from the concrete subclass type and decides which SQL text is
 * produced.
 */
package com.renrirex.dexpt.ext.data;

import com.renrirex.dexpt.ext.api.data.Dao;
import com.renrirex.dexpt.ext.api.data.DbType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public abstract class AbstractDao implements Dao {
    /** The logger. */
    protected Logger logger = Logger.getLogger(getClass());
    private DataSource dataSource = null;

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public DataSource getDataSource() {
        return this.dataSource;
    }

    /**
     * No transaction spans the loop, so an exception stops it with the earlier statements already
     * applied.
     */
    protected void executeStatement(String[] sqls) throws SQLException {
        for (String sql : sqls)
            executeStatement(sql);
    }

    /**
     * Calls neither setAutoCommit nor commit, so the update takes effect only through the
     * connection's default commit mode.
     */
    protected void executeStatement(String sql) throws SQLException {
        if (logger.isDebugEnabled()) {
            logger.debug("[executeStatement][sql statement]" + sql);
        }
        Connection conn = null;
        Statement ste = null;
        try {
            conn = getDataSource().getConnection();
            ste = conn.createStatement();
            ste.executeUpdate(sql);
        } finally {
            if (ste != null) {
                ste.close();
            }
            if (conn != null) {
                conn.close();
            }
        }
    }

    /**
     * Returns the database server's current time from a dummy-table query, or null if the query
     * yields no row.
     */
    public Date getDbDate() throws SQLException {
        Connection conn = null;
        Statement sm = null;
        ResultSet res = null;
        try {
            conn = getDataSource().getConnection();
            sm = conn.createStatement();
            res = sm.executeQuery(getSelectDbDateSql());
            Timestamp timeStamp = null;
            if (res.next())
                timeStamp = res.getTimestamp(1);
            return timeStamp;
        } finally {
            if (res != null)
                res.close();
            if (sm != null)
                sm.close();
            if (conn != null)
                conn.close();
        }
    }

    private String getSelectDbDateSql() {
        // Oracle reads sysdate from dual; any other type is treated as DB2 and uses
        // sysibm.sysdummy1.
        if (getDbType() == DbType.ORACLE) {
            return " select sysdate from  dual ";
        }
        return "select sysdate from  sysibm.sysdummy1 ";
    }

    /**
     * Only the four listed Oracle classes report ORACLE; any other subclass, including a new
     * Oracle one not added here, reports Db2.
     */
    protected DbType getDbType() {
        if ((this instanceof SendMessageDaoOracleImpl)
                || (this instanceof ReceiveMessageDaoOracleImpl)
                || (this instanceof BackupDaoOracleImpl)
                || (this instanceof MessageMappingInfoOracleImpl)) {
            return DbType.ORACLE;
        }
        return DbType.Db2;
    }

    protected abstract String getTableName();

    /**
     * Deletes every row of the subclass's table; subclasses whose getTableName throws must
     * override this.
     */
    public void clear() throws SQLException {
        String sql = " delete from  " + getTableName();
        executeStatement(sql);
    }

    /**
     * Returns count(*) for the named table, or 0 if no row comes back; the name is concatenated
     * straight into the query text.
     */
    protected int getMessageCount(String tableName) throws SQLException {
        Connection conn = null;
        Statement sm = null;
        ResultSet res = null;
        try {
            conn = getDataSource().getConnection();
            sm = conn.createStatement();

            res = sm.executeQuery("select count(*) from " + tableName);
            int messageCount = 0;
            if (res.next())
                messageCount = res.getInt(1);
            return messageCount;
        } finally {
            if (res != null)
                res.close();
            if (sm != null)
                sm.close();
            if (conn != null)
                conn.close();
        }
    }
}
