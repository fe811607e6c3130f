package com.sap.aii.ib.bom.workspace;

import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * Relation of SWCV: How the software component versions depend on other. 
 */
public class SwcvRelationInfo implements Serializable {

    private static final long serialVersionUID = 42L;

    public static final int DEPENDENCY_TYPE_STANDARD = 0;

    /**
     * ID-values of the using SWCV
     */
    private IGUID usingSWCV;

    /**
     * ID-values of the used SWCV
     */
    private IGUID usedSWCV;

    /**
     * Type of the dependency
     */
    private int depType = DEPENDENCY_TYPE_STANDARD;

    /**
     * The caption of the dependent SWCV (as it is not available from the ID)
     */
    private String usedSwcvCaption;

    public SwcvRelationInfo() {
    }

    /**
     * Constructor with the essential values
     * @param depType
     * @param usedSwcvCaption
     * @param usedSwcv
     * @param usingSwcv
     */
    public SwcvRelationInfo(IGUID usingSwcv, IGUID usedSwcv, int depType, String usedSwcvCaption) {
        this.usingSWCV = usingSwcv;
        this.usedSWCV = usedSwcv;
        this.usedSwcvCaption = usedSwcvCaption;
        this.depType = depType;
    }

    /**
     * Get the type of this dependency.
     * @return the dependency type
     */
    public int getDependencyType() {
        return depType;
    }

    public String getUsedSwcvCaption() {
        return usedSwcvCaption;
    }

    public IGUID getUsedSWCV() {
        return usedSWCV;
    }

    public IGUID getUsingSWCV() {
        return usingSWCV;
    }

    public void setDependencyType(int depType) {
        this.depType = depType;
    }

    public void setUsedSWCV(IGUID iguid) {
        this.usedSWCV = iguid;
    }

    public void setUsedSwcvCaption(String caption) {
        this.usedSwcvCaption = caption;
    }

    public void setUsingSWCV(IGUID iguid) {
        this.usingSWCV = iguid;
    }

    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("SwcrelationInfo: (" + getUsingSWCV() + ")->(" + getUsedSWCV() + "," + getUsedSwcvCaption() + "), Type:" + getDependencyType() + "\n");
        return s.toString();
    }

    /**
     * XOR of depType and both ids; a null id adds nothing, matching equals, which treats two nulls
     * as equal.
     */
    public int hashCode() {
        int ret = this.depType;
        if (getUsedSWCV() != null) {
            ret ^= getUsedSWCV().hashCode();
        }
        if (getUsingSWCV() != null) {
            ret ^= getUsingSWCV().hashCode();
        }
        return ret;
    }

    public boolean equals(Object o) {
        if (o == null || !(o instanceof SwcvRelationInfo))
            return false;
        else {
            SwcvRelationInfo o1 = (SwcvRelationInfo) o;
            // Null ids are equal only to null; after both ids match, the dependency type decides.
            // The caption is not compared.
            if (getUsedSWCV() == null && o1.getUsedSWCV() != null) {
                return false;
            } else if (getUsedSWCV() != null && !getUsedSWCV().equals(o1.getUsedSWCV())) {
                return false;
            } else if (getUsingSWCV() == null && o1.getUsingSWCV() != null) {
                return false;
            } else if (getUsingSWCV() != null && !getUsingSWCV().equals(o1.getUsingSWCV())) {
                return false;
            } else {
                return getDependencyType() == o1.getDependencyType();
            }
        }
    }
}
