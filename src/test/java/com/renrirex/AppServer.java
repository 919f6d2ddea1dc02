package com.renrirex;

import com.renrirex.dexpt.ext.utils.ContainerHolder;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.sql.DataSource;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.context.ApplicationContext;
import org.springframework.util.FileSystemUtils;

/**
 * The application as web.xml joins it, started once per test run in an embedded Jetty on a free
 * port, on a new database of the DB2 stand-in. The scheduled jobs do not fire by themselves here;
 * tests trigger them through the scheduler.
 */
public class AppServer {

    private static String base;

    public static synchronized String base() throws Exception {
        if (base == null) {
            FileSystemUtils.deleteRecursively(new File("target/test-db"));
            System.setProperty("jdbc.url", "jdbc:db2standin:./target/test-db/dexpt");
            System.setProperty("dexpt.job.startDelay", "3600000");
            Server server = new Server();
            ServerConnector connector = new ServerConnector(server);
            connector.setHost("127.0.0.1");
            server.addConnector(connector);
            connector.open();
            base = "http://127.0.0.1:" + connector.getLocalPort() + "/dexptClient";
            System.setProperty("dexpt.default.url", base + "/RPC");
            WebAppContext webapp = new WebAppContext("src/main/webapp", "/dexptClient");
            webapp.setParentLoaderPriority(true);
            webapp.setThrowUnavailableOnStartupException(true);
            server.setHandler(webapp);
            server.start();
        }
        return base;
    }

    public static ApplicationContext context() throws Exception {
        base();
        return ContainerHolder.getContainer();
    }

    public static <T> T bean(String name, Class<T> type) throws Exception {
        return context().getBean(name, type);
    }

    /** Runs one statement with its parameters on the application's database. */
    public static void sql(String sql, Object... params) throws Exception {
        Connection conn = bean("dataSource", DataSource.class).getConnection();
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.execute();
        } finally {
            conn.close();
        }
    }

    /** Adds a row to t_dc_msg_mapping_info and reloads the mapping cache and the handlers. */
    public static void mapping(String code, String handler, String group, String type) throws Exception {
        sql("insert into t_dc_msg_mapping_info(fd_message_code, fd_message_handler_name, fd_message_state,"
                + " fd_message_group_name, fd_message_type) values (?, ?, 1, ?, ?)", code, handler, group, type);
        bean("configurationManager", com.renrirex.dexpt.ext.ConfigurationManager.class).refresh();
    }
}
