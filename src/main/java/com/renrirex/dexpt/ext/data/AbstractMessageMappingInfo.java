/*
 * Loads the whole message-mapping table into memory with one JDBC query per call and builds one
 * MessageMappingInfo from each row. The connection comes from the inherited getDataSource(), and
 * the result is a fresh HashMap keyed by message code. Each call opens its own connection,
 * statement and result set and closes them before returning, so no state is kept between calls.
 * SQL failures are printed rather than thrown.
 */
package com.renrirex.dexpt.ext.data;

import com.renrirex.dexpt.ext.MessageMappingInfo;
import com.renrirex.dexpt.ext.api.data.MessageMappingInfoDao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the message-code mapping table into memory.
 */
public abstract class AbstractMessageMappingInfo extends AbstractDao
implements MessageMappingInfoDao {
    /**
     * The query below names the table literally, so changing this constant changes only what
     * getTableName reports, not what findMessageMappingInfoAll reads.
     */
    public static final String TABLE_NAME = "t_dc_msg_mapping_info";

    /**
     * Returns every mapping row keyed by its trimmed message code. A later row with the same code
     * replaces an earlier one, and a null code is stored under the null key. On an SQLException
     * the stack trace is printed and the rows read so far are returned, so callers get a partial
     * or empty map instead of an exception.
     */
    public Map<String, MessageMappingInfo> findMessageMappingInfoAll() {
        Connection conn = null;
        Statement stat = null;
        ResultSet rs = null;
        // Created before the try so that it can still be returned, partly filled or empty, after
        // an SQLException.
        Map<String,MessageMappingInfo> reMap = new HashMap<String, MessageMappingInfo>();
        try {

            conn = getDataSource().getConnection();
            stat = conn.createStatement();
            // Columns are read by name below, so their order here does not matter, but every name
            // fetched from the row must appear in this list.
            rs = stat
                    .executeQuery("select "
                            + "fd_message_code,"
                            + "fd_message_handler_name,"
                            + "fd_message_state,"
                            + "fd_message_desc,"
                            + "fd_message_group_name,"
                            +"fd_message_type,"
                            +"fd_business_module," 
                            +"fd_business_function,"
                            +"fd_business_para_one,"
                            +"fd_business_para_two,"
                            +"fd_business_para_three,"
                            +"fd_business_para_four,"
                            +"fd_business_para_five,"
                            +"fd_business_para_six"
                            +" from t_dc_msg_mapping_info");
            while (rs.next()) {
                String msgCode = rs.getString("fd_message_code");
                // Trimmed so that space-padded codes match lookups by the plain code.
                if(msgCode!=null)
                    msgCode=msgCode.trim();
                MessageMappingInfo info = new MessageMappingInfo();
                info.setMessageCode(msgCode);
                info.setHandlerName(rs.getString("fd_message_handler_name"));
                // getInt returns 0 for a SQL NULL, so a row with no state reads as state 0.
                info.setState(rs.getInt("fd_message_state"));
                info.setGroupName(rs.getString("fd_message_group_name"));
                info.setDescription(rs.getString("fd_message_desc"));
                info.setType(rs.getString("fd_message_type"));
                info.setBusinessModule(rs.getString("fd_business_module"));
                info.setBusinessFunction(rs.getString("fd_business_function"));
                info.setBusinessParaOne(rs.getString("fd_business_para_one"));
                info.setBusinessParaTwo(rs.getString("fd_business_para_two"));
                info.setBusinessParaThree(rs.getString("fd_business_para_three"));
                info.setBusinessParaFour(rs.getString("fd_business_para_four"));
                info.setBusinessParaFive(rs.getString("fd_business_para_five"));
                info.setBusinessParaSix(rs.getString("fd_business_para_six"));
                
                // The key is the trimmed code, so rows "A1 " and "A1" land on the same key and
                // whichever comes later in the result set wins.
                reMap.put(msgCode, info);
                // The guard skips building the info string when debug logging is off.
                if (logger.isDebugEnabled()) {
                    logger.debug("[findMessageMappingInfoAll][Load Message-Mapping-Info: "
                            + info + "]");
                }
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            // Resources are closed in the reverse order of opening: result set, then statement,
            // then connection.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stat != null) {
                    stat.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException ee) {
                ee.printStackTrace();
            }
        }
        return reMap;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

}
