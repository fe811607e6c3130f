/*
 * Turns the entries of a transformation jar into archive-program references and back, and filters
 * arrays of such references. createArchiveProgramLinks reads the entry names from the jar bytes
 * and splits each name with buildSubTypeAndSubName. It then builds a reference that carries the
 * archive's name and namespace and its version context. buildEntryName reverses the split, and
 * createArchiveXiKey maps a program key back to the key of its jar. The restrict methods return
 * null instead of an empty array when filtering keeps no link.
 */
package com.sap.aii.ib.core.mapping.util;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.mapping.ProgramUtil;
import com.sap.aii.ib.bom.mapping.TransformationJar;
import com.sap.aii.utilxi.misc.api.ClientServerException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.util.ArrayList;

public class Programs {

  /**
   * Not instantiable; every member is static and no state is shared.
   */
  private Programs() {
  }

  public static XiReference[] createArchiveProgramLinks(TransformationJar archive)
      throws ClientServerException {
    if (archive == null) {
      throw new InvalidArgumentException("archive", "null");
    }

    // Unpacks the jar bytes, key and version context, so the null checks of the overload below
    // apply to them.
    return createArchiveProgramLinks(archive.getJar(), archive.getXiKey(), archive
        .getVersionContext());
  }

  public static XiReference[] createArchiveProgramLinks(byte[] zipFile, XiKey archiveKey,
      VersionContext context) throws ClientServerException {
    if (archiveKey == null) {
      throw new InvalidArgumentException("archiveKey", "null");
    }
    if (context == null) {
      throw new InvalidArgumentException("context", "null");
    }

    // Key and context are checked before the bytes, so bad arguments fail even for an archive with
    // no content.
    if (zipFile == null) {
      return null;
    }

    String[] fileEntryNames = Jar.getEntryNamesFromJarByteArray(zipFile);

    // archive without entries
    if (fileEntryNames == null || fileEntryNames.length < 1) {
      return null;
    }

    // One reference per entry, in the order the entry names come back from Jar.
    XiReference[] result = new XiReference[fileEntryNames.length];
    for (int i = 0; i < fileEntryNames.length; i++) {

      String entryName = fileEntryNames[i];
      String[] subTypeAndSubName = buildSubTypeAndSubName(entryName);
      String subType = subTypeAndSubName[0];
      String subName = subTypeAndSubName[1];

      result[i] = createArchiveProgramLink(subType, subName, archiveKey
          .getName(), archiveKey.getNamespace(), context);

    }
    return result;
  }

  // static methods for building the subtype and the subname from
  // the entry of a transformationjar
  public static String[] buildSubTypeAndSubName(String entryName) {
    if (entryName == null) {
      throw new InvalidArgumentException("entryName", "null");
    }

    // prepare entryName : replace Wind-Pathes by Unix-Pathes
    String normalizedEntryName = normalize(entryName);
    String subType = Extension.getExtension(normalizedEntryName);
    String subName = Extension.copyAndCutOffExtension(normalizedEntryName);

    // An extension of 21 or more characters is not taken as a type. The subtype becomes empty and
    // the whole normalized name, extension included, becomes the subname.
    if (subType != null) {
      if (subType.length() > 20) {
        subType = "";
        subName = normalize(entryName);
      }
    } else {
      // No extension gives an empty subtype, and buildEntryName then appends no dot.
      subType = "";
    }

    return new String[] { subType, subName };
  }

  public static XiReference createArchiveProgramLink(String subType, String subName,
      String archiveName, String archiveNamespace, VersionContext archiveVersionContext) {
    return XiReference.Factory.getInstance(ProgramUtil.getArchiveProgramKey(archiveName,
        archiveNamespace, subType, subName), archiveVersionContext);
  }

  public static XiReference createExternalProgramLink(String progType, String progName) {
    return XiReference.Factory.getInstance(ProgramUtil.getExternalProgramKey(progType, progName));
  }

  public static XiReference createArchiveLink(XiReference archiveProgLink) {
    if (archiveProgLink == null) {
      return null;
    }

    XiKey key = createArchiveXiKey(archiveProgLink.getKey());

    return XiReference.Factory.getInstance(key, archiveProgLink.getContext());
  }

  /**
   * Builds the same key and context as createArchiveLink.
   */
  public static XiReference createArchiveReference(XiReference archiveProgLink) {
    if (archiveProgLink == null) {
      return null;
    }

    XiKey key = createArchiveXiKey(archiveProgLink.getKey());

    return XiReference.Factory.getInstance(key, archiveProgLink.getContext());
  }

  public static XiKey createArchiveXiKey(XiKey archiveProgXiKey) {
    if (archiveProgXiKey == null) {
      return null;
    }

    // A key of any other type is rejected with an exception rather than mapped to null.
    if (!XiTypeId.ARCHIVE_PROGRAM.equals(archiveProgXiKey.getTypeId())) {
      throw new InvalidArgumentException(RB_map_util.MESS_NOT_A_ARCHIVE_PROG_KEY(
          archiveProgXiKey));
    }

    // The jar key reuses only the program key's name and namespace; the subtype and subname are
    // dropped.
    return XiKey.getNameInstance(XiTypeId.TRANSFORMATION_JAR,
        archiveProgXiKey.getName(), archiveProgXiKey.getNamespace());
  }

  /**
   * build the entry name from the xi key
   */
  public static String buildEntryName(XiKey programKey) {
    if (programKey == null) {
      return null;
    }
    String subName = ProgramUtil.getExternalOrArchiveProgramName(programKey);
    String subType = ProgramUtil.getExternalOrArchiveProgramType(programKey);

    // Subname "com/x/Map" with subtype "class" gives "com/x/Map.class"; a null or empty subtype
    // leaves the subname alone.
    String result = subName;
    if (subType != null && !subType.equals("")) {
      result = result + "." + subType;
    }
    return result;
  }

  public static XiReference[] restrictToArchivePrograms(XiReference[] links) {
    if (links == null) {
      return null;
    }

    if (links.length < 1) {
      return null;
    }

    ArrayList list = new ArrayList();

    for (int i = 0; i < links.length; i++) {
      if (XiTypeId.ARCHIVE_PROGRAM.equals(links[i].getTypeId())) {
        list.add(links[i]);
      }
    }

    if (list.isEmpty()) {
      return null;
    }

    return (XiReference[]) list.toArray(new XiReference[list.size()]);
  }

  /**
   * restricts the links to the given archive program type
   */
  public static XiReference[] restrictArchiveProgramsToProgType(
      XiReference[] archiveProgLinks, String progType) {
    // A null type means no filtering, so the input comes back as is, even when it is empty.
    if (progType == null) {
      return archiveProgLinks;
    }

    if (archiveProgLinks == null) {
      return null;
    }

    ArrayList list = new ArrayList();

    for (int i = 0; i < archiveProgLinks.length; i++) {
      XiReference link = archiveProgLinks[i];

      if (progType.equals(ProgramUtil.getExternalOrArchiveProgramType(link.getKey()))) {
        list.add(link);
      }
    }

    if (list.isEmpty()) {
      return null;
    }

    return (XiReference[]) list.toArray(new XiReference[list.size()]);
  }

  /**
   * checks for the archive program type(class, xsl)
   */
  public static XiReference[] restrictArchiveProgramsToClassAndXslType(
      XiReference[] archiveProgLinks) {

    if (archiveProgLinks == null) {
      return null;
    }

    ArrayList list = new ArrayList();

    for (int i = 0; i < archiveProgLinks.length; i++) {
      XiReference link = archiveProgLinks[i];
      // The type must equal "class" or "xsl" exactly, in the same case.
      if ("class".equals(ProgramUtil.getExternalOrArchiveProgramType(link.getKey()))
          || "xsl".equals(ProgramUtil.getExternalOrArchiveProgramType(link.getKey()))) {
        list.add(link);
      }
    }

    if (list.isEmpty()) {
      return null;
    }

    return (XiReference[]) list.toArray(new XiReference[list.size()]);
  }

  public static String normalize(String progName) {
    if (progName == null) {
      return null;
    }

    String result = null;
    result = new String(progName);
    result = result.replace('\\', '/');

    // Strips one leading slash after backslashes are turned into slashes, so "\com\A.class"
    // becomes "com/A.class"; a lone "/" is kept.
    if (result.startsWith("/")) {
      if (result.length() > 1) {
        result = result.substring(1, result.length());
      }
    }
    return result;
  }

  public static String[] getPathAndName(String fullname) {
    String[] pathname = new String[2];

    if (fullname == null) {
      throw new NullPointerException("fullname is null");
    }

    int index;
    // The last forward slash wins; a backslash is searched for only when the name has no forward
    // slash.
    index = fullname.lastIndexOf("/");
    if (index == -1)
      index = fullname.lastIndexOf("\\");

    // A separator at index 0 also counts as no path, so "/A" gives path "" and name "/A".
    if (index < 1) {
      pathname[0] = "";
      pathname[1] = fullname;
    } else {
      // The path keeps its trailing separator: "com/x/A.class" gives "com/x/" and "A.class", and
      // "com/" gives "com/" and "".
      pathname[0] = fullname.substring(0, index + 1);
      if (index + 1 > fullname.length() - 1)
        pathname[1] = "";
      else
        pathname[1] = fullname.substring(index + 1, fullname.length());
    }
    return pathname;
  }
}
