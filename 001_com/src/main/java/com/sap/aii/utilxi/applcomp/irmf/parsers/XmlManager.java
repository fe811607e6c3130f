/*
 * XmlManager reads the change and release XML files through the parser singleton. It turns their
 * entries into IChange objects and into a map from release level to basis guid. The static fields
 * changeXml and releaseXml are shared by all callers and choose which files getChanges and
 * getReleaseBasisGuidMap read, so the setters only take effect for calls made after them.
 * getChanges also merges the files in changeXmlSet, but only while the default change file is
 * selected. Each change entry must name a type and a compatibility, or an IRMException is thrown.
 */
package com.sap.aii.utilxi.applcomp.irmf.parsers;

import com.sap.aii.utilxi.applcomp.irmf.IChange;
import com.sap.aii.utilxi.applcomp.irmf.IChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants;
import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants.ChangeType;
import com.sap.aii.utilxi.applcomp.irmf.IRMLevel;
import com.sap.aii.utilxi.applcomp.irmf.impl.Change;
import com.sap.aii.utilxi.applcomp.irmf.impl.ChangeDetails;
import com.sap.aii.utilxi.applcomp.irmf.impl.InternalChangeEntityManager;
import com.sap.aii.utilxi.applcomp.irmf.parsers.impl.ChangeXmlParser;
import com.sap.aii.utilxi.applcomp.irmf.parsers.impl.IChangeXmlParser;
import com.sap.aii.utilxi.applcomp.irmf.parsers.impl.XmlChangeObject;
import com.sap.aii.utilxi.applcomp.irmf.parsers.impl.XmlReleaseObject;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Manages the xml files - change.xml and release.xml gets the changes and releases.
 */
public class XmlManager {
  private static final Logger log = Logger.getLogger(XmlManager.class.getName());
  private static final String defaultChangeXml = "com/sap/aii/utilxi/applcomp/irmf/xml/change.xml";
  private static final String defaultReleaseXml = "com/sap/aii/utilxi/applcomp/irmf/xml/release.xml";
  private static final String defaultPath = "com/sap/aii/utilxi/applcomp/irmf/xml/";
  /**
   * Only a change file equal to defaultChangeXml triggers merging of the extra files in
   * changeXmlSet.
   */
  private static String changeXml = defaultChangeXml;
  /**
   * Extra change files merged into the default one; a HashSet gives no fixed order for merging
   * them.
   */
  private static Set<String> changeXmlSet = new HashSet<String>();
  private static String releaseXml;


  static {
    changeXmlSet.add("com/sap/aii/utilxi/applcomp/irmf/xml/rep_change.xml");
    changeXmlSet.add("com/sap/aii/utilxi/applcomp/irmf/xml/dir_change.xml");
      releaseXml = defaultReleaseXml;
  }

    /**
     * Set the change.xml file to be used.
     * param filename Name of the xml file.
     */
    public static void setChangeXml(final String filename) {
        // A null or empty name resets the default rather than keeping the previous file.
        if (filename == null || filename.equalsIgnoreCase("")) {
            changeXml = defaultChangeXml;
        } else {
            changeXml = filename;
        }
        log.debug("Change xml changed to:" + changeXml + "  parameter passed:" + filename);
    }

    /**
     * Set the release.xml file to be used.
     * param filename Name of the xml file.
     */
    public static void setReleaseXml(final String filename) {
        if (filename == null || filename.equalsIgnoreCase("")) {
            releaseXml = defaultReleaseXml;
        } else {
            releaseXml = filename;
        }
        log.debug("Release xml changed to:" + releaseXml + "  parameter passed:" + filename);
    }

  /**
   * @return All the changes after parsing the changeXML file. The elements in the array list come from parsing
   * the change.xml file.
   */
  public static ArrayList<IChange> getChanges() throws IRMException {
    IChangeXmlParser cParser  = ChangeXmlParser.getInstance();
    ArrayList<XmlChangeObject> aList;
    IChangeEntity ientity = null;
    IRMFConstants.ChangeAction caction = null;
    IChange iChange;
    IRMLevel release;
    XmlChangeObject elem;
    String type;
    String action;
    String compatible;
    Properties changeProperties;
    boolean compatibility = false;
    ArrayList<IChange> changeObject = new ArrayList<IChange>();

    log.finest("parse changes from default xml");
    aList = cParser.getChangeObjects(changeXml);
    log.finest("parse changes from default xml , elements count = " + aList.size());

    // A custom change file set through setChangeXml is read alone, without the extra files.
    if (changeXml.equals(defaultChangeXml)) {
        // The loop variable hides the static changeXml field inside this loop.
        for (final String changeXml : changeXmlSet) {
            log.finest("parse changes from " + changeXml);
            List<XmlChangeObject> changes = cParser.getChangeObjects(changeXml);
            for (final XmlChangeObject obj : changes) {
                // Entries already present, judged by contains and so by equals, are skipped. An
                // entry that appears in both the default file and an extra file yields one change,
                // not two.
                if (! aList.contains(obj)) {
                    aList.add(obj);
                }
            }
            log.finest("parse changes from xml done , elements count = " + aList.size());
        }
    }

    log.finest(aList.size() + " Xml Changes parsed");
    for (int i = 0; i < aList.size(); i++) {
      elem = aList.get(i);
      type = elem.getChangeType();
      action = elem.getChangeAction();
      compatible = elem.getChangeCompatibility();
      changeProperties = elem.getChangeProperties();
      if (type != null) {
        // Type matching ignores case. Any type other than HMISERVICE or XIObject becomes UNKNOWN,
        // so a misspelled type is not rejected.
        if (type.equalsIgnoreCase("HMISERVICE")) {
          ientity = InternalChangeEntityManager.createChangeEntity(ChangeType.HMI_SERVICE_METHOD, changeProperties);
        } else if (type.equalsIgnoreCase("XIObject")) {
          ientity = InternalChangeEntityManager.createChangeEntity(ChangeType.XI_OBJECT, changeProperties);
        } else {
          ientity = InternalChangeEntityManager.createChangeEntity(ChangeType.UNKNOWN, changeProperties);
        }
        if (action != null) {
          // An action value other than create, delete or update leaves caction unassigned by this
          // branch.
          if (action.equalsIgnoreCase("create")) {
            caction = IRMFConstants.ChangeAction.CREATE;
          } else if (action.equalsIgnoreCase("delete")) {
            caction = IRMFConstants.ChangeAction.DELETE;
          } else if (action.equalsIgnoreCase("update")) {
            caction = IRMFConstants.ChangeAction.UPDATE;
          }
        }
        if (compatible != null) {
          // A compatibility value other than True or False leaves compatibility unassigned by this
          // branch; only a null value causes the exception below.
          if (compatible.equalsIgnoreCase("True")) {
            compatibility = true;
          } else if (compatible.equalsIgnoreCase("False")) {
            compatibility = false;
          }
          ChangeDetails cdetails = new ChangeDetails(caction, elem.getChangeDescription(), compatibility);
          log.finest(cdetails.toString());
          // Missing sub-release, SP and patch are set to "0" on the parsed release object itself.
          // For example, an entry with only a master release yields a level of that master release
          // with "0", "0", "0".
          if (elem.getReleaseOject().getSubRelease() == null) {
            elem.getReleaseOject().setSubRelease("0");
          }
          if (elem.getReleaseOject().getSP() == null) {
            elem.getReleaseOject().setSP("0");
          }
          if (elem.getReleaseOject().getPatch() == null) {
            elem.getReleaseOject().setPatch("0");
          }
          release = new IRMLevel(elem.getReleaseOject().getMasterRelease(), elem.getReleaseOject().getSubRelease(), elem.getReleaseOject().getSP(), elem.getReleaseOject().getPatch());
          iChange = new Change(ientity, release, cdetails);
          log.finest(iChange.toString());
          changeObject.add(iChange);
        } else {
          log.debug("Invalid xml , change compatibility not specified for one of the change");
          throw new IRMException("Invalid XML , compatibility not specified for change");
        }
      } else {
        log.debug("Invalid xml , change type not specified for one of the change");
        throw new IRMException("Invalid xml , change type not specified");
      }
    }
    return changeObject;
  }

  /**
   *
   * @return A map of releases and associated basis guid getting from the release.xml file.
   */
  public static Map<IRMLevel, String> getReleaseBasisGuidMap() throws IRMException {
      IChangeXmlParser xmlParser = ChangeXmlParser.getInstance();
      // Release levels here are built from the raw values without the "0" defaults that getChanges
      // applies.
      ArrayList<XmlReleaseObject> aList = xmlParser.getReleaseObjects(releaseXml);
      XmlReleaseObject elem;
      IRMLevel rel;
      log.finest(aList.size() + " Xml Releases parsed");
      Map<IRMLevel, String> map = new HashMap<IRMLevel, String>();
      for (int i = 0; i < aList.size(); i++) {
          elem = aList.get(i);
          rel = new IRMLevel(elem.getMasterRelease(), elem.getSubRelease(), elem.getSP(), elem.getPatch());
          // A release without a basis guid is still stored, with whatever getBasisGuid returns.
          // ChangeRepository keeps every key as a release but filters null guids. If two entries
          // build equal levels, the later one overwrites the earlier one.
          map.put(rel, elem.getBasisGuid());
      }
      return map;
  }

}
