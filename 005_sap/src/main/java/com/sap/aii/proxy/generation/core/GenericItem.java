package com.sap.aii.proxy.generation.core;

/** 
 * This abstract class is the basis for elements that all have a name and a comment.
 */
abstract class GenericItem {
	private StringBuffer comment;
	private String name;
	private AccessLevel accessLevel = AccessLevel.PUBLIC;

	/**
	 * Returns the comment.
	 * 
	 * @return the comment
	 */
	String getComment() {
		if (comment == null)
			return null;
		return comment.toString();
	}

	/**
	 * Adds comment.
	 * 
	 * @param comment
	 *            the comment
	 */
	final void addComment(String comment) {
		if (this.comment == null) {
			// A first null comment is ignored, but once a comment exists a later null is appended
			// as the text "null".
			if (comment != null)
				this.comment = new StringBuffer(comment);
		} else {
			this.comment.append(" ");
			this.comment.append(comment);
		}

	}

	/**
	 * Deletes comment
	 */
	final void deleteComment() {
		this.comment = null;
	}

	/**
	 * Sets the name for the item.
	 * 
	 * @param name
	 *            The name to set.
	 */
	final void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the name.
	 * 
	 * @return The name.
	 */
	final String getName() {
		return name;
	}

	/**
	 * Returns the access level.
	 * 
	 * @return The access level
	 */
	final AccessLevel getAccessLevel() {
		return accessLevel;
	}

	/**
	 * Sets the access level.
	 * 
	 * @param accessLevel
	 *            The access level to set.
	 */
	final void setAccessLevel(AccessLevel accessLevel) {
		this.accessLevel = accessLevel;
	}

	/**
	 * Abstract so every subclass must render its own source text.
	 */
	public abstract String toString();
}
