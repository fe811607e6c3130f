package com.sap.aii.utilxi.swing.framework.tile;

/**
 * This interface defines the set of methods that can be performed by the Editors
 * or Views in a BPMTile based application
 *
 */

public interface TileController {
	
	/**
	 * Tile type codes passed as the type argument of setTitle and GetState; editors and views are
	 * told apart only by these values.
	 */
	public static final int TYPE_EDITOR = 1;
	public static final int TYPE_VIEW = 2;

	/**
	 * Opens the editor registered under the given key; failures are reported as TileException.
	 */
	public void openEditor(String key) throws TileException;

	public void openView(String key) throws TileException;

	/**
	 * @param viewId
	 *            : key string of the view to be updated
	 * @param field
	 *            : Name of the changed field
	 * @param type
	 *            : Its fieldtype
	 * @param value
	 *            : New value of the field
	 * @param needReload
	 *            : need reload of editors
	 */
	public void updateView(String viewId, String field, int type, Object value, boolean needReload);

	/**
	 * Unlike updateView, no field type is passed; needReload asks for the editors to be reloaded
	 * after the change.
	 */
	public void updateEditor(String editorId, String field,  Object value, boolean needReload);

	public void updateActiveEditor(String field, Object value);

	/**
	 * changetype and changedObj are passed through to the editor identified by dependentId.
	 */
	public void updateDependentEditor(String dependentId, int changetype, Object changedObj);

	public Object GetActiveEditor();

	public Object GetView(String paramString);

	/**
	 * tiletype is expected to be TYPE_EDITOR or TYPE_VIEW.
	 */
	public Object GetState(String tileId, int tiletype, String key);

	/**
	 * Returns a boolean mode flag for the whole controller rather than per tile.
	 */
	public boolean getDisplayMode();

	public void reloadActiveEditor();

	public void reloadEditor(String key);

	public void setModified();

	/**
	 * @param type :  Type value of the tile to which the title is to be set.
	 * 		  Possible value are TYPE_EDITOR or TYPE_VIEW. 
	 */
	public void setTitle(String title, int type, String paramString2);

	/**
	 * Save status of a part
	 */
	public void saveState(Object parampart, Object param);

	/**
	 * Set current view to shown status
	 */
	public Object restoreState(Object paramString);

	/**
	 * Clear current view state
	 */
	public void clearState(String statestring);

	/**
	 * actionId names the action; operation is passed as an untyped object.
	 */
	public void performOperation(Object operation, String actionId);

	public void setCursorNormal();

	public void setCursorWait();

	public Object getModelDocument();

	public Object getInitialState(String editorId);	
	      
	/**
	 * 
	 * @return Key of the form currently in focus
	 */
	public String getFocusedWindowId();
	
	/**
	 * Notifies the controller that the underlying model document has changed.
	 */
	public void ModelChanged();
	
	/**
	 * This function sets the focus of the specified location
	 * @param location
	 */
	public void setLocationFocussed(int location);
	
	/**
	 * 
	 * @return the ID of the active editor
	 */
	public String getActiveEditorID();

}
