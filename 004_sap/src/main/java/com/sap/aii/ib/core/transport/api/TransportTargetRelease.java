package com.sap.aii.ib.core.transport.api;

import com.sap.aii.ib.core.transport.impl.utils.TpReleaseManager;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.io.Serializable;

/**
 * target releases for initial assembly
 *
 */
public class TransportTargetRelease implements Serializable {

    /**
     * The logger is used only by getCaption, to record a failure to read the lower releases.
     */
    private static final Logger logger = Logger.getLogger(TransportTargetRelease.class.getName());
    private static final String MSG_PREFIX = "com.sap.aii.ib.core.transport.api.rb_TransportCsException.";

    private static final long serialVersionUID = 42;
    /**
     * The private constructor keeps the releases to this fixed set, but deserialization of a
     * Serializable instance creates a new object, so compare instances with equals and not ==.
     */
    public static final TransportTargetRelease DEFAULT = new TransportTargetRelease("default");
    public static final TransportTargetRelease RELEASE_710 = new TransportTargetRelease("710");
    public static final TransportTargetRelease RELEASE_300 = new TransportTargetRelease("300");
    public static final TransportTargetRelease RELEASE_711 = new TransportTargetRelease("711");
    public static final TransportTargetRelease RELEASE_720 = new TransportTargetRelease("720");
    public static final TransportTargetRelease RELEASE_730 = new TransportTargetRelease("730");

    private String targetRelease;

    /**
     * constructor
     * @param targetRelease
     */
    private TransportTargetRelease(String targetRelease) {
        this.targetRelease = targetRelease;
    }

    /**
     * @return the string that stands for the target release
     */
    @Override
    public String toString() {
        return targetRelease;
    }

    /**
     * de-serialize from a string. The comparison ignores case.
     * @param  targetReleaseAsString the target release as a serialized string
     * @return the matching target release, DEFAULT for null, empty or "default"
     * @exception InvalidArgumentException if the string stands for a release which is not listed as a constant
     */
    public static TransportTargetRelease deserialize(String targetReleaseAsString){
        // A null value, an empty string and "default" in any letter case all map to DEFAULT, so
        // deserialize(serialize(DEFAULT)) gives back DEFAULT.
        if(targetReleaseAsString != null && !"".equals(targetReleaseAsString) && !DEFAULT.targetRelease.equalsIgnoreCase(targetReleaseAsString)) {
            // Matching ignores case, so "710" and any other spelling of the same text give the
            // same constant; any other text throws.
            if (RELEASE_720.targetRelease.equalsIgnoreCase(targetReleaseAsString)) {
                return RELEASE_720;
            } else if (RELEASE_711.targetRelease.equalsIgnoreCase(targetReleaseAsString)) {
                return RELEASE_711;
            } else if (RELEASE_710.targetRelease.equalsIgnoreCase(targetReleaseAsString)) {
                return RELEASE_710;
            } else if (RELEASE_300.targetRelease.equalsIgnoreCase(targetReleaseAsString)) {
                return RELEASE_300;
            } else if (RELEASE_730.targetRelease.equalsIgnoreCase(targetReleaseAsString)) {
                return RELEASE_730;
            } else {
                throw new InvalidArgumentException("targetRelease", targetReleaseAsString);
            }
        }  
        else {
            return DEFAULT;
        }        
    }

    /**
     * serialized representation of the transport target release
     * @param targetRelease a TransportTargetRelease element
     * @return the serialized representation of this target release, the default one if none is set
     */
    public static String serialize(TransportTargetRelease targetRelease) {
        // A null argument, or one whose value is null or empty, is written out as "default", the
        // text of DEFAULT.
        if(targetRelease != null && targetRelease.targetRelease != null && !"".equals(targetRelease.targetRelease)){
            return targetRelease.targetRelease;  
        } else {
            return "" + DEFAULT;
        }
    }

    /**
     * checks if a certain TransportTargetRelease object stands for the same target release 
     */
    @Override
    public boolean equals(Object obj) {
        // Equality depends only on the release string and is case sensitive, unlike deserialize;
        // hashCode uses the same string, so the two stay consistent.
        if (!(obj != null && obj instanceof TransportTargetRelease)) {
            return false;
        } else {
            TransportTargetRelease targetReleaseObj = (TransportTargetRelease)obj ;
            if (targetRelease == null) {
                    return targetReleaseObj.targetRelease == null;
            }
            else {
                return targetRelease.equals(targetReleaseObj.targetRelease);
            }
        }
    }

    /**
     * Returns a hash code for this TransportTargetRelease object
     */
    public int hashCode() {
        return (targetRelease != null ? targetRelease.hashCode() : 0) ;
    }



    /**
     * get a caption for a target release
     * @param targetRelease the target release
     * @return the caption for this target release.
     * @exception InvalidArgumentException if the release is neither a lower release, RELEASE_300, DEFAULT nor null
     */
    public static BabelMessage getCaption(TransportTargetRelease targetRelease) {
        // The array stays null if the release manager throws; the error is logged and the method
        // then tries the fixed constants below.
        TransportTargetRelease[] targetReleases = null;
        try {
            //check first if the requested target release is one of the lower releases
            targetReleases = TpReleaseManager.getInstance().getLowerReleases();
        } catch (IRMException e) {
            //there has been an error while getting the data from IRMF
            logger.error("Error while getting the lower releases from IRMF ", e);
        }
        if (targetReleases != null) {
            for (TransportTargetRelease release : targetReleases) {
                // The loop compares release.equals(targetRelease), so a null targetRelease never
                // matches here and goes on to the DEFAULT branch.
                if (release.equals(targetRelease)) {
                    // The numeric release is divided by 100 for display, for example "730" becomes
                    // 7.3f. A lower release whose text is not an integer makes parseInt throw
                    // NumberFormatException.
                    return new BabelMessage(  
                                              MSG_PREFIX + "RELEASE_INFO", 
                                              new Object[] {
                                              Integer.parseInt(release.toString())/(float)100
                                              });                              
                }
            }
        } 
        
        // This is reached only when the release is not among the lower releases or when those
        // could not be read.
        if(RELEASE_300.equals(targetRelease)){
            return new BabelMessage(MSG_PREFIX + "RELEASE_300", new Object[] {}) ;
        } else if(DEFAULT.equals(targetRelease) || targetRelease == null){
            return new BabelMessage(MSG_PREFIX + "RELEASE_DEFAULT", new Object[] {}) ;
        }
        else {
            // A listed constant such as RELEASE_720 also ends here if the release manager does not
            // return it as a lower release.
            throw new InvalidArgumentException("targetRelease" , targetRelease) ;
        }
    }
}
