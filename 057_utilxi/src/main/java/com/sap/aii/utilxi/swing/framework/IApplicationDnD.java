package com.sap.aii.utilxi.swing.framework;

/**
 * Part of the document framework application, defines the drag-and-drop hooks the application can
 * override.
 *
 */
public interface IApplicationDnD {

	/**
	 * Checks whether the program can handle a drag-and-drop object of "classOfObject"
	 * that is "offered" to this application. The condition can be specific with property.
	 */
	boolean acceptDragDrop(Class classOfObject, String actionProperty);

	/**
	 * The program is offered a drag-and-drop object which may contain one or
	 * several objectkeys. The program is asked to open the according objects.
	 */
	public void openDragAndDropObjects(Object[] aiiObjectKeys, boolean isInNavigation, IExecutionContext execContext);


}
