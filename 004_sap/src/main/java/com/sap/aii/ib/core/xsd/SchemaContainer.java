package com.sap.aii.ib.core.xsd;

import com.sap.aii.utilxi.core.collections.MapSet;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xsd.api.XsdInclude;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The SchemaContainer is the storage for XSD schemas, keyed by location.
 * It provides easy access to the schemas' global symbols.
 */
public class SchemaContainer implements Serializable {

  private static final long serialVersionUID = 42L;
  private static final Logger logger = Logger.getLogger( SchemaContainer.class.getName() );
  private static final String WARN_INCLUDE_WITHOUT_LOCATION = "Ignore xsd:include without schema location";
  /**
   * Shared by all instances and only touched through the synchronized getCount, so generated
   * locations stay distinct across containers.
   */
  private static double count = 0;

  //~ Data members

  private HashMap<String, XsdSchema> schemaLocations2Schemas;
  /**
   * Each global key maps to every location defining it; chameleon globals appear once more per
   * includer namespace.
   */
  private MapSet xsdKeys2schemaLocations;
  /** Map from missing schema location to a set of schema locations that contain
      the missing schema location */
  private MapSet locations2Includers;

  //~ constructors

  public SchemaContainer() {
    schemaLocations2Schemas = new HashMap<>();
    xsdKeys2schemaLocations = new MapSet();
    locations2Includers = new MapSet();
  }

  //~ methods

  public String addSchema( String location, XsdSchema schema ) {
    if( location == null ) {
      if( schema == null ) {
        // nothing to do
        return null;
      }

      do {
        location = "ifr://count=" + getCount();
      } while( schemaLocations2Schemas.containsKey( location ) );
    }
    else {
      // remove information stored earlier for this location
      if( schemaLocations2Schemas.containsKey( location ) ) {
        // Old keys and pending includer entries must go first, or stale globals would still point
        // at this location.
        removeLocation( location );
      }
    }

    // add current information
    schemaLocations2Schemas.put( location, schema );

    if( schema != null ) {
      // Includers recorded earlier for this location are passed on so a chameleon schema added
      // late still gets globals in their namespaces.
      addSchemaContent( location, schema, null, locations2Includers.get( location ) );
    }

    return location;
  }

  /**
   * Removes the location as a value from both key maps; entries that only had it as a key stay.
   */
  public void removeLocation( String location ) {
    schemaLocations2Schemas.remove( location );
    xsdKeys2schemaLocations.removeValue( location );
    locations2Includers.removeValue( location );
  }

  public void addSchemaContainer( SchemaContainer container ) {
    Iterator locations = container.getLocations().iterator();
    while( locations.hasNext() ) {
      String location = (String)locations.next();
      addSchema( location, container.getSchema( location ) );
    }
  }

  /**
   * Every schema gets a fresh generated location, so nothing in this container is replaced; null
   * schemas are skipped.
   */
  public void addSchemaContainerAndCalculateNewLocations( SchemaContainer container ) {
    Set llocations = container.getLocations();
    for( Iterator i = llocations.iterator(); i.hasNext(); ) {
      addSchema( null, container.getSchema( (String)i.next() ) );
    }
  }

  /**
   * Adds a schema, a common or a chameleon. In case of a chameleon, the
   * target namespace to take is given in targetNamespace. Otherwise it is
   * <code>null</code>
   *
   * @param includers The set of locations that (indirectly) include this schema.
   */
  private void addSchemaContent( String location, XsdSchema schema, String targetNamespace, Set includers ) {
    // Registers globals of the schema and, recursively, of chameleon includes already present;
    // missing includes are remembered in locations2Includers.
    Set globals = getGlobalKeys( schema );

    // register all globals the normal way. Even chameleon globals are added, so that
    // position independent entity references are answered correctly.
    putGlobals( location, globals, targetNamespace );

    if( targetNamespace == null ) {
      targetNamespace = schema.getTargetNamespaceUri();
    }

    // The includers set is only iterated here; a null set would fail for a chameleon schema.
    if( "".equals( targetNamespace ) ) {
      // this is a chameleon schema. Fake globals for each includer too.
      for( Iterator incls = includers.iterator(); incls.hasNext(); ) {
        // "putGlobals" builds the new keys
        putGlobals( location, globals, getSchema( (String)incls.next() ).getTargetNamespaceUri() );
      }
    }

    for( Iterator includes = schema.getIncludeList().iterator(); includes.hasNext(); ) {
      XsdInclude include = (XsdInclude)includes.next();
      String inl = include.getSchemaLocation();
      if( inl == null ) {
        logger.warning( WARN_INCLUDE_WITHOUT_LOCATION );
        continue;
      }
      // Includes are resolved only against this container, never via a resolver.
      XsdSchema ins = getSchema( inl );
      if( ins == null ) {
        // remember the includer until the included schema is added
        locations2Includers.add( inl, location );
        continue;
      }

      String itNs = ins.getTargetNamespaceUri();
      // A chameleon include takes over the includer's namespace and recurses with it; two
      // chameleons are not linked.
      if( "".equals( itNs ) ) {
        // only work on includes if we are compatible to included schemas
        if( !"".equals( targetNamespace ) ) {
          // "targetNamespace" is correct and has to be propagated even when current schema
          // is a chameleon schema
          addSchemaContent( inl, ins, targetNamespace, includers );
        }
      }
      else
      if( !itNs.equals( targetNamespace ) ) {
        logger.warning( "Schema with target namespace " + itNs
            + " must not be included in schema with target namespace " + targetNamespace );
      }
    }
  }

  /**
   * With a non-null tNs every key is rebuilt in that namespace, keeping name and category.
   */
  private void putGlobals( String location, Set globals, String tNs ) {
    // this works also, if a chamelon schema is already put and the namespace
    // is now changed.
    for( Iterator keys = globals.iterator(); keys.hasNext(); ) {
      Object key = keys.next();
      if( tNs != null ) {
        XsdGlobalKey gk = (XsdGlobalKey)key;
        key = new XsdGlobalKey( tNs, gk.getName(), gk.getCategory() );
      }
      xsdKeys2schemaLocations.add( key, location );
    }
  }

  private Set getGlobalKeys( XsdSchema schema ) {
    return SchemaCollectServices.getReferredGlobals( schema, false );
  }

  //~ header methods

  public boolean containsInfoAboutLocation( String location ) {
    return schemaLocations2Schemas.containsKey( location );
  }

  public XsdSchema getSchema( String location ) {
    return schemaLocations2Schemas.get( location );
  }

  public Set getLocations( XsdGlobalKey key ) {
    if( key == null ) {
      return Collections.EMPTY_SET;
    }

    int category = key.getCategory();

    // Category -1 means unspecified: the category 3 lookup is tried first, then category 4.
    if( category == -1 ) {
      // no category given: look up category 3, then category 4
      String namespace = key.getTargetNamespace();
      String name = key.getName();

      Set ret = getLocations( new XsdGlobalKey( namespace, name, 3 ) );
      if( ret.isEmpty() ) {
        return getLocations( new XsdGlobalKey( namespace, name, 4 ) );
      }
      return ret;
    }

    // May be null if MapSet returns null for unknown keys; callers like ContainerReferenceResolver
    // call isEmpty on it.
    return xsdKeys2schemaLocations.get( key );
  }

  public Set<String> getLocations() {
    // Live key view; changes to the container show through it.
    return schemaLocations2Schemas.keySet();
  }

  public Set<String> getLocations( String targetNamespace ) {

    Iterator locations = getLocations().iterator();
    Set<String> ret = new HashSet<>();
    while( locations.hasNext() ) {
      String location = (String)locations.next();
      XsdSchema schema = getSchema( location );
      // Schemas without target namespace must return a non-null value here or this throws.
      if( ( schema != null ) && schema.getTargetNamespaceUri().equals( targetNamespace ) ) {
        ret.add( location );
      }
    }

    return ret;
  }

  private static synchronized double getCount() {
    return ++count;
  }

}
