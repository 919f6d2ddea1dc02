package com.renrirex.standin;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Scanner;
import java.util.logging.Logger;

/**
 * Stand-in for a DB2 server (not the real product): a JDBC driver for URLs
 * "jdbc:db2standin:&lt;H2 database&gt;" that opens H2 1.4.200 in MODE=DB2 with AUTO_SERVER=TRUE, adds
 * the DB2 functions H2 lacks (DAYS, DATE(string), TIMESTAMP(string)), creates the shipped schema
 * dexpt-schema.sql when its tables are absent, and reports a DB2 product name so that GetDbType
 * yields "db2".
 */
public class Db2StandInDriver implements Driver {

    public static final String PREFIX = "jdbc:db2standin:";

    static {
        try {
            DriverManager.registerDriver(new Db2StandInDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String h2Url = "jdbc:h2:" + url.substring(PREFIX.length()) + ";MODE=DB2;AUTO_SERVER=TRUE";
        Connection conn = org.h2.Driver.load().connect(h2Url, info);
        prepare(conn);
        return (Connection) wrap(conn, Connection.class);
    }

    /** Adds the function aliases and, on an empty database, runs the shipped schema. */
    private static void prepare(Connection conn) throws SQLException {
        Statement st = conn.createStatement();
        try {
            String cls = Db2StandInDriver.class.getName();
            st.execute("CREATE ALIAS IF NOT EXISTS DAYS FOR \"" + cls + ".days\"");
            st.execute("CREATE ALIAS IF NOT EXISTS DATE FOR \"" + cls + ".date\"");
            st.execute("CREATE ALIAS IF NOT EXISTS TIMESTAMP FOR \"" + cls + ".timestamp\"");
            ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES"
                    + " WHERE TABLE_NAME = 'T_DC_SEND_MESSAGE'");
            rs.next();
            if (rs.getInt(1) == 0) {
                InputStream in = Db2StandInDriver.class.getClassLoader().getResourceAsStream("dexpt-schema.sql");
                String script = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replaceAll("(?m)^--.*$", "");
                for (String sql : script.split(";")) {
                    if (sql.trim().length() > 0) {
                        st.execute(sql);
                    }
                }
            }
        } finally {
            st.close();
        }
    }

    /** DB2 DAYS: 1 for 0001-01-01, one more for each day after. */
    public static Long days(Timestamp t) {
        return t == null ? null : t.toLocalDateTime().toLocalDate().toEpochDay() + 719163;
    }

    /** DB2 DATE(string) for a "yyyy-MM-dd" string. */
    public static java.sql.Date date(String s) {
        return s == null ? null : java.sql.Date.valueOf(s.trim().substring(0, 10));
    }

    /** DB2 TIMESTAMP(string) for a "yyyy-MM-dd HH:mm:ss[.f]" string. */
    public static Timestamp timestamp(String s) {
        return s == null ? null : Timestamp.valueOf(s.trim());
    }

    /** Passes every call through, except that the metadata names DB2 as the product. */
    private static Object wrap(final Object target, Class<?> type) {
        return Proxy.newProxyInstance(Db2StandInDriver.class.getClassLoader(), new Class<?>[] { type },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        if (m.getName().equals("getDatabaseProductName")) {
                            return "DB2/LINUXX8664";
                        }
                        try {
                            Object result = m.invoke(target, args);
                            return m.getName().equals("getMetaData") && result instanceof DatabaseMetaData
                                    ? wrap(result, DatabaseMetaData.class) : result;
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
