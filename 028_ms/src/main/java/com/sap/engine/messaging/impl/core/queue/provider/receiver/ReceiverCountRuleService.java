/*
 * Stores receiver-count rules in table XI_AF_MSG_RCV_COUNT and answers per-receiver count lookups
 * from a map that is built on demand. persist refuses an enabled rule whose party, service,
 * interface and namespace equal those of another enabled rule. It then replaces the row by a
 * delete and an insert in one transaction. Every write clears the map, and the next
 * getReceiverCount rebuilds it from all enabled rules. Each call takes its own connection from the
 * JNDI data source.
 */
package com.sap.engine.messaging.impl.core.queue.provider.receiver;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.messaging.impl.core.queue.ReceiverData;
import com.sap.engine.messaging.impl.util.persistence.PersistenceException;
import com.sap.engine.messaging.runtime.ClusterException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Keeps the receiver-count (parallelism) rules in the adapter framework's database (table
 * XI_AF_MSG_RCV_COUNT of jdbc/SAP/BC_XI_AF).
 */
public final class ReceiverCountRuleService {

    private static final String DATASOURCE = "jdbc/SAP/BC_XI_AF";
    private static final String COLUMNS = "RULE_ID, DESCRIPTION, RULE_COUNT, PARTY, SERVICE, INTERFACE_NAME, NAMESPACE, ENABLED";
    /**
     * Created eagerly when the class loads. All callers share this one instance and its count map.
     */
    private static final ReceiverCountRuleService INSTANCE = new ReceiverCountRuleService();

    /** the counts of the enabled rules by their receiver's tracking string; read again after a change */
    private Map<String, Integer> counts;

    private ReceiverCountRuleService() {
    }

    public static ReceiverCountRuleService getInstance() {
        return INSTANCE;
    }

    /**
     * Saves a new rule (one without id gets one) or changes the rule of its id. An enabled rule
     * is refused while other enabled rules select the same receiver and interface.
     */
    public synchronized void persist(ReceiverCountRule rule)
            throws ClusterException, PersistenceException, ConflictingRuleException {
        // The generated id is written into the caller's rule object, so after the call the caller
        // holds the id the rule was saved under.
        if (rule.getId() == null || rule.getId().trim().isEmpty()) {
            rule.setId(UUID.randomUUID().toString());
        }
        if (rule.isEnabled()) {
            List<ReceiverCountRule> conflicts = new ArrayList<ReceiverCountRule>();
            for (ReceiverCountRule r : readAllReceiverCountRules()) {
                if (r.isEnabled() && !r.getId().equals(rule.getId()) && Objects.equals(r.getParty(), rule.getParty())
                        && Objects.equals(r.getService(), rule.getService())
                        && Objects.equals(r.getInterfaceName(), rule.getInterfaceName())
                        && Objects.equals(r.getNamespace(), rule.getNamespace())) {
                    conflicts.add(r);
                }
            }
            if (!conflicts.isEmpty()) {
                throw new ConflictingRuleException(rule, conflicts.toArray(new ReceiverCountRule[0]));
            }
        }
        // The map is dropped before the write. The next lookup therefore reloads from the table,
        // even when the write below fails.
        counts = null;
        try (Connection c = connection()) {
            // Delete and insert run in one transaction, so an update either replaces the row
            // completely or leaves the old one. The connection's own auto-commit setting is
            // restored in the finally block.
            boolean autoCommit = c.getAutoCommit();
            c.setAutoCommit(false);
            try {
                delete(c, rule.getId());
                try (PreparedStatement ps = c.prepareStatement("INSERT INTO XI_AF_MSG_RCV_COUNT (" + COLUMNS
                        + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
                    ps.setString(1, rule.getId());
                    ps.setString(2, rule.getDescription());
                    ps.setInt(3, rule.getCount());
                    ps.setString(4, rule.getParty());
                    ps.setString(5, rule.getService());
                    ps.setString(6, rule.getInterfaceName());
                    ps.setString(7, rule.getNamespace());
                    ps.setBoolean(8, rule.isEnabled());
                    ps.executeUpdate();
                }
                c.commit();
            } catch (SQLException | RuntimeException e) {
                // On any SQL or runtime failure the delete is rolled back. SQL errors then become
                // a PersistenceException below; runtime errors pass out unchanged.
                c.rollback();
                throw e;
            } finally {
                c.setAutoCommit(autoCommit);
            }
        } catch (SQLException e) {
            throw new PersistenceException("saving receiver-count rule " + rule.getId() + " failed", e);
        }
    }

    public synchronized void deleteReceiverCountRule(ReceiverCountRule rule) throws ClusterException, PersistenceException {
        // Deleting an id that is not stored changes nothing and raises no error. No transaction is
        // needed for a single statement.
        counts = null;
        try (Connection c = connection()) {
            delete(c, rule.getId());
        } catch (SQLException e) {
            throw new PersistenceException("deleting receiver-count rule " + rule.getId() + " failed", e);
        }
    }

    public ReceiverCountRule[] readAllReceiverCountRules() throws PersistenceException {
        List<ReceiverCountRule> rules = new ArrayList<ReceiverCountRule>();
        // Returns every rule, enabled or not, ordered by description. An empty table gives an
        // empty array, not null.
        try (Connection c = connection();
                PreparedStatement ps = c.prepareStatement("SELECT " + COLUMNS + " FROM XI_AF_MSG_RCV_COUNT ORDER BY DESCRIPTION");
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                ReceiverCountRule r = new ReceiverCountRule();
                r.setId(rs.getString(1));
                r.setDescription(rs.getString(2));
                r.setCount(rs.getInt(3));
                r.setParty(rs.getString(4));
                r.setService(rs.getString(5));
                r.setInterfaceName(rs.getString(6));
                r.setNamespace(rs.getString(7));
                r.setEnabled(rs.getBoolean(8));
                rules.add(r);
            }
        } catch (SQLException e) {
            throw new PersistenceException("reading the receiver-count rules failed", e);
        }
        return rules.toArray(new ReceiverCountRule[0]);
    }

    /**
     * The count of the enabled rule for the receiver of a queue entry (its receiver data string:
     * party, service, interface name and namespace), else the given default count.
     */
    public synchronized int getReceiverCount(String receiverDataString, int defaultCount) {
        Map<String, Integer> m = counts;
        // The first lookup after a change builds the map. A read failure returns the default count
        // without caching anything, so the next call tries the table again.
        if (m == null) {
            m = new HashMap<String, Integer>();
            try {
                for (ReceiverCountRule r : readAllReceiverCountRules()) {
                    if (r.isEnabled()) {
                        // The key is the ReceiverData string built from the rule's four fields. It
                        // matches only when the caller builds its receiver data string the same
                        // way. If two enabled rules give the same key, the one later in
                        // description order overwrites the earlier one.
                        m.put(new ReceiverData(new Party(r.getParty()), new Service(r.getService()),
                                new Action(r.getInterfaceName(), r.getNamespace())).getReceiverDataString(), r.getCount());
                    }
                }
            } catch (PersistenceException e) {
                return defaultCount;
            }
            counts = m;
        }
        // Example: with an enabled rule of count 3 for a receiver, getReceiverCount(thatString, 1)
        // returns 3, and every other receiver gets 1.
        Integer count = m.get(receiverDataString);
        return count != null ? count : defaultCount;
    }

    private static void delete(Connection c, String id) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("DELETE FROM XI_AF_MSG_RCV_COUNT WHERE RULE_ID = ?")) {
            ps.setString(1, id);
            ps.executeUpdate();
        }
    }

    private static Connection connection() throws SQLException {
        try {
            // One JNDI lookup per call. A missing data source is turned into an SQLException, so
            // callers report it as a PersistenceException like any other database error.
            return ((DataSource) new InitialContext().lookup(DATASOURCE)).getConnection();
        } catch (NamingException e) {
            throw new SQLException("DataSource " + DATASOURCE + " not found", e);
        }
    }
}
