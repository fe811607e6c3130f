/*
 * Stores, removes and reads asynchronous MDNs in the XI_AS2_MDN table through one shared instance.
 * Each method borrows a connection from the framework's connection manager and runs one prepared
 * statement. Try-with-resources closes the statement and the connection, so nothing is held
 * between calls. Reads build MDN value objects from each row's reference id, bytes and creation
 * time.
 */
package com.sap.aii.adapter.as2.util.ejb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import com.sap.aii.af.service.db.ConnectionManager;

/**
 * The table of asynchronous MDNs that are still to be delivered (XI_AS2_MDN in the adapter
 * framework's database): one row per original message id.
 */
public class MDNHelper {

    private static final MDNHelper INSTANCE = new MDNHelper();

    private MDNHelper() {
    }

    public static MDNHelper getInstance() {
        return INSTANCE;
    }

    public void addMDN(String refID, byte[] objBytes, Timestamp timestamp) throws SQLException {
        try (Connection c = connection();
             PreparedStatement ps = c.prepareStatement("INSERT INTO XI_AS2_MDN (REF_ID, OBJ_BYTES, CREATED) VALUES (?, ?, ?)")) {
            ps.setString(1, refID);
            ps.setBytes(2, objBytes);
            ps.setTimestamp(3, timestamp);
            ps.executeUpdate();
        }
    }

    public void deleteMDNByRefID(String refID) throws SQLException {
        // Removes every row with that reference id. An id with no rows changes nothing and raises
        // no error.
        try (Connection c = connection(); PreparedStatement ps = c.prepareStatement("DELETE FROM XI_AS2_MDN WHERE REF_ID = ?")) {
            ps.setString(1, refID);
            ps.executeUpdate();
        }
    }

    /** The MDNs stored after start and up to end, oldest first. */
    public List<MDN> getMDNsBetweenTime(Timestamp start, Timestamp end) throws SQLException {
        List<MDN> ret = new ArrayList<MDN>();
        try (Connection c = connection();
             PreparedStatement ps = c.prepareStatement(
                     "SELECT REF_ID, OBJ_BYTES, CREATED FROM XI_AS2_MDN WHERE CREATED > ? AND CREATED <= ? ORDER BY CREATED")) {
            // The window is open at start and closed at end, so chained calls such as (10:00,
            // 10:05] and then (10:05, 10:10] read each row once, in creation order.
            ps.setTimestamp(1, start);
            ps.setTimestamp(2, end);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    ret.add(new MDN(rs.getString(1), rs.getBytes(2), rs.getTimestamp(3)));
                }
            }
        }
        return ret;
    }

    private static Connection connection() throws SQLException {
        return ConnectionManager.getInstance().getDBConnection();
    }
}
