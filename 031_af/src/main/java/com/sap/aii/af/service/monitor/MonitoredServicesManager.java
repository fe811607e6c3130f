/*
 * Keeps two in-memory sorted sets of service names, one for receivers and one for senders,
 * mirrored in the XI_AF_MONI_SRV table through a data source found by JNDI. getInstance creates
 * the single instance and reloads both sets from the table whenever more than four minutes have
 * passed since the last load. Callers read and edit the sets in memory, and
 * saveMonitoredServicesToDatabase first prunes them to the services named by CPA channels, then
 * rewrites the whole table. Each database method calls initDataSource first, which also decides
 * whether this code or an already active transaction commits the work.
 */
package com.sap.aii.af.service.monitor;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.rprof.dbprofiles.DBException;
import com.sap.sql.DuplicateKeyException;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Singleton class. 
 *
 */
public class MonitoredServicesManager
{
    /**
     * Only used to build the Trace instance below.
     */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/monitor/MonitoredServicesManager.java#1 $";

    /** Trace instance */
    private static final Trace TRACE = new Trace( VERSION_ID );

    /** JNDI name of the database connection */
    public static final String JNDI_LOOKUP_NAME_DATABASE_CONNECTION = "jdbc/SAP/BC_XI_AF";

    /** Database table containing all monitored services */
    public static final String TABLE_NAME = "XI_AF_MONI_SRV";

    /** Singleton instance */
    private static MonitoredServicesManager singleton = null;

    /** Sender services */
    private TreeSet monitoredSenderServices = null;

    /** Receiver services */
    private TreeSet monitoredReceiverServices = null;

    /** When the data in this manager were loaded from database. */
    private long lastSyncTime = 0;

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private MonitoredServicesManager()
    {
        return;
    }

    /**
     * Returns the shared manager and refreshes it from the database if the data is stale. The
     * check costs only a clock read, so callers can call this on every use to get data at most
     * four minutes old.
     */
    public static synchronized MonitoredServicesManager getInstance()
    {
        String SIGNATURE = "MonitoredServicesManager.getInstance()";

        // Creation and the staleness check both run under the class lock, so two first callers
        // cannot create two instances.
        if (singleton == null)
        {
            singleton = new MonitoredServicesManager();
        }

        /** Get data from database if last sync was more than 4 minutes ago.
         * The data can be saved manually. The check is done here in case someone manually changes the table and
         * the sync time would remain the same for a long time.
         */
        if (System.currentTimeMillis() - singleton.lastSyncTime > (4 * 60 * 1000))
        {
            // The time is stored before loading, so a failed load is not retried until another
            // 240000 ms (4 * 60 * 1000) have passed.
            singleton.lastSyncTime = System.currentTimeMillis();

            TRACE.debugT(SIGNATURE, "Loading list of services from database.");

            try
            {
                // Replaces both sets, and with them any unsaved in-memory changes made through
                // add, remove or clear.
                singleton.loadMonitoredServicesFromDatabase();
            }
            catch (DBException dbe)
            {
                // A load failure is only traced and the manager is still returned. Because the
                // load creates new empty sets before it can fail, callers then see empty sets
                // rather than null.
                TRACE.catching(SIGNATURE, dbe);
                TRACE.warningT(SIGNATURE, "Error loading monitored services from database. Details: "
                    + dbe.toString());
            }
        }
        return singleton;
    }

    /**
     * Looks only at the in-memory set, which may differ from the table until the next load or
     * save.
     */
    public boolean isReceiverServiceMonitored(String service)
    {
        return monitoredReceiverServices.contains(service);
    }

    public boolean isSenderServiceMonitored(String service)
    {
        return monitoredSenderServices.contains(service);
    }

    /**
     * Returns the internal set itself, so changes made through it change this manager's state and
     * are written by the next save.
     */
    public Set getMonitoredReceiverServices()
    {
        return monitoredReceiverServices;
    }

    public Set getMonitoredSenderServices()
    {
        return monitoredSenderServices;
    }

    /**
     * Empties the set in memory only; the table keeps its rows until
     * saveMonitoredServicesToDatabase runs.
     */
    public void clearMonitoredReceiverServices()
    {
        monitoredReceiverServices.clear();
    }

    public void clearMonitoredSenderServices()
    {
        monitoredSenderServices.clear();
    }

    /**
     * Adds a name to one of the two sets in memory. The change becomes persistent only through
     * saveMonitoredServicesToDatabase.
     */
    public void addMonitoredService(String name, boolean isReceiverService)
    {
        // Null and empty names are ignored here, although a load or the CPA sender lookup can
        // still put the empty name into the sets.
        if (name == null || name.length() == 0)
        {
            return;
        }

        // The same name may be present in both sets, since each set is kept separately.
        if (isReceiverService)
        {
            if (monitoredReceiverServices.contains(name) == false)
            {
                monitoredReceiverServices.add(name);
            }
        }
        else
        {
            if (monitoredSenderServices.contains(name) == false)
            {
                monitoredSenderServices.add(name);
            }
        }
    }

    /**
     * Removes the name from one set in memory; an absent name leaves the set unchanged.
     */
    public void removeMonitoredService(String name, boolean isReceiverService)
    {
        if (isReceiverService)
        {
            monitoredReceiverServices.remove(name);
        }
        else
        {
            monitoredSenderServices.remove(name);
        }
    }

    /**
     * Set by initDataSource before each load or save and read there right after.
     */
    DataSource dataSource = null;

    /**
     * True when a transaction is already active at the time of initDataSource. The save then
     * leaves auto-commit, commit and rollback to that transaction.
     */
    boolean useTransaction = false;

    /**
     * Looks up the JDBC data source under the JNDI name and records whether a transaction is
     * active. Every failure is traced and turned into a DBException, so callers deal with a single
     * exception type.
     */
    private void initDataSource() throws DBException
    {
        String SIGNATURE = "MonitoredServicesManager.initDataSource()";
        TRACE.entering(SIGNATURE);
        InitialContext cont = null;
        // Both fields are reset first, so a failure partway through never leaves values from an
        // earlier call.
        dataSource = null;
        useTransaction = false;

        try
        {
            cont = new InitialContext();
            dataSource = (javax.sql.DataSource)cont.lookup(JNDI_LOOKUP_NAME_DATABASE_CONNECTION);

            TRACE.debugT(SIGNATURE, "Instantiated a DataSource object.", new Object[0]);

            // A lookup that returns null is treated the same as a failed lookup.
            if (dataSource == null)
            {
                TRACE.errorT(SIGNATURE, "The Data-Source == NULL. Couldn't instantiate javax.sql.DataSource.");
                DBException e = new DBException(SIGNATURE
                    + ". The Data-Source == NULL. Couldn't instantiate javax.sql.DataSource.");
                TRACE.throwing(SIGNATURE, e);
                throw e;
            }
        } //End try
        catch (javax.naming.NamingException e) //May be raised by the constructor and/or the cont.lookup(String)
        {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "A naming exception is encountered, couldn't instantiate"
                + " the javax.sql.DataSource: {0}."
                + " Message: {1}. Explanation: {2}. To-String: {3}.", new Object[]{
                JNDI_LOOKUP_NAME_DATABASE_CONNECTION, e.getLocalizedMessage(), e.getExplanation(),
                e.toString()});

            DBException dbe = new DBException("NamingException in Method: " + SIGNATURE + ". "
                + "A naming exception is encountered, couldn't instantiate the javax.sql.DataSource: "
                + JNDI_LOOKUP_NAME_DATABASE_CONNECTION + "."
                + " Message: " + e.getLocalizedMessage() + ". Explanation: " + e.getExplanation()
                + ". To-String: " + e.toString());

            TRACE.throwing(SIGNATURE, dbe);
            throw dbe;
        }
        catch (java.lang.ClassCastException e)
        {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "ClassCastException: (DataSource)cont.lookup({0})."
                + " Couldn't instantiate the javax.sql.DataSource."
                + " Message: {1}. Explanation: {2}. To-String: {3}.", new Object[]{
                JNDI_LOOKUP_NAME_DATABASE_CONNECTION, e.getLocalizedMessage(), e.toString()});

            DBException dbe = new DBException("NamingException in Method: " + SIGNATURE + ". "
                + "ClassCastException: (DataSource)cont.lookup(" + JNDI_LOOKUP_NAME_DATABASE_CONNECTION + ")."
                + " Couldn't instantiate the javax.sql.DataSource."
                + " Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString());

            TRACE.throwing(SIGNATURE, dbe);
            throw dbe;
        }

        try
        {
            // The check happens once per load or save, so a transaction that begins after this
            // call does not change how that save commits.
            useTransaction = TxManager.isTxActive();
            TRACE.debugT(SIGNATURE, "Transactions enabled?: {0}.", new Object[]{new Boolean(useTransaction)
                .toString()});
        } //End try
        catch (com.sap.transaction.TxException e)
        {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "TxException: thrown by any problem related to the DataAccess:"
                + " Message: {0}; To-String: {1}.", new Object[]{e.getLocalizedMessage(), e.toString()});
            DBException dbe = new DBException("TxException in Method: " + SIGNATURE + ". "
                + "Thrown by any problem related to the DataAccess."
                + " Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString());
            TRACE.throwing(SIGNATURE, dbe);
            throw dbe;
        }

        TRACE.exiting(SIGNATURE);
        return;
    }

    /**
     * Rebuilds both sets from the table, where each row is a service name with a numeric flag. Any
     * nonzero flag means a receiver and zero means a sender.
     */
    public void loadMonitoredServicesFromDatabase() throws DBException
    {
        String SIGNATURE = "MonitoredServicesManager.loadMonitoredServicesFromDatabase()";
        TRACE.entering(SIGNATURE);
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // The fresh sets are created before initDataSource can throw, so after any failure both
        // sets exist and are empty.
        monitoredSenderServices = new TreeSet();
        monitoredReceiverServices = new TreeSet();

        // Must run before the connection is requested, because it sets dataSource.
        initDataSource();

        try
        {
            con = dataSource.getConnection();
            if (con == null)
            {
                TRACE
                    .errorT(SIGNATURE, "The Connection == NULL. Couldn't get database connection.");
                DBException e = new DBException(SIGNATURE
                    + ". The Connection == NULL. Couldn't get database connection.");
                TRACE.throwing(SIGNATURE, e);
                throw e;
            }

            // Reads every row with no filter. The same name may appear once with each flag.
            String strQuery = "SELECT SERVICENAME, ISRECEIVER FROM " + TABLE_NAME + ";";

            pstmt = con.prepareStatement(strQuery);
            rs = pstmt.executeQuery();

            // For example, the rows ("A", 1), ("A", 0) and (" ", 0) give receivers {A} and senders
            // {A, ""}.
            while (rs.next())
            {
                String serviceName = rs.getString("SERVICENAME");
                int isReceiverService = rs.getInt("ISRECEIVER");
                
                //A single blank in the table stands for the empty service name.
                if (" ".equals(serviceName))
                {
                    serviceName = "";
                }
                
                // Rows with a null name are skipped and go into neither set.
                if (serviceName != null)
                {
					// Checking the flag first means a receiver row never falls through to the
					// sender branch, even when the name is already in the receiver set.
					if (isReceiverService != 0
							&& !monitoredReceiverServices.contains(serviceName))
					{
						monitoredReceiverServices.add(serviceName);

						TRACE
								.debugT(
										SIGNATURE,
										"Added receiver service {0}.",
										new Object[] { serviceName });
					} else if (isReceiverService == 0
							&& !monitoredSenderServices.contains(serviceName))
					{
						monitoredSenderServices.add(serviceName);

						TRACE
								.debugT(
										SIGNATURE,
										"Added sender service {0}.",
										new Object[] { serviceName });
					}

                }
            }
        } //End try
        catch (java.sql.SQLException e)
        {
            // The SQL error details are copied into the DBException message so the cause survives
            // the change of exception type.
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(),
                    e.toString()});
            DBException dbe = new DBException("SQLException in Method: " + SIGNATURE + ". "
                + "SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode())
                + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString());
            TRACE.throwing(SIGNATURE, dbe);
            throw dbe;
        } //Finally - cleanup
        finally
        {
            // Closes in reverse order of opening. A DBException thrown from this block replaces
            // any exception already leaving the try block.
            try
            {
                if (rs != null)
                {
                    rs.close();
                }

                if (pstmt != null)
                {
                    pstmt.close();
                }

                if (con != null)
                {
                    con.close();
                }
            } //End try
            catch (java.sql.SQLException e)
            {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; "
                    + "Message: {2}; To-String: {3}.", new Object[]{e.getSQLState(),
                    Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
                DBException dbe = new DBException("SQLException in Method: " + SIGNATURE + ". "
                    + "SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode())
                    + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString());
                TRACE.throwing(SIGNATURE, dbe);
                throw dbe;
            }
        }

        TRACE.exiting(SIGNATURE);
        return;
    }

    /**
     * Prunes both sets against CPA, then replaces every row of the table with the current sets.
     * The delete and the inserts run in one unit of work, committed here only when no outer
     * transaction is active.
     */
    public void saveMonitoredServicesToDatabase() throws DBException
    {
        String SIGNATURE = "MonitoredServicesManager.saveMonitoredServicesToDatabase()";
        TRACE.entering(SIGNATURE);
        Connection con = null;
        PreparedStatement pstmt = null;

        /** Remove from local structure all the services that are not in CPA as sender or receiver. */
        Set allReceiverServicesFromCpa = getAllReceiverServicesForChannelsFromCPA();
        // Both CPA lookups run before any database work. If CPA fails, each lookup falls back to
        // the current set, so nothing is pruned.
        Set allSenderServicesFromCpa = getAllSenderServicesForChannelsFromCPA();

        // Drops, in memory as well, every receiver that no outbound channel names. For example,
        // receivers {A, B} with CPA receivers {A, C} become {A}.
        monitoredReceiverServices.retainAll(allReceiverServicesFromCpa);
        monitoredSenderServices.retainAll(allSenderServicesFromCpa);

        // Runs after the pruning, so a data source failure still leaves the sets pruned in memory.
        initDataSource();

        try
        {
            con = dataSource.getConnection();
            if (con == null)
            {
                TRACE
                    .errorT(SIGNATURE, "The Connection == NULL. Couldn't get database connection.");
                DBException e = new DBException(SIGNATURE
                    + ". The Connection == NULL. Couldn't get database connection.");
                TRACE.throwing(SIGNATURE, e);
                throw e;
            }

            // Turning off auto-commit makes the delete and all inserts commit or roll back
            // together, so the table is not left empty after a failed insert.
            if (useTransaction == false)
            {
                con.setAutoCommit(false);
            }

            /** Remove all previous data */
            String strQuery = "DELETE FROM " + TABLE_NAME + ";";
            // Removes every row, including those for services still monitored; they are all
            // written back below.
            pstmt = con.prepareStatement(strQuery);
            pstmt.executeUpdate();

            TRACE.debugT(SIGNATURE, "Deleted everything from table " + TABLE_NAME);

            /** Insert data */
            strQuery = "INSERT INTO " + TABLE_NAME + " ( SERVICENAME, ISRECEIVER ) VALUES ( ?, ? )";
            // One prepared insert is reused for every row, with only its two parameters changed
            // each time.
            pstmt = con.prepareStatement(strQuery);

            Iterator iter = monitoredReceiverServices.iterator();
            while (iter.hasNext())
            {
                String service = (String)iter.next();

                pstmt.setString(1, service);
                // Receivers are stored with flag 1, which the load reads back as nonzero.
                pstmt.setInt(2, 1);

                pstmt.executeUpdate();

                TRACE.debugT(SIGNATURE, "Inserted receiver service: {0} in table {1}.", new Object[]{
                    service, TABLE_NAME});
            }

            iter = monitoredSenderServices.iterator();

            while (iter.hasNext())
            {
                String service = (String)iter.next();

                pstmt.setString(1, service);
                // Senders are stored with flag 0, which the load reads back as a sender.
                pstmt.setInt(2, 0);

                pstmt.executeUpdate();

                TRACE.debugT(SIGNATURE, "Inserted sender service {0} in table {1}.", new Object[]{
                    service, TABLE_NAME});
            }

            // Under an active outer transaction, nothing is committed here; the outer transaction
            // decides the outcome.
            if (useTransaction == false)
            {
                con.commit();
            }
        }
        catch (DuplicateKeyException e)
        {
            // Under auto-commit off, the rollback restores the deleted rows so the table keeps its
            // previous content.
            try
            {
                if (useTransaction == false)
                {
                    con.rollback();
                }
            }
            catch (java.sql.SQLException eRollback)
            {
                TRACE.catching(SIGNATURE, eRollback);
                TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1};"
                    + " Message: {2}; To-String: {3}.", new Object[]{eRollback.getSQLState(),
                    Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(),
                    eRollback.toString()});
                DBException dbe = new DBException("SQLException in Method: " + SIGNATURE + ". "
                    + "SQL-State: " + eRollback.getSQLState() + ". Error-Code: "
                    + Integer.toString(eRollback.getErrorCode()) + ". Message: "
                    + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString());
                TRACE.throwing(SIGNATURE, dbe);
                throw dbe;
            }
            // The duplicate key error is reported only after the rollback attempt. A failed
            // rollback is reported instead.
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "DuplicateKeyException - SQL-State: {0}; Error-Code: {1};"
                + " Message: {2}; To-String: {3}.", new Object[]{e.getSQLState(),
                Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
            DBException dbe = new DBException("DuplicateKeyException in Method: " + SIGNATURE + ". "
                + "SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode())
                + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString());
            TRACE.throwing(SIGNATURE, dbe);
            throw dbe;
        } //End try
        catch (java.sql.SQLException e)
        {
            // The rollback is skipped when no connection was obtained, because nothing was changed
            // then.
            try
            {
                // Unlike the duplicate key path, this one also checks con for null, since the
                // SQLException may come from getConnection itself.
                if (useTransaction == false && con != null)
                {
                    con.rollback();
                }
            }
            catch (java.sql.SQLException eRollback)
            {
                TRACE.catching(SIGNATURE, eRollback);
                TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1};"
                    + " Message: {2}; To-String: {3}.", new Object[]{eRollback.getSQLState(),
                    Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(),
                    eRollback.toString()});
                DBException dbe = new DBException("SQLException in Method: " + SIGNATURE + ". "
                    + "SQL-State: " + eRollback.getSQLState() + ". Error-Code: "
                    + Integer.toString(eRollback.getErrorCode()) + ". Message: "
                    + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString());
                TRACE.throwing(SIGNATURE, dbe);
                throw dbe;
            }
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1};"
                + " Message: {2}; To-String: {3}.", new Object[]{e.getSQLState(),
                Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
            DBException dbe = new DBException("SQLException in Method: " + SIGNATURE + ". "
                + "SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode())
                + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString());
            TRACE.throwing(SIGNATURE, dbe);
            throw dbe;
        }
        finally
        {
            // There is no ResultSet to close here, only the statement and the connection.
            try
            {
                if (pstmt != null)
                {
                    pstmt.close();
                }

                if (con != null)
                {
                    con.close();
                }
            } //End try
            catch (java.sql.SQLException e)
            {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; "
                    + "Message: {2}; To-String: {3}.", new Object[]{e.getSQLState(),
                    Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
                DBException dbe = new DBException("SQLException in Method: " + SIGNATURE + ". "
                    + "SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode())
                    + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString());
                TRACE.throwing(SIGNATURE, dbe);
                throw dbe;
            }
        }

        TRACE.exiting(SIGNATURE);
        return;
    }

    /**
     * Method that retrieves all the sender services names for channels from CPA (Collaboration Protocol Agreement).
     * 
     * @return TreeSet 
     */
    public Set getAllSenderServicesForChannelsFromCPA()
    {
        // Senders are the services of INBOUND channels. Each non-null service appears once, and
        // the result is sorted by the TreeSet.
        String SIGNATURE = "MonitoredServicesManager.getAllSenderServicesForChannelsFromCPA()";
        TRACE.entering(SIGNATURE);

        TreeSet allServices = new TreeSet();
        LookupManager lm = LookupManager.getInstance();

        try
        {
            // Reads all channel objects from the CPA lookup. A null list gives a result holding
            // only the empty service.
            LinkedList listOfChannels = lm.getAllCPAObjects(CPAObjectType.CHANNEL);

            if (listOfChannels != null)
            {
                Iterator iter = listOfChannels.iterator();

                while (iter.hasNext())
                {
                    Channel currentChannel = (Channel)iter.next();
                    // The constant is the receiver of equals, so a channel with a null direction
                    // is skipped rather than failing.
                    if (Direction.INBOUND.equals(currentChannel.getDirection()))
                    {
                        String service = currentChannel.getService();
                        if (service != null)
                        {
                            if (allServices.contains(service) == false)
                            {
                                allServices.add(service);
                            }
                        }
                    }
                }
            }
        }
        catch (CPAException ex)
        {
            // Falling back to the current sender set makes the later retainAll keep every sender.
            // On the first save that set may still be null, which the check below handles.
            TRACE.catching(SIGNATURE, ex);
            // Without CPA data, the monitored sender services are kept.
            if (monitoredSenderServices != null)
            {
                allServices.addAll(monitoredSenderServices);
            }
        }

        //The empty sender service is always kept.
        allServices.add("");

        TRACE.exiting(SIGNATURE);
        return allServices;
    }

    /**
     * Method that retrieves all the receiver services names for channels from CPA (Collaboration Protocol Agreement).
     * 
     * @return TreeSet 
     */
    public Set getAllReceiverServicesForChannelsFromCPA()
    {
        // Mirrors the sender lookup, but uses OUTBOUND channels and does not add the empty
        // service.
        String SIGNATURE = "MonitoredServicesManager.getAllReceiverServicesForChannelsFromCPA()";
        TRACE.entering(SIGNATURE);

        TreeSet allServices = new TreeSet();
        LookupManager lm = LookupManager.getInstance();

        try
        {
            LinkedList listOfChannels = lm.getAllCPAObjects(CPAObjectType.CHANNEL);

            if (listOfChannels != null)
            {
                Iterator iter = listOfChannels.iterator();

                while (iter.hasNext())
                {
                    Channel currentChannel = (Channel)iter.next();

                    // Only outbound channels contribute receiver services.
                    if (Direction.OUTBOUND.equals(currentChannel.getDirection()))
                    {
                        String service = currentChannel.getService();

                        if (service != null)
                        {
                            if (allServices.contains(service) == false)
                            {
                                allServices.add(service);
                            }
                        }
                    }
                }//while
            }//if  
        }

        catch (CPAException ex)
        {
            // Falling back to the current receiver set makes the later retainAll keep every
            // receiver.
            TRACE.catching(SIGNATURE, ex);
            // Without CPA data, the monitored receiver services are kept.
            if (monitoredReceiverServices != null)
            {
                allServices.addAll(monitoredReceiverServices);
            }
        }

        TRACE.exiting(SIGNATURE);
        // Because no empty name is added here, a receiver entry with the empty name is dropped by
        // the next save unless a channel has an empty service.
        return allServices;
    }

}
