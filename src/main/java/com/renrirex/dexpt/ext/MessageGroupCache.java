/*
 * Keeps MessageGroup objects by name. init creates one group for each name returned by
 * loadGroupSet and swaps in the new map all at once. The base loadGroupSet returns an empty set,
 * so without a subclass override the cache stays empty.
 */
package com.renrirex.dexpt.ext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * 消息组缓存，新建的消息组默认处于阻塞状态
 */
public class MessageGroupCache {

    private static Logger logger = Logger.getLogger(MessageGroupCache.class);

    /**
     * Empty until init, and replaced as a whole on each init.
     */
    private Map<String, MessageGroup> groupMap = new HashMap<String, MessageGroup>(0);

    protected Map<String, MessageGroup> getGroupMap() {
        return groupMap;
    }

    public Set<String> keySet() {
        return groupMap.keySet();
    }

    private DataSource dataSource = null;

    public void init() {
        // The map is built locally and assigned at the end, so get never sees a half-filled map.
        Map<String, MessageGroup> groupMap = new HashMap<String, MessageGroup>();
        Set<String> groupSet = loadGroupSet();
        Iterator<String> iter = groupSet.iterator();
        while (iter.hasNext()) {
            MessageGroup group = new MessageGroup();
            String groupName = iter.next();
            group.setGroupName(groupName);
            group.setBlocked(true);
            groupMap.put(groupName, group);
        }
        this.groupMap = groupMap;
    }

    /**
     * Override point; the empty default means init produces no groups.
     */
    protected Set<String> loadGroupSet() {
        return new HashSet<String>(0);
    }

    /**
     * Returns null for a group name that was not loaded.
     */
    public MessageGroup get(String groupName) {
        return groupMap.get(groupName);
    }

    /**
     * Returns the dataSource.
     * 
     * @return DataSource
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Sets the dataSource.
     * 
     * @param dataSource
     *            The dataSource to set
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }


}
