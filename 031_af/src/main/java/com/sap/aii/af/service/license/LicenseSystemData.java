package com.sap.aii.af.service.license;

import com.sap.aii.af.lib.trace.Trace;

import java.io.Serializable;

/**
 * Plain serializable holder of system and license identification values; every field is a String
 * and may be null.
 */
public class LicenseSystemData implements Serializable
{
    /**
     * Fixed at 1, so serialized instances stay compatible as long as the field set is kept
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    static final String VERSION_ID =
                       "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/license/LicenseSystemData.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /*License on/off flag*/
    private String isLicenseOn;

    /*License information*/
    private String hardwareKey;

    private String installationNo;

    private String basisRelease;

    private String systemId;

    private String systemNo;

    private String systemType;

    /**
     * @param isLicenseOn
     * @param hardwareKey
     * @param installationNo
     * @param basisRelease
     * @param systemId
     * @param systemNo
     * @param systemType
     */
    public LicenseSystemData(String isLicenseOn, String hardwareKey, String installationNo,
        String basisRelease, String systemId, String systemNo, String systemType)
    {
        super();
        this.isLicenseOn = isLicenseOn;
        this.hardwareKey = hardwareKey;
        this.installationNo = installationNo;
        this.basisRelease = basisRelease;
        this.systemId = systemId;
        this.systemNo = systemNo;
        this.systemType = systemType;
    }

    /**
     * Creates an empty instance.
     */
    public LicenseSystemData()
    {
        // All fields stay null until the setters are called; toString() then prints "null" for
        // each.
        super();
    }

    /**
     * @return the isLicenseOn
     */
    public String getIsLicenseOn()
    {
        return isLicenseOn;
    }

    /**
     * @param isLicenseOn the isLicenseOn to set
     */
    public void setIsLicenseOn(String isLicenseOn)
    {
        this.isLicenseOn = isLicenseOn;
    }

    /**
     * @return the hardwareKey
     */
    public String getHardwareKey()
    {
        return hardwareKey;
    }

    /**
     * @param hardwareKey the hardwareKey to set
     */
    public void setHardwareKey(String hardwareKey)
    {
        this.hardwareKey = hardwareKey;
    }

    /**
     * @return the installationNo
     */
    public String getInstallationNo()
    {
        return installationNo;
    }

    /**
     * @param installationNo the installationNo to set
     */
    public void setInstallationNo(String installationNo)
    {
        this.installationNo = installationNo;
    }

    /**
     * @return the basisRelease
     */
    public String getBasisRelease()
    {
        return basisRelease;
    }

    /**
     * @param basisRelease the basisRelease to set
     */
    public void setBasisRelease(String basisRelease)
    {
        this.basisRelease = basisRelease;
    }

    /**
     * @return the systemId
     */
    public String getSystemId()
    {
        return systemId;
    }

    /**
     * @param systemId the systemId to set
     */
    public void setSystemId(String systemId)
    {
        this.systemId = systemId;
    }

    /**
     * @return the systemNo
     */
    public String getSystemNo()
    {
        return systemNo;
    }

    /**
     * @param systemNo the systemNo to set
     */
    public void setSystemNo(String systemNo)
    {
        this.systemNo = systemNo;
    }

    /**
     * @return the systemType
     */
    public String getSystemType()
    {
        return systemType;
    }

    /**
     * @param systemType the systemType to set
     */
    public void setSystemType(String systemType)
    {
        this.systemType = systemType;
    }

    public String toString()
    {
        // Fields are separated by CRLF, and the last field has no trailing line break.
        StringBuilder builderObject = new StringBuilder();

        builderObject.append("isLicenseOn: ").append(isLicenseOn).append("\r\n");
        builderObject.append("hardwareKey: ").append(hardwareKey).append("\r\n");
        builderObject.append("installationNo: ").append(installationNo).append("\r\n");
        builderObject.append("basisRelease: ").append(basisRelease).append("\r\n");
        builderObject.append("systemId: ").append(systemId).append("\r\n");
        builderObject.append("systemNo: ").append(systemNo).append("\r\n");
        builderObject.append("systemType: ").append(systemType);

        return builderObject.toString();
    }
}
