package com.sap.aii.utilxi.applcomp.irmf;

import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants.ChangeType;
import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants.CompareMode;

import java.util.List;

/**
 * 
 * This interface represents a IRMF object(.irmf xml file)
 * 
 * 
 */

public interface IReleaseManager {

    /**
     * 
     * @return the current ReleaseObject
     */
    IRMLevel getCurrentRelease();

    /**
     * 
     * @param r1
     *            first release
     * @param r2
     *            second release
     * @param c
     *            compare mode
     * @return number > 0 if Release 1 > Release 2 , = 0 if Release 1 is equal to Release 2 and < 0 if Release 1 < Release 2
     * @throws IRMException
     */
    int compareReleases(IRMLevel r1, IRMLevel r2, CompareMode c) throws IRMException;

    /**
     * Returns an list of IRMLevels of releases that are compatible for a ChangeEntity
     * 
     * @param r
     *            release
     * @param c
     *            change entity
     * @return a List of compatible IRMLevels for this ChangeEntity
     * @throws UnknownReleaseException
     * @throws UnknownChangeException
     */
    List<IRMLevel> getCompatibleReleases(IRMLevel r, IChangeEntity c) throws UnknownChangeException, UnknownReleaseException;

    /**
     * Returns the lowest release that is compatible for a ChangeEntity
     * 
     * @param r
     *            release
     * @param c
     *            change entity
     * @return the lowest release that is compatible for this ChangeEntity.
     * @throws UnknownReleaseException
     *             if no release was found for this Change Entity
     * @throws UnknownChangeException
     */
    IRMLevel getLowestCompatibleRelease(IRMLevel r, IChangeEntity c) throws UnknownChangeException, UnknownReleaseException;

    /**
     * Returns the release in which a ChangeEntity was last changed
     * 
     * @param r
     *            release
     * @param c
     *            change entity
     * @return the release in which this ChangeEntity was last changed
     * @throws UnknownReleaseException
     *             if no release was found for this Change Entity
     * @throws UnknownChangeException
     */
    IRMLevel getLastChangeRelease(IRMLevel r, IChangeEntity c) throws UnknownChangeException, UnknownReleaseException;

    /**
     * Returns the list of releases that is compatible for a ChangeEntity in a subrelease
     * 
     * @param r
     *            release
     * @param c
     *            change entity
     * @return the list of releases that is compatible for this ChangeEntity in the same subrelease.
     * @throws UnknownReleaseException
     *             if no release was found for this Change Entity
     * @throws UnknownChangeException
     *             if no change was found for this Change Entity
     */
    List<IRMLevel> getCompatibleSubReleases(IRMLevel r, IChangeEntity c) throws UnknownChangeException, UnknownReleaseException;

    /**
     * 
     * @param c
     *            change entity
     * @return true if the change is supported in the current release and false if it is not
     * @throws UnknownChangeException
     */
    boolean isFeatureSupportedinCurrentRelease(IChangeEntity c) throws UnknownChangeException;

    /**
     * 
     * @param c
     *            change entity
     * @param r
     *            release
     * @return true if the change is supported in the passed release and false if it is not
     * @throws UnknownChangeException
     * @throws UnknownReleaseException
     */
    boolean isFeatureSupportedinRelease(IChangeEntity c, IRMLevel r) throws UnknownChangeException, UnknownReleaseException;

    /**
     * Checks if the ChangeEntity is registered in the irmf file
     * 
     * @param c
     *            change entity
     * @return true if the Change is registered, false otherwise
     */
    boolean isFeatureRegistered(IChangeEntity c) throws UnknownChangeException;

    /**
     * Returns a List of all changes between the passed releases
     * 
     * @param current
     *            current release
     * @param r
     *            release
     * @return List of Changes registered
     */
    List<IChange> getChanges(IRMLevel current, IRMLevel r) throws UnknownReleaseException, IRMException;

    /**
     * Returns a List of all changes of the passed Changetype between the passed releases
     * 
     * @param ctype
     *            change type
     * @param current
     *            current release
     * @param r
     *            release
     * @return List of Changes registered
     */
    List<IChange> getChanges(ChangeType ctype, IRMLevel current, IRMLevel r) throws UnknownChangeException, UnknownReleaseException,
            IRMException;

    /**
     * Returns all Sub releases for the passed AppCompLevel
     * 
     * @param subRelease
     *            release string
     * @return an array containing all subReleases for the passed subRelease
     * @throws IRMException
     *             if invalid format for IRMLevel
     */
    String[] getSubReleases(String subRelease) throws IRMException;

    /**
     * Returns list of lower releases from passed IRMLevel that are registered in the IRMF file
     * 
     * @param currentRelease
     * @throws UnknownReleaseException
     *             if the passed release is not registered in the IRMF file
     */
    List<IRMLevel> getLowerReleases(IRMLevel currentRelease) throws UnknownReleaseException;

    /**
     * Returns list of lower releases(mainReleases) from current release
     */
    List<IRMLevel> getLowerReleases();

    /**
     * Returns list of lower major releases from passed IRMLevel that are registered in the IRMF file
     * 
     * @param currentRelease
     * @throws UnknownReleaseException
     *             if the passed release is not registered in the IRMF file
     */
    List<IRMLevel> getMajorLowerReleases(IRMLevel currentRelease) throws UnknownReleaseException;

    /**
     * Returns list of lower major releases from current release
     */
    List<IRMLevel> getMajorLowerReleases();

    /**
     * Returns the SAP SystemBasis GUID of a particular release
     * 
     * @param currentRelease
     * @return The GUID of SAP System basis of a particular release
     * @throws UnknownReleaseException
     *             if the passed release is not registered in the IRMF file
     */
    String getSapBasisGuid(IRMLevel currentRelease) throws UnknownReleaseException;

    /**
     * 
     * @return the IRMLevels of all the releases registered in the xml repository
     */
    List<IRMLevel> getAllReleases();

    /**
     * Tells whether the given basis software component version string is accepted. Unlike the
     * other queries, it declares no checked exception, so an unknown version is reported only
     * through the returned boolean.
     */
    public boolean isAdmissibleBasisSoftwareComponentVersion(String pVersion);

}
