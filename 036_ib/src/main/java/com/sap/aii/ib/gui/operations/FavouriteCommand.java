package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKeyImpl;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.filter.FilterServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.cmd.IFavouriteCommand;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;

/**
 * A Command pointing to a FavouriteReference.
 * Can be executed in order to open the favourite object.
 */
public class FavouriteCommand extends Command
	implements IFavouriteCommand {
	/**
	 * Reference to the Favourite object
	 */
	private final XiReference favouriteRef;
	
	/**
	 * The index number
	 */
	private int index;
	
	/**
	 * The name of the favourite
	 */
	private String name;

	
		
	/**
	 * Constructor with the FavouriteReference as parameter.
	 * Opens the object at execution.
	 */
	public FavouriteCommand(XiReference reference) {
		super();
		this.favouriteRef = reference;
		initCommand();
	}
	
		
	public Command getCommand() {
		return this;
	}
		
	/**
	 *  Initialize the command
	 */
	private void initCommand(){
		// Get the XiItem for the referenced object
		XiItem[] item = XiItemServiceProvider.getXiItemService().createXiItems(new Link[]{favouriteRef}, null);
		// One link is passed in, so the service is expected to return exactly one item.
		SAPIcon icon = item[0].getPresentationSet().getIcon();	
				
		// Adjust the title depending on the object type
		XiTypeInformation typeInfo =
							TypeServiceProvider.getTypeService().getTypeInformation(favouriteRef.getTypeId());
		String applicationId = typeInfo.getOwnerApplicationId();
		
		String commandName = computeNameForObject(item[0], applicationId, typeInfo);
		setTitle(commandName);
		
		setIcon(icon);
		name = commandName;
		
		// The tooltip is read but not used for the command.
		@SuppressWarnings("unused")
		String tooltip = item[0].getPresentationSet().getToolTipText();		
	}
	
	/**
	 * Computes the display name for the menu or action bar of the application. 
	 * The name is pieced together from the key elements of the referenced object. 
	 * @param item the item of the referenced object
	 * @param applicationId the id of the application owning the type
	 * @param typeInfo the type info to compute the string for
	 * @return the display name
	 */
	private String computeNameForObject(final XiItem item, final String applicationId, final XiTypeInformation typeInfo) {
		
		if ("REPOSITORY".equals(applicationId)) { // The caption is fine
			return item.getPresentationSet().getCaption();
		} 
			
		if (typeInfo.getTypeId().equals(XiTypeId.VAL_MAP)) { // Again, the caption is suitable
			return item.getPresentationSet().getCaption();
		}

		// Apply the default logic for other objects
		String[] keyElements = favouriteRef.getKey().getKeyElements();	
		// The key sequence gives the indices of the key elements that matter most, used when there
		// are more than two elements.
		int[] order = ((XiKeyImpl) favouriteRef.getKey()).getKeySequence();
				
		switch (keyElements.length) {
		case 1:
			return keyElements[0];
		case 2:
			return keyElements[0] + " | " + keyElements[1]; 	
		default:
			// With three or more elements, for example elements {name, namespace, x} with sequence
			// {1, 0, ...}, the result is "namespace | name".
			return keyElements[order[0]] + " | " + keyElements[order[1]]; 	
		}
		
	}
	
	/**
	 * Execute the command: Opens the favourite object
	 */
	public void execute() throws ExecuteException{
		OpenCommand open = new OpenCommand(new Object[]{favouriteRef}, true );
		getContext().executeSafe(open);
		
	}
	
	/**
	 * Causes the favourite command to adjust its name by adding a number in front
	 * of its caption. The number indicates the position of this command in the
	 * favourites menu.
	 * @param index 
	 */
	public void adjustIndex(int index){
		// The number is put in front of the base name kept at build time, so calling this again
		// replaces the number instead of adding another one.
		String commandName = "" + index + " " + name;
		setTitle(commandName);
	} 
	
	/**
	 * @return the favourite reference
	 */
	public XiReference getFavouriteReference(){
		return favouriteRef;
	}
	
	/**
	 * Disables the command if the type of the favourite object is not
	 * allowed by the current filter.
	 */
	public boolean isEnabled() {
		// Checked on each call, so the command follows changes to the current filter.
		return FilterServiceProvider.getFilterService().getFilter().isTypeAllowed(favouriteRef.getTypeId());
	}

	
	public int hashCode() {
		// The hash code is per instance while equals compares references, so equal commands can
		// hash differently in hash based collections.
		return super.hashCode();
	}
	
	public boolean equals(Object obj) {	
		if (obj instanceof FavouriteCommand) {
			FavouriteCommand command = (FavouriteCommand)obj;
			return command.favouriteRef.equalsKeyAndContext(this.favouriteRef);
		} else if (obj instanceof XiReference) {
			XiReference reference = (XiReference)obj;
			return reference.equalsKeyAndContext(this.favouriteRef);
		} else {
			return false;
		}
	}
}
