package com.sap.aii.ib.gui.util;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.mapping.util.MessageUtil;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.util.LinkUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public final class DropDialogForInnerObjects {

  private static final String RB_LABEL = "com.sap.aii.ib.bom.gen.rb_labels.";
  private static final String RB = "com.sap.aii.ibrep.gui.misc.rb_all.";
  	
  /**
   * Labels are resolved once when the class loads, so they stay in the language active at that
   * time.
   */
  private static final String COLUMN1_NAME = 
  	new BabelMessage(RB_LABEL + "NAME").toString();
  private static final String COLUMN2_NAME = 
        new BabelMessage(RB_LABEL + "NAMESPACE").toString();
  

  
  /**
   * Renderers keyed by XiTypeId; registering the same type again replaces the earlier renderer.
   */
  private Map renderers = new HashMap();

  
  /**
   * Registers a renderer for the {@link XiTypeId} specified. 
   * The renderers are passed on to the {@link ReferenceSelectionDialog}
   * used to let the user select one of several child objects.
   * 
   * @param typeId the type the renderer is registered for; must not be
   * <code>null</code>
   * @param renderer the renderer; must not be <code>null</code>
   * 
   * @see ReferenceSelectionDialog.Renderer
   */
  public void registerRenderer(XiTypeId typeId, ReferenceSelectionDialog.Renderer renderer){
  	if (typeId == null)
  		throw new NullPointerException("typeId must not be null.");
  	if (renderer == null)
  		throw new NullPointerException("renderer must not be null.");

  	this.renderers.put(typeId, renderer);
  }
  
  
   
  
  /**
   * Lets the user select a child object (operation, message, ...)
   * from the specified <code>parent</code> object.
   * <br>
   * <br>
   * This method accepts <code>XiReference</code>s as <code>parent</code>.
   * Depending on the {@link XiTypeId XiTypeId} of the <code>parent</code>
   * object the following actions will be executed:
   * <ul>
   *	<li> {@link XiTypeId#EXTERNAL_DEFINITION EXTERNAL_DEFINITION}
   *	 <i>or</i> {@link XiTypeId#CLASSIC_FUNCTION CLASSIC_FUNCTION}: 
   *	 Let the user select the message from the specified 
   *	 <code>parent</code> (external definition or RFC) and return it.
   *  </li>
   *	<li> {@link XiTypeId#SERVICE_INTERFACE SERVICE_INTERFACE}:	 
   *	  Let the user select the operation from the specified 
   *	  <code>parent</code> service interface and return it.
   *  </li>
   * </ul>
   * In all other cases an <code>InvalidCallException</code> exception
   * will be thrown. If no child objects have been found an information
   * dialog will be shown and <code>null</code> returned. If exactly one
   * has been found it is returned without showing a dialog. Errors while
   * reading the child objects are shown in an exception dialog and
   * <code>null</code> is returned.
   * <br>
   * The <code>parent</code> argument can be <code>null</code> in which case 
   * <code>null</code> is returned instead.
   * 
   * @param parent the <code>parent</code> from which to select the child 
   * object or <code>null</code>
   * @param dialogOwner the owner (<code>Frame</code> or <code>Dialog</code>)
   * of the dialogs to be shown
   * @return the selected child object (operation, inbound message,
   * outbound message) or <code>null</code>
   * 
   * @throws InvalidCallException if <code>parent</code> is not of type 
   * <code>EXTERNAL_DEFINITION</code>, <code>CLASSIC_FUNCTION</code> or
   * <code>SERVICE_INTERFACE</code>
   * @throws InvalidArgumentException if <code>dialogOwner</code> is
   * <code>null</code>
   * @throws IllegalArgumentException if <code>dialogOwner</code> is neither
   * a <code>Frame</code> nor a <code>Dialog</code>
   */  
  public XiReference selectChildObject(XiReference parent, Object dialogOwner){
	  // A null parent returns null before dialogOwner is checked, so a bad owner goes unnoticed in
	  // that case.
	  if (parent == null)
	  	return null;
      if (dialogOwner == null)
          throw new InvalidArgumentException("dialogOwner", "null");
      if (!(dialogOwner instanceof Frame) && !(dialogOwner instanceof Dialog))
          throw new IllegalArgumentException("dialogOwner is neither of type Frame nor of type Dialog.");
	  
      String title;
	  XiTypeId typeId = parent.getTypeId();
	  // The type check here also picks the title. Any type other than these three throws before
	  // any reading is done.
	  if (XiTypeId.CLASSIC_FUNCTION.equals(typeId)) {
	  	title = new BabelMessage(RB + "TITLE_SELECT_RFC_MESS", 
	  	                         new Object[]{parent.getKey().getName()}).toString();
	  }
	  else if (XiTypeId.EXTERNAL_DEFINITION.equals(typeId)) {
	  	title = new BabelMessage(RB + "TITLE_SELECT_EXT_MESS", 
	  	                         new Object[]{parent.getKey().getName()}).toString();
      }
	  else if (XiTypeId.SERVICE_INTERFACE.equals(typeId)) {
		title = new BabelMessage(RB + "TITLE_SELECT_OPERATION", 
		                         new Object[]{parent.getKey().getName()}).toString();
	  }
	  else {
		throw new InvalidCallException("parent.getTypeId()", typeId);
	  }
	 
	  // Every exception from reading or selection is shown to the user and the method then returns
	  // null.
	  try{
		XiReference messRefs[] = getRefs(parent);		  
	  	    
		if ((messRefs == null) || (messRefs.length < 1)) {	    	
			if (dialogOwner instanceof Frame)
				IBMessages.showInfo(
					(Frame) dialogOwner,
					title,
					new BabelMessage(RB + "MESS_NO_MESSAGE",
					                 new Object[]{parent.getKey().getName()}));
			else
				IBMessages.showInfo(
					(Dialog) dialogOwner,
					title,
					new BabelMessage(RB + "MESS_NO_MESSAGE",
					                 new Object[]{parent.getKey().getName()}));
	     	return null;
		}
		// A single child is returned directly without showing a dialog.
		if (messRefs.length == 1) {
			return messRefs[0];
		}            	
	  	    
	   	ReferenceSelectionDialog dialog = 
			new ReferenceSelectionDialog(title, COLUMN1_NAME, COLUMN2_NAME, null);
		dialog.setDialogOwner(dialogOwner);

		// register renderers
		XiTypeId type;
		// All renderers are passed on, not only those whose type matches the references being
		// offered.
		Iterator iter = renderers.keySet().iterator();
		while(iter.hasNext()) {
			type = (XiTypeId)iter.next();
			dialog.registerRenderer(type, (ReferenceSelectionDialog.Renderer)renderers.get(type));	
		}

		return dialog.selectReference(messRefs);
	  }
	  catch (Exception e) {
		if (dialogOwner instanceof Frame)
			IBMessages.showException((Frame) dialogOwner, title, e);
		else
			IBMessages.showException((Dialog) dialogOwner, title, e);

	  }

		return null;
   }
  
  
  /*
   PRIVATE
   */
  
  
  /*
   * Reads all links of the specified parent and keeps only the
   * messages or operations respectively.
   */
  private XiReference[] getRefs(XiReference parent)
  throws QueryServiceException, UserAuthorizationException, ResourceException {
  	if (parent == null)
  		throw new InvalidArgumentException("parent", "null");
    
    XiTypeId typeId = parent.getTypeId();
    // Repeats the type check from selectChildObject so this method also holds on its own.
    if (!XiTypeId.CLASSIC_FUNCTION.equals(typeId) &&
        !XiTypeId.EXTERNAL_DEFINITION.equals(typeId) &&
        !XiTypeId.SERVICE_INTERFACE.equals(typeId))
      throw new InvalidCallException("parent.getTypeId()", typeId);
    
    XiReference[] refs = LinkUtil.getLinksOf(parent, null, null, true);
    
  // now filter for messages or operations respectively
  if (XiTypeId.CLASSIC_FUNCTION.equals(typeId) || 
      XiTypeId.EXTERNAL_DEFINITION.equals(typeId))
    return MessageUtil.restrictToMessages(refs);
  else
    return restrictToOperations(refs);
  }
  
  
  /*
   * Extracts the operations from an array of <code>XiReference</code>s 
   * and returns them.
   * 
   * @param refs may be <code>null</code>
   */
  private XiReference[] restrictToOperations(XiReference[] refs){
  	// Returns null, not an empty array, for null or empty input; the caller treats both alike.
  	if ((refs == null) || (refs.length < 1))
  		return null;

	LinkedList list = new LinkedList();
  	XiReference ref;
  	for (int i = 0; i < refs.length; i++) {
	  ref = refs[i];
	  if (XiTypeId.OPERATION.equals(ref.getTypeId()))
  		list.add(ref);
  	}
  	
  	return (XiReference[]) list.toArray(new XiReference[list.size()]);
  }
  
}
