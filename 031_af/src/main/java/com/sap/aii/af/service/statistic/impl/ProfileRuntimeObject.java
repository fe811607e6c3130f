package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IProfile;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.service.statistic.ProfileScheduler;
import com.sap.aii.security.lib.util.Hex;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * <code>ProfileRuntimeObject</code> is a data container for a <code>Profile Runtime</code>.
 * <p>
 * It stores the runtime related data of the <code>Profile Runtime</code> object with
 * the following data:<br>
 *<ul>
 * <li><span style="font-weight: bold;">Node number</span> specifies the information about the
 * server node for which the searched <code>Profile RuntimeObject</code> is valid. 0 means that
 * the same <code>Profile RuntimeObject</code> is valid for all server nodes in the Cluster.</li>
 * <li><span style="font-weight: bold;">Activated</span> states the activation status of
 * the Profile Runtime object.</li>
 * <li><span style="font-weight: bold;">Last Successful Processing Timestamp</span> specifies
 * the timestamp of the last successful processing.</li>
 * <li><span style="font-weight: bold;">Processing Timestamp</span> specifies the timestamp of the
 * last processing.</li>
 * <li><span style="font-weight: bold;">Duration</span> duration of the
 * processing in milliseconds.</li>
 * <li><span style="font-weight: bold;">Profile</span> is the serialized Profile.</li>
 * <li><span style="font-weight: bold;">Process Status</span> specifies the status
 * of the processing:
 *      <ul>
 *      <li>NOT_RUNNING: Profile Runtime processing is not running.</li>
 *      <li>RUNNING: Profile Runtime processing is running.</li>
 *      <li>REBUILDING: Profile Runtime processing is rebuilding.</li>
 *      </ul>
 * </li>
 * <li><span style="font-weight: bold;">Processing Log</span> specifies the Processing Log
 * entry of the <code>Profile</code> processing.</li>
 * <li><span style="font-weight: bold;">User</span> specifies the user name which performed
 * the last modification of the object.</li>
 * <li><span style="font-weight: bold;">Modify Timestamp</span> specifies the timestamp
 * of the last modification.</li>
 * </ul>
 * </p>
 * <p>
 * It offers several getter methods for the given data fields and various setter methods for the fields which
 * can be updated. An additional
 * setter method is provided to update the processing log and the modify timestamp. The methods
 * <code>activate</code> and <code>deactivate</code> set the activation status.
 * </p>
 * 
 * @version      $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ProfileRuntimeObject.java#1 $
 */
public class ProfileRuntimeObject implements Serializable {

    //~ Version information --------------------------------------------------------------------------------------------

    /** Version string of this class.  */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ProfileRuntimeObject.java#1 $";

    //~ Instance variables ---------------------------------------------------------------------------------------------

    /**
     * The hash value of the profile, between 1 and 20 bytes long. It represents the name/identifier
     * of the profile.
     */
    private byte[] aHash = null;

    /**
     * Identifier of the Server Node for which the <code>Profile Runtime</code> is valid.<br>
     * Value of 0 states that the <code>Profile Runtime</code>
     * is valid for irrespective of the Server Node in the cluster.
     */
    private int node = 0;

    /**
     * It specifies the activation status of the <code>Profile Runtime</code>
     * with the value "ACTIVATED" (true) and "UNACTIVATED" (false).
     */
    private boolean active = false;

    /** State that the <code>Profile Runtime</code> is activated. */
    public static final int ACTIVE = 1;

    /** State that the <code>Profile Runtime</code> is not activated. */
    public static final int INACTIVE = 0;

    /**
     * It is the timestamp which reflects the last successful processing.
     * In special cases the value can be set to timestamp 0, which is <code>Jan. 1, 1970</code>.
     */
    private Timestamp lastSuccProcessing = null;

    /**
     * It is the timestamp which reflects the last processing.
     */
    private Timestamp procTimestamp = null;

    /** It is duration of the `delta run' in milliseconds. */
    private long procDuration = -1;

    /**
     * It stores the serialized <code>Profile</code>.
     */
    private byte[] profile = null;

    /**
     * It specifies the status regarding the processing:
     *      <ul>
     *      <li>NOT_RUNNING: Profile Runtime processing is not running.</li>
     *      <li>RUNNING: Profile Runtime processing is running.</li>
     *      <li>REBUILDING: Profile Runtime processing is rebuilding.</li>
     *      </ul>
     */
    private int procStatus = 0;

    /** Log of the last processing of the Profile. */
    private String procLog = null;

    /** User who performed the last modification in the <code>Profile Runtime</code>. */
    private String user = null;

    /**
     * It is the timestamp when the last modification in this
     * <code>Profile Runtime</code> has been performed.
     */
    private Timestamp modifyTimestamp = null;

    /** Trace facility instatiaion. */
    private static final Trace TRACE = new Trace(VERSION_ID);

    //~ Instance initialization ----------------------------------------------------------------------------------------

    /**
     * Create an instance of <code>ProfileRuntimeObject</code> with all relevant
     * fields.
     * 
     * @param  aProfileHash              the Profile hash.
     * @param  aNode                     the Server Node Id. 0 means that it applies to
     *                                   whole cluster.
     * @param  anActivation              specifies the activation status
     * @param  aLastSuccProcessing       specifies the timestamp of the
     *                                   last successful processing. If it's null than timestamp
     *                                   will be 0, which is Jan. 1, 1970 (<code>0</code>).
     * @param  aProcTimestamp            specifies the timestamp of the
     *                                   processing. If it's null than timestamp
     *                                   will be set to the current timestamp.
     * @param  aProcDuration             specifies the duration of the <code>Profile</code> processing.
     * @param  aProfile                  specifies the <code>Profile</code>. In any case it hasn't to be null.
     * @param  aProcStatus               specifies the status regarding the processing.
     * @param  aProcLog                  specifies the Processing Log of <code>Profile</code>
     *                                   processing.<br>
     *                                   If it is null then it will be set not to null.
     * @param  aUser                     specifies the user name which performed the
     *                                   last modification of the object<br>
     *                                   If it is null then it will be set to a non-null value.
     * @param  aModifyTimestamp          specifies the timestamp of the last
     *                                   modification<br>
     *                                   If it is null then it will be set to a non-null value.
     * 
     * @throws ProfileException  thrown if:<br>
     *                           <ul>
     *                           <li>profileId is null.</li>
     *                           <li>profileId has an invalid length.</li>
     *                           <li>profile is null.</li>
     *                           <li>profile has an invalid length. The length has to be
     *                             entire ( > 0).</li>
     *                           </ul>
     */
    protected ProfileRuntimeObject(final byte[] aProfileHash, final int aNode, final int anActivation,
        final Timestamp aLastSuccProcessing, final Timestamp aProcTimestamp, final long aProcDuration,
        final byte[] aProfile, final int aProcStatus, final String aProcLog, final String aUser,
        final Timestamp aModifyTimestamp) throws ProfileException
    {
        //  prepare static variables for Logging
        final String FUNCTION = "ProfileRuntimeObject( byte[], int, int, Timestamp, Timestamp, long, "
            + "byte[], byte[], String, Timestamp )";

        // The entry trace is guarded so the argument array and number strings are only built when
        // debug tracing is on; the profile hash itself is not traced.
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE.debugT(
                FUNCTION,
                "Entered with node: {0}; activated: {1}; last successful processing: {2}; processing "
                + "timestamp: {3}; process duration: {4}; profile: {5}; process status: {6}; processing "
                + "Log: {7}; user: {8} and modified: {9}.",
                new Object[] {
                    Integer.toString(aNode), Integer.toString(anActivation), aLastSuccProcessing,
                    aProcTimestamp, Long.toString(aProcDuration), aProfile, Integer.toString(aProcStatus),
                    aProcLog, aUser, aModifyTimestamp
                });
        }                                                        // end if

        //  check params
        if (aProfileHash == null) {
            // The hash identifies the profile, so a missing one is rejected before any field is
            // assigned and no partially filled object escapes.
            TRACE.errorT(FUNCTION, Categories.IPROFILE, "The Profile ID is NULL.");

            ProfileException e =
                new ProfileException(
                    FUNCTION + ". The Profile ID is NULL.");

            TRACE.throwing(FUNCTION, e);
            throw e;
        }                                                        // end if

        // Accepted lengths are 1 to 20 bytes inclusive, e.g. 0 or 21 bytes fail; the message text
        // says "between 0 and 20" but a length of 0 is rejected here.
        if ((aProfileHash.length < 1) || (aProfileHash.length > 20)) {
            TRACE.errorT(
                FUNCTION,
                Categories.IPROFILE,
                "The Profile ID has invalid length: " + Integer.toString(aProfileHash.length)
                + " . The length MUST be between 0 and " + Integer.toString(20)
                + ".");

            ProfileException e =
                new ProfileException(
                    FUNCTION + ". The Profile ID has invalid length: "
                    + Integer.toString(aProfileHash.length) + " . The length MUST be between 0 and "
                    + Integer.toString(20) + ".");

            TRACE.throwing(FUNCTION, e);
            throw e;
        }    // end if

        // A null last-success timestamp becomes the epoch (timestamp 0), so readers can compare it
        // without a null check.
        lastSuccProcessing = aLastSuccProcessing;

        if (aLastSuccProcessing == null) {
            lastSuccProcessing = new Timestamp(0L);
            TRACE.debugT(
                FUNCTION, "Entered last successful processing timestamp was NULL. Set it to: {0}",
                new Object[] { lastSuccProcessing });
        }                                                        // end if

        procTimestamp = aProcTimestamp;

        // Unlike the last-success value, a missing processing timestamp defaults to the current
        // time, not to the epoch.
        if (aProcTimestamp == null) {
            procTimestamp = new Timestamp(System.currentTimeMillis());
            TRACE.debugT(FUNCTION, "Entered processing timestamp was NULL. Set it to: {0}",
                new Object[] { procTimestamp });
        }                                                        // end if

        // The profile is checked after the timestamps are defaulted, so a failure here still
        // throws before the object is returned.
        if (aProfile == null) {
            TRACE.errorT(FUNCTION, Categories.IPROFILE, "The Profile is NULL.");

            ProfileException e =
                new ProfileException(FUNCTION + ". The Profile is NULL.");

            TRACE.throwing(FUNCTION, e);
            throw e;
        }                                                        // end if

        // An empty array is rejected as well as null, so getProfile never returns a zero-length
        // profile from a freshly built object.
        if (!(aProfile.length >= 1)) {
            TRACE.errorT(FUNCTION, Categories.IPROFILE, "The Profile has invalid length. The length MUST be"
                + " greater than 0.");

            ProfileException e =
                new ProfileException(
                    FUNCTION + ". The Profile has invalid length. The length MUST be "
                    + "greater than 0.");

            TRACE.throwing(FUNCTION, e);
            throw e;
        }    // end if

        procLog = aProcLog;

        // A single blank rather than an empty string is stored for a missing log; writeErrorLog,
        // writeProcessingLog and updateProcessDuration use the same blank.
        if (aProcLog == null) {
            procLog = " ";
            TRACE.debugT(FUNCTION, "Entered processing log was NULL. Set it to: {0}",
                new Object[] { procLog });
        }                                                             // end if

        user = aUser;

        // A missing user is taken from Util.getUser(), and "Unknown" is the last fallback, so user
        // is never null after construction.
        if (aUser == null) {
            user = Util.getUser();

            if (user == null) {
                user = "Unknown";
            }                                                         // end if

            TRACE.debugT(FUNCTION, "Entered user was NULL. Set it to: {0}",
                new Object[] { user });
        }                                                             // end if

        modifyTimestamp = aModifyTimestamp;

        // A missing modify timestamp becomes the epoch, not the current time.
        if (aModifyTimestamp == null) {
            modifyTimestamp = new Timestamp(0L);
            TRACE.debugT(FUNCTION, "Entered modify timestamp was NULL. Set it to: {0}",
                new Object[] { modifyTimestamp });
        }    // end if

        aHash = aProfileHash;

        // Only the exact value ACTIVE (1) activates; any other int, such as 2 or -1, leaves the
        // runtime inactive.
        active = false;

        if (anActivation == ACTIVE) {
            active = true;
        }                                                             // end if

        node = aNode;
        procDuration = aProcDuration;
        profile = aProfile;
        // The process status is stored as given here; only setProcessStatus maps unknown values to
        // NOT_RUNNING.
        procStatus = aProcStatus;
    }                                                                 //  end constructor

    //~ Constants ------------------------------------------------------------------------------------------------------

    /**
     * State that the <code>ProcessStatus</code> is rebuilding.
     */
    public static final int PROC_STATUS_REBUILDING = 2;

    /**
     * State that the <code>ProcessStatus</code> is running.
     */
    public static final int PROC_STATUS_RUNNING = 1;

    /** State that the <code>ProcessStatus</code> isn't running. */
    public static final int PROC_STATUS_NOT_RUNNING = 0;

    /**
     * State taht the Server Node field of the <code>Profile Runtime</code>
     * is valid for whole cluster.
     */
    public static final int CLUSTER_WIDE = 0;

    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * It returns an instance of this object which represents a <code>Profile Runtime</code> object
     * of the given <code>Profile</code>.
     * 
     * @param  aProfile          A given Profile.
     * @param  anIsCluster       True means that the Profile is valid for whole cluster. All
     *                           other cases result in Profile that is valid to only server node.
     * 
     * @return  an instance of the <code>Profile Runtime</code> object
     *          represented by the given <code>Profile</code>, or null if the Profile is null.
     *          The activated flag of
     *          <code>Profile Runtime</code> object is set to be not activated in any case.
     * 
     * @throws  ProfileException  if the Profile runtime object can't be created
     */
    public static ProfileRuntimeObject getInstance(
        final IProfile aProfile, final boolean anIsCluster) throws ProfileException
    {
        //  prepare static variables for Logging
        final String FUNCTION = "ProfileRuntimeObject( IProfile )";
        // Both factory methods build an inactive, not-running object whose timestamps all equal
        // one captured instant, with duration 0 and defaulted log and user.
        TRACE.debugT(FUNCTION, "Entered with IProfile: {0} and cluster wide: {1}.",
            new Object[] { aProfile, (new Boolean(anIsCluster)).toString() });

        ProfileRuntimeObject profileRuntimeObject = null;

        if (aProfile == null) {
            return null;
        }                                                                     // end if

        Timestamp timestamp = new Timestamp(System.currentTimeMillis());

        // The cluster case passes CLUSTER_WIDE (0) as node; the other case delegates with
        // ProfileScheduler.CLUSTER_NODE.
        if (anIsCluster == true) {
            profileRuntimeObject = new ProfileRuntimeObject(
                    aProfile.getHash(), CLUSTER_WIDE, INACTIVE, timestamp, timestamp,
                    0L, aProfile.serialize(), PROC_STATUS_NOT_RUNNING, null, null, timestamp);
        }                                                                     // end if
        else {
            // Delegation repeats the null check and trace, but aProfile is already known to be
            // non-null here.
            profileRuntimeObject = getInstance(aProfile, ProfileScheduler.CLUSTER_NODE);
        }                                                                     // end else

        return profileRuntimeObject;
    }                                                                         // end method

    /**
     * It returns an instance of this object which represents a <code>Profile Runtime</code> object
     * of the given <code>Profile</code> and the given Server Node
     * for which the <code>Profile RuntimeObject</code> is valid.
     * 
     * @param  aProfile          A given Profile.
     * @param  aNode             the Server Node Id.
     * 
     * @return  an instance of the <code>Profile Runtime</code> object
     *          represented by the given <code>Profile</code> with the specified Server Node,
     *          or null if the Profile is null.
     *          The activated flag of
     *          <code>Profile Runtime</code> object is set to be not activated in any case.
     * 
     * @throws  ProfileException  if the Profile runtime object can't be created
     */
    public static ProfileRuntimeObject getInstance(
        final IProfile aProfile, final int aNode) throws ProfileException {

        //  prepare static variables for Logging
        final String FUNCTION = "ProfileRuntimeObject( IProfile )";
        TRACE.debugT(FUNCTION, "Entered with IProfile: {0} and cluster wide: {1}.",
            new Object[] { aProfile, (new Integer(aNode)).toString() });

        ProfileRuntimeObject profileRuntimeObject = null;

        if (aProfile == null) {
            return null;
        }                                                           // end if

        // One timestamp is shared by last-success, processing and modify time, so the three start
        // equal.
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        profileRuntimeObject =
                new ProfileRuntimeObject(
                    aProfile.getHash(), aNode, INACTIVE, timestamp,
                    timestamp, 0L, aProfile.serialize(),
                    PROC_STATUS_NOT_RUNNING, null, null, timestamp);

        return profileRuntimeObject;
    }                                                               // end method

    /**
     * It returns the Profile hash.
     * 
     * @return  the Profile ID
     */
    public byte[] getHash() {
        // The stored array itself is returned, so changes by the caller alter this object's hash.
        return aHash;
    }

    /**
     * It returns the Profile ID as a hex String.
     * 
     * @return  the Profile ID as a hex String
     */
    public String getHashInHex() {
        return Hex.encode(aHash);
    }

    /**
     * It returns the Node Id for which the <code>Profile Runtime</code>
     * is valid.
     * Value of 0 states that the <code>Profile Runtime</code>
     * is valid for irrespective of the Node Id in the cluster.
     * 
     * @return  the Node Id for which the <code>Profile Runtime</code>
     *          is valid.
     */
    public int getNode() {
        return node;
    }

    /**
     * It activates the <code>Profile Runtime</code>. When the acivation takes
     * place the user and the timestamp when it happened are recorded. For
     * this purpose also the log is updated.
     * 
     */
    public void activate() {
        // Activation also records the current user, a fixed log text and the modify time, so the
        // change is attributable.
        active = true;
        user = Util.getUser();

        if (user == null) {
            user = "Unknown";
        }                                                      // end if

        procLog = "Profile runtime activated.";
        modifyTimestamp = new Timestamp(System.currentTimeMillis());
    }                                                          // end method

    /**
     * It deactivates the <code>Profile Runtime</code>. When the deacivation takes
     * place the user and the timestamp when it happened are recorded. For
     * this purpose also the log is updated.
     * 
     */
    public void deactivate() {
        // Deactivation records user, log and modify time the same way as activate.
        active = false;
        user = Util.getUser();

        if (user == null) {
            user = "Unknown";
        }                                                      // end if

        procLog = "Profile runtime deactivated.";
        modifyTimestamp = new Timestamp(System.currentTimeMillis());
    }                                                          // end method

    /**
     * It returns true if the <code>Profile Runtime</code> is activated
     * and false otherwise.
     * 
     * @return  true if the <code>Profile Runtime</code> is activated
     *          and false otherwise
     */
    public boolean isActive() {
        return active;
    }

    /**
     * It returns 1 if the <code>Profile Runtime</code> is activated
     * and 0 otherwise.
     * 
     * @return  1 if the <code>Profile Runtime</code> is activated
     *          and 0 otherwise
     */
    public int activationInt() {
        // Maps the flag back to ACTIVE (1) or INACTIVE (0), the values accepted by the
        // constructor.
        if (active == true) {
            return ACTIVE;
        }                                 // end if

        return INACTIVE;
    }                                     // end method

    /**
     * It returns the timestamp of the last successful processing.
     * 
     * @return  the timestamp of the last successful processing.
     */
    public Timestamp getLastSuccessfulProcessingTimestamp() {
        return lastSuccProcessing;
    }

    /**
     * It returns the timestamp of the last processing.
     * 
     * @return  the timestamp of the last processing.
     */
    public Timestamp getProcessingTimestamp() {
        return procTimestamp;
    }

    /**
     * It update the processing timestamp with the current time.
     */
    public void updateProcessingTimestamp() {
        procTimestamp = new Timestamp(System.currentTimeMillis());
    }

    /**
     * It update the processing timestamp.
     * 
     * @param   aTimestamp processing timestamp
     */
    public void updateProcessingTimestamp(long aTimestamp) {
        // The argument is milliseconds since the epoch, as taken by the Timestamp constructor.
        procTimestamp = new Timestamp(aTimestamp);
    }

    /**
     * It returns the duration of the <code>Profile</code> processing.
     * 
     * @return  the duration of the <code>Profile</code> processing.
     */
    public long getProcessDuration() {
        return procDuration;
    }

    /**
     * It updates the duration of the <code>Profile</code> processing, sets the last successful
     * processing timestamp to the current time and sets the Processing Log to empty.
     * 
     * @param   aProcLastDuration duration of last processing
     */
    public void updateProcessDuration(long aProcLastDuration) {
        // Recording a duration counts as a success: the last-success time is set to now and the
        // log is blanked.
        procDuration = aProcLastDuration;
        lastSuccProcessing = new Timestamp(System.currentTimeMillis());
        procLog = " ";
    }

    /**
     * It returns the <code>Profile</code>.
     * 
     * @return  the <code>Profile</code>.
     */
    public byte[] getProfile() {
        return profile;
    }

    /**
     * It sets the <code>Profile</code>.
     * 
     * @param   aProfile Profile in its byte array form
     */
    public void setProfile(byte[] aProfile) {
        // Unlike the constructor, this setter does not reject a null or empty profile.
        profile = aProfile;
    }

    /**
     * It sets the Processing status of the Statistic Profile. Allowed values are:<br>
     * NOT_RUNNING<br>
     * RUNNING<br>
     * REBUILDING<br>
     * Every other value cause setting of NOT_RUNNING. 
     * 
     * @param   aProcStatus process status
     */
    public void setProcessStatus(int aProcStatus) {
        procStatus = aProcStatus;

        // Any value other than RUNNING (1) or REBUILDING (2) is stored as NOT_RUNNING (0), e.g. 7
        // becomes 0.
        if ((procStatus != PROC_STATUS_RUNNING) && (procStatus != PROC_STATUS_REBUILDING)) {
            procStatus = PROC_STATUS_NOT_RUNNING;
        }                                                   // end if
    }

    /**
     * It returns the Processing Status.
     * 
     * @return   the Processing status of the Statistic Profile. Returned values are:<br>
     * NOT_RUNNING<br>
     * RUNNING<br>
     * REBUILDING<br>
     */
    public int getProcessStatus() {
        return procStatus;
    }

    /**
     * It returns the Processing Log.
     * 
     * @return  the Processing Log.
     */
    public String getProcessingLog() {
        return procLog;
    }

    /**
     * It sets the Error Processing Log (a blank if the given log is null) and the processing duration
     * to the given processing duration.
     * 
     * @param   aProcLog      the Error Processing Log
     * @param   aProcDuration the duration in milliseconds of the last processing.
     */
    public void writeErrorLog(String aProcLog, long aProcDuration) {
        // The error path changes only log and duration; it does not touch the last-success time,
        // user or modify time.
        procLog = aProcLog;

        if (aProcLog == null) {
            procLog = " ";
        }                                           // end if

        procDuration = aProcDuration;
    }                                               // end method

    /**
     * It sets the Processing Log to not null and records the current user and modify timestamp.
     * 
     * @param   aProcLog the Processing Log.
     */
    public void writeProcessingLog(String aProcLog) {
        procLog = " ";

        // Both null and empty input leave the single blank, so the log is never empty.
        if ((aProcLog != null) && (aProcLog.length() > 0)) {
            procLog = aProcLog;
        }                                                // end if

        user = Util.getUser();

        if (user == null) {
            user = "Unknown";
        }                                                // end if

        modifyTimestamp = new Timestamp(System.currentTimeMillis());
    }                                                    // end method

    /**
     * It returns the user name which performed the last modification in this
     * <code>Profile Runtime</code>.
     * 
     * @return  the user name which performed the last modification in this
     *          <code>Profile Runtime</code>.
     */
    public String getUser() {
        return user;
    }

    /**
     * It returns the timestamp of the last modification in this
     * <code>Profile Runtime</code>.
     * 
     * @return  the timestamp of the last modification in this
     *          <code>Profile Runtime</code>.
     */
    public Timestamp getModifyTimestamp() {
        return modifyTimestamp;
    }

    /**
     * Overrides the <code>toString</code> method of <code>Object</code>.
     *
     * @return  string representation of the <code>ProfileRuntimeObject</code> instance
     */
    @Override
    public String toString() {
        // The serialized profile is left out of this text.
        return "Profile hash: " + getHashInHex() + "\r\n"
            + "Node: " + Integer.toString(node) + "\r\n"
            + "Activated: " + (new Boolean(active)).toString() + "\r\n"
            + "Last successful processing: " + lastSuccProcessing + "\r\n"
            + "Processing timestamp: " + procTimestamp + "\r\n"
            + "Process duration: " + Long.toString(procDuration) + "\r\n"
            + "Processing log: " + procLog + "\r\n"
            + "User: " + user + "\r\n"
            + "Modify timestamp: " + modifyTimestamp;
    }                                                //  end toString
}                                                    //  ProfileRuntimeObject
