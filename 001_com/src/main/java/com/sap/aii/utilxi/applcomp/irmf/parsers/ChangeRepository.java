package com.sap.aii.utilxi.applcomp.irmf.parsers;

import com.sap.aii.utilxi.applcomp.irmf.IChange;
import com.sap.aii.utilxi.applcomp.irmf.IChangeDetails;
import com.sap.aii.utilxi.applcomp.irmf.IChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants.ChangeType;
import com.sap.aii.utilxi.applcomp.irmf.IRMLevel;
import com.sap.aii.utilxi.applcomp.irmf.checks.CheckManager;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This class is a Repository for all the IRM changes.
 * It loads the changeXML file during instantiation and parses it to create all the
 * changeObjects.
 */
public class ChangeRepository {
  //fallback level; the default implementation gets the current value from the build.properties file
  private final IRMLevel currentLevel = new IRMLevel("7.2", "0", "0", "0");

  private static final Logger log = Logger.getLogger(ChangeRepository.class.getName());
  private ArrayList<IChange> cList = null;
  private ArrayList<IRMLevel> releaseList = null;
  private String errorMessage = "";
  private Map<IRMLevel, String> releaseBasisGuidMap = null;
  private static final String BUILD_PROP_RELEASE = "build.make.rel";
  private static final String BUILD_PROP_SP = "build.SP-Number";
  private static String buildPropFile = "com/sap/aii/utilxi/applcomp/irmf/xml/build.properties";


  public ChangeRepository() throws IRMException {
    this.cList = XmlManager.getChanges();
    Map<IRMLevel, String> internalReleaseBasisGuidMap = XmlManager.getReleaseBasisGuidMap();
    this.initIRMLevelList(internalReleaseBasisGuidMap);
    this.initBasisGuidMap(internalReleaseBasisGuidMap);
  }

    /**
     *
     * @return A map of all the changes. Structure of the the map is as follows.
     * key: ChangeType
     * value: subMap
     *  subMap key: Change Entity
     *      subMap value: Map of change details for each release.
     *          key: Release
     *          value: Change details for the release.
     */
    public Map<ChangeType, Map<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>>> getChangeMap() {
    Map<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>> centity_hmiMap = new HashMap<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>>();
    Map<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>> centity_xiObjMap = new HashMap<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>>();
    Map<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>> centity_unknownMap = new HashMap<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>>();
    Map<ChangeType, Map<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>>> cMap = new HashMap<ChangeType, Map<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>>>();
    IChange iObj = null;
    IChangeEntity jentity = null;
    IChangeEntity changeEntity = null;
    ChangeType ictype;
    // Each call rebuilds the whole map from cList, and the scan is quadratic in the number of
    // changes.
    log.finest(cList.size() + " changes parsed");
    for (int i = 0; i < cList.size(); i++) {
            iObj = cList.get(i);
            changeEntity = iObj.getChangeEntity();
            ictype = changeEntity.getChangeType();
            //each entity gets only one map of its changes
            SortedMap<IRMLevel, IChangeDetails> map = new TreeMap<IRMLevel, IChangeDetails>();
            // Skip entities already grouped, so each entity is collected once, at its first
            // position in cList.
            if ((centity_hmiMap.containsKey(changeEntity)) || (centity_xiObjMap.containsKey(changeEntity)) || (centity_unknownMap.containsKey(changeEntity))) {
                continue;
            }

            // The inner scan starts at i because earlier indexes cannot hold this entity: an
            // earlier match would already have put it in one of the three maps and skipped it
            // above.
            for (int j = i; j < cList.size(); j++) {

                IChange jObj = cList.get(j);
                jentity = jObj.getChangeEntity();
                if (changeEntity.equals(jentity)) {
                    // Two changes for the same entity and release collapse to one entry; the later
                    // one in cList wins.
                    map.put(jObj.getRelease(), jObj.getChangeDetails());
                }
            }
            log.finest(map.size() + "no of changes of type: "+changeEntity);
            // Entities of another change type get their map built and then dropped; the result
            // only has these three keys.
            if (ictype.equals(ChangeType.HMI_SERVICE_METHOD)) {
                    centity_hmiMap.put(changeEntity, map);

            } else if (ictype.equals(ChangeType.XI_OBJECT)) {
                    centity_xiObjMap.put(changeEntity, map);

            } else if (ictype.equals(ChangeType.UNKNOWN)) {
                    //for unknown , save changes per entity.
                    centity_unknownMap.put(changeEntity, map);
            }
    }
    // All three keys are always present, each mapped to a possibly empty map.
    cMap.put(ChangeType.HMI_SERVICE_METHOD, centity_hmiMap);
    cMap.put(ChangeType.XI_OBJECT, centity_xiObjMap);
    cMap.put(ChangeType.UNKNOWN, centity_unknownMap);
    return cMap;
  }

  /**
   *
   * @return A Map of all the changes. Structure of the the map is as follows.
   * key: Release
   * value: List of all  the Changes for the release.
   */
  public Map<IRMLevel, ArrayList<IChange>> getReleaseChangeMap() {
    Map<IRMLevel, ArrayList<IChange>> relMap = new HashMap<IRMLevel, ArrayList<IChange>>();
    for (int i = 0; i < cList.size(); i++) {
      IChange change = cList.get(i);
      ArrayList<IChange> changeList = null;
      // The first change of a release creates its list; later ones append, so each list keeps
      // cList order.
      if (relMap.get(change.getRelease()) == null) {
        changeList = new ArrayList<IChange>();
        relMap.put(change.getRelease(), changeList);
      } else {
        changeList = relMap.get(change.getRelease());
      }
      changeList.add(change);
      log.finest("change " + change.toString() + " for release - " + change.getRelease() + " added");
    }
    return relMap;

  }

  /**
   * Runs the consistency checks on the changes and keeps the error message if one fails.
   * @return true if all the checks pass successfully
   */
  public boolean isReleaseChangeConsistent() {
    CheckManager mgr = new CheckManager(this);
    boolean result = mgr.executeChecks();
    // errorMessage is only overwritten on failure, so after a later successful run it still holds
    // the older message.
    if (result == false) {
      errorMessage = mgr.getErrorMessage();
    }
    return result;
  }

  public ArrayList<IRMLevel> getReleaseList() {
    return releaseList;
  }

  public ArrayList<IChange> getChangeList() {
    return cList;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

    /*
     * @return Map of releases and the associated guids. Only the releases which have a basis guid listed.
     */
  public Map<IRMLevel, String> getReleaseBasisGuidMap() {
    return releaseBasisGuidMap;
  }

  /**
   * Returns build-production Release from build properties file.
   * If found will override the ChangeRepository.currentLevel else use the default
   *
   * @return IRMLevel currentlevel
   */
  public IRMLevel getCurrentLevel() {
    // The build properties are read on every call, and any failure falls back to the fixed level.
    IRMLevel level = getReleaseFromBuildProperties();
    if (level != null) {
      return level;
    } else {
      return currentLevel;
    }
  }

  private ArrayList<IRMLevel> initIRMLevelList(Map<IRMLevel, String> internalReleaseBasisGuidMap) {
    // The list takes the key order of the HashMap, so release order is not defined; releases
    // without a basis guid are included.
    releaseList = new ArrayList<IRMLevel>();
    Iterator<IRMLevel> iterator = internalReleaseBasisGuidMap.keySet().iterator();
    while (iterator.hasNext()) {
      releaseList.add(iterator.next());
    }
    return releaseList;
  }

  /**
   *Makes releaseBasisGuidMap only containing the releases that have a basis guid.
   */
  private void initBasisGuidMap(Map<IRMLevel, String> internalReleaseBasisGuidMap) {
    releaseBasisGuidMap = new HashMap<IRMLevel, String>();
    Iterator<Map.Entry<IRMLevel, String>> entryIterator = internalReleaseBasisGuidMap.entrySet().iterator();
    while (entryIterator.hasNext()) {
      Map.Entry<IRMLevel, String> entry = entryIterator.next();
      // Releases whose guid is null are kept in releaseList but left out of this map.
      if (entry.getValue() != null) { //put only the basis guids in this map.
        releaseBasisGuidMap.put(entry.getKey(), entry.getValue());
      }
    }
  }

  /**
   * Returns the release from the build properties file.
   * @return the release level, or null if it cannot be read
   */
  private IRMLevel getReleaseFromBuildProperties() {
    Properties prop = new Properties();
    float release;
    String currentReleaseString;
    String spString;
    int ehp = 0;
    int sp = 0;
    try {
      InputStream is = getPropertiesStream();

      if (is == null) {
        log.errorWithID("IBF.lib_cor.005108", "Internal Error , Fail to load build.properties file ");
        return null;
      } else {
        prop.load(is);
        // The stream is not closed if load throws.
        is.close();
      }
    } catch (IOException e) {
      log.log(Level.ERROR, (Category) null, "IBF.lib_cor.005109", "Internal Error , IO Exception while reading {0} file ", e, new Object[]{buildPropFile});
      return null;
    }
    currentReleaseString = (String) prop.get(ChangeRepository.BUILD_PROP_RELEASE);
    spString = (String) prop.get(ChangeRepository.BUILD_PROP_SP);

    if (currentReleaseString == null || currentReleaseString.trim().equalsIgnoreCase("")) {
      log.errorWithID("IBF.lib_cor.005110", "Internal Error , Release Property not set in property file-SystemInfo.properties.");
      return null;
    }
    if (spString == null) {
      log.debug("Invalid Release Property rel= " + currentReleaseString + " ,sp= null its not a valid number");
      return null;
    }
    try {
      // This parse only validates both values before they are split.
      release = Float.parseFloat(currentReleaseString.trim());
      sp = Integer.parseInt(spString.trim());
    } catch (NumberFormatException e) {
      log.debug("Invalid Release Property rel= " + currentReleaseString + " ,sp= " + spString + " its not a valid number");
      log.debug("Exception while parsing current release" + " ," + e.getMessage());
      return null;
    }
    // The release string is split by position, for example "7.31" gives release 7.3 and ehp 1, and
    // the SP goes in as the third level part with patch 0.
    release = getReleaseFromProperty(currentReleaseString.trim());
    ehp = getEhpFromProperty(currentReleaseString.trim());
    return new IRMLevel(release, ehp, sp, 0);
  }

  /** takes the first three characters as release, e.g. 7.31 gives 7.3 */
  private float getReleaseFromProperty(String currentRelease) {
    String release = null;
    // For a string longer than three characters only the first three count, for example "7.31"
    // gives "7.3".
    if (currentRelease.length() > 3) {
      release = currentRelease.substring(0, 3);
    } else {
      release = currentRelease;
    }
    return Float.parseFloat(release);
  }

  /** takes the characters after the third as ehp, e.g. 7.31 gives 1 and 7.4 gives 0 */
  private int getEhpFromProperty(String release) {
    String ehpString = null;
    if (release.length() > 3) {
      // Everything after the third character must parse as an int, for example "7.31" gives 1;
      // "7.3a" throws a NumberFormatException that the caller does not catch.
      ehpString = release.substring(3, release.length());
      return Integer.parseInt(ehpString);
    } else {
      return 0;
    }
  }

  /** Overrides the path of the build properties file. */
  public static void setbuildPropertiesFile(String file) {
    // This is static, so the path applies to every instance, and it is read on each
    // getCurrentLevel call.
    ChangeRepository.buildPropFile = file;
  }

  private InputStream getPropertiesStream() {
    InputStream is = null;
    is = ChangeRepository.class.getClassLoader().getResourceAsStream(buildPropFile);
    if (is == null) {
      File f = new File(buildPropFile);
      try {
        is = new FileInputStream(f);
      } catch (FileNotFoundException e) {
        log.debug("Build Properties Files Missing");
      }
    }
    return is;
  }
}
