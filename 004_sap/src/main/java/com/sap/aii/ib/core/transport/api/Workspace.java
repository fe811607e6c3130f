package com.sap.aii.ib.core.transport.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;

/**
 * This class denotes a workspace: a software component version together with
 * its CMS connection data (server, domain, track), its system role and the
 * target release for the initial assembly.
 */
public class Workspace implements Serializable {

    private static final long serialVersionUID = 42;
    private static final String RB = "com.sap.aii.ib.server.persist.transport.rb_transportPersistence.";

    private IGUID swcvId;
    private String workspaceId;
    
    /**
     * The URL is stored already parsed; the public constructors check the string through convert.
     */
    private URL cmsUrl; 
    private String cmsDomain;
    private String cmsTrack;

    /*
     * system role qualifies the runtime to act in cms terms 
     */
    private SystemRole systemRole;
    private Timestamp creationDate;
    private Timestamp modificationDate;
    private String modificationUser;
    
    /**
     * indicates if CMS is enabled for an XI or not
     */
    private boolean isCmsEnabled;
    
    /**
     * Indicates the target release for the initial assembly
     */
    private TransportTargetRelease targetRelease;
    
    /**
     * version of the transport client
     * <pre>
     * 0 up to 30 SP 10
     * 1 30 SP 11
     * 2 30 SP 12
     * 3 30 SP 20
     * 4 710 SP
     * 5 710 SP3
     * 6 710 SP4
     * 7 731 with DEV paths
     * </pre>
     */
    private int tpClientVersion;


    /**
     * constructor without creation and modification data
     * 
     * @param workspaceId
     *            the workspace id
     * @param swcvId
     *            the id of the software component version of this workspace
     * @param cmsUrlString
     *            the url of the CMS server
     * @param cmsDomain
     *            the CMS domain
     * @param systemRole
     *            the system role of this workspace
     * @throws InvalidArgumentException if cmsUrlString is not a valid URL
     */
    public Workspace(final String workspaceId, final IGUID swcvId, final String cmsUrlString,
        final String cmsDomain, final String cmsTrack, SystemRole systemRole, boolean isCmsEnabled, 
        TransportTargetRelease targetRelease, int tpClientVersion) throws InvalidArgumentException {
    
            // Creation and modification data are left null; objects that carry them are built only
            // through getInstanceOnServer.
            this(workspaceId,swcvId,convert(cmsUrlString), cmsDomain, cmsTrack, systemRole, null/*creationDate*/, null /* modificationDate*/, 
                 null /*modificationUser*/,isCmsEnabled, targetRelease, tpClientVersion) ;
    }



    /**
     * Constructor 
     * @param workspaceId
     * @param swcvId
     * @param cmsUrl
     * @param cmsDomain
     * @param cmsTrack
     * @param systemRole
     * @param creationDate
     * @param modificationDate
     * @param modificationUser
     */
    private Workspace(final String workspaceId, final IGUID swcvId, final URL cmsUrl,
                final String cmsDomain, final String cmsTrack, SystemRole systemRole,
                Timestamp creationDate, Timestamp modificationDate, String modificationUser, 
                boolean isCmsEnabled,TransportTargetRelease targetRelease, int tpClientVersion ) {

        this.swcvId = swcvId;
        this.workspaceId = workspaceId;
        this.cmsUrl = cmsUrl;
        this.cmsDomain = cmsDomain;
        this.cmsTrack = cmsTrack;
        this.systemRole = systemRole;
        this.creationDate = creationDate;
        this.modificationDate = modificationDate;
        this.modificationUser = modificationUser;
        this.isCmsEnabled = isCmsEnabled;
        this.targetRelease = targetRelease;
        this.tpClientVersion = tpClientVersion; 
    }
    

    /** constructor 
     * @param workspaceId
     * @param swcvId
     * @param cmsUrlString
     * @param cmsDomain
     * @param cmsTrack
     * @param systemRole
     * @param creationDate
     * @param modificationDate
     * @param modificationUser
     * @throws InvalidArgumentException
     */
    private Workspace(final String workspaceId, final IGUID swcvId, final String cmsUrlString,
                final String cmsDomain, final String cmsTrack, SystemRole systemRole,
                Timestamp creationDate, Timestamp modificationDate,
                String modificationUser, boolean isCmsEnabled,TransportTargetRelease targetRelease, int tpClientVersion ) throws InvalidArgumentException {
        // Parses the URL string before delegating, so an unparsable cmsUrlString never produces an
        // object.
        this(workspaceId,swcvId,convert(cmsUrlString), cmsDomain, cmsTrack, systemRole, creationDate, modificationDate, 
             modificationUser,isCmsEnabled, targetRelease, tpClientVersion) ;
    }

   /**
    * static factory method to create a workspace object in server memory. does not
    * check for mandatory values
    * 
    * @return the new workspace
    */
    public static Workspace getInstanceOnServer(final String workspaceId, final IGUID swcvId,
                 final String cmsUrlString, final String cmsDomain, final String cmsTrack,
                 SystemRole systemRole,  Timestamp creationDate, Timestamp modificationDate,
                 String modificationUser,boolean isCmsEnabled, TransportTargetRelease targetRelease,
                 int tpClientVersion) {
        
        // Despite "does not check", the URL string still goes through convert and may throw
        // InvalidArgumentException, an unchecked exception here since the signature declares none.
        // Other values are taken unvalidated, and null is allowed.
        return new Workspace(workspaceId, swcvId, cmsUrlString, cmsDomain, cmsTrack, systemRole, creationDate, modificationDate,
                     modificationUser,  isCmsEnabled, targetRelease, tpClientVersion);
    }
    
    /**
     * @return the parameter swcv id
     */
    public IGUID getSwcv() {
        return this.swcvId;
    }

    /**
     * @param swcvId
     *            sets a new swcv id, no validation is done in this method, this
     *            must be done before in the caller
     */
    public void setSwcv(final IGUID swcvId) {
        this.swcvId = swcvId;
    }

    /**
     * Public getter method for the instance attribute &quot;cms
     * server&quot;
     * 
     * @return the cmsServer to be returned
     */
    public URL getCmsServer ( ) {
        return this.cmsUrl ;
    }

    


    public String toString() {
        String st = "<";

        st += "workspaceId =" + this.workspaceId;
        // swcvId is dereferenced here, so toString throws NullPointerException when no swcv id is
        // set, for example after setSwcv(null).
        st += ", swcvId = " + this.swcvId.toHexString(); 
        st += ", cmsUrl = " + this.cmsUrl;
        st += ", cmsDomain: " + this.cmsDomain;
        st += ", cmsTrack: " + this.cmsTrack;
        st += ", systemRole = " + this.systemRole;
        st += ", modificationUser = " + this.modificationUser;
        st += ", modificationDate: " + this.modificationDate;
        st += ", creationDate: " + this.creationDate;
        st += ", isCmsEnabled: " + this.isCmsEnabled;
        st += ", targetRelease: " + this.targetRelease;
        st += ", tpClientVersion" + this.tpClientVersion;
        
        st += ">";
        return st;
    }

    
    
    /**
     * converts a string into a URL
     * @param url the url to be converted
     * @return a url object
     * @exception InvalidArgumentException if the parameter is not a correct URL
     */
    private static URL convert(final String url) throws InvalidArgumentException {
        try {
        	// A null or relative string such as "host:50000" without a known protocol raises
        	// MalformedURLException and is rethrown with the INVALID_CMS_URL message.
        	return new URL(url);
        }catch (MalformedURLException e) {
            throw new InvalidArgumentException(new BabelMessage(RB + "INVALID_CMS_URL", 
                        new Object[] { url }),
                        e) ;                
        }
    }

    /**
     * @return the workspaceId of this workspace
     */
    public String getWorkspaceID() {
        return this.workspaceId;
    }

    /**
     * @return the systemRole of this workspace
     */
    public SystemRole getSystemRole() {
        return this.systemRole;
    }

    
    /**
     * @param systemRole the  role of this workspace
     */
    public void setSystemRole(SystemRole systemRole) {
        this.systemRole = systemRole;//no checks
    }

    /**
     * @return the creationDate
     */
    public Timestamp getCreationDate() {
        return this.creationDate;
    }

    /**
     * @return the modificationDate
     */
    public Timestamp getModificationDate() {
        return this.modificationDate;
    }

    /**
     * @return the modificationUser
     */
    public String getModificationUser() {
        return this.modificationUser;
    }

    /**
     * @return true if CMS is enabled for this workspace
     */
    public boolean isCmsEnabled() {
        return this.isCmsEnabled;
    }


    /**
     * @param isCmsEnabled設定對象的isCmsEnabled值
     */
    public void setCmsEnabled(boolean isCmsEnabled) {
        this.isCmsEnabled = isCmsEnabled;
    }


    /**
     * @return the cmsDomain
     */
    public String getCmsDomain() {
        return this.cmsDomain;
    }

    /**
     * @return the cmsTrack
     */
    public String getCmsTrack() {
        return this.cmsTrack;
    }

    /**
     * @param cmsDomain設定對象的cmsDomain值
     * no validation is done on the parameter here.
     */
    public void setCmsDomain(String cmsDomain) {
         this.cmsDomain =  cmsDomain;
    }


    /**
     * @param workspaceID the work space id
     */
    public void setWorkspaceID(String workspaceID) {
        this.workspaceId = workspaceID;
    }

    /**
     * @param cmsTrack設定對象的cmsTrack值
     */
    public void setCmsTrack(String cmsTrack) {
         this.cmsTrack = cmsTrack;
    }

    /**
     * @param targetRelease the target release of the workspace
     */
    public void setTargetRelease(TransportTargetRelease targetRelease) {
        this.targetRelease = targetRelease;
    }
    
    /**
     * @return the target release of the workspace
     */
    public TransportTargetRelease getTargetRelease() {
        return this.targetRelease;
    }

    public int getTpClientVersion() {
        return tpClientVersion;
    }

    /**
     * @return true if the system role of the workspace is DEV
     */
    public boolean isActiveCmsNotification() {

        // Only the DEV role turns on active CMS notification, and a null role yields false.
        return SystemRole.DEV.equals(this.systemRole);
    }

    /**
     * Checks whether two objects of class Workspace are deeply equal. <br>
     * <br>
     * 
     * @return <code>true</code> if objects are deeply equal,
     *         <code>false</code> else.
     * 
     * @param workspace1
     * @param workspace2
     */
    public final static boolean deepEquals(Workspace workspace1, Workspace workspace2) {
        if (workspace1 == null) {
            return (workspace2 == null);
        }
        if (workspace2 == null) {
            return false;
        }

        // All twelve fields are compared one by one. The primitives are autoboxed for objEquals,
        // and the target release uses its case-sensitive equals. The URL is compared with
        // URL.equals, which can resolve host names, so this check may block on a network lookup.
        return (objEquals(workspace1.swcvId, workspace2.getSwcv())
                && objEquals(workspace1.workspaceId, workspace2.getWorkspaceID())
                && objEquals(workspace1.cmsUrl, workspace2.getCmsServer())
                && objEquals(workspace1.cmsDomain, workspace2.getCmsDomain())
                && objEquals(workspace1.cmsTrack, workspace2.getCmsTrack())
                && objEquals(workspace1.systemRole, workspace2.getSystemRole())
                && objEquals(workspace1.creationDate, workspace2.getCreationDate())
                && objEquals(workspace1.modificationDate, workspace2.getModificationDate())
                && objEquals(workspace1.modificationUser, workspace2.getModificationUser())
                && objEquals(workspace1.isCmsEnabled, workspace2.isCmsEnabled())
                && objEquals(workspace1.targetRelease, workspace2.getTargetRelease())
                && objEquals(workspace1.tpClientVersion, workspace2.getTpClientVersion()));
    }


    /**
     * null-safe equality check
     */
    private final static boolean objEquals(Object object1, Object object2) {
        if (object1 == null) {
            return object2 == null;
        }
        // Delegates to object1's equals, so the check is symmetric only where the field types'
        // equals are symmetric.
        return object1.equals(object2);
    }



}
