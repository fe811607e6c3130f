package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerConstants;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.access.ContainerAccessProvider;
import com.sap.aii.ib.bom.gen.container.filter.ContainerDefaultsFilters;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.AIIBlobMemory;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.core.io.ZipUtil;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.guid.IGUID;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Utilities for Message Mappings.
 */
public class XiMappingUtil {

    /**
     * Package name for templates.
     */
    public static final String PACKAGE_NAME_TEMPLATE = "com.sap.xi.tmpl";

    public static final XiReference[] EMPTY_REF_ARRAY = new XiReference[0];

    /** The prefix of the ConnDef parameter role name. */
    public static final String PARAMETER_ROLE_PREFIX = "p_";



    /**
     * Holds only static helpers, so instances are not created.
     */
    private XiMappingUtil() {
    }


    /**
     * Get a BLOB into in-memory BLOB.
     * 
     * @param aiiBlob
     *            The BLOB to be loaded into memory.
     * @return The BLOB in memory.
     */
    public static AIIBlobMemory getBlobIntoMemory(AIIBlob aiiBlob) {
        if (aiiBlob == null) {
            return null;
        }
        try {
            return BlobServices.getBlobIntoMemory(aiiBlob);
        } catch (ResourceException e) {
            throw new BaseRuntimeException(e);
        }
    }


    /**
     * Zip a source structure blob object.
     * 
     * @param aUnzippedSource
     *            The blob object to be zipped.
     * @return The zipped blob object.
     */
    public static AIIBlobMemory zipSource(AIIBlob aUnzippedSource) {
        try {
            if (aUnzippedSource == null) {
                return null;
            }
            String mimeType = aUnzippedSource.getMimeType();
            if (mimeType == null) {
                throw new InvalidCallException(RB_mapping.MESS_IMP_STRUC_NO_TYPE);
            } else if ("xsd".equals(mimeType)) {
                // The name of the zip entry comes from the MIME type, and getStructureType later
                // reads the type back from this entry's file extension.
                return (AIIBlobMemory) ZipUtil.zipBlob(aUnzippedSource,
                    "sourceStructure.xsd");
            } else if ("xml".equals(mimeType)) {
                return (AIIBlobMemory) ZipUtil.zipBlob(aUnzippedSource,
                    "sourceStructure.xml");
            } else if ("zip".equals(mimeType)) {
                return (AIIBlobMemory) ZipUtil.zipBlob(aUnzippedSource,
                    "sourceStructure.zip");
            } else {
                throw new InvalidCallException(RB_mapping.MESS_IMP_STRUC_INVALID_MIMETYPE(mimeType));
            }
        } catch (ResourceException e) {
            throw new InternalErrorException(e);
        }
    }


    /**
     * Zip a target structure blob object.
     * 
     * @param aUnzippedTarget
     *            The blob object to be zipped.
     * @return The zipped blob object.
     */
    public static AIIBlobMemory zipTarget(AIIBlob aUnzippedTarget) {
        try {
            if (aUnzippedTarget == null) {
                return null;
            }
            String mimeType = aUnzippedTarget.getMimeType();
            if (mimeType == null) {
                throw new InvalidCallException(RB_mapping.MESS_IMP_STRUC_NO_TYPE);
            } else if ("xsd".equals(mimeType)) {
                return (AIIBlobMemory) ZipUtil.zipBlob(aUnzippedTarget,
                    "targetStructure.xsd");
            } else if ("xml".equals(mimeType)) {
                return (AIIBlobMemory) ZipUtil.zipBlob(aUnzippedTarget,
                    "targetStructure.xml");
            } else if ("zip".equals(mimeType)) {
                return (AIIBlobMemory) ZipUtil.zipBlob(aUnzippedTarget,
                    "targetStructure.zip");
            } else {
                throw new InvalidCallException(RB_mapping.MESS_IMP_STRUC_INVALID_MIMETYPE(mimeType));
            }
        } catch (ResourceException e) {
            throw new InternalErrorException(e);
        }
    }


    /**
     * Zip a Java source code.
     * 
     * @param aSourceCode
     *            The Java source code String to be zipped.
     * @return The zipped Java source code blob object.
     */
    public static AIIBlobMemory zipSourceCode(String aSourceCode) {
        try {
            if (aSourceCode == null) {
                return null;
            }
            byte[] ret = null;
            // Encoded as UTF-8 so the text round-trips with unzipAndDecodeSourceCode, which
            // decodes with the same charset.
            ret = ZipUtil.zip(aSourceCode.getBytes("UTF-8"));
            return BlobServices.getBlobFromArray(ret, "zip");

        } catch (UnsupportedEncodingException e) {
            throw new InternalErrorException(e);
        } catch (ResourceException e) {
            throw new InternalErrorException(e);
        }
    }


    /**
     * Unzip a source code
     * 
     * @param zippedSourceCode
     *            the zipped source code
     * @return the bytes of the unzipped source code
     */
    public static byte[] unzipSourceCode(AIIBlobMemory zippedSourceCode) {
        // An empty blob is treated like a missing one and yields null instead of being passed to
        // unzip.
        if (zippedSourceCode == null || zippedSourceCode.length() == 0) {
            return null;
        }
        try {
            byte[] bytes = BlobServices.getByteArray(zippedSourceCode);
            return ZipUtil.unZip(bytes);
        } catch (ResourceException e) {
            throw new InternalErrorException(e);
        }
    }


    /**
     * Unzip a source code
     * 
     * @param zippedSourceCode
     *            the zipped source code
     * @return the unzipped source code String
     */
    public static String unzipAndDecodeSourceCode(AIIBlobMemory zippedSourceCode) {
        try {
            if (zippedSourceCode == null) {
                return null;
            }
            byte[] bytes = BlobServices.getByteArray(zippedSourceCode);
            // Only a null byte array short-circuits here; an empty array is still passed to unzip.
            if (bytes == null) {
                return null;
            }
            byte[] unzipped = ZipUtil.unZip(bytes);
            return new String(unzipped, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new InternalErrorException(e);
        } catch (ResourceException e) {
            throw new InternalErrorException(e);
        }
    }


    /**
     * Unzip a source structure blob object.
     * 
     * @param memoryBlob
     *            The blob object to be unzipped.
     * @return The unzipped blob object.
     */
    public static AIIBlob unzipBlob(AIIBlobMemory memoryBlob) {
        try {
            return ZipUtil.unzipBlob(memoryBlob);
        } catch (ResourceException e) {
            throw new InternalErrorException(e);
        }
    }


    /**
     * Determines the type of a structure.
     * 
     * @param structure
     *            The structure whose type should be returned.
     * @return The type of the given structure: "xml", "xsd" or "zip", or <code>null</code> if it
     *         cannot be determined.
     */
    public static String getStructureType(AIIBlob structure) {
        try {
            if (structure == null) {
                return null;
            }
            String entryName = ZipUtil.getEntryName(structure);
            if (entryName == null) {
                return null;
            } else if (entryName.endsWith(".xsd")) {
                return "xsd";
            } else if (entryName.endsWith(".xml")) {
                return "xml";
            } else if (entryName.endsWith(".zip")) {
                return "zip";
            } else {
                return null;
            }
        } catch (ResourceException e) {
            throw new InternalErrorException(e);
        }
    }


    /**
     * Returns the name of the package used for a testcase. The package created for a testcase
     * contains the generated source and class files.
     * 
     * @param mapProps
     *            Must not be <code>null</code>.
     * @return The package name.
     */
    public static String getTestPackageName(IXiMappingProperties mapProps) {
        if (mapProps == null) {
            throw new InvalidArgumentException("mapProps", "null");
        }
        // A null or empty sub-package falls back to the base package name, so no trailing "." is
        // produced.
        if (mapProps.getTestSubPackageName() == null || "".equals(mapProps.getTestSubPackageName())) {
            return mapProps.getPackageName();
        }

        return mapProps.getPackageName() + "." + mapProps.getTestSubPackageName();
    }


    /**
     * Returns the name of the temporary package.
     * 
     * @param mapProps
     *            Must not be <code>null</code>.
     * @return The package name as <code>String</code>.
     */
    public static String getTempPackageName(IXiMappingProperties mapProps) {
        if (mapProps == null) {
            throw new InvalidArgumentException("mapProps", "null");
        }

        // Same fallback as the test package: without a sub-package the base package name is used
        // on its own.
        if (mapProps.getTempSubPackageName() == null || "".equals(mapProps.getTempSubPackageName())) {
            return mapProps.getPackageName();
        }

        return mapProps.getPackageName() + "." + mapProps.getTempSubPackageName();
    }


    /**
     * Sets the direction to importing direction if it is undetermined
     * 
     * @param host
     *            the container host
     */
    public static void setImportingIfUndetermined(MapContainerHost host) {
        if (host == null) {
            throw new NullPointerException("Parameter host is null.");
        }
        Container container = host.getContainer();
        // A host without a container has no elements to adjust, so this is a no-op rather than an
        // error.
        if (container == null) {
            return;
        }

        Iterator iter = container.getIterator();
        while (iter.hasNext()) {
            ContainerElement element = (ContainerElement) iter.next();
            // Any direction other than IMPORTING_MANDATORY or EXPORTING, including null, is
            // overwritten with IMPORTING_MANDATORY.
            if (!ContainerConstants.Direction.IMPORTING_MANDATORY.equals(element.getDirection())
                && !ContainerConstants.Direction.EXPORTING.equals(element.getDirection())) {
                try {
                    element.setDirection(ContainerConstants.Direction.IMPORTING_MANDATORY);
                } catch (CollectionException e) {
                    // The exception is not allowed here
                    throw new UnexpectedException(e);
                }
            }
        }
    }


    /**
     * Copies adapter meta data references to a mapping program class.
     * 
     * @param ob
     *            A mapping program or its program definition. Must not be <code>null</code> and is
     *            expected to be an instance of <code>MapContainerHost</code>.
     * @param preservedRoleNames
     *            The role names of links which are not removed from <tt>ob</tt>. Must not be
     *            <code>null</code>.
     * @see com.sap.aii.ib.bom.gen.ILinkRole
     */
    public static void setAdapterMetaDataRefs(XiObject ob, Set preservedRoleNames) {
        if (ob == null) {
            throw new NullPointerException("Parameter ob is null.");
        }
        if (preservedRoleNames == null) {
            throw new NullPointerException("Parameter notAllowedRoleNames is null.");
        }
        // The object must also be a MapContainerHost because its container is read below; this is
        // checked before any link is removed.
        if (!(ob instanceof MapContainerHost)) {
            throw new IllegalArgumentException("Parameter ob is not an instance of ContainerHost.");
        }

        // Remove ConnDef link references that are not preserved
        ILinkRole[] linkRoles = ob.getLinkRoles();
        for (int i = 0; i < linkRoles.length; ++i) {
            ILinkRole linkRole = linkRoles[i];
            // Only roles that start with "p_" and are not in the preserved set are removed; links
            // with other roles are always kept.
            if (!preservedRoleNames.contains(linkRole.getRole())
                && linkRole.getRole().startsWith(PARAMETER_ROLE_PREFIX)) {
                ob.removeLink(linkRole);
            }
        }

        Container container = ((MapContainerHost) ob).getContainer();
        // We have no conndef references, if we have no container :-)
        if (container == null) {
            return;
        }

        // Collect existing adapter link roles, to be able to avoid duplicate role names.
        Set existingParameterRoles = new HashSet();

        // Add new references.
        Iterator iter = container.getIterator();
        while (iter.hasNext()) {
            ContainerElement element = (ContainerElement) iter.next();

            // Only container elements typed "DCOMCHAN" whose type is an XiReference produce a
            // parameter link; other elements are ignored.
            if ("DCOMCHAN".equals(element.getTypeDescriptor())
                && element.getType() instanceof XiReference) {
                XiReference ref = ((XiReference) element.getType()).getKeyAndContext();

                String parameterName = element.getName();
                String role = PARAMETER_ROLE_PREFIX + parameterName;
                // Trims to the 32-character role limit before the uniqueness check, so two long
                // parameter names sharing their first 30 characters map to the same base and get
                // numeric suffixes from getUniqueRoleName.
                if (role.length() > 32) {
                    // Role names must not be longer than 32 characters.
                    role = role.substring(0, 32);
                }
                // Uniqueness is checked only against roles added in this loop, not against links
                // that survived the removal step above.
                role = getUniqueRoleName(role, existingParameterRoles, 0);

                existingParameterRoles.add(role);

                // Connection parameter.
                ob.setLink(ILinkRole.Factory.getInstance(role), ref);
            }
        }
    }


    /**
     * Returns the used Jar files and the used function libraries.
     * 
     * @param ximap
     *            A message mapping. Must not be <code>null</code>.
     * @return The contained references.
     */
    public static XiReference[] getUsedJarsAndUsedFunctionLibraries(XiMapping ximap) {
        if (ximap == null) {
            throw new NullPointerException("ximap must not be null.");
        }
        List result = new LinkedList();
        result.addAll(Arrays.asList(ximap.getUsedJars()));
        result.addAll(Arrays.asList(ximap.getUsedFunctionLibraries()));

        // Passing the shared zero-length array lets toArray allocate a typed array of the correct
        // size; used jars come before function libraries in the result.
        return (XiReference[]) result.toArray(EMPTY_REF_ARRAY);
    }


    /**
     * Returns a string which is unique among a given set of names by appending integers to role, as
     * long as the role name is contained in <tt>alreadyExistingRoleNames</tt>. The length of the
     * returned String is smaller than or equal 32.
     * 
     * @param role
     *            The first role name to check with no modification. Must not be <code>null</code>
     *            and must be shorter than or equal to 32 characters.
     * @param alreadyExistingRoleNames
     *            The role names which are not allowed for the new role name. Must not be
     *            <code>null</code>.
     * @param counter
     *            The Integer appended to <code>role</code>. Call this method with 0.
     * @return A new, unique role name which is not contained in
     *         <tt>alreadyExistingRoleNames</tt>. The length of the returned String is smaller than
     *         or equal 32.
     * @throws IllegalArgumentException
     *             if <tt>role</tt> is longer than 32 characters or if the String representation of
     *             integer <tt>counter</tt> is longer than or equal 32 characters.
     */
    private static String getUniqueRoleName(String role, Set alreadyExistingRoleNames, int counter) {
        // Rejects an over-long starting role because the suffix arithmetic below assumes the input
        // already fits the 32-character limit.
        assert role != null : "Parameter role is null.";
        assert alreadyExistingRoleNames != null : "Parameter notAllowedRoleNames is null.";
        if (role.length() > 32) {
            throw new IllegalArgumentException("role length is larger than 32.");
        }

        // The bare role is tried only on the first call; once counter is above zero a number is
        // always appended, so a free bare name is never chosen on a retry.
        if (counter <= 0 && !alreadyExistingRoleNames.contains(role)) {
            return role;
        }

        // Appends the counter to the role, starting at 0, so a taken "p_x" becomes "p_x0", then
        // "p_x1" and so on.
        String result = appendNumber(role, counter);

        if (result.length() > 32) {
            // Characters by which the suffixed name exceeds 32; the role is cut from its end by
            // this amount so the number stays whole. With a 32-character role and counter 5,
            // tooLong is 1 and the role is cut to 31 characters before "5" is appended.
            int tooLong = result.length() - 32;
            // If the number alone would need the whole role length, no prefix is left to trim, so
            // the call fails rather than returning a name made of digits only.
            if (tooLong >= role.length()) {
                throw new IllegalArgumentException("String representation of intger " + counter
                    + " is longer than or equal 32 characters.");
            }

            String shortenedRole = role.substring(0, role.length() - tooLong);
            String shortPlusNumber = appendNumber(shortenedRole, counter);
            if (alreadyExistingRoleNames.contains(shortPlusNumber)) {
                ++counter;
                // Recurses with the already shortened role, so each later step trims from that
                // shorter base and the result stays within 32 characters.
                return getUniqueRoleName(shortenedRole, alreadyExistingRoleNames, counter);
            } else {
                return shortPlusNumber;
            }

        } else {
            if (alreadyExistingRoleNames.contains(result)) {
                ++counter;
                return getUniqueRoleName(role, alreadyExistingRoleNames, counter);
            } else {
                return result;
            }
        }
    }


    /**
     * Returns a new string which is equal to s concatenated with the String representation of
     * <tt>counter</tt>.
     * 
     * @param s
     *            Must not be <code>null</code>.
     * @param counter
     *            The integer value to append to <tt>s</tt>.
     * @return The new string.
     */
    private static String appendNumber(String s, int counter) {
        assert s != null : "Parameter s is null.";
        StringBuffer sb = new StringBuffer(s);
        String number = Integer.toString(counter);
        sb.append(number);
        return sb.toString();
    }


    /**
     * Applies the filter <code>filter</code> to the container <code>cont</code> and returns the
     * filtered container.
     * 
     * @param cont
     *            Must not be <code>null</code>.
     * @param filter
     *            Must not be <code>null</code>.
     */
    static Container filterContainer(Container cont, ContainerDefaultsFilters filter) {
        if (cont == null) {
            throw new InvalidArgumentException("cont", "null");
        }
        if (filter == null) {
            throw new InvalidArgumentException("filter", "null");
        }
        try {
            return ContainerAccessProvider.applyFilter(cont, filter);
        } catch (CollectionException e) {
            // Programmer's error
            throw new UnexpectedException(e);
        }
    }


    /**
     * Returns a <code>MessageList</code> containing an error message for each element of
     * <code>refs</code> whose Swcv differs from the Swcv of the first element. The message is
     * <code>MESS_DIFFERENT_SWCVS_SRC</code> or <code>MESS_DIFFERENT_SWCVS_DST</code> and contains
     * the keys of both references and the display names of both Swcvs.
     * 
     * @param refs
     *            A list of XiReferences. Must not be <code>null</code>. <code>null</code> elements
     *            are skipped.
     * @param isSource
     *            <code>true</code> if <code>refs</code> are source messages, <code>false</code> if
     *            <code>refs</code> are target messages.
     * @return The message list or <code>null</code> if no error occurs.
     * @throws ResourceException
     *             if the Swcv captions cannot be loaded.
     * @see XiMappingUtil#getSwcCaption(IGUID)
     */
    public static MessageList areSwcvsDifferent(XiReference[] refs, boolean isSource)
        throws ResourceException {
        
        if (refs == null) {
            throw new InvalidArgumentException("refs", "null");
        }
        if (refs.length < 1) {
            return null;
        }

        XiReference firstRef = refs[0];
        // The SWC GUID of the first reference is the baseline; the first element must be non-null
        // and carry a context, otherwise this line or the next fails, although later null elements
        // are skipped.
        SwcContext swcCon = (SwcContext) firstRef.getContext();
        IGUID swcvGuid = swcCon.getSwcGuid();
        MessageList ml = new MessageList(0);
        for (int i = 0; i < refs.length; ++i) {
            XiReference ref = refs[i];
            if (ref != null) {
                SwcContext swcContext = (SwcContext) ref.getContext();
                // References without a context are skipped instead of being reported as differing.
                if (swcContext != null && !swcvGuid.equals(swcContext.getSwcGuid())) {
                    if (isSource) {
                        ml.add(RB_mapping.MESS_DIFFERENT_SWCVS_SRC(new Object[] {
                            firstRef.getKey(), ref.getKey(), getSwcCaption(swcvGuid),
                            getSwcCaption(swcContext.getSwcGuid()) }));
                    } else {
                        ml.add(RB_mapping.MESS_DIFFERENT_SWCVS_DST(new Object[] {
                            firstRef.getKey(), ref.getKey(), getSwcCaption(swcvGuid),
                            getSwcCaption(swcContext.getSwcGuid()) }));
                    }
                }
            }
        }

        // An empty list is returned as null so callers can test for errors with a null check.
        if (ml.size() > 0) {
            return ml;
        }
        return null;
    }


    /**
     * Returns the display name of an Swcv represented by an IGUID.
     * 
     * @param guid
     *            Represents the Swcv whose caption is requested.
     * @return The caption as a String.
     * @throws ResourceException
     *             if the caption cannot be loaded.
     */
    private static String getSwcCaption(IGUID guid) throws ResourceException {
        SwcInformationProvider swcInfo = SwcInformationProvider.getInstance();
        return swcInfo.getDisplayName(guid);
    }

}
