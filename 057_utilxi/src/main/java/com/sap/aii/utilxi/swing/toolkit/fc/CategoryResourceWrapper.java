package com.sap.aii.utilxi.swing.toolkit.fc;

import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;

/**
 * Wrapper around FileChooserResource with understands categories. For each
 * category a path is managed.
 */
public final class CategoryResourceWrapper {

    private final FileChooserResource fileChooserResource;
    private static final String PATH_PREFIX = "Path";
    private final String category;

    /**
     * A null category is rejected because it would make the property name "Pathnull".
     */
    public CategoryResourceWrapper(String aCategory) {
        if (aCategory == null) {
            throw new InvalidArgumentException("aCategory", "null");
        }
        this.category = aCategory;
        // All wrappers share one personalization resource; the category alone keeps their paths
        // apart.
        this.fileChooserResource = (FileChooserResource) PersonalizationManager.getResource("CategoryResourceWrapper");
    }

    /**
     * @return The path managed for the specified category or, if no resource
     *         is available, the current users home path if possible.
     *         Excpetions thrown by System.getProperty("user.home") are
     *         suppressed.
     */
    String getPath() {
        // Without a resource, the home directory is returned and nothing is ever stored by
        // setPath.
        if (fileChooserResource == null) {
            try {
                return System.getProperty("user.home");
            } catch (SecurityException ex) {
                ExceptionUtil.handleIgnoredException(ex);
                // An empty path is returned when reading the home directory is denied.
                return "";
            }
        }
        // May be null when nothing has been stored yet for this category.
        return fileChooserResource.getProperty(this.getPathPropertyName(category));
    }

    /**
     * @param aPath
     *            if null, nothing is stored.
     */
    void setPath(final String aPath) {
        if (aPath == null || fileChooserResource == null) {
            return;
        }
        fileChooserResource.setProperty(this.getPathPropertyName(category), aPath);
    }

    /**
     * Generates the property name for the path wich will be managed by
     * FileChooserResource for a given category.
     * @param aCategory
     * @return A composed property name.
     */
    private String getPathPropertyName(final String aCategory) {
        // For example, category "Import" gives the property name "PathImport".
        return PATH_PREFIX + aCategory;
    }
}
