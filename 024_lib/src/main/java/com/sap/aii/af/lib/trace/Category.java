package com.sap.aii.af.lib.trace;

/**
 * A Category is the entity against which messages are being logged. Categories
 * are organized in a hierarchy. Messages logged for a given category are also
 * being logged for its parent category, and so on up to the root category. Each
 * category has an effective severity that is either explicitly set or inherited
 * from the first ancestor category with a set severity. Each message for this
 * Category that is to be logged must have a severity greater than or equal to
 * the Category's effective severity.
 * 
 * <br><br>
 * 
 * For messages to be logged, not only the Category's effective severity must be
 * sufficiently low. In addition, a logging device must be attached to that
 * Category or an ancestor Category that is sufficiently low. Devices are
 * attached to and detached from Categories via their XPI Locations.
 */

public class Category 
{
	/**
	 * Wrapped delegate; every call of this class forwards to it, and it stays null only if null
	 * was passed in.
	 */
	com.sap.tc.logging.Category category = null;
    
    /**
     * Use factory method getCategory
     */
    public Category(com.sap.tc.logging.Category category) {
    	this.category = category;
    }
    
    public com.sap.tc.logging.Category getCategory() {
    	return category;
    }
    
    /**
     * Get category with the given (relative) name.
     * @param cat The parent category
     * @param catName The relative name of the sub-category.
     * @return The category
     */
    public static Category getCategory(Category cat, String catName) {
    	// Each call builds a new wrapper, so two wrappers for the same name are distinct objects;
    	// compare them through getCategory().
    	return new Category(com.sap.tc.logging.Category.getCategory(cat.getCategory(), catName));
    }
    
    /**
     * Returns a fresh wrapper around the root; categories created from it hang directly under the
     * root, not under the framework root.
     */
    public static Category getRoot() {
        return new Category(com.sap.tc.logging.Category.getRoot());
    }
}
