/*
 * Describes one registered document type for a Swing document framework: the names of its
 * document, view and create-panel classes, a description, an icon, an optional category, a sort
 * position and a capability bit mask. The constructors validate the class names, decode the mask
 * once into final boolean fields read by the is/has getters, and in debug mode report names that
 * Application.checkClassName rejects. checkCapability tests raw bits, including combined masks.
 * The classes are loaded by name only when asked for, through getClass, and compareTo orders
 * entries by category and then by position.
 */
package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ArgumentCheckUtil;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.IbSystem;

import javax.swing.ImageIcon;

public class DocumentClassInfo implements Comparable<DocumentClassInfo> {
    private static final Logger logger = Logger.getLogger(DocumentClassInfo.class);
    /**
     * Capability flags, each a distinct power of two so they can be ORed into the capabilities
     * argument; e.g. IS_CREATABLE | IS_EDITABLE | IS_DELETABLE = 1 + 2 + 4 = 7.
     */
    public static final int IS_CREATABLE = 1;
    public static final int IS_EDITABLE = 2;
    public static final int IS_DELETABLE = 4;
    public static final int IS_COPYABLE = 8;
    public static final int HAS_LONGDOCUMENTATION = 16;
    public static final int IS_CREATEPANEL_EXTENSION = 32;
    public static final int IS_CHECKABLE = 64;
    public static final int HAS_VERSIONS = 128;
    public static final int HAS_CROSSREFERENCE = 256;
    public static final int HAS_SHORTDESCRIPTION = 512;
    /**
     * Not a single bit but HAS_LONGDOCUMENTATION | HAS_SHORTDESCRIPTION (16 + 512 = 528), so
     * checkCapability(HAS_DOCUMENTATION) is true when either of the two bits is set.
     */
    public static final int HAS_DOCUMENTATION = 528;
    public static final int IS_NAVIGATIONCLASS = 1024;
    public static final int IS_HIDDEN_IN_CREATEDIALOG = 2048;
    public static final int IS_FOLDER_BASED = 4096;
    public static final int HAS_NO_PROPER_EDITOR = 8192;
    /**
     * HAS_CONTENT_LANGUAGE and IS_NOT_EDITABLE_IN_UNDERLYING are not decoded into fields by the
     * constructor; test them through checkCapability.
     */
    public static final int HAS_CONTENT_LANGUAGE = 16384;
    public static final int IS_NOT_EDITABLE_IN_UNDERLYING = 32768;
    public static final int IS_DOES_NOT_SUPPORT_AUTOCREATE = 65536;
    public static final int HAS_OWN_LANGUAGE_HANDLING = 131072;
    public static final int HAS_OWN_TEXT_TRANSLATION_HANDLING = 262144;
    public static final int HAS_SUPPORT_FOR_RELOAD = 524288;
    public static final int NO_TRANSLATION_REQUIRED = 1048576;
    public static final int HAS_CM_DATA = 2097152;
    public static final int NO_EDITMENU_REQUIRED = 4194304;
    /**
     * Optional; only the category constructors set it, and when either side lacks a category
     * compareTo orders by position alone.
     */
    private CategoryInfo category;
    /**
     * Raw mask kept alongside the decoded booleans so checkCapability can test arbitrary bits or
     * combinations.
     */
    private final int capabilities;
    private final String documentClassName;
    private final String viewClassName;
    /**
     * Null means getCreatePanelClassName falls back to DefaultCreatePanel.
     */
    private String createPanelClassName;
    private String description;
    private ImageIcon icon;
    private final boolean isDeletable;
    private final boolean isCreatable;
    private final boolean isEditable;
    private final boolean isCopyable;
    private final boolean isCreatePanelExtension;
    private final boolean isCheckable;
    private final boolean hasVersions;
    private final boolean hasCrossReference;
    private final boolean hasLongDocumentation;
    private final boolean hasShortDescription;
    private final boolean isNavigationClass;
    private final boolean isHiddenInCreateDialog;
    private final boolean isFolderBased;
    private final boolean hasNoProperEditor;
    private final boolean isDoesNotSupportAutoCreate;
    private final boolean hasOwnLanguageHandling;
    private final boolean hasOwnTextTranslationHandling;
    private final boolean hasSupportForReload;
    private final boolean noTranslationRequired;
    /**
     * Sort key for compareTo. Double.MIN_VALUE is the smallest positive double, not the most
     * negative, so an entry left at the default sorts after one given position 0 or any negative
     * position.
     */
    protected double position = Double.MIN_VALUE;
    private final boolean hasCMData;
    private final boolean noEditMenuRequired;

    /**
     * Rejects null or empty document and view class names through ArgumentCheckUtil, then derives
     * one boolean per decoded flag; description and icon are stored unchecked and may be null.
     */
    public DocumentClassInfo(String documentClassName,
            String viewClassName,
            String description,
            ImageIcon icon,
            int capabilities) {
        ArgumentCheckUtil.assertNotNull(documentClassName, "documenClassName");
        ArgumentCheckUtil.assertTrue(documentClassName.length() > 0, "documentClassName");
        ArgumentCheckUtil.assertNotNull(viewClassName, "viewClassName");
        ArgumentCheckUtil.assertTrue(viewClassName.length() > 0, "viewClassName");
        this.documentClassName = documentClassName;
        this.viewClassName = viewClassName;
        this.description = description;
        this.icon = icon;
        this.capabilities = capabilities;
        // Each flag is decoded by masking; e.g. capabilities 7 makes isCreatable, isEditable and
        // isDeletable true and every other decoded flag false.
        this.isDeletable = ((capabilities & 4) != 0);
        this.isCreatable = ((capabilities & 1) != 0);
        this.isEditable = ((capabilities & 2) != 0);
        this.isCopyable = ((capabilities & 8) != 0);
        this.hasLongDocumentation = ((capabilities & 16) != 0);
        this.hasShortDescription = ((capabilities & 512) != 0);
        this.isCreatePanelExtension = ((capabilities & 32) != 0);
        this.isCheckable = ((capabilities & 64) != 0);
        this.hasVersions = ((capabilities & 128) != 0);
        this.hasCrossReference = ((capabilities & 256) != 0);
        this.isNavigationClass = ((capabilities & 1024) != 0);
        this.isHiddenInCreateDialog = ((capabilities & 2048) != 0);
        this.isFolderBased = ((capabilities & 4096) != 0);
        this.hasNoProperEditor = ((capabilities & 8192) != 0);
        this.isDoesNotSupportAutoCreate = ((capabilities & 65536) != 0);
        this.hasOwnLanguageHandling = ((capabilities & 131072) != 0);
        this.hasOwnTextTranslationHandling = ((capabilities & 262144) != 0);
        this.hasSupportForReload = ((capabilities & 524288) != 0);
        this.noTranslationRequired = ((capabilities & 1048576) != 0);
        this.hasCMData = ((capabilities & 2097152) != 0);
        this.noEditMenuRequired = ((capabilities & 4194304) != 0);
        // Only reports problems through printDebugInfo; an invalid name does not stop
        // construction.
        if (Application.isDebugMode()) {
            checkClassNames();
        }
    }

    public DocumentClassInfo(String documentClassName,
            String viewClassName,
            String description,
            ImageIcon icon,
            int capabilities,
            double position) {
        this(documentClassName, viewClassName, description, icon, capabilities);
        // Assigned after the delegated constructor, replacing the Double.MIN_VALUE default.
        this.position = position;
    }

    public DocumentClassInfo(CategoryInfo category,
            String documentClassName,
            String viewClassName,
            String createPanelClassName,
            String description,
            ImageIcon icon,
            int capabilities) {
        this(documentClassName, viewClassName, description, icon, capabilities);
        this.category = category;
        this.createPanelClassName = createPanelClassName;
        // The delegated constructor already ran checkClassNames while createPanelClassName was
        // still null, so it checked the default create-panel name; this second check covers the
        // name passed here.
        if (Application.isDebugMode()) {
            checkClassNames();
        }
    }

    public DocumentClassInfo(CategoryInfo category,
            String documentClassName,
            String viewClassName,
            String createPanelClassName,
            String description,
            ImageIcon icon,
            int capabilities,
            double position) {
        this(category, documentClassName, viewClassName, createPanelClassName, description, icon, capabilities);
        // Same as the category constructor, with the sort position replacing the default
        // afterwards.
        this.position = position;
    }

    public int getCapabilities() {
        return this.capabilities;
    }

    public boolean isEditable() {
        return this.isEditable;
    }

    public boolean isCreatable() {
        return this.isCreatable;
    }

    public boolean isHiddenInCreateDialog() {
        return this.isHiddenInCreateDialog;
    }

    public boolean isDeletable() {
        return this.isDeletable;
    }

    public boolean isCopyable() {
        return this.isCopyable;
    }

    public boolean hasLongDocumentation() {
        return this.hasLongDocumentation;
    }

    public boolean hasShortDescription() {
        return this.hasShortDescription;
    }

    public boolean isCreatePanelExtension() {
        return this.isCreatePanelExtension;
    }

    public boolean isCheckable() {
        return this.isCheckable;
    }

    public boolean hasVersions() {
        return this.hasVersions;
    }

    public boolean hasCrossReference() {
        return this.hasCrossReference;
    }

    public boolean isNavigationClass() {
        return this.isNavigationClass;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDocumentClassName() {
        return this.documentClassName;
    }

    public double getPosition() {
        return this.position;
    }

    public boolean isFolderBased() {
        return this.isFolderBased;
    }

    public boolean hasNoProperEditor() {
        return this.hasNoProperEditor;
    }

    public boolean doesNotSupportAutoCreate() {
        return this.isDoesNotSupportAutoCreate;
    }

    public boolean hasOwnLanguageHandling() {
        return this.hasOwnLanguageHandling;
    }

    public boolean hasOwnTextTranslationHandling() {
        return this.hasOwnTextTranslationHandling;
    }

    public boolean hasSupportForReload() {
        return this.hasSupportForReload;
    }

    public boolean noTranslationRequired() {
        return this.noTranslationRequired;
    }

    /**
     * True when any bit of test is set, not only when all are: checkCapability(3) is true for a
     * mask of 2 even though IS_CREATABLE (1) is absent.
     */
    public boolean checkCapability(int test) {
        return (this.capabilities & test) != 0;
    }

    /**
     * Returns null for create-panel extensions without loading anything, and null when the class
     * cannot be found (getClass logs that); a class that is found but is not a Document subtype
     * raises IllegalArgumentException.
     */
    public Class getDocumentClass() {
        if (isCreatePanelExtension()) {
            return null;
        }
        Class clazz = getClass(getDocumentClassName());
        if ((clazz != null) && (!(Document.class.isAssignableFrom(clazz)))) {
            throw new IllegalArgumentException("Registered document class " + clazz.getName() + " is not a subclass of Document.");
        }
        return clazz;
    }

    public ImageIcon getIcon() {
        return this.icon;
    }

    public String getViewClassName() {
        return this.viewClassName;
    }

    /**
     * Same lookup as getDocumentClass, but checked against View and without the
     * create-panel-extension shortcut.
     */
    public Class getViewClass() {
        Class clazz = getClass(getViewClassName());
        if ((clazz != null) && (!(View.class.isAssignableFrom(clazz)))) {
            throw new IllegalArgumentException("Registered view class " + clazz.getName() + " is not a subclass of View.");
        }
        return clazz;
    }

    public String getCreatePanelClassName() {
        return (this.createPanelClassName == null) ? "com.sap.aii.utilxi.swing.framework.DefaultCreatePanel" : this.createPanelClassName;
    }

    /**
     * Unlike the document and view classes, the loaded class is not type-checked; the name falls
     * back to DefaultCreatePanel when none was given.
     */
    public Class getCreatePanelClass() {
        return getClass(getCreatePanelClassName());
    }

    /**
     * Returns whatever the stored category's clone() yields, cast to ICategoryInfo; null when no
     * category is set or when clone throws CloneNotSupportedException, which goes to
     * ExceptionUtil.handleIgnoredException.
     */
    public ICategoryInfo getCategoryInfo() {
        if (this.category == null) {
            return null;
        }
        try {
            return (ICategoryInfo) this.category.clone();
        } catch (CloneNotSupportedException ex) {
            ExceptionUtil.handleIgnoredException(ex);
        }
        return null;
    }

    /**
     * Categories are compared only when both sides have one; if either is missing or they compare
     * equal, Double.compare on position decides. E.g. same category with positions 1.0 and 2.0
     * gives a negative result. A null argument yields 0.
     */
    public int compareTo(DocumentClassInfo pObj) {
        int res = 0;
        if (pObj != null) {
            if ((this.category != null) && (pObj.category != null)) {
                res = this.category.compareTo(pObj.category);
            }
            if (res == 0) {
                res = Double.compare(this.position, pObj.position);
            }
        }
        return res;
    }

    protected void setDescription(String desc) {
        this.description = desc;
    }

    protected void setIcon(ImageIcon ic) {
        this.icon = ic;
    }

    /**
     * Resolves the name with Class.forName; a null or empty name throws IllegalArgumentException,
     * while an unknown name is logged at ERROR and yields null, so every caller must handle null.
     */
    protected Class getClass(String className) {
        if ((className == null) || (className.length() == 0)) {
            throw new IllegalArgumentException("cannot instatiate class without name");
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            logger.log(Level.ERROR, (Category) null, "IBF.lib_gui.005258", "unable to find document class {0}", ex, new Object[]{className});
        }
        return null;
    }

    /**
     * Runs the document, view and create-panel names through Application.checkClassName and prints
     * each rejected one; nothing is thrown.
     */
    private void checkClassNames() {
        if (!(com.sap.aii.utilxi.swing.framework.Application.checkClassName(getDocumentClassName()))) {
            printDebugInfo("DocumentClassInfo Registration: DocumentClass " + getDocumentClassName() + " - not a valid classname!");
        }
        if (!(com.sap.aii.utilxi.swing.framework.Application.checkClassName(getViewClassName()))) {
            printDebugInfo("DocumentClassInfo Registration: ViewClass " + getViewClassName() + " - not a valid classname!");
        }
        if (!(com.sap.aii.utilxi.swing.framework.Application.checkClassName(getCreatePanelClassName()))) {
            printDebugInfo("DocumentClassInfo Registration: CreatePanelClass " + getCreatePanelClassName() + " . not a valid classname!");
        }
    }

    private static void printDebugInfo(Object pValue) {
        IbSystem.err.println(pValue);
    }

    public boolean hasCMData() {
        return this.hasCMData;
    }

    /**
     * Inverts NO_EDITMENU_REQUIRED, so an edit menu is required unless bit 4194304 was set.
     */
    public boolean isEditMenuRequired() {
        return !(this.noEditMenuRequired);
    }
}
