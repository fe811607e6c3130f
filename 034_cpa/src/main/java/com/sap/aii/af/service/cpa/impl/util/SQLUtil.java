/*
 * Builds "|"-separated adapter schema keys, turns Java strings into SQL literal or where-clause
 * fragments, and closes JDBC resources. SQLEncode escapes text through StringEncoder.SQLEncode and
 * first swaps an empty string for a replacement. That replacement is read once from StartupManager
 * and kept in a static field. Every finalizeDB overload reaches the three- or four-argument form,
 * which closes the result set, then the statement, then the connection. Any SQLException from
 * these closes is rethrown as CPADBException.
 */
package com.sap.aii.af.service.cpa.impl.util;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.AttributeExtendedCPAObject;
import com.sap.aii.af.service.cpa.impl.exception.CPADBException;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SQLUtil {
    //  CLASS IDENTITY
    private static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/util/SQLUtil.java#1 $";
    /**
     * Shared by all static methods for entering, exiting and exception tracing under each method's
     * SIGNATURE string.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    //  CONSTANTS
    private static final String EMPTY_STRING_DEFAULT = " ";

    //  ATTRIBUTES
    private static String emptyStringReplacement =  null;


    /**
     * Creates an adapter schema key without SWCV.
     *
     * @param adapterType - Adapter Type
     * @param adapterNamespace - Adapter namespace
     *
     * @return adapter schema key
     */
    public static String getAdapterTypeSchemaKey(String adapterType,
                                                 String adapterNamespace) {
        // Concatenation turns a null argument into the text "null", so ("File", null) gives
        // "File|null" rather than failing.
        return adapterType + "|" + adapterNamespace;
    }


    /**
     * Creates unique adapter schema key.
     *
     * @param adapterType - Adapter Type
     * @param adapterSWCV - Adapter SW Component
     * @param adapterNamespace - Adapter namespace
     *
     * @return adapter schema key
     */
    public static String getAdapterTypeSchemaKey(String adapterType,
                                                 String adapterSWCV, String adapterNamespace) {
        // Field order is type, SWCV, namespace, so ("File", "SC", "ns") yields "File|SC|ns", a
        // three-part key distinct from the two-part overload.
        return adapterType + "|" + adapterSWCV + "|" + adapterNamespace;
    }


    /**
     * @see getAdapterTypeSchemaKey(AttributeExtendedCPAObject, boolean)
     */
    public static String getAdapterTypeSchemaKey(AttributeExtendedCPAObject cpaObject) {
        // Uses strict mode, so an object missing its type, SWCV or namespace yields null instead
        // of a key.
        return getAdapterTypeSchemaKey(cpaObject, false);
    }


    /**
     * Creates unique adapter schema key.
     *
     * @param cpaObject CPA object
     * @param ignoreInvalidKey if true, the key is built even if adapter type,
     *        SWCV or namespace is null. Otherwise - null will be returned
     *        in that case.
     *
     * @return adapter schema key
     */
    public static String getAdapterTypeSchemaKey(AttributeExtendedCPAObject cpaObject,
                                                 boolean ignoreInvalidKey) {
        String key = null;

        // When ignoreInvalidKey is true the null checks are skipped, and missing parts appear as
        // "null" inside the key. In both modes cpaObject itself must be non-null, because its
        // getters are called.
        if (ignoreInvalidKey ||
            ((cpaObject.getAdapterType() != null) && (cpaObject.getAdapterSWCV() !=
                                                          null) &&
             (cpaObject.getAdapterNamespace() != null))) {
            key =
                    getAdapterTypeSchemaKey(cpaObject.getAdapterType(), cpaObject.getAdapterSWCV(),
                                            cpaObject.getAdapterNamespace());
        }

        // Null only when ignoreInvalidKey is false and at least one of the three parts is null.
        return key;
    }


    /**
     * The first call reads the "emptyStringReplacement" startup property, defaulting to a single
     * space, and caches it in the static field.
     */
    public static String getEmptyStringReplacement() {
        // Only a null field triggers the lookup, so once a value is stored, later changes to the
        // property are not picked up.
        if (emptyStringReplacement ==  null) {
            emptyStringReplacement =  StartupManager.getProperty("emptyStringReplacement", EMPTY_STRING_DEFAULT);
        }
        return emptyStringReplacement;
    }

    /**
     * Encode a given string.
     *
     * @param sql the string to code
     *
     * @return compatible string
     */
    public static String SQLEncode(String sql) {
        // Value form: null becomes the bare keyword NULL, and text becomes a quoted literal with
        // no "=" prefix.
        return SQLEncode(sql, false);
    }

   /**
    * Encode a given string.
    *
    * @param sql the string to code
    * @param whereCondition whether the result is used as a where condition
    *
    * @return compatible string
    */
   public static String SQLEncode(String sql, boolean whereCondition) {
        if (sql == null) {
            // The where form starts with a space so it can follow a column name directly, as in
            // "col" + " IS NULL".
            if (whereCondition) {
               sql = " IS NULL";
            } else {
               sql = "NULL";
            }
        } else {
            // The empty string is replaced before quoting, so it is written as the configured
            // replacement, a single space by default.
            if (sql.equals("")) {
                sql = getEmptyStringReplacement();
            }
            // The escaped text is wrapped in single quotes. For where conditions it gets an "="
            // prefix, so callers can always append the result directly after a column name.
            sql = "'" + StringEncoder.SQLEncode(sql) + "'";
            if( whereCondition) {
                sql = "=" + sql;
            }
        }
        return sql;
    }

    /**
     * Null arguments are skipped, so callers may pass whatever they managed to open. The
     * SQLException is traced and then thrown as CPADBException, keeping the original as cause.
     */
    public static void finalizeDB(final Connection conn,
                                  final Statement stmt,
                                  final ResultSet rs) throws CPADBException {
        final String SIGNATURE = "finalizeDB(Connection, Statement, ResultSet)";
        TRACE.entering(SIGNATURE, new Object[] { conn, stmt, rs });
        try {
            if (rs != null) {
                rs.close();
            }

            if (stmt != null) {
                stmt.close();
            }

            if (conn != null) {
                conn.close();
            }

        } catch (SQLException ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "SQLException: " + ex;
            CPADBException cpaException =  new CPADBException(error, ex);
            TRACE.throwing(SIGNATURE, cpaException);
            throw cpaException;
        }

        TRACE.exiting(SIGNATURE);
    }


    /**
     * Passes a null result set, so only the statement and the connection are closed.
     */
    public static void finalizeDB(final Connection conn,
                                  final Statement stmt) throws CPADBException {
        final String SIGNATURE = "finalizeDB(Connection, Statement)";
        TRACE.entering(SIGNATURE, new Object[] { conn, stmt });
        finalizeDB(conn, stmt, null);
        TRACE.exiting(SIGNATURE);
    }


    /**
     * Same steps as the three-argument form, but a transactional caller still owns the connection
     * and must close it itself.
     */
    public static void finalizeDB(final Connection conn,
                                  final Statement stmt,
                                  final ResultSet rs,
                                  final boolean transactional) throws CPADBException {
        final String SIGNATURE = "finalizeDB(Connection, Statement, ResultSet, boolean)";
        TRACE.entering(SIGNATURE,
                       new Object[] { conn, stmt, rs, Boolean.valueOf(transactional) });
        try {
            if (rs != null) {
                rs.close();
            }

            if (stmt != null) {
                stmt.close();
            }

            if (conn != null) {
                // With transactional true the connection stays open, so work in the surrounding
                // transaction can continue on it.
                if (!transactional) {
                    conn.close();
                }
            }

        } catch (SQLException ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "SQLException: " + ex;
            CPADBException cpaException =  new CPADBException(error, ex);
            TRACE.throwing(SIGNATURE, cpaException);
            throw cpaException;
        }
        TRACE.exiting(SIGNATURE);
    }


    /**
     * Statement-only form of the transactional close, passing a null result set.
     */
    public static void finalizeDB(final Connection conn, 
                                  final Statement stmt, 
                                  final boolean transactional) throws CPADBException {
        final String SIGNATURE = "finalizeDB(Connection, Statement, boolean)";
        TRACE.entering(SIGNATURE, new Object[] { conn, stmt, Boolean.valueOf(transactional) });
        finalizeDB(conn, stmt, null, transactional);
        TRACE.exiting(SIGNATURE);
    }
}
