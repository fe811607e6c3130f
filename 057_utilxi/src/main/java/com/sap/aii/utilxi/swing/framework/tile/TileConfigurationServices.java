/*
 * Reads a tile framework configuration from an XML stream and answers lookups on it. The
 * constructor parses the stream into the static configdoc and fills three id-keyed collections:
 * editors, views, and for each editor a map from view id to position. It also reads location
 * shares over their defaults. Keystroke actions are a separate step: registerActions reads the
 * Actions section and a bundled framework file and registers bindings with the workspace once per
 * instance. Load failures are logged rather than thrown, leaving empty lists and default shares
 * for later lookups to see.
 */
package com.sap.aii.utilxi.swing.framework.tile;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**This class helps to load configuration details like editor,views both.
*/
public class TileConfigurationServices {
	
	String Configfile = "frameworkConfig.xml";
	/**
	 * This field is static, so all instances share the last parsed document, and a later
	 * constructor call replaces what an earlier instance's registerActions will read.
	 */
	static XElement configdoc = null;	
	/**
	 * Editor TileObjects keyed by id. The collection has no key generation, so a repeated id
	 * replaces the earlier entry.
	 */
	private TileCollectionImpl editlst = new TileCollectionImpl();
	private TileCollectionImpl viewlst = new TileCollectionImpl();
	/**
	 * Maps each editor id to a TileCollectionImpl from view id to position text.
	 */
	private TileCollectionImpl edviewlst = new TileCollectionImpl();
	/**
	 * When null, actions are still read but none are registered.
	 */
	private  TileContainerWorkspace workSpace = null;
	
	//Default location shares
	private int bottomShare = 20;
	private int rightShare = 20;
	private int bottomLeftShare = 50;
	private int rightTopShare = 50;
	
	private boolean actionsLoaded = false;
	
	private static final Logger log = Logger.getLogger(TileConfigurationServices.class.getName());
	

	private String resourceName = null;
	/**
	 * When null, tile classes are loaded with Class.forName instead.
	 */
	private ClassLoader loader = null;
	
	public TileConfigurationServices(TileContainerWorkspace space , InputStream stream,ClassLoader tloader) {

		loader = tloader;
		workSpace = space;
		init(stream);
	}
	private void init(InputStream stream) {
		try {
												
        	AIIBlob blob = BlobServices.getBlob(stream, stream.available(),"xml");
			XML myxml = null;
			try {
				myxml = XMLServices.getXML(blob);
				// configdoc is set before loadConfiguration runs because every loader step reads
				// it.
				configdoc = XMLServices.getXDOM(myxml);				
				loadConfiguration();

			} catch (Exception e) {
				log.log(e);
			}	
          } catch (Exception ex) {
              
               log.log(ex);
          }
	}
	public int getBottomShare() {
		return bottomShare;
	}
	public int getRightShare() {
		return rightShare;
	}
	public int getRightTopShare() {
		return rightTopShare;
	}
	public int getBottomLeftShare() {
		return bottomLeftShare;
	}
	
	/**
	   Loads editors, views, the editor-view facade and location shares from the configuration.
	*/
	public void loadConfiguration() {
				
		// A failure here is logged and loading goes on with resourceName unset.
		try {
			resourceName = configdoc.getAttributeValue("resource");
		} catch (Exception e) {
			log.log(e);	
		}

		// resourceName has to be read first because editor and view objects are built with it.
		getEditors();
		getViews();
		getEditorViewFacade();
		loadShares();

	}
	
	/**
	  Registers the framework, editor and view actions once.
	*/
	
	public void registerActions() {
		
		// actionsLoaded is set even when loadActions only logged a failure, so a later call does
		// not retry.
		if (!actionsLoaded)	{
			loadActions();
		actionsLoaded = true;
		}	
	}
	/**
	 * Each share keeps its default unless its element is present. For example, a LocationShares
	 * element holding only BOTTOM with text 30 gives bottom 30, right 20, rightTop 50 and
	 * bottomLeft 50. Text that is not an integer throws NumberFormatException.
	 */
	private void loadShares() {
		XElement mainelm = XDOMHelper.findSubElement(configdoc,"LocationShares");
		if(mainelm != null) {
	    	XElement bottomElement = XDOMHelper.findSubElement(mainelm,"BOTTOM");
	    	if(bottomElement != null) {
	    		String val = bottomElement.getText();
	    		bottomShare = new Integer(val).intValue();
	    	}
	    	XElement rightElement = XDOMHelper.findSubElement(mainelm,"RIGHT");
	    	if(rightElement != null) {
	    		String val = rightElement.getText();
	    		rightShare = new Integer(val).intValue();
	    	}
	    	XElement rightTopElement = XDOMHelper.findSubElement(mainelm,"RIGHTTOP");
	    	if(rightTopElement != null) {
	    		String val = rightTopElement.getText();
	    		rightTopShare = new Integer(val).intValue();
	    	}
	    	XElement bottomLeftElement = XDOMHelper.findSubElement(mainelm,"BOTTOMLEFT");
	    	if(bottomLeftElement != null) {
	    		String val = bottomLeftElement.getText();
	    		bottomLeftShare = new Integer(val).intValue();
	    	}
	    }
		    	    
	}
    /** This method gets editor information.
    */
	
	public TileCollectionImpl getEditors() {
		// Returns the cached list once it is filled. While it is empty, each call reads configdoc
		// again and adds to the same list.
		if(!editlst.isEmpty()) {
			return editlst;
		}
		XElement mainelm = XDOMHelper.findSubElement(configdoc,"Editors");
		
		XElement[] editors = XDOMHelper.selectSubElements(mainelm,"Editor");
		
		return getEditorObjects(editors);
		
	}
	/** This method gets view information.
     */
	public TileCollectionImpl getViews() {

		if(!viewlst.isEmpty()) {
			return viewlst;
		}

		XElement mainelm = XDOMHelper.findSubElement(configdoc,"Views");
		
		XElement[] views = XDOMHelper.selectSubElements(mainelm,"View");
		
		return getViewObjects(views);
		
	}	
	/**
	 * One try covers all three steps, so a failure in the framework actions also skips the editor
	 * and view actions.
	 */
	private void loadActions() {

		try {
			loadFrameworkActions();
		
			loadEditorActions(XDOMHelper.findSubElement(XDOMHelper.findSubElement(configdoc,"Actions"), "Editors"));
		
			loadViewActions(XDOMHelper.findSubElement(XDOMHelper.findSubElement(configdoc,"Actions"),"Views"));
		} catch (Exception e) {
			log.log(e);
		}
		
		
	}
	
	/**
	 * Each Action is registered as a keystroke and bound under the id of its enclosing Editor
	 * element.
	 */
	private void loadEditorActions(XElement tileRoot) {

		XElement[] editors = XDOMHelper.selectSubElements(tileRoot,"Editor");
		
		XElement[] aeles = null;

		XElement lele = null;

		if(editors != null) {
			for(int i=0;i<editors.length;i++) {
				
				aeles = XDOMHelper.selectSubElements(editors[i],"Action");
				if(aeles != null) {
					for(int j=0;j<aeles.length;j++) {
						lele = aeles[j];
						if(workSpace != null ) {
							
							workSpace.registerKeyStroke(lele.getAttributeValue("key"),lele.getAttributeValue("mask"),lele.getAttributeValue("istext") );
							workSpace.addTileBindingtoKey(editors[i].getAttributeValue("id"),1,lele.getAttributeValue("id"),lele.getAttributeValue("key"),lele.getAttributeValue("mask"));
							
						}

					}
				}
			}
		}

		

	}	

	private void loadFrameworkActions() {
		XML myxml = null;
		XElement tileRoot = null;

		try {
			// Framework actions come from a resource located next to this class, not from the
			// stream passed to the constructor.
			URL url = this.getClass().getResource(Configfile);
			InputStream fis = url.openStream();
        	AIIBlob blob = BlobServices.getBlob(fis, fis.available(),"xml");
			
			try {
				XML lmyxml = XMLServices.getXML(blob);
				tileRoot = XMLServices.getXDOM(lmyxml);				

			} catch (Exception e) {
				log.log(e);	
			}	
		} catch (Exception e1) {
			log.log(e1);
		}
		

		// If loading above failed, tileRoot is still null here.
		XElement tileAroot = XDOMHelper.findSubElement(tileRoot,"Framework");
		
		XElement[] actions = XDOMHelper.selectSubElements(tileAroot,"Action");
		
		XElement lele = null;

		if(actions != null) {
			for(int i=0;i<actions.length;i++) {
				lele = actions[i];
				if(workSpace != null ) {
					workSpace.registerKeyStroke(lele.getAttributeValue("key"),lele.getAttributeValue("mask"),lele.getAttributeValue("istext"));
					// Framework actions are bound under the fixed id FRWRK instead of an element
					// id.
					workSpace.addTileBindingtoKey("FRWRK",0,lele.getAttributeValue("id"),lele.getAttributeValue("key"),lele.getAttributeValue("mask"));
							
				}

			}
		}
		
	}

	private void loadViewActions(XElement tileRoot) {

		// Unlike loadEditorActions, this returns at once when the Views section is missing.
		if(tileRoot == null) {
			return;
		}

		XElement[] views = XDOMHelper.selectSubElements(tileRoot,"View");
		
		XElement[] aeles = null;

		XElement lele = null;

		if(views != null) {
			for(int i=0;i<views.length;i++) {
				
				aeles = XDOMHelper.selectSubElements(views[i],"Action");
				if(aeles != null) {
					for(int j=0;j<aeles.length;j++) {
						lele = aeles[j];
						if(workSpace != null ) {
							
							workSpace.registerKeyStroke(lele.getAttributeValue("key"),lele.getAttributeValue("mask"),lele.getAttributeValue("istext"));
							workSpace.addTileBindingtoKey(views[i].getAttributeValue("id"),1,lele.getAttributeValue("id"),lele.getAttributeValue("key"),lele.getAttributeValue("mask"));
							
						}

					}
				}
			}
		}

	

	}	
	

	/**
	 *@return: returns the id of the default editor. 
	 *If no default editor is defined in the configuration, then returns a null.
	 *The Caller of this method handles this condition.
	 *
	 **/
    public String getDefaultEditor() throws TileException {

    	// An empty list throws, while a filled list with no default editor returns null.
    	if(editlst.isEmpty()) {
    		throw new TileException("0000007",null,null);
    	}

    	TileObject obj = null;
    	// editlst is a TreeMap, so ids are visited in ascending order and the lowest id flagged as
    	// default wins.
    	for(Iterator editor = editlst.getValueIterator(); editor.hasNext(); ) {
    		obj = (TileObject)editor.next();
    		if(obj.dflt) {
    			return obj.id;
    		}
    	}
    	return null;
    }	
    
    /**
	 *@return: the editor (type 1) or view (type 2) TileObject, or null
	 *
	 **/
    public Object getTileObject(String ObjectId,int type) throws TileException {
    
    	// Only a null id together with type 0 returns early. Types other than 1 and 2 fall through
    	// to null.
    	if((ObjectId == null) && (type == 0)){
		
			return null;
	    } 
	 
	    // An empty list or unknown id raises a TileException inside this try, which is logged
	    // before null is returned.
	    try {
    	if(type == 1) {
    		if(editlst.isEmpty()) {
    			throw new TileException("0000007",null,null);
    		}
    		return (TileObject)editlst.GetItem(ObjectId);
    	} else if(type == 2) {
    		if(viewlst.isEmpty()) {
    			throw new TileException("0000008",null,null);
    		}
    		return (TileObject)viewlst.GetItem(ObjectId);
    	} 
	    } catch (TileException ex) {
	    	log.log(ex);
	    }    	
    	return null;
    }
    	
     /**
	   Instantiates the tile class with the given name.
    */
    
    
    public Object createTile(String classname) throws TileException {

    	if(classname == null) {
			throw new TileException("0000009",null,null);
    	} 

    	Object retobj = null;
    	try {
    		// Both branches use newInstance, so the class needs an accessible no-argument
    		// constructor.
    		if (loader == null )	{
	    		Class c = Class.forName(classname);
    			retobj = c.newInstance();
    		} else {
    			Class c =loader.loadClass(classname);
    			retobj = c.newInstance();
    		}
    	} catch (Exception e) {
    		// Every failure, whether the class is missing or construction fails, is reported with
    		// the class name, and the original exception is not attached.
    		String[] params = new String[1];
    		params[0] = classname;
    		throw new TileException("0000010",params,null);
    	}
    	
    	return retobj;
    }

	
    /**
	   This method decides the view position in a particular editor.
    */
    public String getViewPositionForEditor(String viewId,String EditorId) throws TileException {
	
		if((viewId == null) && (EditorId == null)) {
			return null;
		} 

		// This check is outside the try, so an empty facade throws a TileException carrying the
		// editor's description. If the editor id is unknown, the lookup's own TileException is
		// thrown instead.
		if(edviewlst.isEmpty()) {

			TileObject obj = (TileObject)editlst.GetItem(EditorId);
			String[] params = new String[1];
			params[0] = obj.getdesc();
			throw new TileException("0000012",params,null);
		}
		try {
			
			// An unknown editor or view is logged and yields null.
			TileCollectionImpl views = (TileCollectionImpl)edviewlst.GetItem(EditorId);			

			return (String)views.GetItem(viewId);
		} catch (TileException ex) {
			log.log(ex);	
		}	

	 	return null;    
		
	}

	/**
	   This method retrieves the view id's for a particular position in a particular editor.
    */
    public ArrayList getViewsForEditor(String Location, String EditorId) {
	
		if((Location == null) && (EditorId == null)) {
			return new ArrayList();
		} 

		try {
			
			// Here the same check is inside the try, so it is logged and an empty list is
			// returned.
			if(edviewlst.isEmpty()) {

				TileObject obj = (TileObject)editlst.GetItem(EditorId);
				String[] params = new String[1];
				params[0] = obj.getdesc();
				throw new TileException("0000012",params,null);
			}
		
			
			TileCollectionImpl views = (TileCollectionImpl)edviewlst.GetItem(EditorId);

			ArrayList vws = new ArrayList();

			Iterator iter = views.getKeyIterator();						
			while(iter.hasNext()) {
				String str = (String)iter.next();
				String posn = (String)views.GetItem(str);
				// Positions compare case-insensitively. A null position throws
				// NullPointerException, which is caught below and turns the whole result into an
				// empty list.
				if(posn.equalsIgnoreCase(Location)) {
					vws.add(str);
				}
			}			
			return vws;
		} catch (Exception e) {
			log.log(e);	
		}	

	 	return new ArrayList();    
		
	}

		/**
	   This method retrieves the view id's for a particular editor.
    */
    public ArrayList getViewsForEditor(String EditorID) {
	
		if(EditorID == null) {
			return new ArrayList();
		} 

		try {
			
			if(edviewlst.isEmpty()) {

				TileObject obj = (TileObject)editlst.GetItem(EditorID);
				String[] params = new String[1];
				params[0] = obj.getdesc();
				throw new TileException("0000012",params,null);
			}
		
			
			TileCollectionImpl views = (TileCollectionImpl)edviewlst.GetItem(EditorID);

			ArrayList vws = new ArrayList();

			// Ids come back in ascending order because the inner collection is a TreeMap.
			Iterator iter = views.getKeyIterator();						
			while(iter.hasNext()) {
				String str = (String)iter.next();
				vws.add(str);
			}			
			return vws;
		} catch (Exception e) {
			log.log(e);	
		}	

	 	return new ArrayList();    
		
	}
	
	/**This method fills the editor collection from the given editor elements
	*/
	private TileCollectionImpl getEditorObjects(XElement[] editors) {

		try {
			for(int i=0;i<editors.length;i++) {
				XElement edelm = editors[i];					
				TileObject obj = new TileObject(edelm.getAttributeValue("id"),
												edelm.getAttributeValue("description"),
												edelm.getAttributeValue("class"),
												edelm.getAttributeValue("default"),
												edelm.getAttributeValue("maximize"),
												null,
												edelm.getAttributeValue("accelerator"),
												1,"",resourceName);			
					// A failure on one editor ends the loop, and editors added before it stay in
					// the list.
					editlst.Add(edelm.getAttributeValue("id"),obj);

				System.out.println("Editors fetched -" + edelm.getAttributeValue("description"));
			}
		} catch (Exception e) {
			log.log(e);	
		} 
		return editlst;
	}

	/**This method fills the view collection from the given view elements
	*/
	private TileCollectionImpl getViewObjects(XElement[] views) {
		
		try {
		
			for(int i=0;i<views.length;i++) {
				XElement vwelm = views[i];
				String canClose = vwelm.getAttributeValue("close");
				
				// Views are built with type 2, an empty default and their depends attribute.
				// Editors use type 1, an empty depends and null for close.
				TileObject obj = new TileObject(vwelm.getAttributeValue("id"),
												 	 vwelm.getAttributeValue("description"),
													 vwelm.getAttributeValue("class"),
													 "",
													 vwelm.getAttributeValue("maximize"),
													 canClose,
													 vwelm.getAttributeValue("accelerator"),
													 2,vwelm.getAttributeValue("depends"),resourceName);		

				viewlst.Add(vwelm.getAttributeValue("id"),obj);		
				System.out.println("Views fetched -" + vwelm.getAttributeValue("description"));
			}
		} catch (Exception e) {
			log.log(e);	
		} 
		return viewlst;
	}

	/**
     This method returns views for particular editor & Position if defined in the configuration file.	
	*/
	
	private TileCollectionImpl getEditorViewFacade() {
		
		
		XElement mainelm = XDOMHelper.findSubElement(configdoc,"EditVWfacade");
		
		XElement[] edelms = XDOMHelper.selectSubElements(mainelm,"Editor");

		try {
			for(int i=0;i<edelms.length;i++) {

				XElement edelm = edelms[i];

				// Each Editor element gets a fresh inner collection, and a repeated editor id
				// replaces the earlier one's views in edviewlst.
				TileCollectionImpl views = new TileCollectionImpl();
				
				XElement[] vwelms = XDOMHelper.selectSubElements(edelm,"View");
				
				for(int j=0;j<vwelms.length;j++) {
				
					XElement vwelm = vwelms[j];
					// The key is the view id and the value is the text of its position attribute.
					views.Add(vwelm.getAttributeValue("id"),vwelm.getAttributeValue("position"));
				}		

				edviewlst.Add(edelm.getAttributeValue("id"),views);

			}
		} catch (Exception e) {
				log.log(e);	
		}	
	
		return edviewlst;
	}
}
