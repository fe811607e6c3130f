package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.printing.PrintViewServiceRegistry;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.filter.FilterServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.ArgumentCheckUtil;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.CategoryInfo;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Document class info bound to one XI type id, with an optional LOIO and a printability flag.
 */
public class XiDocumentClassInfo extends DocumentClassInfo {

    private final XiTypeId typeId;
    private final boolean isPrintable;
    private String loio;

    /**
     * Constructor without LOIO
     * 
     * @param category
     * @param pDocumentClass
     * @param pViewClass
     * @param pCreatePanelClass
     * @param pCapabilities
     * @param pTypeId
     */
    public XiDocumentClassInfo(CategoryInfo category, String pDocumentClass, String pViewClass, String pCreatePanelClass, int pCapabilities,
        XiTypeId pTypeId) {
        this(category, pDocumentClass, pViewClass, pCreatePanelClass, pCapabilities, pTypeId, null);

    }

    /**
     * Constructor without LOIO.
     * 
     * @param category
     * @param pDocumentClass
     * @param pViewClass
     * @param pCreatePanelClass
     * @param pCapabilities
     * @param pTypeId
     * @param pPosition
     *            the position of this document class info in the ordered collection
     */
    public XiDocumentClassInfo(CategoryInfo category, String pDocumentClass, String pViewClass, String pCreatePanelClass, int pCapabilities,
        XiTypeId pTypeId, double pPosition) {
        // Delegates with a null LOIO and then replaces the default position, so position must be
        // assigned after the chained constructor runs.
        this(category, pDocumentClass, pViewClass, pCreatePanelClass, pCapabilities, pTypeId, null);
        this.position = pPosition;
    }

    /**
     * Constructor with LOIO
     * 
     * @param category
     * @param pDocumentClass
     * @param pViewClass
     * @param pCreatePanelClass
     * @param pCapabilities
     * @param pTypeId
     * @param pLoio
     */
    public XiDocumentClassInfo(CategoryInfo category, String pDocumentClass, String pViewClass, String pCreatePanelClass, int pCapabilities,
        XiTypeId pTypeId, String pLoio) {
        // Every instance starts with Integer.MIN_VALUE as its position (-2147483648), so it sorts
        // first in the ordered collection unless a position-taking constructor overwrites it
        // afterwards.
        super(category, pDocumentClass, pViewClass, pCreatePanelClass, null, null, pCapabilities, -2.147483648E09);
        // The type id is mandatory because toString, printability and every permission check
        // depend on it.
        ArgumentCheckUtil.assertNotNull(pTypeId, "typeId"); //$NON-NLS-1$
        typeId = pTypeId;
        loio = pLoio;

        // initialize default values for title text and icon
        final XiItemService xis = XiItemServiceProvider.getXiItemService();
        // Title text and icon defaults come from the generic item for this type, looked up with an
        // empty name; the icon is set only when the presentation set has one.
        final XiItem item = xis.getTypeXiItem(pTypeId, ""); //$NON-NLS-1$

        PresentationSet pset = item.getPresentationSet();

        String description = pset.getCaption();

        if (pset.getIcon() != null) {
            final ImageIcon icon = pset.getIcon().getImageIcon();
            setIcon(icon);
        }

        setDescription(description);

        final PrintViewServiceRegistry pvsr = PrintViewServiceRegistry.getInstance();
        // Printability is fixed at construction from whether a print view service is registered
        // for the type; registering one later does not change this instance.
        isPrintable = pvsr.isServiceImplAvailable(pTypeId);

    }

    /**
     * Constructor with LOIO.
     * 
     * @param category
     * @param pDocumentClass
     * @param pViewClass
     * @param pCreatePanelClass
     * @param pCapabilities
     * @param pTypeId
     * @param pLoio
     * @param pPosition
     *            the position of this document class info in the ordered collection
     */
    public XiDocumentClassInfo(CategoryInfo category, String pDocumentClass, String pViewClass, String pCreatePanelClass, int pCapabilities,
        XiTypeId pTypeId, String pLoio, double pPosition) {
        this(category, pDocumentClass, pViewClass, pCreatePanelClass, pCapabilities, pTypeId, pLoio);

        this.position = pPosition;
    }

    /**
     * Get the type ID
     * 
     * @return XiTypeId
     */
    public XiTypeId getTypeId() {
        return typeId;
    }

    /**
     * Returns if this document class supports printing
     * 
     * @return true if printable, otherwise false.
     */
    public boolean isPrintable() {
        return isPrintable;
    }

    /**
     * Get the LOIO (Logical Object-ID)
     * 
     * @return String
     */
    public String getLoio() {
        return loio;
    }

    public void setLoio(String loio) {
        this.loio = loio;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return typeId.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.aii.utilxi.swing.framework.DocumentClassInfo#isCopyable()
     */
    @Override
    public boolean isCopyable() {
        // Copy, create, delete and edit are each allowed only when both the base capability and
        // the type filter permit them.
        boolean isCopyable = super.isCopyable();
        boolean isAllowed = isTypeAllowed();

        return isCopyable && isAllowed;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.aii.utilxi.swing.framework.DocumentClassInfo#isCreatable()
     */
    @Override
    public boolean isCreatable() {
        boolean isCreatable = super.isCreatable();
        boolean isAllowed = isTypeAllowed();

        return isCreatable && isAllowed;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.aii.utilxi.swing.framework.DocumentClassInfo#isDeletable()
     */
    @Override
    public boolean isDeletable() {
        boolean isDeletable = super.isDeletable();
        boolean isAllowed = isTypeAllowed();

        return isDeletable && isAllowed;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.aii.utilxi.swing.framework.DocumentClassInfo#isEditable()
     */
    @Override
    public boolean isEditable() {
        boolean isEditable = super.isEditable();
        boolean isAllowed = isTypeAllowed();

        return isEditable && isAllowed;
    }

    /**
     * Returns only the entries that are instances of this class, in the application's iteration
     * order; other document class infos are skipped.
     */
    public static List<XiDocumentClassInfo> extractXiDocumentClassInfosFromApplication(Application pApplication) {

        Collection<DocumentClassInfo> infos = pApplication.getDocumentClassInfos();

        List<XiDocumentClassInfo> result = new ArrayList<XiDocumentClassInfo>(infos.size());

        for (DocumentClassInfo info : infos) {
            if (info instanceof XiDocumentClassInfo) {
                result.add((XiDocumentClassInfo) info);
            }
        }

        return result;
    }

    /**
     * In the Repository application the editable-types filter decides; in every other application
     * the general type filter decides. The filter is fetched on each call, so results follow
     * filter changes.
     */
    private boolean isTypeAllowed() {

        boolean isAllowed;

        /*
         * The Repository checks against the editable types filter.
         */
        if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())) { //$NON-NLS-1$

            isAllowed = FilterServiceProvider.getFilterService().getFilter().isEditableTypeAllowed(typeId);
        }
        else {
            isAllowed = FilterServiceProvider.getFilterService().getFilter().isTypeAllowed(typeId);
        }

        return isAllowed;
    }

}
