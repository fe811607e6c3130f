package com.sap.aii.adapter.file.util.locking;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.security.lib.util.MD5;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.LockingContext;
import com.sap.engine.frame.core.locking.ServerInternalLocking;
import com.sap.engine.frame.core.locking.TechnicalLockException;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class implements a set of static methods exposed by the File Adapter
 * to be used by the File Adapter itself or by any Special Handler implementation.
 *
 * Obtaining locks for files, different File Shares (e.g. different configurations)
 * should have different namespaces.
 */

public class LockManager {

    public static final String VERSION_ID =
        "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/util/locking/LockManager.java#1 $";

    private static final MessageTrace TRACE =
        new MessageTrace(VERSION_ID);

    public static final String VERSION = "2621";

    // maximum key length supported by LockManager
    private static final int MAX_KEY_LENGTH = 150;
    // length of the readable key prefix kept in front of '$' and the MD5 digest
    private static final int KEY_SHRINK_LENGTH = 117;

    // static map of LockManager instances, keyed by namespace
    //
    private static Map<String, LockManager> managers_ = new HashMap<String, LockManager>();

    private ServerInternalLocking locking_;
    private String lockNS_;  // namespace for locks

    // Set of active locks, used for clean up when the LockManager is unregistered
    //
    private Set<String> activeLocks_;


    private LockManager(ApplicationServiceContext context,
                        String lockNS,
                        String lockDesc) throws LockManagerException {

        // The namespace passed to the locking service is always "$" + lockNS, and every lock and
        // unlock call below repeats that same prefix; changing one without the other would lock
        // and unlock under different names.
        final String SIGNATURE =
            "LockManager(ApplicationServiceContext, String, String)";
        TRACE.entering(SIGNATURE, new Object[] { context, lockNS, lockDesc });
        lockNS_ = lockNS;

        LockingContext lockingContext =
            context.getCoreContext().getLockingContext();
        try {
            // LOCKING:  enforce locks to be created only in namespace with one leading dollar
            //
            locking_ = lockingContext.createServerInternalLocking("$"+lockNS, lockDesc);
        } catch (TechnicalLockException e) {
            throw new LockManagerException(
                "Cannot create ServerInternalLocking", e);
        }
        
        // create a modest non-synchronized Set for memorizing potential stale locks
        activeLocks_ = new HashSet<String>();        
        TRACE.exiting(SIGNATURE);

    } // end constructor


    /*
     * registers a LockManager for the namespace unless one is already registered
     */
    public static void register(ApplicationServiceContext ctx,
                                String lockNS,
                                String lockDesc) throws LockManagerException {

        final String SIGNATURE = "register(ApplicationServiceContext, String, String)";
        TRACE.entering(SIGNATURE, new Object[] { ctx, lockNS, lockDesc });
        synchronized (managers_) {
            try {
                // The lookup runs inside the monitor on managers_, so two threads registering the
                // same namespace cannot both create a manager; the first one wins and later calls
                // only trace.
                getLockManager(lockNS);
                TRACE.infoT(SIGNATURE, "LockManager already registered for namespace {0}", new Object[] {lockNS});
            }
            catch (LockManagerNotRegisteredException e) {
                TRACE.infoT(SIGNATURE, "LockManager not registered for namespace {0} - creating new one", new Object[] {lockNS});
                // A constructor failure propagates as LockManagerException and nothing is put into
                // the map, so a later register call for the same namespace tries again.
                LockManager manager = new LockManager(ctx, lockNS, lockDesc);
                managers_.put(lockNS, manager);
            }
        }
        TRACE.exiting(SIGNATURE);
    }  // end register

    /**
     * The map read holds the managers_ monitor; register and unregister also hold it around the
     * whole call, while the static acquireLock and releaseLock rely on the guarded read alone.
     */
    private static LockManager getLockManager(String lockNS) throws LockManagerNotRegisteredException {
        final String SIGNATURE = "getLockManager(String)";
        LockManager manager;
        TRACE.entering(SIGNATURE, new Object[] { lockNS });
        synchronized (managers_) {
            manager = managers_.get(lockNS);
        }
        if (manager == null) {
            TRACE.infoT(SIGNATURE, "LockManager for NS {0} not registered", new Object [] {lockNS});
            throw new LockManagerNotRegisteredException();
        }
        TRACE.exiting(SIGNATURE, manager);
        return manager;
    }  // end getLockManager

    /*
     * allow unregistering of a LockManager; remaining locks are released
     */
    public static void unregister(String lockNS, String lockDesc) throws LockManagerNotRegisteredException {

        final String SIGNATURE = "unregister(String, String)";
        TRACE.entering(SIGNATURE, new Object[] { lockNS, lockDesc });
        synchronized (managers_) {
            // The manager is taken out of the map before its leftover locks are released, so
            // static calls made from this point on find no manager and return false or do nothing.
            LockManager lockManager = getLockManager(lockNS);
            managers_.remove(lockNS);
            lockManager.clearStaleLocks();
        }
        TRACE.exiting(SIGNATURE);

    }  // end unregister

    // these static entry points do always the same actions
    public static boolean acquireLock(String lockNS, String key) {
        return acquireLock(lockNS, key, 0);
    }

    // these static entry points do always the same actions
    public static boolean acquireLock(String lockNS, String key, int timeout) {
 
        final String SIGNATURE = "acquireLock(String, String, int)";
        TRACE.entering(SIGNATURE, new Object[] { lockNS, key, new Integer(timeout) });
        boolean result = false;
        try {
            LockManager manager = getLockManager(lockNS);
            result = manager.acquireLock(key, timeout);
        }
        catch (LockManagerNotRegisteredException e) {
            // An unregistered namespace is not thrown to the caller; it is only traced and
            // reported as a failed acquire (false).
            TRACE.catching(SIGNATURE, "SOA.apt_file.0267", e);
        }
        TRACE.exiting(SIGNATURE, Boolean.valueOf(result));
        return result;

    } // end acquireLock(String, String, int)

    // these static entry points do always the same actions
    public static void releaseLock(String lockNS, String key) {
        releaseLock(lockNS, key, true);
    } // end releaseLock(String, String)

    //  asynchronous lock release is used by default
    //
    public static void releaseLock(String lockNS, String key, boolean asynchronous) {
 
        final String SIGNATURE = "releaseLock(String, String, boolean)";
        TRACE.entering(SIGNATURE, new Object[] { lockNS, key, Boolean.valueOf(asynchronous) });
        try {
            LockManager manager = getLockManager(lockNS);
            manager.releaseLock(key, asynchronous);
        }
        catch (LockManagerNotRegisteredException e) {
            // As with acquire, an unregistered namespace is only traced, so callers cannot tell a
            // missing manager from a successful release.
            TRACE.catching(SIGNATURE, "SOA.apt_file.0268", e);
        }
        TRACE.exiting(SIGNATURE);

    } // end releaseLock(String, String, boolean)

    // methods providing the non-static locking capabilities
    public boolean acquireLock(String key) {
        return acquireLock(key, 0);
    }


    /**
     * Tries to acquire an exclusive lock for the specified key.
     *
     * @param key the key for which the lock shall be acquired.
     * @param timeout the maximum time the method waits until the
     *  lock could be acquired; 0 uses the lock call without timeout.
     * @return true, if the lock could be acquired otherwise false.
     */
    public boolean acquireLock(String key, int timeout) {

        final String SIGNATURE = "acquireLock(String, int)";
        TRACE.entering(SIGNATURE, new Object[] { key, new Integer(timeout) });
        try {
            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
                TRACE.debugT(SIGNATURE, "Trying to acquire lock for key {0} at {1}",
                             new Object[] { key, new Long(new Date().getTime()) });
            // A timeout of 0 selects the lock call without a wait limit, so 0 never means "try
            // once and give up".
            if (timeout == 0)
                locking_.lock("$"+lockNS_, getLockKey(key), 'X');
            else
                locking_.lock("$"+lockNS_, getLockKey(key), 'X', timeout);

            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
                TRACE.debugT(SIGNATURE, "Acquired lock for key {0} at {1}",
                             new Object[] { key, new Long(new Date().getTime()) });
            // The key is recorded only after lock() returns, so a failed attempt never leaves an
            // entry for clearStaleLocks to release.
            synchronized (activeLocks_) {
                activeLocks_.add(key);
            }
            TRACE.exiting(SIGNATURE, Boolean.valueOf(true));
            return true;
        } catch (LockException e) {
            // expected exception for non-successful attempts
            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0269", e);
                TRACE.debugT(SIGNATURE, "Received LockException {0} while acquiring lock for key {1}",
                             new Object[] {e, key});
            }
        } catch (TechnicalLockException e) { // unexpected (technical) problem
            TRACE.catching(SIGNATURE, "SOA.apt_file.0114", e);
            TRACE.errorT(SIGNATURE, "SOA.apt_file.0114",
                         "Received TechnicalLockException {0} while trying to acquire lock for key {1}",
                         new Object[] {e, key});
        }
        if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
            TRACE.debugT(SIGNATURE, "Could not acquire lock for key {0} at {1}",
                         new Object[] { key, new Long(new Date().getTime()) });
        TRACE.exiting(SIGNATURE, Boolean.valueOf(false));
        return false;

    } // end acquireLock(String, int)


    public void releaseLock(String key) {
        releaseLock(key, true);
    }



    // asynchronous lock release is used by default
    //
    public void releaseLock(String key, boolean asynchronous) {

        final String SIGNATURE = "releaseLock(String, boolean)";
        TRACE.entering(SIGNATURE, new Object[] { key, Boolean.valueOf(asynchronous) });
        try {
            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
                TRACE.debugT(SIGNATURE, "Trying to release lock for key {0} at {1}",
                             new Object[] { key, new Long(new Date().getTime()) });
            // The original key is converted again here, so acquire and release must keep using the
            // same getLockKey mapping for the unlock to match the lock.
            locking_.unlock("$"+lockNS_, getLockKey(key), 'X', asynchronous);
            // The key is removed from activeLocks_ only when unlock does not throw; after a
            // TechnicalLockException it stays recorded and clearStaleLocks tries again.
            synchronized (activeLocks_) {
                activeLocks_.remove(key);
            }
            if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
                TRACE.debugT(SIGNATURE, "Released lock for key {0} at {1}",
                             new Object[] { key, new Long(new Date().getTime()) });
        } catch (TechnicalLockException e) {
            TRACE.catching(SIGNATURE, "SOA.apt_file.0115", e);
            TRACE.errorT(SIGNATURE, "SOA.apt_file.0115",
                         "Received TechnicalLockException {0} while trying to release lock for key {1}",
                         new Object[] {e, key});
        }
        TRACE.exiting(SIGNATURE);

    } // end releaseLock(String, boolean)


    /**
     * Cleans up locks which are still remaining on the server - this should not be the case!!
     * It creates an error trace output for each remaining lock and releases it asynchronously.
     */
    private void clearStaleLocks() {

        final String SIGNATURE = "clearStaleLocks()";
        TRACE.entering(SIGNATURE);
        synchronized (activeLocks_) {
            if (activeLocks_.size() > 0) {
                TRACE.errorT(SIGNATURE, "SOA.apt_file.0116",
                             "Found stale locks at "+lockNS_+" LockManager termination");
                // A copy is iterated because releaseLock removes entries from activeLocks_; the
                // monitor is re-entrant, so the nested synchronized in releaseLock does not block.
                String[] lockKeys = activeLocks_.toArray(new String[0]);
                for (int ii=0; ii < lockKeys.length; ii++) {
                    TRACE.errorT(SIGNATURE, "SOA.apt_file.0117",
                                 "Cleaning up stale lock: "+lockNS_+", "+lockKeys[ii]);
                    releaseLock(lockKeys[ii], true);
                }
            }
        }
        TRACE.exiting(SIGNATURE);

    } // end clearStaleLocks

    
    /**
     * <P>
     * <Class>getLockKey</Class> computes a suitable lock key of at most <code>MAX_KEY_LENGTH</code> chars.
     * </P>
     * 
     * <P>
     *  - if key does NOT contain any control chars and is short enough, key is kept "plain"<BR>
     *  - otherwise control chars are escaped; if the result is too long, its first
     *    <code>KEY_SHRINK_LENGTH</code> chars are kept, followed by '$' and the MD5 digest of the key<BR>
     * </P>
     * 
     *  @return the human readable or ASCII encoded key, null for a null key
     *  
     **/
    private static String getLockKey(String key) {
        final String SIGNATURE = "getLockKey(String)";
        TRACE.entering(SIGNATURE, new Object[] {key});
        String newKey = null;
        try {
            if (key == null) {
                TRACE.exiting(SIGNATURE, null);
                return newKey;
            }
            // toASCII returns null when the key holds no control characters, so a non-null result
            // also serves as the "was escaped" flag.
            String ascii = LockManager.toASCII(key);
            boolean encoded = (ascii != null);
            if (key.length() > MAX_KEY_LENGTH || encoded) {
                if (!encoded)
                    ascii = key;
                // Length is checked on the escaped form, since each control character grows from 1
                // to 6 chars.
                if (ascii.length() > MAX_KEY_LENGTH) {
                    // 117 prefix chars + '$' + 32 hex digits = 150 = MAX_KEY_LENGTH. The digest is
                    // taken from the unescaped key, so two long keys that share a prefix still map
                    // to different lock keys.
                    newKey = ascii.substring(0,KEY_SHRINK_LENGTH) + '$' + md5Digest(key);
                } else
                    newKey = ascii;
            }
            else
                newKey = key;

            return newKey;
        } finally {
            TRACE.exiting(SIGNATURE, newKey);
        }
    }  // end getLockKey


    /**
     * performs MD5 digest and returns it as 32 hex digits
     */
    private static String md5Digest(String s) {
        byte[] d = null;
        try {
            // The digest covers the UTF-8 bytes of the key, so the result does not depend on the
            // platform default charset.
            d = MD5.getInstance().digest(s.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e) {
            TRACE.throwing("md5Digest(String)", e);
        }

        long l1 = 0x0000000000000000l, l2 = 0x0000000000000000l;
        
        // Bytes 0..7 are packed big-endian into l1, masking signed bytes to 0..255; the shift is
        // skipped on the last byte so it is not shifted out.
        for (int i = 0;i<8;i++) {
          l1 |= (long) (d[i]<0?256+d[i]:d[i]);
          if (i!=7)
              l1<<=8;
        }
        // Bytes 8..15 are packed the same way into l2.
        for (int i = 8;i<16;i++) {
          l2 |= (long) (d[i]<0?256+d[i]:d[i]);
          if (i!=15)
              l2<<=8;
        }
        // Long.toHexString drops leading zeros and prints negative values unsigned, so each half
        // is padded to 16 digits; for example 0x00ab... becomes "ab..." and is padded back to a
        // fixed 32-char result.
        return md5Complete(Long.toHexString(l1))+md5Complete(Long.toHexString(l2));
    }  // end md5Digest


    /**
     * Takes a hex string of at most 16 digits and returns it left-padded with '0' to exactly 16.
     */
    private static String md5Complete(String s) {
        // pads a hex half of the digest with leading zeros to 16 digits
        int slen = s.length();
        if (slen >= 16)
            return s;
        StringBuffer sb = new StringBuffer(16);
        for (int i=0; i < 16 -slen; i++)
            sb.append('0');
        return sb + s;
    }
 

    /**
     * <Class>toASCII</Class> computes an ASCII string of the given key string
     * <UL>
     * <LI> chars with values 0x00..0x1F and 0x7F..0x9F are displayed as "{nnnn}" where 'nnnn' is a 4-digit hex
     *      representation of this char
     * <LI> all other chars are kept
     * </UL>
     * 
     *  @return String - null if no modification was made
     **/
    private static String toASCII(String s) {
        boolean nonAscii = false;
        StringBuffer sb = new StringBuffer(s.length() * 2);
        for (char c : s.toCharArray()) {
          // This covers the C0 controls 0x00-0x1F, DEL 0x7F and the C1 controls 0x80-0x9F; all
          // other chars, including non-ASCII letters, pass through unchanged.
          if ( (0x0000 <= c && c <= 0x001F) || (0x007F <= c && c <= 0x009F) ) {
            nonAscii = true;
            sb.append('{');
            // These pad the hex digits to four places, so char 0x0A becomes "{000a}".
            if (c < 0x1000) sb.append('0');
            if (c <  0x100) sb.append('0');
            if (c <   0x10) sb.append('0');
            sb.append(Integer.toHexString(c));
            sb.append('}');
          }
          else
              sb.append(c);
        }
        return  (nonAscii)?sb.toString():null;
    } // toASCII



}  // end public class LockManager
