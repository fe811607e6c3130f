package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.transport.api.constants.XiTypeIdListProvider;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.guid.IGUID;

import java.util.List;

/**
 * Helper class for reference table, contains functionality for managing renderer and
 * table model.
 */
public class ReferenceHelper {

    private static final String RB = "com.sap.aii.ib.gui.table.rb_reftable.";
    /**
     * Cached type information for data types, filled lazily by getDtxti(). Folder, ARIS, usage
     * profile, MME and MME_CA columns borrow its first two key labels and ids.
     */
    private static XiTypeInformation dtxti = null;


    /**
     * Private constructor for stopping instantiation.
     */
    private ReferenceHelper() {
        // empty
    }


    /**
     * Creates an empty XiReference of the given XiTypeId.
     * @param typeId The XiTypeId should not be null.
     * @return The created XiReference
     */
    public static XiReference createEmptyReference(final XiTypeId typeId) {
        // The cast picks the two-argument overload. A null context yields a reference built
        // without any version context.
        return ReferenceHelper.createEmptyReference(typeId, (VersionContext) null);
    }


    /**
     * Creates an empty XiReference of the given XiTypeId in a given workspace.
     * @param typeId The XiTypeId should not be null.
     * @param vcContext The version context for the reference.
     * @return The created XiReference.
     */
    public static XiReference createEmptyReference(final XiTypeId typeId, final VersionContext vcContext) {
        // Checked first because the type lookup and key creation below need a type.
        if (typeId == null) {
            throw new InvalidArgumentException("typeId", "null");
        }

        final XiTypeInformation xti = TypeServiceProvider.getTypeService().getTypeInformation(typeId);
        // The key gets exactly as many elements as the type declares key attributes, so
        // XiKey.getInstance receives an array of the expected length.
        final int numberOfKeyElements = xti.getKeyAttributeIds().length;

        final String[] keyElements = new String[numberOfKeyElements];

        // Every element is set to the empty string rather than left null. A type with three key
        // attributes gets {"", "", ""}.
        for (int i = 0; i < numberOfKeyElements; i++) {
            keyElements[i] = "";
        }

        final XiKey key = XiKey.getInstance(typeId, keyElements);
        XiReference ref = null;
        if (vcContext == null) {
            ref = XiReference.Factory.getInstance(key);
        } else {
            ref = XiReference.Factory.getInstance(key, vcContext);
        }

        return ref;
    }


    /**
     * Creates an empty XiItem of the given XiTypeId.
     * @param typeId The XiTypeId should not be null.
     * @return The created XiItem
     */
    public static XiItem createEmptyXiItem(final XiTypeId typeId) {
        return ReferenceHelper.createXiItem(ReferenceHelper.createEmptyReference(typeId));
    }


    /**
     * Creates an empty XiItem of the given XiTypeId in a given version context.
     * @param typeId The XiTypeId should not be null.
     * @param vcContext The version context for the item.
     * @return The created XiItem.
     */
    public static XiItem createEmptyXiItem(final XiTypeId typeId, final VersionContext vcContext) {
        return ReferenceHelper.createXiItem(ReferenceHelper.createEmptyReference(typeId, vcContext));
    }


    /**
     * Creates an XiItem from the given reference.
     * @param aReference The reference will be converted into an XiItem
     * @return The created XiItem
     */
    public static XiItem createXiItem(final Link aReference) {
        // The service takes and returns arrays. A single reference is wrapped in a one-element
        // array, and the first result is the item for it.
        final XiItem[] items = XiItemServiceProvider.getXiItemService().createXiItems(new Link[] {aReference}, null);
        return items[0];
    }


    /**
     * Creates an array of XiItem from the given references.
     * @param pReferences Array of references to be converted into XiItems.
     * @return An array of created XiItems
     */
    public static XiItem[] createXiItems(final Link[] pReferences) {
        return XiItemServiceProvider.getXiItemService().createXiItems(pReferences, null);
    }


    /**
     * Get an array of column identifiers. Column identifiers are used to map to the
     * corresponding column in the table model.
     * @param typeId The type for that the identifiers should be determined
     * @return An array of column identifiers
     */
    public static String[] getColumnIdentifiers(final XiTypeId typeId) {
        final XiTypeInformation xti = TypeServiceProvider.getTypeService().getTypeInformation(typeId);
        final boolean isRepository = ReferenceHelper.isRepository(xti);

        final int numColumns = ReferenceHelper.getNumberOfColumns(typeId);
        // Repository types reserve the last column for the version context, so key columns end one
        // position earlier.
        final int vcColumn = isRepository ? 1 : 0;
        final String[] columnIdentifiers = new String[numColumns];

        // These types show the data type's first two key elements in columns 1 and 2, whatever
        // their own key looks like. getNumberOfColumns adds one column for folder, ARIS, usage
        // profile and MME types but not for MME_CA, so the width of the array depends on that
        // count.
        if (ReferenceHelper.isFolderType(typeId) || ReferenceHelper.isArisType(typeId) || ReferenceHelper.isUsageProfileType(typeId)
                || ReferenceHelper.isMMECAType(typeId)) {
            columnIdentifiers[1] = ReferenceHelper.getDtxti().getKeyElementAttributeId(0).toString();

            columnIdentifiers[2] = ReferenceHelper.getDtxti().getKeyElementAttributeId(1).toString();
        } else if (ReferenceHelper.isMMEType(typeId)) {
            columnIdentifiers[1] = "DISPLAY_NAME";
            columnIdentifiers[2] = "NAMESPACE";
        } else {
            // Column i holds key element i - 1, because column 0 is the type. With two key
            // elements and a repository type, numColumns is 4, so the loop fills columns 1 and 2
            // and column 3 gets VERSIONCONTEXT.
            for (int i = 1; i < numColumns - vcColumn; i++) {
                columnIdentifiers[i] = xti.getKeyElementAttributeId(i - 1).toString();
            }
        }

        // Set after the branches so column 0 is always the type column, whatever the branch above
        // filled in.
        columnIdentifiers[0] = "XITYPEID";
        if (isRepository) {
            // The last slot is taken only for repository types, matching the extra column counted
            // in getNumberOfColumns.
            columnIdentifiers[numColumns - 1] = "VERSIONCONTEXT";
        }

        return columnIdentifiers;
    }


    /**
     * Get an array of column names. Column names are displayed in the header of the table.
     * @param typeId The type for that the column names should be determined
     * @return An array of column names
     */
    public static String[] getColumnNames(final XiTypeId typeId) {
        final XiTypeInformation xti = TypeServiceProvider.getTypeService().getTypeInformation(typeId);
        final boolean isRepository = ReferenceHelper.isRepository(xti);

        final int numColumns = ReferenceHelper.getNumberOfColumns(typeId);
        final int vcColumn = isRepository ? 1 : 0;
        final String[] columnNames = new String[numColumns];

        // Unlike getColumnIdentifiers, MME shares this branch, so MME headers come from the data
        // type labels while its identifiers are DISPLAY_NAME and NAMESPACE.
        if (ReferenceHelper.isFolderType(typeId) || ReferenceHelper.isArisType(typeId) || ReferenceHelper.isUsageProfileType(typeId)
                || ReferenceHelper.isMMECAType(typeId) || ReferenceHelper.isMMEType(typeId)) {
            columnNames[1] = ReferenceHelper.getDtxti().getKeyElementLabel(0).toString();

            columnNames[2] = ReferenceHelper.getDtxti().getKeyElementLabel(1).toString();
        } else {
            // Same layout as getColumnIdentifiers: header i belongs to key element i - 1.
            for (int i = 1; i < numColumns - vcColumn; i++) {
                columnNames[i] = xti.getKeyElementLabel(i - 1).toString();
            }
        }

        final String typeColumnName = BabelMessage.createString(ReferenceHelper.RB + "OBJECT_TYPE_LABEL", new Object[0]);
        columnNames[0] = typeColumnName;
        if (isRepository) {
            final String vcLabel = ReferenceHelper.getVersionContextLabel();
            columnNames[numColumns - 1] = vcLabel;
        }

        return columnNames;
    }


    /**
     * Returns XiTypeInformation for the data type.
     * @return XiTypeInformation for the data type.
     */
    public static XiTypeInformation getDtxti() {
        // Computed on the first call and reused afterwards. A value set by setDtxti is returned as
        // is, and passing null there makes the next call look it up again.
        if (ReferenceHelper.dtxti == null) {
            ReferenceHelper.dtxti = TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.DATA_TYPE);
        }
        return ReferenceHelper.dtxti;
    }


    /**
     * Sets the type information for data types.
     * @param _dtxti The type information.
     */
    public static void setDtxti(final XiTypeInformation _dtxti) {
        ReferenceHelper.dtxti = _dtxti;
    }

    /**
     * Get the value of the key element of an XiItem defined by elementName.
     * @param aXiItem The XiItem
     * @param elementName The name of the key element the value of which should be
     * returned. NAME for name, NAMESPACE for namespace otherwise the name of the
     * correspondent key element
     * @return The value of the key element defined by elementName. If no element
     * corresponding to elementName could be found then null will be returned.
     */
    public static String getKeyElement(final XiItem aXiItem, final String elementName) {
        final XiReference ref = (XiReference) aXiItem.getLink();
        final XiKey key = ref.getKey();
        final XiTypeId typeId = key.getTypeId();
        String elementValue = null;

        // For these types NAME and NAMESPACE come from the item's presentation (caption and path)
        // rather than from the key. Any other element name falls through and returns null.
        if (ReferenceHelper.isFolderType(typeId) || ReferenceHelper.isArisType(typeId) || ReferenceHelper.isUsageProfileType(typeId)
                || ReferenceHelper.isSpecialType(typeId) || ReferenceHelper.isMMECAType(typeId)) {

            if ("NAME".equals(elementName)) {
                return aXiItem.getPresentationSet().getCaption();
            }

            if ("NAMESPACE".equals(elementName)) {
                return aXiItem.getPresentationSet().getPathInfo();
            }

        } else if (ReferenceHelper.isMMEType(typeId)) {

            // Built from the caption, a localized label and key element 0. For a caption "Orders"
            // and key element "7", the result has the form "Orders | <label>: 7".
            if ("DISPLAY_NAME".equals(elementName)) {
                final StringBuilder buf = new StringBuilder();
                buf.append(aXiItem.getPresentationSet().getCaption());
                buf.append(" | ");
                buf.append(BabelMessage.createString(ReferenceHelper.RB + "MME_ID", new Object[0]));
                buf.append(": ");
                buf.append(key.getKeyElement(0));

                return buf.toString();
            }

            if ("NAMESPACE".equals(elementName)) {
                return aXiItem.getPresentationSet().getPathInfo();
            }

        } else {
            // For all other types the value is read from the key by name. Names the type doesn't
            // know give -1 and end up as null.
            final int elementIndex = ReferenceHelper.getKeyElementIndex(typeId, elementName);
            if (elementIndex >= 0) {
                return key.getKeyElement(elementIndex);
            }
        }

        return elementValue;
    }


    /**
     * Get the number of columns required for the table model of a table of this type.
     * @param typeId The type of the table
     * @return Number of columns
     */
    public static int getNumberOfColumns(final XiTypeId typeId) {
        final XiTypeInformation xti = TypeServiceProvider.getTypeService().getTypeInformation(typeId);
        // The count is the key attributes, plus one for the type column, plus one for repository
        // types, plus one for the special types below. A repository type with two key attributes
        // gives 4; a non-repository folder with two gives 4 as well.
        int numColumns = xti.getKeyAttributeIds().length;
        numColumns++; // add 1 for the XITYPEID
        if (ReferenceHelper.isRepository(xti)) {
            // add 1 for the VERSIONCONTEXT
            numColumns++;
        }

        // add 1 if the type is folder, aris, usage profile or MME
        numColumns += ReferenceHelper.isFolderType(typeId) || ReferenceHelper.isArisType(typeId)
                || ReferenceHelper.isUsageProfileType(typeId) || ReferenceHelper.isMMEType(typeId) ? 1 : 0;
        return numColumns;
    }


    /**
     * Get the caption of the given type.
     * @param typeId The type the caption for which should be returned
     * @return The caption
     */
    public static String getTypeIdCaption(final XiTypeId typeId) {
        return TypeServiceProvider.getTypeService().getTypeInformation(typeId).getLabel().toString();
    }


    /**
     * Get the icon of the type.
     * @param typeId The type the icon for which should be returned
     * @return The icon
     */
    public static SAPIcon getTypeIdIcon(final XiTypeId typeId) {
        final XiItem item = XiItemServiceProvider.getXiItemService().createEmptyXiItem(typeId);

        final PresentationSet ps = item.getTypePresentationSet();

        return ps.getIcon();
    }


    /**
     * Get the Version Context Label (Workspace).
     * @return The Workspace caption
     */
    public static String getVersionContextLabel() {
        return TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.WORKSPACE).getLabel().toString();
    }


    /**
     * Check if the given type is provided from repository.
     * @param typeInfo The type information for the type that should be checked.
     * @return true if the given type is owned by the repository otherwise false
     */
    public static boolean isRepository(final XiTypeInformation typeInfo) {
        // Compared on the owner id, which must not be null here.
        return typeInfo.getOwnerApplicationId().equals("REPOSITORY");
    }


    /**
     * Check if the given type is provided from repository.
     * @param typeId The XiTypeId for the type that should be checked.
     * @return true if the given type is owned by the repository otherwise false
     */
    public static boolean isRepository(final XiTypeId typeId) {
        return ReferenceHelper.isRepository(TypeServiceProvider.getTypeService().getTypeInformation(typeId));
    }


    /**
     * Set the value of the key element defined by elementName with value in the given
     * reference
     * @param ref The reference in that the value of the element should be updated.
     * @param value The new value of the key element.
     * @param elementName The name of the element that should be updated
     * @return The updated reference
     */
    public static XiReference setKeyElement(final XiReference ref, final String value, final String elementName) {
        // An unknown element name gives -1, and the reference is then returned unchanged instead
        // of failing.
        final int elementIndex = ReferenceHelper.getKeyElementIndex(ref.getTypeId(), elementName);

        XiReference newRef = ref;
        if (elementIndex >= 0) {
            newRef = ReferenceHelper.setKeyElement(ref, value, elementIndex);
        }
        return newRef;
    }


    /**
     * Set the value of the key element according to elementName in the given XiItem.
     * This method creates a copy of the reference with the updated element and creates
     * the related XiItem for the updated reference. This method does not update the
     * given XiItem but creates a completely new one.
     * @param aXiItem The XiItem the reference of which is updated
     * @param value The new value of the key element.
     * @param elementName The name of the element that should be updated.
     * @return The updated XiItem
     */
    public static XiItem setKeyElement(final XiItem aXiItem, final String value, final String elementName) {
        return ReferenceHelper.createXiItem(ReferenceHelper.setKeyElement((XiReference) aXiItem.getLink(), value, elementName));
    }


    /**
     * Set the value of the key element at position pos in the given reference.
     * @param ref The reference in that the value of the element should be updated.
     * @param value The new value of the key element.
     * @param pos The index of the element that should be updated
     * @return The updated reference
     */
    public static XiReference setKeyElement(final XiReference ref, final String value, final int pos) {
        final XiTypeId typeId = ref.getTypeId();
        // These types never get a new key here; the same reference object is returned. MME_CA is
        // not in this list and is updated like an ordinary type.
        if (ReferenceHelper.isFolderType(typeId) || ReferenceHelper.isArisType(typeId) || ReferenceHelper.isSpecialType(typeId)
                || ReferenceHelper.isUsageProfileType(typeId) || ReferenceHelper.isMMEType(typeId)) {
            // the key of these types is left unchanged
            return ref;
        } else {
            final XiKey oldKey = ref.getKey();
            final String[] keyElements = oldKey.getKeyElements();
            // The index is written into the array returned by getKeyElements. pos must lie within
            // the key length, otherwise the array access throws.
            keyElements[pos] = value;
            final XiKey newKey = XiKey.getInstance(typeId, keyElements);
            // The old reference's context is carried over, so only the key element differs.
            return XiReference.Factory.getInstance(newKey, ref.getContext());
        }
    }


    /**
     * Set the value of the key element at position pos in the given XiItem. This
     * method creates a copy of the reference with the updated element and creates the
     * related XiItem for the updated reference. This method does not update the given
     * XiItem but creates a completely new one.
     * @param aXiItem The XiItem the reference of which is updated
     * @param value The new value of the key element.
     * @param pos The index of the element that should be updated.
     * @return The updated XiItem
     */
    public static XiItem setKeyElement(final XiItem aXiItem, final String value, final int pos) {
        return ReferenceHelper.createXiItem(ReferenceHelper.setKeyElement((XiReference) aXiItem.getLink(), value, pos));
    }


    /**
     * Set the namespace in the given reference.
     * @param ref The reference in that the namespace should be updated.
     * @param namespace The new namespace.
     * @return The updated reference
     */
    public static XiReference setNamespace(XiReference ref, final Namespace namespace) {
        final XiTypeId typeId = ref.getTypeId();
        // Returns the same reference. Unlike setKeyElement, MME and DOCU are not skipped here, and
        // the type must have a NAMESPACE key element, otherwise the -1 index makes the array write
        // throw.
        if (ReferenceHelper.isFolderType(typeId) || ReferenceHelper.isArisType(typeId) || ReferenceHelper.isUsageProfileType(typeId)) {
            // the key of these types is left unchanged
            return ref;
        } else {
            final String namespaceString = namespace.getName();
            final XiKey oldKey = ref.getKey();
            final String[] keyElements = oldKey.getKeyElements();

            keyElements[ReferenceHelper.getKeyElementIndex(typeId, "NAMESPACE")] = namespaceString;

            final XiKey key = XiKey.getInstance(typeId, keyElements);
            // If the namespace has no software component GUID, the new key is dropped and the
            // original reference comes back unchanged.
            final IGUID wsGUID = namespace.getSwc();
            // the new key is only applied when the namespace belongs to a workspace
            if (wsGUID != null) {
                // The new reference takes its workspace from the namespace, not from the old
                // reference's context.
                final WorkspaceContext wsContext =
                    VersionContext.Factory.getWorkspaceInstance(new WorkspaceId(wsGUID));
                ref = XiReference.Factory.getInstance(key, wsContext);
            }
            return ref;
        }
    }


    /**
     * Set the namespace in the given XiItem. This method creates a copy of the reference
     * with the updated namespace and creates the related XiItem for the updated reference.
     * This method does not update the given XiItem but creates a completely new one.
     * @param aXiItem The XiItem the reference of which is updated
     * @param namespace The new namespace.
     * @return The updated XiItem
     */
    public static XiItem setNamespace(final XiItem aXiItem, final Namespace namespace) {
        return ReferenceHelper.createXiItem(ReferenceHelper.setNamespace((XiReference) aXiItem.getLink(), namespace));
    }


    /**
     * Updates the reference with the new type. Key for reference is kept as is.
     * @param ref The reference to be updated.
     * @param typeId The new type.
     * @return Reference with the new type.
     */
    public static XiReference setTypeId(final XiReference ref, final XiTypeId typeId) {
        final XiKey oldKey = ref.getKey();
        // Reuses the old key elements unchanged. The new type should therefore have the same
        // number and order of key elements.
        final XiKey newKey = XiKey.getInstance(typeId, oldKey.getKeyElements());
        return XiReference.Factory.getInstance(newKey, ref.getContext());
    }


    /**
     * Updates the item with the new type. Key for reference is kept as is.
     * @param aXiItem The item to be updated.
     * @param typeId The new type.
     * @return XiItem with reference with the new type.
     */
    public static XiItem setTypeId(final XiItem aXiItem, final XiTypeId typeId) {
        return ReferenceHelper.createXiItem(ReferenceHelper.setTypeId((XiReference) aXiItem.getLink(), typeId));
    }


    /**
     * Updates the reference with the new version context. Key for reference is kept as
     * is.
     * @param ref The reference to be updated.
     * @param vctx The new version context.
     * @return Reference with the version context.
     */
    public static XiReference setVersionContext(final XiReference ref, final VersionContext vctx) {
        final XiKey oldKey = ref.getKey();
        return XiReference.Factory.getInstance(oldKey, vctx);
    }


    /**
     * Updates the item with the new version context. Key for reference is kept as is.
     * @param aXiItem The item to be updated.
     * @param vctx The new version context.
     * @return XiItem with reference with the version context.
     */
    public static XiItem setVersionContext(final XiItem aXiItem, final VersionContext vctx) {
        return ReferenceHelper.createXiItem(ReferenceHelper.setVersionContext((XiReference) aXiItem.getLink(), vctx));
    }


    /**
     * Get the index of the key element with name elementName in the given type.
     * @param typeId The type of the object the element name for which should be looked up.
     * @param elementName The name of the element for which the index should be returned.
     * @return Index of the element or -1 if an element with name elementName can't be
     * found in the given type.
     */
    private static int getKeyElementIndex(final XiTypeId typeId, final String elementName) {
        final XiTypeInformation xti = TypeServiceProvider.getTypeService().getTypeInformation(typeId);

        int rval = -1;
        // Any exception from the lookup is logged and turned into -1, so callers treat it as "no
        // such element".
        try {
            rval = xti.getKeyElementIndex(elementName);
        } catch (final Exception e) {
            Logger.getLogger(ReferenceHelper.class).error("getKeyElementIndex", e); //$NON-NLS-1$
        }
        return rval;
    }


    /**
     * Check if the type is an ARIS Based Type.
     * @param typeId The type to be checked.
     * @return true if the type is an ARIS Based Type otherwise false.
     */
    private static boolean isArisType(final XiTypeId typeId) {
        final List list = XiTypeIdListProvider.getArisTypes();
        return list.contains(typeId);
    }


    /**
     * Check if the type is Folder.
     * @param typeId The type to be checked.
     * @return true if the type is Folder otherwise false.
     */
    private static boolean isFolderType(final XiTypeId typeId) {
        return XiTypeId.FOLDER.equals(typeId);
    }


    /**
     * Check if the type is Usage Profile.
     * @param typeId The type to be checked.
     * @return true if the type is Usage Profile otherwise false.
     */
    private static boolean isUsageProfileType(final XiTypeId typeId) {
        return XiTypeId.USAGE_PROFILE.equals(typeId);
    }


    /**
     * Check if the type is MME.
     * @param typeId The type to be checked.
     * @return true if the type is MME otherwise false.
     */
    private static boolean isMMEType(final XiTypeId typeId) {
        return XiTypeId.MME.equals(typeId);
    }


    /**
     * Check if the type is MME_CA.
     * @param typeId The type to be checked.
     * @return true if the type is MME_CA otherwise false.
     */
    private static boolean isMMECAType(final XiTypeId typeId) {
        return XiTypeId.MME_CA.equals(typeId);
    }


    /**
     * Check if key contains an element of NAME and NAMESPACE.
     * @param typeId The type to be checked.
     * @return true if key contains an element of NAME and NAMESPACE otherwise false.
     */
    private static boolean isNameNamespaceType(final XiTypeId typeId) {
        int i = ReferenceHelper.getKeyElementIndex(typeId, "NAME");
        if (i < 0) {
            return false;
        }
        i = ReferenceHelper.getKeyElementIndex(typeId, "NAMESPACE");
        if (i < 0) {
            return false;
        }
        return true;
    }


    /**
     * Checks if the type is one of the types needing special treatment.
     * @param typeId The XiTypeId.
     * @return true if type is in list otherwise false.
     */
    private static boolean isSpecialType(final XiTypeId typeId) {
        return XiTypeId.DOCU.equals(typeId);
    }
}
