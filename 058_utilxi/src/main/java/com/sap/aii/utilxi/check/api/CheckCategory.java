package com.sap.aii.utilxi.check.api;

/**
 * <p>Class used for the categories of the {@link Checker} class.
 * The category classes define how the object <code>Checker</code> are off a set of categories. 
 * The category list of parent checker is added to the current category list,
 * but the current category list is not added to the category list of the parent checker.<br>
 * If a category is set in one parent level, it is rollout down the chaine,
 * but you can change the category when it is necessary, and continue to use this new category down the chain.<br>
 *   
 * <p>New categories can be created if necessary setting a String text; two categories with the same text are differents.
 */
public class CheckCategory {
	/**
	 * No equals or hashCode is overridden, so categories are matched by identity and two instances
	 * with the same text stay distinct in the category sets.
	 */
	private String category;

    /**
     * All categories.Set static to this class.
     */
    public static final CheckCategory ALL = new CheckCategory("ALL");

    /**
     * Constructor.
     * @param debug The name of the categorie
     */
    public CheckCategory(String debug) {
        category = debug;
    }

    public String toString() {
        // Appends the identity string of Object so that categories sharing a text can still be
        // told apart in logs.
        return new StringBuffer().append(category).append("(").append(super.toString()).append(")").toString();
    }
}
