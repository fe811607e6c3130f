/*
 * Keeps the user's favourite repository and directory objects as FavouriteCommand entries, capped
 * by the AppearanceResource "noOfFavourties" setting, or 10 when that resource is missing.
 * decodeXML fills only referenceList with XiReferences. getFavourites turns those references into
 * commands when the command list is empty, then numbers every command from 1. addFavourite puts an
 * object at the front and removeFavourite drops it from both lists. encodeXML writes the current
 * commands as references under favourite_objects.
 */
package com.sap.aii.ib.gui.personalization;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeCategory;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.gen.serializer.XI71Serializer;
import com.sap.aii.ib.gui.operations.FavouriteCommand;
import com.sap.aii.utilxi.swing.framework.personalization.AbstractResource;
import com.sap.aii.utilxi.swing.framework.personalization.AppearanceResource;
import com.sap.aii.utilxi.swing.framework.personalization.FavouriteManager;
import com.sap.aii.utilxi.swing.framework.personalization.IFavouriteResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * <P>
 * Stores the user's favourite objects.
 */
public class FavouritesResource extends AbstractResource implements IFavouriteResource
{
  private static final String  FAVOURITES_TAG = "favourite_objects";
  private static final String  NAMESPACE = "pf";
  
  /**
   * Holds FavouriteCommand objects; referenceList holds the XiReferences read by decodeXML until
   * they are converted.
   */
  private LinkedList favourites = new LinkedList(); 
  private ArrayList  referenceList = new ArrayList();
  /**
   * Static, so it is shared by all instances. The first reset anywhere skips the menu update, and
   * every later reset refreshes the menu.
   */
  private static boolean  userReset = false;
  private AppearanceResource resource;
  
  public FavouritesResource()
  {
  }


  public String getName()
  {
    return "FavouritesResource";
  }
  
  public int getScope()
  {
    return 1;
  }

  public void reset(boolean withNotification)
  {
  	
    // Both lists are cleared before the base reset, so the menu update below receives an empty
    // list.
    if (favourites != null) {
    	favourites.clear();
    }
    if (referenceList != null) {
    	referenceList.clear();
    }
    
    super.reset(withNotification);
    if (userReset) {
      FavouriteManager.getInstance().adjustMenu( favourites );
    }
    userReset = true;
  }

  /**
   * provides a complete list of favourites
   */
  public List getFavourites()
  {
  	// Conversion happens only while no commands exist. For example, three decoded references
  	// become three commands indexed 1, 2 and 3.
  	if  ( ( favourites.size() == 0 ) && ( referenceList.size() > 0 ) ) {
      int n = referenceList.size();
      for (int i=0; i<n;i++) {
        XiReference reference = (XiReference)referenceList.get(i);
        FavouriteCommand command = new FavouriteCommand( reference );
        command.adjustIndex( i+1 );
        favourites.add( command );
      }
    }
    
    // Commands are renumbered on every call, so the indices follow list positions after moves and
    // removals.
    int n = favourites.size();
    for (int i=0;i<n;i++)
    {
      FavouriteCommand command = (FavouriteCommand)favourites.get(i);
      
      command.adjustIndex( i+1 );
    }
    
    // Drops entries from the end until the list fits the configured maximum.
    updateFavouritesCount();
    return favourites;  
  }

  /**
   * adds the object addressed by the given reference to the favourites
   */
  public void addFavourite(Object objectKey)
  {
 	if (objectKey == null) {
      return;
  	}
    if ( objectKey instanceof XiReference ) {
      XiReference favouriteRef = (XiReference) objectKey;
          
	    // Workspaces, namespaces, namespace declarations and MME_CA objects are never stored as
	    // favourites.
	    if ( favouriteRef.getTypeId().equals(XiTypeId.WORKSPACE)        ||
	    	 favouriteRef.getTypeId().equals(XiTypeId.NAMESPACE)        ||
              favouriteRef.getTypeId().equals(XiTypeId.NAMESPACE_DECL)   ||
              favouriteRef.getTypeId().equals(XiTypeId.MME_CA) )
	    {
	      return;
	    }
	    
	    // The resource is marked non-default even when the object is already present.
	    setDefault(false);
	    boolean  found = false;
	    FavouriteCommand command;

        int index = 0;
        for (int n=favourites.size(); index < n && !found; index++) {
           command = (FavouriteCommand)favourites.get(index);
           found = command.equals(objectKey);
        }

	    if ( found ) {
	      index--;
	      // The found entry is swapped with the first one, not shifted. Re-adding C to [A, B, C]
	      // gives [C, B, A].
	      if (index != 0) { // move the found element to the front
	      	  FavouriteCommand temp = (FavouriteCommand)favourites.get(index);
	      	      favourites.set( index, favourites.getFirst() );
	      	      favourites.set( 0, temp ); 
	      }
	    }
	    else {
          command =  new FavouriteCommand( (XiReference)objectKey );
          favourites.addFirst( command );
          // Trimming after a prepend removes entries from the tail, so the new entry is kept.
          updateFavouritesCount();
	    }
    } // instanceOf
  }


  /**
   *   removes object from favourites
   */
  public boolean removeFavourite(Object objectKey)
  {
  	if  ( objectKey == null ) { 
      return false;
    }
    if (objectKey instanceof XiReference)
    {
      XiReference favouriteRef = (XiReference)objectKey;
      // Matching uses equalsKeyAndContext on each command's reference.
      int index = indexOf( favouriteRef );
      if ( index != -1 ) {
        favourites.remove( index );
        referenceList.remove( objectKey );
        // The resource returns to the default state once the last favourite is removed.
        setDefault(favourites.size() == 0);
        return true;
      }
    }
    return false;
  }

  /**
   * returns the index of the favourite with the given reference, or -1 if there is none.
   */
  private int indexOf(XiReference reference)
  {
    boolean found = false;
    int index = -1;
    FavouriteCommand command;
    XiReference  favourite;

    int i=0;
    // Like addFavourite, the loop advances past the match, so the position is i - 1.
    for (int n=favourites.size(); i < n && !found; i++) {
       command = (FavouriteCommand)favourites.get(i);
       favourite = command.getFavouriteReference();
       found = favourite.equalsKeyAndContext(reference);
    }

    if (found) {
      index = i - 1;
    }

    return index;
  }


  public void encodeXML(XMLStream xmlStream)
  {
  	// Any failure, including in serializer lookup, is only logged, so encoding never propagates an
  	// exception.
  	try {
      XI71Serializer serialTool = SerializationServiceProvider.getXI71Serializer();
      xmlStream.openTag(FAVOURITES_TAG);
      int n = favourites.size();
      for ( int i=0; i<n; i++) {
        FavouriteCommand command = (FavouriteCommand)favourites.get(i);
        XiReference ref = command.getFavouriteReference();
        serialTool.appendXiReference(NAMESPACE,xmlStream,ref);
      }
      
      xmlStream.closeTag(FAVOURITES_TAG);
    }
    catch (Exception ex)
    {
      log.warning("Encoding failed", ex);
    }
  }


  public void decodeXML(XElement element, String version)
  {
    XI71Serializer serialTool = SerializationServiceProvider.getXI71Serializer();
    XElement favouritesTag = XDOMHelper.find(element, FAVOURITES_TAG);
    if (favouritesTag != null) {
      try {
        XElement [] references = XDOMHelper.selectSubElements (favouritesTag, "ref");
        
        if (references != null)
        {
          int n = references.length;


          for (int i = 0; i < n; ++i)
          {
            XElement refElement = references[ i ];
            XiReference favourite = serialTool.createXiReference (refElement);
            
            XiTypeId typeId = favourite.getTypeId();
            // References whose type is in neither the repository/ARIS nor the directory category
            // are silently skipped. referenceList is appended to without being cleared first.
            if (XiTypeCategory.repositoryAndArisTypes.contains(typeId)||XiTypeCategory.allDirectoryTypes.contains(typeId))
            
            {
              referenceList.add(favourite);
            }
          }
        }
        // The resource is default only when no reference survived the type filter.
        setDefault(referenceList.size() == 0);
      }
      catch (Exception ex)
      {
        // A partly read list is cleared here: reset empties both the commands and referenceList.
        reset(true);

        log.warning("Favourite objects could not be deserialized", ex);
      }
    }
 
  }
  

  private int getMaxFavourites() {
    // The AppearanceResource is looked up lazily and cached; the lookup is retried on each call
    // while it is still null.
    if (resource == null) {
      resource = (AppearanceResource)PersonalizationManager.getResource("AppearanceResource");
    }
    if (resource != null) {
      return resource.getIntegerProperty("noOfFavourties");
    }
    else {
      return 10;
    }
  }

  private void updateFavouritesCount() {
    int maxFavourites = getMaxFavourites();
    // If the maximum is 0 or negative, every favourite is removed.
    while ( favourites.size() > maxFavourites ) {
      favourites.removeLast();
    }
  } 
}
