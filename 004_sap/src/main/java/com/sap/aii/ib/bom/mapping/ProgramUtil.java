package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.util.TreeSet;

/**
 * This class serves as a central location for all program type and name dependent helper classes.
 */

public class ProgramUtil {

    /**
     * Only static helpers are offered here, so no instances are created.
     */
    private ProgramUtil() {
    }



/* 
 * the IDENTITY_KEY and the PROG_TYPE_IDS have to be defined before the static initializer below.
 */    
    /**
     * key of the identity program
     */
    private static final XiKey IDENTITY_KEY
        = XiKey.getNameInstance(XiTypeId.IDENTITY_PROGRAM, "", "");



    /**
     * Static Ids which represent program types.
     */
    private static final TreeSet PROGRAM_TYPE_IDS = new TreeSet();
    static {
        // Static initializers run in text order. IDENTITY_KEY and this set are therefore ready
        // before the index block below runs.
        PROGRAM_TYPE_IDS.add(XiTypeId.XI_TRANSFORMATION);
        PROGRAM_TYPE_IDS.add(XiTypeId.ARCHIVE_PROGRAM);
        PROGRAM_TYPE_IDS.add(XiTypeId.EXTERNAL_PROGRAM);

        // type ID of identity program.
        PROGRAM_TYPE_IDS.add(XiTypeId.IDENTITY_PROGRAM);
    }
    
/*  
 * Initialization of the static elements which contain information about the key structure
 * of archive and external program objects.
 */
    private static final int INDEX_ARCHIVE_PROG_SUBTYPE;
    private static final int INDEX_ARCHIVE_PROG_NAME;
    private static final int INDEX_EXT_PROG_TYPE;
    private static final int INDEX_EXT_PROG_NAME;
    
    static {
        // The key element indices are read once, when the class loads, from the type service. If
        // that lookup fails, class initialization fails and every use of this class fails with it.
        XiTypeInformation xti = TypeServiceProvider.getTypeService().
            getTypeInformation(XiTypeId.ARCHIVE_PROGRAM);
        INDEX_ARCHIVE_PROG_NAME = xti.getKeyElementIndex("SUBNAME");
        INDEX_ARCHIVE_PROG_SUBTYPE = xti.getKeyElementIndex("SUBTYPE");
        
        xti = TypeServiceProvider.getTypeService().
            getTypeInformation(XiTypeId.EXTERNAL_PROGRAM);
        INDEX_EXT_PROG_NAME = xti.getKeyElementIndex("PROGNAME");
        INDEX_EXT_PROG_TYPE = xti.getKeyElementIndex("PROGTYPE");
    }

   

/**
 * Does this type ID represent a program ?
 * 
 * @param aTypeId ID to be checked. <code>null</code> is allowed.
 * @return <code>true</code> if this type ID represents a program, <code>false</code> otherwise.
 */
public static boolean isProgramTypeId(XiTypeId aTypeId) {
    if(aTypeId == null){
        return false;
    }
    return PROGRAM_TYPE_IDS.contains(aTypeId);
}

/**
 * Creates key for external program from its program type and program name.
 * @param aProgType  program type
 * @param aProgName  program name
 * @return key for external program
 */
public static XiKey getExternalProgramKey(String aProgType, String aProgName){
    return XiKey.getInstance(XiTypeId.EXTERNAL_PROGRAM,aProgType,aProgName);
}

/**
 * Creates key for archive program from its program name and subtype.
 * @param aName  program ID (ABAP program etc.)
 * @param aNamespace  namespace
 * @param aSubtype  subtype
 * @param aSubName  subname
 * @return key for archive program
 */
public static XiKey getArchiveProgramKey(String aName, String aNamespace, 
                                         String aSubtype, String aSubName){
    return XiKey.getInstance(XiTypeId.ARCHIVE_PROGRAM, aName, aNamespace, 
        aSubtype, aSubName);
}

/**
 * Returns program name for xml transformation
 * @param aKey key of program (arecive program or external program)
 * @return program name
 */
public static String getExternalOrArchiveProgramName(XiKey aKey){

    // Function library programs are read with the archive program indices, so both types must
    // share that key layout.
    if (XiTypeId.ARCHIVE_PROGRAM.equals(aKey.getTypeId())
            || 
            XiTypeId.FUNCTION_LIBRARY_PROGRAM.equals(aKey.getTypeId())  ) {
        return aKey.getKeyElement(INDEX_ARCHIVE_PROG_NAME);
    }else if(XiTypeId.EXTERNAL_PROGRAM.equals(aKey.getTypeId())){
        return aKey.getKeyElement(INDEX_EXT_PROG_NAME);
    }else{
        return null;
    }
}

/**
 * Returns program subtype for xml transformation
 * @param aKey key of program (arecive program or external program)
 * @return program subtype
 */
public static String getExternalOrArchiveProgramType(XiKey aKey){
    // Same type split as the name lookup, but the subtype index is read instead of the name index.
    if (XiTypeId.ARCHIVE_PROGRAM.equals(aKey.getTypeId())
            || 
            XiTypeId.FUNCTION_LIBRARY_PROGRAM.equals(aKey.getTypeId()) ) {
        return aKey.getKeyElement(INDEX_ARCHIVE_PROG_SUBTYPE);
    }else if (XiTypeId.EXTERNAL_PROGRAM.equals(aKey.getTypeId())){
        return aKey.getKeyElement(INDEX_EXT_PROG_TYPE);
    }else{
        return null;
    }
}
    
/**
 * Creates program link to identity program. The link has a key with
 * empty name and namespace and the version context <code>aVersionContext</code>.
 * @param aVersionContext context of link; <code>null</code> is not
 *        allowed 
 * @return link to identity program
 */
public static XiReference createIdentityProgramLink(VersionContext 
        aVersionContext){
    
    // A null context is rejected at once with an exception rather than being passed to the
    // factory.
    if (aVersionContext == null) {
        throw new InvalidArgumentException("context", "null");
    }    
    // Every identity link shares the one IDENTITY_KEY. Only the version context differs between
    // them.
    return XiReference.Factory.getInstance(IDENTITY_KEY, aVersionContext);
}

/**
 * Returns the key of the identity program. The same shared key instance
 * is returned on every call.
 * @return key of identity program
 */
public static XiKey createIdentityProgramKey() {
    return IDENTITY_KEY;        
}    
    
/**
 * Test if a given link is a link to the identity program.
 *   
 * @param aProgLink link to be checked
 * 
 * @return <code>true</code> if <code>aProgLink</code> is not <code>null</code> and points to an
 *         identity program, <code>false</code> otherwise
 */
public static boolean isIdentityProgLink(XiReference aProgLink){
    
    if(aProgLink == null){
        return false;
    }
    return isIdentityProgKey(aProgLink.getKey());
}

/**
 * Test if a given key is a key of the identity program.
 *   
 * @param aProgKey key to be checked
 * 
 * @return <code>true</code> if <code>aProgKey</code> is not <code>null</code> and points to an
 *         identity program, <code>false</code> otherwise
 */
public static boolean isIdentityProgKey(XiKey aProgKey){
    
    if(aProgKey == null){
        return false;
    }
    // Only the type ID is compared, so an identity key with any name still matches.
    return XiTypeId.IDENTITY_PROGRAM.equals(aProgKey.getTypeId());
}

/**
 * Determine type ID for a given program type. 
 * 
 * @param aProgramType program type
 * @return type ID of the program belonging to <code>aProgramType</code> or
 *         <code>null</code> if <code>aProgramType</code> was <code>null</code>
 */
public static XiTypeId determineTypeId(String aProgramType) {
    if (aProgramType == null) {
        return null;
    }
    // The comparisons are exact and case-sensitive. "xsl" and "class" both map to archive
    // programs.
    if ("XI_TRAFO".equals(aProgramType)) {
        return XiTypeId.XI_TRANSFORMATION;
    }
    if ("xsl".equals(aProgramType)) {
        return XiTypeId.ARCHIVE_PROGRAM;
    }
    if ("class".equals(aProgramType)) {
        return XiTypeId.ARCHIVE_PROGRAM;
    }
    if ("IDENTITY".equals(aProgramType)) {
        return XiTypeId.IDENTITY_PROGRAM;
    }
    // Any unrecognised string, even an empty one, is treated as an external program type.
    return XiTypeId.EXTERNAL_PROGRAM;
}

/**
 * Return the program type for a given program key. This is either
 * <code>"XI_TRAFO"</code>, <code>"IDENTITY"</code> or it is given by the subtype
 * information of the program key.
 * 
 * @param aProgramKey key to get program type for. May be <code>null</code> in
 *                    which case <code>null</code> is returned.
 * @return program type or <code>null</code> is returns also if 
 *         <code>aProgramKey</code> is <code>null</code>.
 */
public static String getProgramType(XiKey aProgramKey) {
    
    if (aProgramKey == null) {
        return null;
    }
    if (XiTypeId.XI_TRANSFORMATION.equals(aProgramKey.getTypeId())) {
        return "XI_TRAFO";
    }
    if (XiTypeId.IDENTITY_PROGRAM.equals(aProgramKey.getTypeId())) {
        return "IDENTITY";
    }
    // For other key types the subtype or program type element is returned. A type outside archive,
    // function library and external gives null.
    return getExternalOrArchiveProgramType(aProgramKey);
}

/**
 * Return name of a program.
 * 
 * @param aProgLink Link to program. May be <code>null</code> in which case 
 *                  <code>null</code> is returned. 
 * @return name of program stored in the key belonging to
 *         <code>aProgLink</code> or <code>null</code> if this element does
 *         not exist or <code>aProgLink</code> is <code>null</code>
 */
public static String getProgramName(XiReference aProgLink) {
    if (aProgLink == null) {
        return null;
    }
    return ProgramUtil.getProgramName(aProgLink.getKey());
}

/**
 * Return name of a program.
 * 
 * @param aProgKey key of program. May be <code>null</code> in which case 
 *                  <code>null</code> is returned. 
 * @return name of program stored in <code>aProgKey</code> or <code>null</code>
 *         if this element does not exist or <code>aProgKey</code> is <code>null</code>
 */
public static String getProgramName(XiKey aProgKey) {
    // Identity programs have no name, so null is returned for them just as for a null key.
    if ((aProgKey == null) || isIdentityProgKey(aProgKey)) {
        return null;
    }        
    if (XiTypeId.XI_TRANSFORMATION.equals(aProgKey.getTypeId())) {
        return aProgKey.getName();
    }
    return ProgramUtil.getExternalOrArchiveProgramName(aProgKey);
}

/**
 * Return namespace of a program.
 * 
 * @param aProgLink Link to program. May be <code>null</code> in which case 
 *                  <code>null</code> is returned. 
 * @return namespace of program stored in the key belonging to
 *         <code>aProgLink</code> or <code>null</code> if this element does
 *         not exist or <code>aProgLink</code> is <code>null</code>
 */
public static String getProgramNamespace(XiReference aProgLink) {
    if (aProgLink == null) {
        return null;
    }
    return ProgramUtil.getProgramNamespace(aProgLink.getKey());
}

/**
 * Return namespace of a program.
 * 
 * @param aProgKey key of program. May be <code>null</code> in which case 
 *                  <code>null</code> is returned. 
 * @return namespace of program stored in <code>aProgKey</code> or <code>null</code>
 *         if this element does not exist or <code>aProgKey</code> is <code>null</code>
 */
public static String getProgramNamespace(XiKey aProgKey) {
    if (aProgKey == null || isIdentityProgKey(aProgKey)) {
        return null;
    }
    // External program keys have no namespace element, so null is returned for them.
    if (XiTypeId.EXTERNAL_PROGRAM.equals(aProgKey.getTypeId())) {
        return null;
    }
    return aProgKey.getNamespace();
}

/**
 * Create key for file or view based Archive
 * @param anArchiveProgKey key of {@link XiTypeId#ARCHIVE_PROGRAM} or {@link XiTypeId#FUNCTION_LIBRARY_PROGRAM}
 * @return key of {@link XiTypeId#TRANSFORMATION_JAR} or {@link XiTypeId#FUNCTION_LIBRARY}
 */
public static XiKey createArchiveKey(XiKey anArchiveProgKey) {
    if (anArchiveProgKey == null) {
        throw new NullPointerException("archiveProgKey must not be null.");
    }
    final String archiveName = anArchiveProgKey.getName();
    final String archiveNamespace = anArchiveProgKey.getNamespace();
    final XiTypeId typeId;
    // The name and namespace are kept, while subtype and subname are dropped. All programs of one
    // archive therefore map to the same archive key.
    if (XiTypeId.ARCHIVE_PROGRAM.equals(anArchiveProgKey.getTypeId())) {
        typeId = XiTypeId.TRANSFORMATION_JAR;
    } else if (XiTypeId.FUNCTION_LIBRARY_PROGRAM.equals(anArchiveProgKey.getTypeId())) {
        typeId = XiTypeId.FUNCTION_LIBRARY;
    } else {
        // A null type ID would throw a NullPointerException here instead of this exception.
        throw new IllegalArgumentException("wrong type ID: " + anArchiveProgKey.getTypeId().toString());
    }
    return XiKey.getNameInstance(typeId, archiveName, archiveNamespace);
}

}
