package com.sap.aii.utilxi.swing.framework;

/**
 * Listener interface for events of the Framework.
 *
 * @see Application
 */
public interface FrameworkListener
{
	/*
	 * Key for a Genericframeworkevent. Published when a document is selected.
	 */
	public static final String DOCUMENT_SELECTED = "DOCUMENT_SELECTED";

	/*
	 * Key for a Genericframeworkevent. Published every time a document is created.
	 */
	public static final String DOCUMENT_CREATED = "DOCUMENT_CREATED";
	
	/*
	 * Key for a Genericframeworkevent. Published every time a document is deleted.
	 */
	public static final String DOCUMENT_DELETED = "DOCUMENT_DELETED";

	/*
	 * Key for a Genericframeworkevent. Published every time a document is saved.
	 */
	public static final String DOCUMENT_SAVED = "DOCUMENT_SAVED";

	/**
	 * Further event type keys passed as eventType to genericFrameworkEvent.
	 */
	public static final String CHANGELIST_CHANGED = "CHANGELIST_CHANGED";
	public static final String CHANGELIST_SUBMITTED = "CHANGELIST_SUBMITTED";
	public static final String CHANGELIST_REVERTED = "CHANGELIST_REVERTED";
	public static final String DOCUMENT_REVERTED = "DOCUMENT_REVERTED";
	public static final String CONFLICTLIST_CHANGED = "CONFLICTLIST_CHANGED";
	public static final String RELEASETRANSFER_COMPLETED = "RELEASETRANSFER_COMPLETED";

	public static final String UPDATE_MENU_ITEM = "UPDATE_MENU_ITEM";
	public static final String NAVIGATION_FILTER_CHANGED = "NAVIGATION_FILTER_CHANGED";

	public static final String PERSONALIZATION_CONTENT_LANGUAGE_CHANGED = "PERSONALIZATION_CONTENT_LANGUAGE_CHANGED";

	public static final String OBJECTS_SUBMITTED = "OBJECTS_SUBMITTED";


	// a document has been created
	void documentCreated(Application application, Object eventData);

	// a document has been deleted
	void documentDeleted(Application application, Object eventData);

	// a document has been saved
	void documentSaved(Application application, Object eventData);

	/**
	 * Receives every key defined above; eventData depends on the type, for DOCUMENT_SELECTED it is
	 * the document key.
	 */
	void genericFrameworkEvent(Application application, String eventType, Object eventData);


	/**
	 * A callback handed to Application so that one event can be delivered to each registered
	 * listener.
	 */
	interface Messenger
	{
	  void notify(FrameworkListener listener);
	}

}
