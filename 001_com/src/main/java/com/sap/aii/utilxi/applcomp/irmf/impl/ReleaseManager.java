/*
 * Answers compatibility questions about registered software release levels, using data loaded by a
 * ChangeRepository. getInstance creates one shared instance lazily. Loading fills three lookups:
 * change type to entity to per-level change details, release level to its changes, and the sorted
 * set of registered levels, plus a level-to-basis-GUID map; reinitManager loads them again.
 * getCompatibleReleases is the core query: it finds the entity's non-backward-compatible change
 * levels on either side of the client level. Several methods build on its descending result:
 * sub-releases, feature support and lowest compatible release. The remaining methods read the
 * sorted release set or the change maps directly.
 */
package com.sap.aii.utilxi.applcomp.irmf.impl;

import com.sap.aii.utilxi.applcomp.changeentity.HMIServiceChangeEntityManager;
import com.sap.aii.utilxi.applcomp.changeentity.XIObjectChangeEntityManager;
import com.sap.aii.utilxi.applcomp.irmf.IChange;
import com.sap.aii.utilxi.applcomp.irmf.IChangeDetails;
import com.sap.aii.utilxi.applcomp.irmf.IChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants.ChangeAction;
import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants.ChangeType;
import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants.CompareMode;
import com.sap.aii.utilxi.applcomp.irmf.IRMLevel;
import com.sap.aii.utilxi.applcomp.irmf.IReleaseManager;
import com.sap.aii.utilxi.applcomp.irmf.UnknownChangeException;
import com.sap.aii.utilxi.applcomp.irmf.UnknownReleaseException;
import com.sap.aii.utilxi.applcomp.irmf.parsers.ChangeRepository;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * This class provides an impl for getting compatibility information about
 * which software release is compatible with which releases
 *
 *
 * @see IReleaseManager
 */
public class ReleaseManager implements IReleaseManager{

    private static final Logger log = Logger.getLogger(ReleaseManager.class.getName());
    /**
     * Guards only singleton creation in getInstance; no other method takes this lock.
     */
    private static final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    /**
     * Set by getInstance under the write lock. While construction keeps throwing it stays null, so
     * every later getInstance call tries again.
     */
    private static ReleaseManager singletonInstance;

    /**
     * Kept after loading because getCurrentRelease reads the current level from it.
     */
    private ChangeRepository changeRepository;
    /**
     * Change type, then change entity, then that entity's change details keyed by release level in
     * sorted order. getCompatibleReleases, getLastChangeRelease and isFeatureRegistered all
     * navigate it in that order.
     */
    private Map<ChangeType,Map<IChangeEntity,SortedMap<IRMLevel,IChangeDetails>>> cmap;
    //SortedSet to get the releases in sorted order, based on release levels
    private SortedSet<IRMLevel> xpiReleases = new TreeSet<IRMLevel>();
    /**
     * Release level to every change registered at that level, read by getChanges and
     * isFeatureSupportedinRelease. Loading replaces the whole map with the repository's, so this
     * initial empty map is only used until construction assigns it.
     */
    private Map<IRMLevel,ArrayList<IChange>> releaseChangeMap = new HashMap<IRMLevel,ArrayList<IChange>>();
    /**
     * Stays null if the constructor fails; reinitManager reloads it together with the release
     * set.
     */
    private Map<IRMLevel,String> releaseBasisGuidMap = null;

    /**
     * private constructor to implement singleton pattern
     *
     * @throws IRMException
     */
    private ReleaseManager() throws IRMException{
        // Managers for the two change types are registered before the repository is built;
        // reinitManager does not repeat this step.
        registerChangeEntityManagers();
        changeRepository= new ChangeRepository();
        // An inconsistent change or release definition aborts construction, and the error text
        // from the repository is carried in the exception.
        if(!changeRepository.isReleaseChangeConsistent()){
            throw new IRMException("Change or Release Xml is not consistent :" + changeRepository.getErrorMessage());
        }
        cmap = changeRepository.getChangeMap();
        releaseChangeMap = changeRepository.getReleaseChangeMap();
        ArrayList<IRMLevel> releaseList = changeRepository.getReleaseList();
        // Only a null release list is rejected here, while reinitManager rejects an empty one as
        // well.
        if(releaseList!=null){
            this.xpiReleases.addAll(releaseList);
            this.releaseBasisGuidMap = changeRepository.getReleaseBasisGuidMap();
        }else{
            log.fatalWithID("IBF.lib_cor.005111","No Releases registered in release.xml");
            throw new IRMException("No Releases registered in release.xml");
        }
    }

    /**
     * reinit method to reinitialize after new additions to release and change xmls.
     *
     * @throws IRMException
     */
    public void reinitManager() throws IRMException{
    		
    	// Builds a fresh repository and reloads the fields of this same instance, so callers
    	// holding the singleton see the new data without calling getInstance again.
    	changeRepository= new ChangeRepository();
        if(!changeRepository.isReleaseChangeConsistent()){
            throw new IRMException("Change or Release Xml is not consistent :" + changeRepository.getErrorMessage());
        }
        cmap = changeRepository.getChangeMap();
        releaseChangeMap = changeRepository.getReleaseChangeMap();
        ArrayList<IRMLevel> releaseList = changeRepository.getReleaseList();
        // A null or empty list throws. The previous release set and GUID map are then kept,
        // because they are only touched inside this branch.
        if((releaseList!=null) && (!releaseList.isEmpty())){
            // xpiReleases is cleared and refilled in place rather than reassigned, because it is
            // declared with an initial TreeSet and only its contents change.
            this.xpiReleases.clear();
            this.xpiReleases.addAll(releaseList);
            this.releaseBasisGuidMap = changeRepository.getReleaseBasisGuidMap();
        } else {
            log.fatalWithID("IBF.lib_cor.005111","No Releases registered in release.xml");
            throw new IRMException("No Releases registered in release.xml");
        }
    }

    /**
     * method to register change details  implementation for each type of change entity .
     */
    private void registerChangeEntityManagers() throws IRMException{
        InternalChangeEntityManager.registerEntityManager(ChangeType.HMI_SERVICE_METHOD, new HMIServiceChangeEntityManager() );
        InternalChangeEntityManager.registerEntityManager(ChangeType.XI_OBJECT, new XIObjectChangeEntityManager());
    }

    /**
     * method to return an instance of this object
     */
    public static IReleaseManager getInstance() throws IRMException{
        try{
            // The write lock covers both the null check and the construction, so concurrent first
            // calls create at most one instance.
            rwLock.writeLock().lock();
            if(singletonInstance == null){
                log.info("Creating the instance for Release Manager");
                singletonInstance = new ReleaseManager();
            }
        }finally{
            rwLock.writeLock().unlock();
        }
        return singletonInstance;
    }

    /**
     * @see IReleaseManager#getCurrentRelease()
     */
    public IRMLevel getCurrentRelease(){
        // Delegates to the repository; isFeatureSupportedinCurrentRelease checks the result for
        // null before using it.
        return changeRepository.getCurrentLevel();
    }

    /***
     * @see IReleaseManager#compareReleases(IRMLevel,IRMLevel,CompareMode)
     * @param source
     * @param target
     * @param mode
     */
    public int compareReleases(IRMLevel source, IRMLevel target , CompareMode mode) throws IRMException{
        // Both levels must be non-null, otherwise IRMException. Any mode other than
        // IGNORE_SP_PATCH, null included, returns the value of compareTo unchanged, so its
        // magnitude is whatever IRMLevel yields.
        if((source!=null)&&(target!=null)){
            if(CompareMode.IGNORE_SP_PATCH.equals(mode)){
                // Only main release and sub-release count, and only the sign of the difference is
                // used. Example: release 7, sub-release 1, support package 5 against release 7,
                // sub-release 1, support package 2 gives 0 then 0, so the result is 0.
                float diff = source.getRelease()-target.getRelease();
                if(diff==0){
                    diff = source.getSubRelease()-target.getSubRelease();
                }
                if(diff>0){
                    return 1;
                } else if (diff<0){
                    return -1;
                }else{
                    return 0;
                }
            }else{
                return source.compareTo(target);
            }
        }else{
            throw new IRMException("Illegal Arguments Passed , src= " + source + " ,target="+ target);
        }
    }

    /**
     * @see IReleaseManager#getCompatibleReleases(IRMLevel,IChangeEntity)
     */
    public List<IRMLevel> getCompatibleReleases(IRMLevel clientRelease , IChangeEntity changeEntity) throws UnknownChangeException, UnknownReleaseException{

        // The entity is checked before the release, so with both null UnknownChangeException is
        // thrown.
        if(changeEntity ==null){
            throw new UnknownChangeException("Null Parameters, change:null ,clientRelease="+clientRelease);
        }

        if(clientRelease == null){
            throw new UnknownReleaseException("Null Parameters, change:"+changeEntity+" ,clientRelease=null");
        }

        //get the change type of the entity
        ChangeType type = changeEntity.getChangeType();

        //get an arraylist to find changed releases
        ArrayList<IRMLevel> changedReleasesList = new ArrayList<IRMLevel>();
        //get a list to find releases compatible with the client Release
        List<IRMLevel> compatibleRelList = new LinkedList<IRMLevel>();

        // An entity is known only if its change type and then the entity itself have entries in
        // cmap; a miss at either step throws UnknownChangeException.
        Map<IChangeEntity, SortedMap<IRMLevel,IChangeDetails>> changeEntityMap = cmap.get(type);
        Map<IRMLevel,IChangeDetails> relChangeMap = null;

        if(changeEntityMap ==null){
            log.debug("No changes registered in the change.xml for the Change Type : " + changeEntity.getChangeType());
            throw new UnknownChangeException("No Changes registered for this type :-" + type);
        }else{
            relChangeMap = changeEntityMap.get(changeEntity);
            if(relChangeMap ==null){
                log.debug("No Changes for this entity");
                throw new UnknownChangeException("No Changes registered for this entity :-" + changeEntity );
            }
        }

        //get a list of the registered releases that are compatible with the clientRelease
        if(!xpiReleases.isEmpty()){
            // The first and last elements of the sorted set are the lowest and highest registered
            // levels.
            IRMLevel minRelease = xpiReleases.first();
            IRMLevel maxRelease = xpiReleases.last();

            //only one release registered case
            if(minRelease.equals(maxRelease)){
                    // With one registered level the client must equal it, and the result is that
                    // single level. This early return skips the final reversal, which would not
                    // change a one-element list.
                    log.info("Only one release is registered in the release.xml. Hence the" +
                                     " lowest registered release and the highest registered release is the same");
                    if(clientRelease.equals(minRelease)){
                        log.info("Incoming request's release matches with the only release " +
                                 "registered in the release.xml, hence that is the only release which is compatible");
                        compatibleRelList.add(clientRelease);
                        return compatibleRelList;
                    }else{
                        log.info("Incoming request's release does not match with the only release " +
                                 "registered in the release.xml, hence error is thrown");
                        throw new UnknownReleaseException("Release not known to server:"+clientRelease);
                    }
            }

            //client release higher than the highest or lower than the lowest release
            if((maxRelease.compareTo(clientRelease) < 0) || (minRelease.compareTo(clientRelease) > 0)){
                // A client outside the registered range is rejected. A client inside the range is
                // accepted even if it is not itself a registered level.
                log.debug("Client Release is either higher than the highest available release or less than the lowest available release");
                    throw new UnknownReleaseException("Release not known to server:"+clientRelease);
            }
            //loop through the changemap to do charecteristic checks
            Set<Entry<IRMLevel , IChangeDetails>> changeSet = relChangeMap.entrySet();
            // Collects the entity's breaking levels: those whose change is not backward compatible
            // with the level just below. Iteration order does not matter, since the search below
            // compares every entry.
            Iterator<Entry<IRMLevel,IChangeDetails>> releaseIterator = changeSet.iterator();
            while(releaseIterator.hasNext()){
                Entry<IRMLevel,IChangeDetails> entry = releaseIterator.next();

                IRMLevel release = entry.getKey();
                IChangeDetails cdetails = entry.getValue();

                if(cdetails.isBackwardCompatible()){
                    //that means this release is compatible with the immediate lower release
                    continue;
                }else{
                    //that means this change is incompatible with its immediate lower
                    changedReleasesList.add(release);
                    log.debug("Adding an entry to the list of incompatbile releases>"+release);
                }
            }

            // After the loop, minCompatibleRelease is the highest breaking level at or below the
            // client, and maxCompatibleRelease is the lowest breaking level above it.
            IRMLevel minCompatibleRelease = null;
            IRMLevel maxCompatibleRelease = null;

            for(int i=0; i< changedReleasesList.size(); i++){
                IRMLevel rel = changedReleasesList.get(i);
                if(rel.compareTo(clientRelease) <= 0){
                    if((minCompatibleRelease == null) || (minCompatibleRelease.compareTo(rel) < 0)){
                        minCompatibleRelease = rel;
                    }
                }else{
                    if((maxCompatibleRelease == null) || (rel.compareTo(maxCompatibleRelease) < 0)){
                        maxCompatibleRelease = rel;
                    }
                }
            }

            log.finest("min limit for compatibility= "+minCompatibleRelease);
            log.finest("max limit for compatibility= "+maxCompatibleRelease);

            // With no breaking level at or below the client, the list stays empty. Example:
            // registered L1<L2<L3<L4 with breaking changes at L1 and L3. A client at L2 gets min
            // L1 and max L3, so subSet [L1,L3) yields L1,L2. A client at L4 gets min L3 and no
            // max, so [L3,L4) yields L3 and then L4 is appended.
            if(minCompatibleRelease !=null){
                if(maxCompatibleRelease == null ){
                    // With no later breaking change the range ends at the client, which subSet
                    // excludes, so the client is appended explicitly. Registered levels above the
                    // client are left out.
                    maxCompatibleRelease = clientRelease;
                    SortedSet<IRMLevel> set = xpiReleases.subSet(minCompatibleRelease, maxCompatibleRelease);
                    compatibleRelList.addAll(set);
                    compatibleRelList.add(clientRelease);
                }else{
                    // Here the range runs to just below the next breaking level, so it can include
                    // registered levels above the client. The client itself appears only if it is
                    // a registered level.
                    SortedSet<IRMLevel> set = xpiReleases.subSet(minCompatibleRelease, maxCompatibleRelease);
                    compatibleRelList.addAll(set);
                }
            }
            log.finest("Compatible list size:"+compatibleRelList.size() );
        }

        // Reversal gives descending order, so the last element is the lowest compatible level;
        // getLowestCompatibleRelease and isFeatureSupportedinRelease depend on this. In the
        // example above, client L2 yields L2,L1.
        Collections.reverse(compatibleRelList);
        return compatibleRelList;
    }

    /**
     * @see IReleaseManager#getCompatibleSubReleases(IRMLevel,IChangeEntity)
     */
    public List<IRMLevel> getCompatibleSubReleases(IRMLevel clientLevel, IChangeEntity changeEntity) throws UnknownChangeException, UnknownReleaseException{
        // Exceptions from getCompatibleReleases propagate, and its descending order is kept in the
        // result.
        List<IRMLevel> compatibleReleaseList = getCompatibleReleases(clientLevel,changeEntity );
        List<IRMLevel> compatibleSubReleaseList = new ArrayList<IRMLevel>();

        //compatible releases is empty
        if(compatibleReleaseList.isEmpty()){
            return compatibleSubReleaseList;
        }
        for(int i=0 ; i< compatibleReleaseList.size(); i ++){
            IRMLevel release = compatibleReleaseList.get(i);
            // Keeps only levels with the same main release as the client, each at most once. The
            // nested check below only logs and filters nothing.
            if((release.getRelease() == clientLevel.getRelease()) && !compatibleSubReleaseList.contains(release)){
                if(( release.getPatch()==0) && (release.getSupportPackage() ==0 ) && (release.getPatch() ==0)){
                    log.debug("Release added to compatibility list = "+release);
                }
                compatibleSubReleaseList.add(release);
            }
        }
        // remove client release itself
        IRMLevel level = new IRMLevel(clientLevel.getRelease(),clientLevel.getSubRelease(),0,0);
        // Only the entry equal to a level with the client's release and sub-release, and zero
        // support package and patch, is removed. Other entries with the same release and
        // sub-release stay.
        compatibleSubReleaseList.remove(level);
        return compatibleSubReleaseList;
    }

    /**
     * @see IReleaseManager#isFeatureSupportedinCurrentRelease(IChangeEntity)
     */
    public boolean isFeatureSupportedinCurrentRelease(IChangeEntity change) throws UnknownChangeException {
        // A null current level, or an UnknownReleaseException for it, becomes a
        // BaseRuntimeException. UnknownChangeException from the entity lookup passes through
        // unchanged.
        try{
            IRMLevel level = this.getCurrentRelease();
            if(level==null){
                log.errorWithID("IBF.lib_cor.005112","Current Release is null");
                throw new BaseRuntimeException("Current Release is null");
            }
            return this.isFeatureSupportedinRelease(change,level);
        }catch(UnknownReleaseException e){
            log.log(Level.ERROR,(Category) null,"IBF.lib_cor.005113",
                    "Current Release Unknown to software: {0}",e,getCurrentRelease());
            throw new BaseRuntimeException("Current Release is unknown to software",e);
        }
    }

    /**
     * @see IReleaseManager#isFeatureSupportedinRelease(IChangeEntity,IRMLevel)
     */
    public boolean isFeatureSupportedinRelease(IChangeEntity changeEntity, IRMLevel release) throws UnknownChangeException, UnknownReleaseException {
        ChangeAction action = null;
          // Support is decided at the lowest compatible level. An empty list means unsupported.
          List<IRMLevel> compatibleReleaseList = getCompatibleReleases(release,changeEntity);
		  if(compatibleReleaseList.size()==0){
			  return false;
		  }
          // The list is descending, so its last element is the lowest level. In the multi-release
          // case that level is the entity's highest non-backward-compatible change at or below the
          // requested release.
          IRMLevel levelMin = compatibleReleaseList.get(compatibleReleaseList.size() -1);
          List<IChange> changeList = releaseChangeMap.get(levelMin);

          // The first change found for the entity at that level sets the action. If none matches,
          // action stays null and the feature counts as supported, since only DELETE yields false.
          for (IChange change : changeList){
              IChangeEntity entity = change.getChangeEntity();
              if(entity.equals(changeEntity)){
                  action = change.getChangeDetails().getChangeAction();
                  break;
              }
          }
          //if entity is deleted then it is not supported in this release
          if(!ChangeAction.DELETE.equals(action)){
                return true;
          }else{
              return false;
          }

    }

    /**
     * @see IReleaseManager#getChanges(IRMLevel,IRMLevel)
     */
    public List<IChange> getChanges( IRMLevel startRelease, IRMLevel endRelease) throws UnknownReleaseException, IRMException {
        // Both bounds are inclusive and may be equal. A start above the end throws IRMException,
        // and a null bound throws UnknownReleaseException.
        if((startRelease==null) || (endRelease==null)){
            log.finest("start release: " + startRelease +" , end release:"+ endRelease + " is invalid");
            throw new UnknownReleaseException("Invalid Parameters for Comparison startRelease: " + startRelease
                    + " ,endRelease:" + endRelease);
        }
        if(startRelease.compareTo(endRelease) >0){
            log.finest("start release: " + startRelease +" , end release:"+ endRelease + " is invalid");
            throw new IRMException("End Release is lower than start release");
        }

        List<IChange> changeList = new ArrayList<IChange>();
        List<IRMLevel> releaseList = new ArrayList<IRMLevel>();
        if(releaseChangeMap!=null){
            // Levels are taken in the iteration order of the map's key set, which need not be
            // release order. The result therefore groups changes by level without sorting them.
            releaseList.addAll(releaseChangeMap.keySet());
            for(int i=0; i<releaseList.size();i++){
                IRMLevel rel = releaseList.get(i);
                if((rel.compareTo(startRelease) >= 0) && (rel.compareTo(endRelease)<=0)){
                    ArrayList<IChange> changeList2 = releaseChangeMap.get(rel);
                    if(changeList2!=null){
                        changeList.addAll(releaseChangeMap.get(rel));
                        log.finest("all changes added for release:"+rel);
                    }
                }
            }
        }
        return changeList;
    }

    /**
     *@see  IReleaseManager#getChanges(ChangeType,IRMLevel,IRMLevel)
     */
    public List<IChange> getChanges(ChangeType changeType, IRMLevel startRelease, IRMLevel endRelease) throws UnknownChangeException,
                                                                                                                                  UnknownReleaseException, IRMException{
        List<IChange> changeList= new ArrayList<IChange>();
        // Filters the range result of getChanges by the entity's change type, so that call's range
        // checks and exceptions apply. A null type throws UnknownChangeException before any range
        // check.
        if(changeType!=null){
            //get the changes for all types for the releases
            List<IChange> allChangesList = this.getChanges(startRelease,endRelease);
            for(IChange change: allChangesList){
                if(change.getChangeEntity().getChangeType().equals(changeType)){
                    log.finest("change:" + change + " added to list");
                    changeList.add(change);
                }
            }
        }else{
            log.finest("no changes for null type");
            throw new UnknownChangeException("Change Type is null");
        }
        return changeList;
    }

    /**
     * @see IReleaseManager#getSubReleases(String)
     */
    public String[] getSubReleases(String mainRelease) throws IRMException{
        float irel;
        if(mainRelease==null){
            throw new IRMException("Invalid Parameter , Release is null");
        }
        // Text that does not parse as a float becomes an IRMException that wraps the
        // NumberFormatException.
        try{
            irel = (Float.parseFloat(mainRelease));
        }catch(NumberFormatException e){
            log.log(Level.ERROR,(Category) null,"IBF.lib_cor.005114",
                    "Invalid release: {0}",e,mainRelease);
            throw new IRMException("Invalid Release:" + mainRelease +", not a valid number",e) ;
        }        
        ArrayList<Integer> subRelease = new ArrayList<Integer> ();
        Iterator<IRMLevel> iter = xpiReleases.iterator();
        // Each registered level whose main release equals the parsed value contributes its
        // sub-release once, in the sorted set's iteration order. A value matching no level gives
        // an empty array.
        while(iter.hasNext()){
            IRMLevel rel = iter.next();
            if((rel.getRelease()== irel) && (!subRelease.contains(rel.getSubRelease()))){
                subRelease.add(rel.getSubRelease());
            }
        }
        String [] list = new String[subRelease.size()];
        int i=0;
        for(Integer integer:subRelease){
            list[i]=integer.toString();
            i++;
        }
        return list;
    }



    /**
     * @see IReleaseManager#getLowerReleases(IRMLevel)
     */
    public List<IRMLevel> getLowerReleases(IRMLevel release) throws UnknownReleaseException {
        if(release==null) throw new UnknownReleaseException ("release passed is null");

        List<IRMLevel> lowerReleases = new ArrayList<IRMLevel> ();
        // headSet holds the registered levels strictly below the argument, in ascending order. The
        // argument itself is excluded and need not be registered.
        SortedSet<IRMLevel> headSet=xpiReleases.headSet(release);
        Iterator<IRMLevel> iter = headSet.iterator();
        for(int i=0;i<headSet.size(); i++){
            IRMLevel rel=iter.next();
            lowerReleases.add(rel);
        }
        return lowerReleases;
    }

    /**
     * @see IReleaseManager#getLowerReleases()
     */
    public List<IRMLevel> getLowerReleases(){
       // Uses the current level. A null current level fails the overload's null check and is
       // rethrown as BaseRuntimeException.
       IRMLevel release = this.getCurrentRelease();
        try{
            return this.getLowerReleases(release);
        }catch(UnknownReleaseException e){
            log.log(Level.ERROR,(Category) null,"IBF.lib_cor.005113",
                                "Current Release Unknown to software: {0}",e,release);
            throw new BaseRuntimeException("Current Release is unknown to software",e);
        }
    }

    /**
     *@see IReleaseManager#getMajorLowerReleases()
     */
    public List<IRMLevel> getMajorLowerReleases(){
       // Same wrapping as getLowerReleases(): an unknown or null current level surfaces as
       // BaseRuntimeException.
       IRMLevel release = this.getCurrentRelease();
       List<IRMLevel> lowerReleases = null;
        try{
            lowerReleases= this.getMajorLowerReleases(release);
        }catch(UnknownReleaseException e){
            log.log(Level.ERROR,(Category) null,"IBF.lib_cor.005113",
                                "Current Release Unknown to software: {0}",e,release);
            throw new BaseRuntimeException("Current Release is unknown to software",e);
        }
        return lowerReleases;
    }

    /**
     * @see IReleaseManager#getMajorLowerReleases(IRMLevel)
     */
    public List<IRMLevel> getMajorLowerReleases(IRMLevel release) throws UnknownReleaseException {
        if(release==null) throw new UnknownReleaseException ("Release is null");

        List<IRMLevel> lowerReleases = new LinkedList<IRMLevel> ();
        SortedSet<IRMLevel> headSet=xpiReleases.headSet(release);
        Iterator<IRMLevel> iter = headSet.iterator();
        while(iter.hasNext()){
            IRMLevel rel=iter.next();
            // Only levels with a lower main release count, each reduced to its main release with
            // zero sub-release, support package and patch. Example: argument (3,1,0,0) with
            // registered (1,0,0,0), (1,2,0,0), (2,1,0,0) and (3,0,0,0) gives [(1,0,0,0),
            // (2,0,0,0)].
            if(rel.getRelease() < release.getRelease()){
                if((rel.getSubRelease() == 0)&&(rel.getSupportPackage() ==0)&&(rel.getPatch()==0)){
                    lowerReleases.add(rel);
                }else{
                    IRMLevel level = new IRMLevel(rel.getRelease(),0,0,0);
                    if(!lowerReleases.contains(level)){
                        lowerReleases.add(level);
                    }
                }
            }
        }
        return lowerReleases;
    }


    /**
     * @see IReleaseManager#getLowestCompatibleRelease(IRMLevel ,IChangeEntity )
     */
    public IRMLevel getLowestCompatibleRelease(IRMLevel clientRelease, IChangeEntity changeEntity) throws UnknownChangeException, UnknownReleaseException{
        IRMLevel minRelease = null;
        List<IRMLevel> list= getCompatibleReleases(clientRelease,changeEntity);
        // Returns the last element of the descending list, which is the lowest compatible level,
        // or null when nothing is compatible. Exceptions from getCompatibleReleases propagate.
        if((list!=null) && (!list.isEmpty())){
            return list.get(list.size()-1);
        }else{
            return minRelease;
        }
    }

    /**
     * @see IReleaseManager#getLastChangeRelease(IRMLevel,IChangeEntity)
     */
    public IRMLevel getLastChangeRelease(IRMLevel clientRelease, IChangeEntity changeEntity) throws UnknownChangeException, UnknownReleaseException{
        if(clientRelease==null) throw new UnknownReleaseException("Release passed is null");
        if( (changeEntity == null) ) throw new UnknownChangeException("Invalid Parameters , changeEntity is null");

        // Unlike getCompatibleReleases, an unregistered type or entity gives null here instead of
        // an exception.
        IRMLevel lastChangeRelease= null;

        //get the mapping of ChangeType to Entity Mapping
        Map<IChangeEntity, SortedMap<IRMLevel,IChangeDetails>> entityMap = cmap.get(changeEntity.getChangeType());
        if(entityMap!=null){
            log.finest("change map found for type:"+changeEntity.getChangeType());
            Map<IRMLevel,IChangeDetails> changeDetailMap = entityMap.get(changeEntity);
            if(changeDetailMap!=null){
                log.finest("changes found for entity:"+changeEntity);
                Iterator<IRMLevel> relLevel = changeDetailMap.keySet().iterator();
                while(relLevel.hasNext()){
                    IRMLevel level = relLevel.next();
                    log.finest("release:"+level);
                    // Keeps the greatest change level strictly below the client, whatever its
                    // backward compatibility. A change at the client's own level is ignored.
                    if(level.compareTo(clientRelease) < 0){
                        if((lastChangeRelease == null) || (lastChangeRelease.compareTo(level) < 0)){
                            lastChangeRelease = level;
                        }
                    }
                }
            }
        }
        log.finest("last change release:"+lastChangeRelease);
        return lastChangeRelease;
    }

    /**
     * @see IReleaseManager#isFeatureRegistered(IChangeEntity )
     */
    public boolean isFeatureRegistered(IChangeEntity changeEntity) throws UnknownChangeException{
        if(changeEntity==null) throw new UnknownChangeException ("Change Entity Passed is null");

        //get the change map for this change entity
        Map<IChangeEntity, SortedMap<IRMLevel,IChangeDetails>> entityMap = cmap.get(changeEntity.getChangeType());
        // Registered means the type, and then the entity, have entries in cmap; the change details
        // themselves are not inspected.
        if(entityMap!=null){
            Map<IRMLevel,IChangeDetails> changeDetailMap = entityMap.get(changeEntity);
            if(changeDetailMap!=null){
                return true;
            }
        }
        return false;
    }

     public String getSapBasisGuid(IRMLevel level) throws UnknownReleaseException{
        // The level must be registered. The lookup then zeroes support package and patch, so all
        // levels sharing a release and sub-release map to one GUID, and a missing entry returns
        // null.
        if((level!=null)&&(xpiReleases.contains(level))){
            return releaseBasisGuidMap.get(new IRMLevel(level.getRelease(),level.getSubRelease(),0,0));
        }
        throw new UnknownReleaseException("Release passed :["+level+"] not registered in release.xml");
    }

     public List<IRMLevel> getAllReleases(){
            LinkedList<IRMLevel> list = new LinkedList<IRMLevel>();
            // headSet(last) excludes the highest level, so it is appended, giving every registered
            // level in ascending order. last() throws NoSuchElementException when no level is
            // registered.
            list.addAll(xpiReleases.headSet(xpiReleases.last()));
            IRMLevel max  = xpiReleases.last();
            if(!list.contains(max)){
                list.add(max);
            }
            return list;
    }

    public boolean isAdmissibleBasisSoftwareComponentVersion(String basisGuid){
        if(basisGuid==null) return false;
        // The GUID is compared case-insensitively with each registered level's GUID, and the first
        // match returns true.
        for(Iterator<Entry<IRMLevel,String>> releaseGuidIterator = releaseBasisGuidMap.entrySet().iterator(); releaseGuidIterator.hasNext();){
            Entry<IRMLevel,String> entry = releaseGuidIterator.next();
            String guid = entry.getValue();
            if(basisGuid.equalsIgnoreCase(guid)){
                log.info("Basis guid found for release:"+entry.getKey());
                return true;
            }
        }
        return false;
    }

}
