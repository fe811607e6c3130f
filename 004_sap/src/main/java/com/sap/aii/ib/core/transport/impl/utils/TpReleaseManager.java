package com.sap.aii.ib.core.transport.impl.utils;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.transport.api.ITpReleaseManager;
import com.sap.aii.ib.core.transport.api.TransportTargetRelease;
import com.sap.aii.ib.core.transport.api.constants.XiTypeIdListProvider;
import com.sap.aii.utilxi.applcomp.changeentity.XIObjectChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IChange;
import com.sap.aii.utilxi.applcomp.irmf.IChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants;
import com.sap.aii.utilxi.applcomp.irmf.IRMLevel;
import com.sap.aii.utilxi.applcomp.irmf.UnknownReleaseException;
import com.sap.aii.utilxi.applcomp.irmf.impl.ReleaseManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**Implementation of ITpReleaseManager interface which provides the information about
 * current, supported releases and supported PI repository objects.
 *
 */
public class TpReleaseManager implements ITpReleaseManager {
    
    /**To maintain a single copy of the object */
    private static TpReleaseManager releaseManager = null;
    
    
    /**Basis release information */
    private TransportTargetRelease currentRelease = null;
    
    
    /**Map for storing supported XI object types for ExPI and ImPI */
    private HashMap<TransportTargetRelease, XiTypeId[]> supportedObjects = null;
    
    
    /**
     * Returns the current release
     * @return current release object
     * @throws IRMException
     */
    public TransportTargetRelease getCurrentRelease() throws IRMException {
        
        /*If the current release is already stored then return it */
        if(this.currentRelease != null) {
            return this.currentRelease;
        }
        
        /* Obtain the current release from the Release Manager and store it */
        try {
        	// The release is cached after the first successful lookup; if getRelease maps the
        	// float to null, nothing is cached and every call queries the release manager again.
        	float release = ReleaseManager.getInstance().getCurrentRelease().getRelease();
            this.currentRelease = getRelease(release);
        }
        catch(IRMException irme) {
            // Rethrown unchanged, so a failed lookup leaves currentRelease null and a later call
            // retries.
            throw irme;
        }
        return this.currentRelease;
    }
    


    /**
     * Get the lower releases supported by the current release
     * @return array of objects of supported lower releases
     * @throws IRMException
     */
    public TransportTargetRelease[] getLowerReleases() throws IRMException {
        List<IRMLevel> list = ReleaseManager.getInstance().getMajorLowerReleases();
        List<TransportTargetRelease> lowerReleases = new ArrayList<TransportTargetRelease>();
        for( IRMLevel irmLevel : list){
            TransportTargetRelease lowerRelease = getRelease(irmLevel.getRelease());
            // Release 300, which also covers 7.0 in getRelease, and unmapped releases are left out
            // of the lower list.
            if(lowerRelease != null && !lowerRelease.equals(TransportTargetRelease.RELEASE_300) ){
                lowerReleases.add(lowerRelease);
                if (lowerRelease.equals(TransportTargetRelease.RELEASE_710)) {
                    // 711 has no entry of its own in the major release list, so it is added
                    // straight after 710.
                    lowerReleases.add(TransportTargetRelease.RELEASE_711);
                }
            }
        }
        
        TransportTargetRelease currentRelease = getCurrentRelease();
        if(currentRelease != null){
            // The current release is appended last, so the result always ends with it when it maps
            // to a known release.
            lowerReleases.add(currentRelease);
        }
        
        return lowerReleases.toArray(new TransportTargetRelease[lowerReleases.size()]);
    }
        
    

    /**
     * Returns the object types supported for the given target release; results are cached
     * @param targetRelease - release to get the supported types for
     * @return supported object types
     */
    public XiTypeId[] getSupportedTypes(TransportTargetRelease targetRelease) {
        
        // Cache lookup; the map is filled lazily and without synchronization.
        if(this.supportedObjects != null && this.supportedObjects.containsKey(targetRelease)){
            return this.supportedObjects.get(targetRelease);
        }
        
        if (this.supportedObjects == null) {
            this.supportedObjects = new HashMap<TransportTargetRelease, XiTypeId[]>();
        }
        
        // 710 uses its own rule set, derived from a base list minus later changes, rather than the
        // single-release change list.
        if (targetRelease.equals(TransportTargetRelease.RELEASE_710)) {
            XiTypeId[] supportedTypes = getSupportedTypesFor710();
            this.supportedObjects.put(targetRelease, supportedTypes);
            return supportedTypes;
        }
        
        List<XiTypeId> supportedTypes = new ArrayList<XiTypeId>();
        
        /* Create the object IRMLevel for the export target release */
        IRMLevel release = new IRMLevel(getReleaseInFloatFormat(targetRelease), 0, 0, 0);
        
        try{
            // Start and end are the same level, so only changes introduced in that release count
            // as supported types.
            List<IChange> list = ReleaseManager.getInstance().getChanges(release, release);
            for( IChange change : list){
                IChangeEntity changeEntity = change.getChangeEntity();
                IRMFConstants.ChangeType type = changeEntity.getChangeType();
                if(type.equals(IRMFConstants.ChangeType.XI_OBJECT)){
                    String typeId = ((XIObjectChangeEntity) changeEntity).getTypeId();
                    supportedTypes.add(XiTypeId.getInstance(typeId));
                }
            }
        }
        catch(UnknownReleaseException e){
            // On failure the error is only printed and whatever types were collected, possibly
            // none, are still cached for this release, so later calls never retry.
            e.printStackTrace();
        }
        catch(IRMException e){
            e.printStackTrace();
        }
        
        XiTypeId[] typeIds = supportedTypes.toArray(new XiTypeId[supportedTypes.size()]);
        this.supportedObjects.put(targetRelease, typeIds);
        
        return typeIds;
    }
    

    /**
     *  Returns the object types supported for 710
     * @return object types supported for 710
     */
    public XiTypeId[] getSupportedTypesFor710() {
        
        TransportTargetRelease targetRelease = TransportTargetRelease.RELEASE_710;
        List<XiTypeId> supportedTypes = new ArrayList<XiTypeId>();
              
        
        // Starts from the full 710 export list; any type changed between 710 and the current
        // release is then removed.
        supportedTypes.addAll(Arrays.asList(XiTypeIdListProvider.getTypesForXI710RepExport()));   
        
        try {
            IRMLevel startRelease = new IRMLevel(getReleaseInFloatFormat(targetRelease), 0, 0, 0);
            IRMLevel endRelease = ReleaseManager.getInstance().getCurrentRelease();
            List<IChange> list = ReleaseManager.getInstance().getChanges(startRelease,endRelease);
            for( IChange change : list){
                IChangeEntity changeEntity = change.getChangeEntity();
                IRMFConstants.ChangeType type = changeEntity.getChangeType();
                if(type.equals(IRMFConstants.ChangeType.XI_OBJECT)){
                    String typeId = ((XIObjectChangeEntity) changeEntity).getTypeId();
                    if(supportedTypes.contains(XiTypeId.getInstance(typeId))){
                        // Removes only the first occurrence; duplicates in the base list would
                        // survive once.
                        supportedTypes.remove(XiTypeId.getInstance(typeId));
                    }
                }
            }
            
            /*
             * 710 supports SIF export. However, 711 since it is a
             * minor release doesn't have SIF in the change list
             */
            if(!supportedTypes.contains(XiTypeId.SERVICE_INTERFACE)){
                // Added back after the removals, because SERVICE_INTERFACE may be dropped by the
                // change loop.
                supportedTypes.add(XiTypeId.SERVICE_INTERFACE);
            }
            
            
        } 
        catch (IRMException e) {
            // Errors are only printed; the result then holds the base list as far as removals got,
            // without the SERVICE_INTERFACE step if the exception came earlier.
            e.printStackTrace();
        } 
        catch (UnknownReleaseException e) {
            e.printStackTrace();
        }
        return supportedTypes.toArray(new XiTypeId[supportedTypes.size()]);
    }
  
    
 
    
    /**
     * Gets the corresponding XI major release object from the release float 
     * @param release - float representing the release
     * @return corresponding XI major release object
     */
    private TransportTargetRelease getRelease(float release){
        TransportTargetRelease targetRelease = null;
        // Exact float comparisons; they work because callers pass the same float literals or
        // values from getReleaseInFloatFormat, for example "720" / 100 = 7.2f. Any other value
        // gives null.
        if(release == 7.2f){
            targetRelease = TransportTargetRelease.RELEASE_720;
        }
        else if(release == 7.1f){
            targetRelease = TransportTargetRelease.RELEASE_710;
        }
        else if(release == 3.0f){
            targetRelease = TransportTargetRelease.RELEASE_300;
        }
        else if(release == 7.0f) {
        	// 7.0 is deliberately treated the same as 3.0.
        	targetRelease = TransportTargetRelease.RELEASE_300;
        }
        else if(release == 7.3f) {
            targetRelease = TransportTargetRelease.RELEASE_730;
        }
        return targetRelease;
    }
    
    
    /**
     * Maps the string value of the target release to a float value
     * for example if the target release is 720 then it will map it to 7.2
     * @param targetRelease - object representing the target release
     * @return float mapped value of the target release
     */
    private float getReleaseInFloatFormat(TransportTargetRelease targetRelease)  {
        // Assumes toString() yields a numeric string such as "710"; anything else throws
        // NumberFormatException. Example: "730" becomes 7.3.
        float f = Float.parseFloat(targetRelease.toString());
        f = f/100;
        return f;
    }

    
    
    /**
     * Returns whether this release is a base release
     * 
     * @param targetRelease
     *            - release to be checked
     * @return true/false depending on whether it is a base release or not
     */
    public boolean isBaseRelease(TransportTargetRelease targetRelease) {
    	if (targetRelease.equals(TransportTargetRelease.RELEASE_710)
    			|| targetRelease.equals(TransportTargetRelease.RELEASE_300)
    			|| targetRelease.equals(TransportTargetRelease.DEFAULT)) {
    		return true;
    	}
    	return false;
    }
    
    
    /**Method to get singleton object
     * @return the single instance
     */
    public static ITpReleaseManager getInstance() {
        // Lazy initialization without synchronization; concurrent first calls may create separate
        // instances.
        if(releaseManager == null) {
            releaseManager = new TpReleaseManager();
        }
        return releaseManager;
    }
}
