/*
 * Keeps static client-side caches of custom attribute definitions. setTypeCADefinition takes a
 * per-type definition map, clears the ID lookup and state caches, and for each type registers its
 * attributes with the type service and collects its distinct category URLs. Lookups by ID alone
 * use caDefinitionMap, while lookups scoped to a type scan that type's list. Deletion state is
 * cached per ID and filled lazily from the registered handler, which also serves value queries and
 * the configured software component version, so registerHandler must run before those calls. All
 * state is static and shared by every caller.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.esr.core.metamodel.api.AttributeStateInfo;
import com.sap.esr.core.metamodel.api.IAttribute;
import com.sap.esr.core.metamodel.api.ProviderException;
import com.sap.guid.IGUID;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClientCADManager
{

    private static Logger log = Logger.getLogger( ClientCADManager.class.getName() );
    /**
     * Maps attribute ID to definition across all types and is refilled by registerXiTypes, so an
     * ID listed for several types keeps the definition registered last.
     */
    private static Map<String, IAttribute> caDefinitionMap = new HashMap<String, IAttribute>();
    /**
     * Attribute state per ID, filled by isCADDeleted and addCADStateInfo; it is cleared only when
     * a non-null type map is set.
     */
    private static Map<String, AttributeStateInfo> cadsWithStateInfo = new HashMap<String, AttributeStateInfo>();
    /**
     * Distinct, non-blank category URLs per type, kept in first-seen order.
     */
    private static Map<XiTypeId, List<String>> typeIDCategoryMap = new HashMap<XiTypeId, List<String>>();

    public static String[] getAllCategories( XiTypeId xiTypeId )
    {
        // A type with no recorded categories yields an empty array, never null.
        String[] categories = new String[0];
        if ( typeIDCategoryMap != null ) {
            List<String> list = typeIDCategoryMap.get( xiTypeId );
            if ( list != null ) {
                categories = list.toArray( new String[0] );
            }
        }
        return categories;
    }

  /**
   * Holds the map passed to setTypeCADefinition itself, so later changes the caller makes to it
   * show up here.
   */
  private static Map<XiTypeId, List<IAttribute>> typeCADefinitionMap = new HashMap<XiTypeId, List<IAttribute>>();
  private static CADServiceHandler handler;


    /**
     * Cache the complete list of attribute definitions per type
     * 
     * @param pTypeMap the map containing type ids associated to their {@link IAttribute}s
     */
    public static void setTypeCADefinition(Map<XiTypeId, List<IAttribute>> pTypeMap) {
        log.debug( "setTypeCADefinition:begin" );
        // A null map leaves every cache as it was.
        if ( pTypeMap != null ) {
            // Both caches are cleared before re-registration so entries from a previous type map
            // don't survive.
            cadsWithStateInfo.clear();
            caDefinitionMap.clear();
            typeCADefinitionMap = pTypeMap;
            for ( Iterator<Map.Entry<XiTypeId, List<IAttribute>>> iterator = pTypeMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry<XiTypeId, List<IAttribute>> next = iterator.next();
                XiTypeId xiTypeId = next.getKey();
                List<IAttribute> defs = next.getValue();
                registerXiTypes(defs, xiTypeId);
            }
        }
    }

    /**
     * 
     * @param xiTypeId
     * @return list of {@link IAttribute} containing attribute definitions
     */
    public static IAttribute[] getCADefinitionListForType( XiTypeId xiTypeId )
    {

        IAttribute[] caDefinitions = new IAttribute[0];
        if ( typeCADefinitionMap != null ) {
            List<IAttribute> list = typeCADefinitionMap.get( xiTypeId );
            if ( list != null ) {
                caDefinitions = list.toArray( new IAttribute[0] );
            }
        }
        return caDefinitions;
    }

    /**
     * Calculate the IDs of custom attributes and register them in the TypeServiceProvider
     * 
     * @param defs
     */
    private static void registerXiTypes( List<IAttribute> defs, XiTypeId xiTypeId )
    {
        XiTypeInformation typeinfo = TypeServiceProvider.getTypeService().getTypeInformation( xiTypeId );
        // The type's custom attribute information is wiped and then rebuilt from defs.
        typeinfo.removeAllCustomAttributeInformation();
        List<String> categories = new LinkedList<String>();
        for ( IAttribute definition : defs ) {
            // Definitions of the unknown type still go into the ID map and the category list but
            // are not registered with the type service.
            if ( !XiTypeId.UNKNOWN_TYPE.equals( xiTypeId ) ) {
                // True when a predefined value list has entries: a list of three allowed values
                // gives true, while a null or empty list gives false.
                boolean isMultiple = ( definition.getPredefinedValueList() != null && definition
                        .getPredefinedValueList().size() != 0 );
                if ( !typeinfo.isCustomAttribute( definition.getID() ) ) {
                    typeinfo.addCustomAttributeInformation( definition.getID(), definition.getName(), isMultiple );
                }
            }
            caDefinitionMap.put( definition.getID(), definition );
            // create a _list of all_ different CategoryURL.
            if ( (definition.getCategoryUrl() != null) && !categories.contains( definition.getCategoryUrl() )
                    && !definition.getCategoryUrl().trim().equalsIgnoreCase( "" ) ) {
                categories.add( definition.getCategoryUrl() );
            }
        }
        // Replaces any category list recorded earlier for this type.
        typeIDCategoryMap.put( xiTypeId, categories );
    }

    public static IAttribute getDefinition( String key )
    {
        IAttribute definition = null;
        if ( caDefinitionMap != null ) {
            definition = caDefinitionMap.get( key );
        }
        return definition;
    }

    /**
     * @param key
     * @param parentTypeID
     * @return definition for the ID key if it was set for the parentTypeID.
     */
    public static IAttribute getDefinition( String key, XiTypeId parentTypeID )
    {
        IAttribute definition = null;
        // Returns the first definition in the type's list whose ID matches, or null when the type
        // or the ID is absent.
        if ( typeCADefinitionMap != null && typeCADefinitionMap.get( parentTypeID ) != null ) {
            List<IAttribute> definitionList = typeCADefinitionMap.get( parentTypeID );
            for ( IAttribute def : definitionList ) {
                if ( def.getID().equals( key ) ) {
                    definition = def;
                    break;
                }
            }
        }
        return definition;

    }

    public static Map<String, AttributeStateInfo> getCADsWithStateInfo()
    {
        // Read-only view; changes must go through addCADStateInfo.
        return Collections.unmodifiableMap( cadsWithStateInfo );
    }

    public static void addCADStateInfo( String uniqueIDOfDeletedCAD, AttributeStateInfo stateInfo )
    {
        cadsWithStateInfo.put( uniqueIDOfDeletedCAD, stateInfo );
    }

    public static void registerHandler( CADServiceHandler cadServiceHandler )
    {
        handler = cadServiceHandler;
    }

    public static boolean isCADDeleted( String id )
    {
        log.debug( "isCADDeleted:begin" );
        boolean isCADDeleted = false;
        // For a cached ID the result is true only when its state is DELETED.
        if ( cadsWithStateInfo.containsKey( id ) ) {
            if ( cadsWithStateInfo.get( id ).getState().equals( AttributeStateInfo.STATE.DELETED ) )
                isCADDeleted = true;
            else
                isCADDeleted = false;
        } else {
            // An uncached ID is looked up through the handler and the answer is cached, so each ID
            // is fetched once until the next setTypeCADefinition.
            AttributeStateInfo stateInfo = handler.getCADStateInfo( id );
            cadsWithStateInfo.put( id, stateInfo );

            if ( stateInfo.getState().equals( AttributeStateInfo.STATE.DELETED ) )
                isCADDeleted = true;
        }

        log.debug( "isCADDeleted:end" );
        return isCADDeleted;

    }

    public static Set<String> getValues( IAttribute cad, String[] list )
    {
        log.debug( "In :getValues: for CAD with ID " + cad.getID() );
        return handler.getValues( cad, list );
    }
    
    public static Set<String> getValues( IAttribute cad, String[] list, String filterValue )
    {
        log.debug( "In :getValues: for CAD with ID " + cad.getID() );
        return handler.getValues( cad, list, filterValue );
    }
    
    public static IGUID getSwcvGuidConfiguredForMme() throws ProviderException {
        return handler.getSwcvGuidConfiguredForMme();
    }
}
