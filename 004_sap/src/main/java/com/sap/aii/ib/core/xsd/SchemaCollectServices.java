/*
 * Gathers the global XML Schema components reachable from a set of keys, loads the schema
 * documents that declare them, and builds one new schema per target namespace that holds clones of
 * just those components. Collection runs through collectSchemas, addSchemas and addNode. These
 * record each key in a MapSet by namespace and read documents into a SchemaContainer through a
 * resolver. Every gap is passed to an XsdMissHandler, and its boolean answer decides whether
 * collection goes on. buildSchemas then calls createSchema once per namespace, and
 * collectSchemas(Set,...) links the results through generated import locations. Separate analyses
 * over a container find reference cycles between globals, decide simple content, list repeating
 * nodes and build an element-to-content graph.
 */
package com.sap.aii.ib.core.xsd;

import com.sap.aii.utilxi.core.collections.MapSet;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.GraphUtil;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.aii.utilxi.wsdl.api.Wsdl;
import com.sap.aii.utilxi.wsdl.api.WsdlTypes;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.aii.utilxi.xml.api.SimpleXPath;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.IXsdOccurences;
import com.sap.aii.utilxi.xsd.api.XsdAny;
import com.sap.aii.utilxi.xsd.api.XsdAttribute;
import com.sap.aii.utilxi.xsd.api.XsdAttributeGroup;
import com.sap.aii.utilxi.xsd.api.XsdComplexType;
import com.sap.aii.utilxi.xsd.api.XsdContent;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdElementAttribute;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdExtension;
import com.sap.aii.utilxi.xsd.api.XsdExtensionRestriction;
import com.sap.aii.utilxi.xsd.api.XsdGroup;
import com.sap.aii.utilxi.xsd.api.XsdHandler;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdImport;
import com.sap.aii.utilxi.xsd.api.XsdInclude;
import com.sap.aii.utilxi.xsd.api.XsdList;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdParticle;
import com.sap.aii.utilxi.xsd.api.XsdRestriction;
import com.sap.aii.utilxi.xsd.api.XsdSchema;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;
import com.sap.aii.utilxi.xsd.api.XsdTypeDef;
import com.sap.aii.utilxi.xsd.api.XsdUnion;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helper only; the private constructor keeps it from being instantiated.
 */
public class SchemaCollectServices {
   /**
    * One parser instance is shared by every call; readAndAddFromLocation uses it when a resolver
    * hands back a stream.
    */
   private static final XsdHandler xsdHandler = new XsdHandler();
   /**
    * Read and incremented only inside the synchronized getLocationString, so concurrent callers
    * each get a distinct value.
    */
   private static long count = 0;
   private static final Logger logger = Logger.getLogger(SchemaCollectServices.class);

   private SchemaCollectServices() {
   }

   /**
    * Adds each schema embedded in the WSDL types section to the container under a null location; a
    * WSDL without a types section adds nothing.
    */
   public static void addWsdlToSchemaContainer(Wsdl wsdl, SchemaContainer container) {
      WsdlTypes types = wsdl.getTypes();
      if (types != null) {
         Iterator schemas = types.getSchemas().iterator();
         while (schemas.hasNext()) {
            XsdSchema schema = (XsdSchema)schemas.next();
            container.addSchema(null, schema);
         }
      }

   }

   /**
    * Returns a resolver backed by the given container, with nextResolver handed to it as the
    * resolver to use next.
    */
   public static XsdReferenceResolver getReferenceResolver(SchemaContainer container, XsdReferenceResolver nextResolver) {
      return new ContainerReferenceResolver(container, nextResolver);
   }

   /**
    * Returns a resolver over a map from location strings to schemas, the same shape as the
    * locations map that collectSchemas puts into its SchemaProvider.
    */
   public static XsdReferenceResolver getReferenceResolver(Map locations2Schemas) {
      return new MapReferenceResolver(locations2Schemas);
   }

   /**
    * Returns null as soon as buildSchemas reports a failure, that is, once a miss handler answered
    * false. Otherwise it gives a provider over the per-namespace schemas plus the generated
    * locations that point at them.
    */
   public static SchemaProvider collectSchemas(Set keys, XsdReferenceResolver resolver, XsdMissHandler handler) throws ResourceException {
      Map schemas = new HashMap();
      boolean success = buildSchemas(keys, resolver, handler, schemas);
      if (!success) {
         return null;
      } else {
         // Gives each imported namespace one generated location, which is then shared by every
         // import of that namespace across all built schemas.
         Map nsps2Locations = new HashMap();
         // Maps each generated location back to its built schema, so a resolver made from this map
         // can satisfy the rewritten imports.
         Map locations2Schemas = new HashMap();
         Iterator nsps = schemas.values().iterator();

         while(nsps.hasNext()) {
            XsdSchema schema = (XsdSchema)nsps.next();
            Iterator imports = schema.getImportList().iterator();

            while(imports.hasNext()) {
               XsdImport imp = (XsdImport)imports.next();
               String location = imp.getSchemaLocation();
               // imports without a location get a generated location of the built schema
               if (StringUtil.isStringEmpty(location)) {
                  String namespace = imp.getNamespaceUri();
                  location = (String)nsps2Locations.get(namespace);
                  if (location == null) {
                     Object target = schemas.get(namespace);
                     // An import of a namespace for which no schema was built keeps its empty
                     // location.
                     if (target == null) {
                        continue;
                     }

                     location = getLocationString();
                     nsps2Locations.put(namespace, location);
                     locations2Schemas.put(location, target);
                  }

                  // Rewrites the import object inside the built schema in place.
                  imp.setSchemaLocation(location);
               }
            }
         }

         return new SchemaProvider(locations2Schemas, schemas);
      }
   }

   /**
    * The counter is static and never reset, so generated locations stay distinct across all calls
    * for as long as the class is loaded.
    */
   private static synchronized String getLocationString() {
      return "ifr://schemaLocation" + count++;
   }

   /**
    * Works in two phases. It first collects every global reachable from each key into the globals
    * MapSet, which maps a namespace to its keys, and returns false at the first key whose
    * collection fails. It then creates one schema per namespace and stores it in the map under
    * that namespace.
    */
   public static boolean buildSchemas(Set keys, XsdReferenceResolver resolver, XsdMissHandler handler, Map schemas) throws ResourceException {
      SchemaContainer container = new SchemaContainer();
      MapSet globals = new MapSet();
      Iterator keyit = keys.iterator();

      while(keyit.hasNext()) {
         XsdGlobalKey key = (XsdGlobalKey)keyit.next();
         if (!collectSchemas(key, resolver, handler, container, globals)) {
            return false;
         }
      }

      if (schemas == null) {
         schemas = new HashMap();
      }

      Iterator globit = globals.keySet().iterator();

      while(globit.hasNext()) {
         String nsp = (String)globit.next();
         Set nspkeys = globals.get(nsp);
         // The shared container now holds every document read in the first phase, so createSchema
         // can copy declarations out of it.
         XsdSchema schema = createSchema(nsp, nspkeys, container, resolver);
         schemas.put(nsp, schema);
      }

      return true;
   }

   /**
    * Merges a set of schemas by re-slicing them by namespace. It puts all of them into one
    * container with null locations and gathers the top-level globals they declare. It then
    * rebuilds one schema per namespace from those globals, with a resolver over that same
    * container and a default miss handler.
    */
   public static void glueSchemas(Set schemas, Map gluedSchemas) {
      SchemaContainer container = new SchemaContainer();
      Set requiredGlobals = new HashSet();
      Iterator schemaIt = schemas.iterator();

      while(schemaIt.hasNext()) {
         XsdSchema currentSchema = (XsdSchema)schemaIt.next();
         container.addSchema((String)null, currentSchema);
         // For a whole schema, getReferredGlobals lists the schema's own named top-level
         // components, not what they refer to.
         Set containedGlobals = getReferredGlobals(currentSchema, false);
         requiredGlobals.addAll(containedGlobals);
      }

      XsdReferenceResolver resolver = getReferenceResolver(container, (XsdReferenceResolver)null);
      if (gluedSchemas == null) {
         gluedSchemas = new HashMap();
      }

      try {
         buildSchemas(requiredGlobals, resolver, new XsdMissHandler(), gluedSchemas);
      } catch (ResourceException e) {
         logger.error("IBF.corelib.002403", "Problem in building xml schema.", e);
         throw new UnexpectedException(e);
      }
   }

   /**
    * Handles each key in one of two ways. If no document in the container declares the key, the
    * new schema gets only an include of the location the resolver gives for it, or nothing when
    * that location is null. Otherwise the declaration is cloned in, together with imports for the
    * other namespaces it refers to.
    */
   public static XsdSchema createSchema(String namespace, Set keys, SchemaContainer container, XsdReferenceResolver resolver) {
      XsdSchema ret = new XsdSchema();
      ret.setTargetNamespaceUri(namespace);
      Iterator keyit = keys.iterator();

      while(keyit.hasNext()) {
         XsdGlobalKey key = (XsdGlobalKey)keyit.next();
         Set locations = container.getLocations(key);
         if (locations.isEmpty()) {
            String location = resolver.getLocation((XsdGlobalKey)null, key);
            if (location != null) {
               XsdInclude include = new XsdInclude();
               include.setSchemaLocation(location);
               ret.addInclude(include);
            }
         } else {
            // When several locations declare the same key, the one the set's iterator yields first
            // is used.
            String location = (String)locations.iterator().next();
            XsdSchema schema = container.getSchema(location);
            XsdNode node = getGlobalNode(key, schema, true);
            addNodeToSchema(ret, node);
         }
      }

      return ret;
   }

   private static void addNodeToSchema(XsdSchema schema, XsdNode node) {
      // Insertion comes before imports, and the imports are computed from the node's references,
      // not from the source schema's imports.
      insertNodeIntoSchema(schema, node);
      addImportsFromNode(schema, node);
   }

   private static void insertNodeIntoSchema(XsdSchema schema, XsdNode node) {
      try {
         // The clone, not the container's own node, is what gets attached to the new schema.
         node = node.cloneNode();
      } catch (XsdException e) {
         logger.error("IBF.corelib.002404", "Problem inserting XsdNode into XsdSchema.", e);
         throw new UnexpectedException(e);
      } catch (Exception e) {
         logger.error("IBF.corelib.002404", "Problem inserting XsdNode into XsdSchema.", e);
         throw new UnexpectedException(e);
      }

      // Attribute groups go through the addAttribute overload and both complex and simple types
      // through addTypeDef; any other node kind is logged and raises UnreachableException.
      if (node instanceof XsdAttribute) {
         schema.addAttribute((XsdAttribute)node);
      } else if (node instanceof XsdAttributeGroup) {
         schema.addAttribute((XsdAttributeGroup)node);
      } else if (node instanceof XsdElement) {
         schema.addElement((XsdElement)node);
      } else if (node instanceof XsdGroup) {
         schema.addGroup((XsdGroup)node);
      } else {
         if (!(node instanceof XsdTypeDef)) {
            logger.log(Level.ERROR, (Category)null, "IBF.corelib.002405", "Unreachable code : {0}", (Throwable)null, new Object[]{"Inserting XsdNode '" + node.getName() + "' into XsdSchema"});
            throw new UnreachableException();
         }

         schema.addTypeDef((XsdTypeDef)node);
      }

   }

   /**
    * Creates an XsdImport for each referenced key whose namespace is neither empty (no namespace)
    * nor the schema's own target namespace. References into the standard XML Schema namespaces
    * never get here, because includeStandards is false.
    */
   private static void addImportsFromNode(XsdSchema schema, XsdNode node) {
      String tns = schema.getTargetNamespaceUri();
      Iterator globals = getReferredGlobals(node, false).iterator();

      while(globals.hasNext()) {
         XsdGlobalKey key = (XsdGlobalKey)globals.next();
         String namespace = key.getTargetNamespace();
         if (!"".equals(namespace) && !tns.equals(namespace)) {
            XsdImport imp = new XsdImport();
            imp.setNamespaceUri(namespace);
            // The XML namespace is given its well-known public schema location instead of an empty
            // one.
            if (namespace.equals("http://www.w3.org/XML/1998/namespace")) {
               imp.setSchemaLocation("http://www.w3.org/2001/xml.xsd");
            }

            schema.addImport(imp);
         }
      }

   }

   /**
    * Substitutes fresh defaults for any null argument. A container or MapSet created here is not
    * handed back to the caller, who gets only the boolean.
    */
   public static boolean collectSchemas(XsdGlobalKey key, XsdReferenceResolver resolver, XsdMissHandler handler, SchemaContainer container, MapSet globals) throws ResourceException {
      if (resolver == null) {
         resolver = new XsdReferenceResolver();
      }

      if (handler == null) {
         handler = new XsdMissHandler();
      }

      if (container == null) {
         container = new SchemaContainer();
      }

      if (globals == null) {
         globals = new MapSet();
      }

      // The starting key has no referring key and no referring location; these are used later when
      // the resolver needs context.
      return addSchemas((XsdGlobalKey)null, (String)null, key, resolver, handler, container, globals);
   }

   /**
    * Recursive step. A key already recorded is done. If a document already in the container
    * declares the key, that declaration is used. Otherwise the key's location is resolved and
    * read, with chameleon matching off.
    */
   private static boolean addSchemas(XsdGlobalKey referer, String refLoc, XsdGlobalKey key, XsdReferenceResolver resolver, XsdMissHandler handler, SchemaContainer container, MapSet globals) throws ResourceException {
      // addNode records a key before it walks the key's references, so this check is what stops
      // the recursion on cyclic references between globals.
      boolean alreadyExists = alreadyContained(key, globals);
      if (alreadyExists) {
         return true;
      } else {
         Set locations = container.getLocations(key);
         if (locations.isEmpty()) {
            return readAndAddSchemas(referer, refLoc, key, false, resolver, handler, container, globals);
         } else {
            String location = (String)locations.iterator().next();
            XsdSchema schema = container.getSchema(location);
            XsdNode node = getGlobalNode(key, schema, true);
            return addNode(key, location, node, resolver, handler, container, globals);
         }
      }
   }

   /**
    * Two keys name the same global when their narrowed keys are equal within the same namespace. A
    * key with a specific category then replaces the recorded entry. For example, a type first
    * reached through an element type reference (category -1) and later as a complex type (category
    * 3) ends up recorded with category 3, while a later -1 key leaves the stored key unchanged.
    */
   private static boolean alreadyContained(XsdGlobalKey key, MapSet globals) {
      String tns = key.getTargetNamespace();
      Iterator keys = globals.get(tns).iterator();
      XsdGlobalKey narrow = key.getNarrowedKey();
      int category = key.getCategory();

      XsdGlobalKey act;
      do {
         if (!keys.hasNext()) {
            return false;
         }

         act = (XsdGlobalKey)keys.next();
      } while(!narrow.equals(act.getNarrowedKey()));

      if (category != -1) {
         globals.remove(tns, act);
         globals.add(tns, key);
      }

      return true;
   }

   /**
    * Each failure branch hands its answer to the miss handler. Those branches are: the resolver
    * gives no location, the location resolved to no schema, or the schema lacks the declaration. A
    * failure while reading the document or its includes and imports returns false directly.
    */
   private static boolean readAndAddSchemas(XsdGlobalKey referer, String refLoc, XsdGlobalKey key, boolean allowChameleon, XsdReferenceResolver resolver, XsdMissHandler handler, SchemaContainer container, MapSet globals) throws ResourceException {
      String location = resolver.getLocation(referer, key);
      if (location == null) {
         return handler.noLocationForKey(key);
      } else if (readAndAddFromLocation(refLoc, location, key.getTargetNamespace(), allowChameleon, resolver, handler, container)) {
         XsdSchema schema = container.getSchema(location);
         if (schema == null) {
            return handler.unresolvedLocation(location);
         } else {
            XsdNode node = getGlobalNode(key, schema, allowChameleon);
            if (node == null) {
               return handler.schemaDoesNotContainObject(key, location);
            } else {
               return addNode(key, location, node, resolver, handler, container, globals);
            }
         }
      } else {
         return false;
      }
   }

   /**
    * Returns true at once for a location the container already knows. The resolver may return an
    * InputStream, which is parsed here, or an already built XsdSchema. Any other object would fail
    * the cast below.
    */
   private static boolean readAndAddFromLocation(String refLoc, String location, String expectedTns, boolean allowChameleon, XsdReferenceResolver resolver, XsdMissHandler handler, SchemaContainer container) throws ResourceException {
      if (container.containsInfoAboutLocation(location)) {
         return true;
      } else {
         Object resolved = resolver.resolveLocation(refLoc, location);
         if (resolved == null) {
            // Records the location with a null schema so it counts as known. Repeated references
            // do not resolve it again, and readAndAddSchemas then reports it through
            // unresolvedLocation.
            container.addSchema(location, (XsdSchema)null);
            return true;
         } else {
            XsdSchema schema;
            if (resolved instanceof InputStream) {
               InputStream stream = (InputStream)resolved;

               try {
                  schema = xsdHandler.parseSchema(stream);
               } catch (XDOMException e) {
                  Throwable rootCause = e.getRootCause();
                  // An I/O cause is not left to the handler: it is logged and propagated as
                  // ResourceException. Other parse errors return whatever the handler decides.
                  if (rootCause instanceof IOException) {
                     logger.error("IBF.corelib.002406", "Error in parsing xml schema payload.", rootCause);
                     throw new ResourceException(rootCause);
                  }

                  return handler.unparsableSchema(e);
               } catch (XsdException e) {
                  return handler.unparsableSchema(e);
               }
            } else {
               schema = (XsdSchema)resolved;
            }

            // The namespace check passes when the namespaces are equal. A mismatch is tolerated
            // only when chameleon matching is allowed and the document has no target namespace.
            // For example, an include into "urn:a" of a schema without a target namespace passes,
            // while an import expecting "urn:a" that finds "urn:b" goes to the handler.
            if (expectedTns != null) {
               String tns = schema.getTargetNamespaceUri();
               if (!expectedTns.equals(tns) && (!allowChameleon || !StringUtil.isStringEmpty(tns))) {
                  return handler.schemaInWrongTargetNamespace(location, expectedTns, tns, allowChameleon);
               }
            }

            // The schema is stored before its includes and imports are followed, so a chain of
            // references that leads back to this location stops at the check at the top of this
            // method.
            container.addSchema(location, schema);
            return addIncludesAndImports(location, schema, resolver, handler, container);
         }
      }
   }

   /**
    * Records the key under its namespace before recursing. Each referenced global is then added
    * with this key as referrer and this location as the referring location, and the first
    * reference that fails aborts with false.
    */
   private static boolean addNode(XsdGlobalKey key, String location, XsdNode node, XsdReferenceResolver resolver, XsdMissHandler handler, SchemaContainer container, MapSet globals) throws ResourceException {
      globals.add(key.getTargetNamespace(), key);
      Set referreds = getReferredGlobals(node, false);
      Iterator referits = referreds.iterator();

      XsdGlobalKey ref;
      do {
         if (!referits.hasNext()) {
            return true;
         }

         ref = (XsdGlobalKey)referits.next();
      } while(addSchemas(key, location, ref, resolver, handler, container, globals));

      return false;
   }

   /**
    * Reads every document this schema includes or imports. Entries without a schemaLocation are
    * skipped. The variable named trouble actually holds true for success.
    */
   static boolean addIncludesAndImports(String location, XsdSchema schema, XsdReferenceResolver resolver, XsdMissHandler handler, SchemaContainer container) throws ResourceException {
      Iterator includes = schema.getIncludeList().iterator();

      while(includes.hasNext()) {
         XsdInclude include = (XsdInclude)includes.next();
         String tl = include.getSchemaLocation();
         if (tl != null) {
            // Includes must share the including schema's namespace but may be chameleon, that is,
            // have no namespace; the including location is passed to the resolver as the referring
            // location.
            boolean trouble = readAndAddFromLocation(location, tl, schema.getTargetNamespaceUri(), true, resolver, handler, container);
            if (!trouble) {
               return false;
            }
         }
      }

      Iterator imports = schema.getImportList().iterator();

      while(imports.hasNext()) {
         XsdImport imp = (XsdImport)imports.next();
         String tl = imp.getSchemaLocation();
         if (tl != null) {
            // Imports must carry exactly the namespace they declare, so chameleon matching is off.
            boolean trouble = readAndAddFromLocation(location, tl, imp.getNamespaceUri(), false, resolver, handler, container);
            if (!trouble) {
               return false;
            }
         }
      }

      return true;
   }

   /**
    * First the namespace check runs. A schema without a target namespace matches a key without a
    * namespace, and matches a namespaced key only when chameleon matching is allowed; a namespaced
    * schema must match exactly. Then the search follows the key's category, and any category other
    * than those listed yields null.
    */
   public static XsdNode getGlobalNode(XsdGlobalKey key, XsdSchema schema, boolean allowChameleon) {
      String sns = schema.getTargetNamespaceUri();
      String kns = key.getTargetNamespace();
      if (StringUtil.isStringEmpty(sns)) {
         if (!StringUtil.isStringEmpty(kns) && !allowChameleon) {
            return null;
         }
      } else if (!sns.equals(kns)) {
         return null;
      }

      // These category codes are used throughout: -1 is a type of either kind, 1 an element, 2 an
      // attribute, 3 a complex type, 4 a simple type, 5 a group and 6 an attribute group.
      switch(key.getCategory()) {
      case -1:
         return getGlobalType(key.getName(), schema);
      case 1:
         return getGlobalElement(key.getName(), schema);
      case 2:
         return getGlobalAttribute(key.getName(), schema);
      case 3:
         return getGlobalComplexType(key.getName(), schema);
      case 4:
         return getGlobalSimpleType(key.getName(), schema);
      case 5:
         return getGlobalGroup(key.getName(), schema);
      case 6:
         return getGlobalAttributeGroup(key.getName(), schema);
      default:
         return null;
      }
   }

   public static XsdElement getGlobalElement(String name, XsdSchema schema) {
      List elements = schema.getElements();
      return (XsdElement)getNodeByName(elements, name);
   }

   public static XsdAttribute getGlobalAttribute(String name, XsdSchema schema) {
      List attributes = schema.getAttributes();
      return (XsdAttribute)getNodeByName(attributes, name);
   }

   public static XsdComplexType getGlobalComplexType(String name, XsdSchema schema) {
      List complexTypes = schema.getComplexTypes();
      return (XsdComplexType)getNodeByName(complexTypes, name);
   }

   public static XsdSimpleType getGlobalSimpleType(String name, XsdSchema schema) {
      List simpleTypes = schema.getSimpleTypes();
      return (XsdSimpleType)getNodeByName(simpleTypes, name);
   }

   public static XsdGroup getGlobalGroup(String name, XsdSchema schema) {
      List groups = schema.getGroups();
      return (XsdGroup)getNodeByName(groups, name);
   }

   public static XsdAttributeGroup getGlobalAttributeGroup(String name, XsdSchema schema) {
      List attributeGroups = schema.getAttributeGroups();
      return (XsdAttributeGroup)getNodeByName(attributeGroups, name);
   }

   /**
    * A complex type wins when a complex and a simple type share the name.
    */
   public static XsdTypeDef getGlobalType(String name, XsdSchema schema) {
      XsdComplexType ret = getGlobalComplexType(name, schema);
      return ret == null ? getGlobalSimpleType(name, schema) : ret;
   }

   /**
    * Linear search that returns the first node whose local name equals the given one, or null when
    * none does.
    */
   private static XsdNode getNodeByName(List nodes, String name) {
      Iterator nit = nodes.iterator();

      XsdNode node;
      do {
         if (!nit.hasNext()) {
            return null;
         }

         node = (XsdNode)nit.next();
      } while(!node.getName().equals(name));

      return node;
   }

   /**
    * Returns a new set of keys for the globals the node refers to. Duplicates collapse through the
    * set, and references into the standard XML Schema namespaces are dropped unless
    * includeStandards is true.
    */
   public static Set getReferredGlobals(XsdNode node, boolean includeStandards) {
      HashSet ret = new HashSet();
      addReferredGlobals(node, ret, includeStandards);
      return ret;
   }

   /**
    * The first matching instanceof branch wins, so this order decides how a node implementing
    * several of these types is handled. A node of none of these types adds nothing.
    */
   private static void addReferredGlobals(XsdNode node, Set refs, boolean includeStandards) {
      if (node instanceof XsdAttribute) {
         addReferredGlobals((XsdAttribute)node, refs, includeStandards);
      } else if (node instanceof XsdAttributeGroup) {
         addReferredGlobals((XsdAttributeGroup)node, refs, includeStandards);
      } else if (node instanceof XsdContent) {
         addReferredGlobals((XsdContent)node, refs, includeStandards);
      } else if (node instanceof XsdElement) {
         addReferredGlobals((XsdElement)node, refs, includeStandards);
      } else if (node instanceof XsdExtension) {
         addReferredGlobals((XsdExtension)node, refs, includeStandards);
      } else if (node instanceof XsdRestriction) {
         addReferredGlobals((XsdRestriction)node, refs, includeStandards);
      } else if (node instanceof XsdParticle) {
         addReferredGlobals((XsdParticle)node, refs, includeStandards);
      } else if (node instanceof XsdSchema) {
         addReferredGlobals((XsdSchema)node, refs, includeStandards);
      } else if (node instanceof XsdComplexType) {
         addReferredGlobals((XsdComplexType)node, refs, includeStandards);
      } else if (node instanceof XsdSimpleType) {
         addReferredGlobals((XsdSimpleType)node, refs, includeStandards);
      } else if (node instanceof XsdUnion) {
         addReferredGlobals((XsdUnion)node, refs, includeStandards);
      } else if (node instanceof XsdList) {
         addReferredGlobals((XsdList)node, refs, includeStandards);
      }

   }

   /**
    * A named type gives category 4, because an attribute type is always simple. Failing that, a
    * ref gives category 2. With neither, the inline simple type is walked.
    */
   private static void addReferredGlobals(XsdAttribute attribute, Set refs, boolean includeStandards) {
      XName qname = attribute.getGlobalTypeName();
      int category = 4;
      if (qname == null) {
         qname = attribute.getRef();
         category = 2;
      }

      if (qname == null) {
         XsdTypeDef simple = attribute.getLocalTypeDef();
         if (simple != null) {
            addReferredGlobals(simple, refs, includeStandards);
         }
      } else {
         doAdd(category, qname, refs, includeStandards);
      }

   }

   /**
    * A reference to an attribute group gives category 6; an inline group contributes what its own
    * attributes refer to.
    */
   private static void addReferredGlobals(XsdAttributeGroup attGroup, Set refs, boolean includeStandards) {
      XName qname = attGroup.getRef();
      if (qname == null) {
         List attributes = attGroup.getAttributes();
         addList(attributes, refs, includeStandards);
      } else {
         doAdd(6, qname, refs, includeStandards);
      }

   }

   /**
    * An extension takes precedence over a restriction when looking at simple or complex content.
    */
   private static void addReferredGlobals(XsdContent content, Set refs, boolean includeStandards) {
      XsdExtension extension = content.getExtension();
      if (extension == null) {
         XsdRestriction restriction = content.getRestriction();
         addReferredGlobals(restriction, refs, includeStandards);
      } else {
         addReferredGlobals(extension, refs, includeStandards);
      }

   }

   /**
    * The substitution group head counts as an extra element reference. A ref excludes a type. A
    * named type gets category -1 because an element's type may be simple or complex.
    */
   private static void addReferredGlobals(XsdElement element, Set refs, boolean includeStandards) {
      XName sg = element.getSubstitutionGroup();
      if (sg != null) {
         doAdd(1, sg, refs, includeStandards);
      }

      XName ref = element.getRef();
      if (ref != null) {
         doAdd(1, ref, refs, includeStandards);
      } else {
         XName tname = element.getGlobalTypeName();
         if (tname != null) {
            doAdd(-1, tname, refs, includeStandards);
         } else {
            XsdTypeDef typedef = element.getLocalTypeDef();
            if (typedef != null) {
               addReferredGlobals(typedef, refs, includeStandards);
            }
         }
      }

   }

   private static void addReferredGlobals(XsdExtension extension, Set refs, boolean includeStandards) {
      addReferredGlobalsExtRes(extension, refs, includeStandards);
   }

   /**
    * Besides the common base, attributes and particle, a restriction may carry an inline base
    * simple type, which is walked too.
    */
   private static void addReferredGlobals(XsdRestriction restriction, Set refs, boolean includeStandards) {
      addReferredGlobalsExtRes(restriction, refs, includeStandards);
      XsdSimpleType simple = restriction.getBaseSimpleType();
      if (simple != null) {
         addReferredGlobals(simple, refs, includeStandards);
      }

   }

   /**
    * A restriction is used when present; otherwise both union and list are checked.
    */
   private static void addReferredGlobals(XsdSimpleType type, Set refs, boolean includeStandards) {
      XsdRestriction restriction = type.getRestriction();
      if (restriction == null) {
         XsdUnion union = type.getUnion();
         if (union != null) {
            addReferredGlobals(union, refs, includeStandards);
         }

         XsdList list = type.getList();
         if (list != null) {
            addReferredGlobals(list, refs, includeStandards);
         }
      } else {
         addReferredGlobals(restriction, refs, includeStandards);
      }

   }

   /**
    * The base type is added with category -1 because an extension or restriction base may be
    * either kind of type.
    */
   private static void addReferredGlobalsExtRes(XsdExtensionRestriction extres, Set refs, boolean includeStandards) {
      XName base = extres.getBaseType();
      if (base != null) {
         doAdd(-1, base, refs, includeStandards);
      }

      List attributes = extres.getAttributes();
      addList(attributes, refs, includeStandards);
      XsdParticle particle = extres.getParticle();
      if (particle != null) {
         addReferredGlobals(particle, refs, includeStandards);
      }

   }

   /**
    * A group is handled by the group overload. Any other particle walks its element list, and
    * addList dispatches each entry, so nested particles inside that list are covered too.
    */
   private static void addReferredGlobals(XsdParticle particle, Set refs, boolean includeStandards) {
      if (particle instanceof XsdGroup) {
         addReferredGlobals((XsdGroup)particle, refs, includeStandards);
      } else {
         List elements = particle.getElements();
         addList(elements, refs, includeStandards);
      }

   }

   private static void addReferredGlobals(XsdGroup group, Set refs, boolean includeStandards) {
      XName ref = group.getRef();
      if (ref == null) {
         XsdParticle particle = group.getParticle();
         if (particle != null) {
            addReferredGlobals(particle, refs, includeStandards);
         }
      } else {
         doAdd(5, ref, refs, includeStandards);
      }

   }

   /**
    * Unlike the other overloads, this lists the schema's own declarations; includeStandards plays
    * no part. A null schema adds nothing.
    */
   private static void addReferredGlobals(XsdSchema schema, Set refs, boolean includeStandards) {
      if (schema != null) {
         String nsp = schema.getTargetNamespaceUri();
         addGlobalList(6, nsp, schema.getAttributeGroups(), refs);
         addGlobalList(2, nsp, schema.getAttributes(), refs);
         addGlobalList(3, nsp, schema.getComplexTypes(), refs);
         addGlobalList(1, nsp, schema.getElements(), refs);
         addGlobalList(5, nsp, schema.getGroups(), refs);
         addGlobalList(4, nsp, schema.getSimpleTypes(), refs);
      }
   }

   /**
    * Nodes without a name are skipped, and the schema's target namespace is used for every key.
    */
   private static void addGlobalList(int category, String nsp, List nodes, Set refs) {
      Iterator nit = nodes.iterator();

      while(true) {
         XsdNode node;
         String name;
         do {
            if (!nit.hasNext()) {
               return;
            }

            node = (XsdNode)nit.next();
            name = node.getName();
         } while(name == null);

         refs.add(new XsdGlobalKey(nsp, name, category));
      }
   }

   private static void addReferredGlobals(XsdComplexType type, Set refs, boolean includeStandards) {
      XsdParticle particle = type.getParticle();
      if (particle == null) {
         XsdContent content = type.getContent();
         if (content != null) {
            addReferredGlobals(content, refs, includeStandards);
         }
      } else {
         addReferredGlobals(particle, refs, includeStandards);
      }

      List attributes = type.getAttributes();
      addList(attributes, refs, includeStandards);
   }

   /**
    * Named member types become simple-type keys (category 4), and inline member types are walked.
    */
   private static void addReferredGlobals(XsdUnion union, Set refs, boolean includeStandards) {
      Iterator members = union.getMemberTypes().iterator();

      while(members.hasNext()) {
         XName member = (XName)members.next();
         doAdd(4, member, refs, includeStandards);
      }

      List simples = union.getSimpleTypes();
      addList(simples, refs, includeStandards);
   }

   /**
    * A named item type becomes a category-4 key, and an inline item type is walked through
    * addList.
    */
   private static void addReferredGlobals(XsdList list, Set refs, boolean includeStandards) {
      XName itemType = list.getItemType();
      if (itemType != null) {
         doAdd(4, itemType, refs, includeStandards);
      }

      XsdSimpleType localListType = list.getSimpleType();
      if (localListType != null) {
         addList(Collections.singletonList(localListType), refs, includeStandards);
      }

   }

   /**
    * The key takes the namespace URI and local name of the qualified name.
    */
   private static void doAdd(int category, XName qname, Set refs, boolean includeStandards) {
      String nsp = qname.getUri();
      if (decideAdd(nsp, includeStandards)) {
         refs.add(new XsdGlobalKey(nsp, qname.getName(), category));
      }

   }

   /**
    * Both the 2001 and the older 2000/10 XML Schema namespaces count as standard.
    */
   private static boolean decideAdd(String nsp, boolean includeStandards) {
      boolean standards = "http://www.w3.org/2001/XMLSchema".equals(nsp) || "http://www.w3.org/2000/10/XMLSchema".equals(nsp);
      return includeStandards || !standards;
   }

   private static void addList(List nodes, Set refs, boolean includeStandards) {
      Iterator nit = nodes.iterator();

      while(nit.hasNext()) {
         XsdNode node = (XsdNode)nit.next();
         addReferredGlobals(node, refs, includeStandards);
      }

   }

   /**
    * Builds a graph from each global's narrowed key to the keys it refers to, across every schema
    * in the container, and asks GraphUtil for its cycles.
    */
   public static Set getGlobalCircles(SchemaContainer container) {
      Map graph = getGraphFromSchemaContainer(container);
      return GraphUtil.getCircles(graph);
   }

   private static Map getGraphFromSchemaContainer(SchemaContainer container) {
      Map ret = new HashMap();
      Iterator locations = container.getLocations().iterator();

      while(locations.hasNext()) {
         String location = (String)locations.next();
         XsdSchema schema = container.getSchema(location);
         addSchemaToGraph(ret, schema);
      }

      return ret;
   }

   /**
    * Children for which getGlobalKey yields null get no entry. A later global with the same
    * narrowed key replaces the earlier one's edges.
    */
   private static void addSchemaToGraph(Map graph, XsdSchema schema) {
      Iterator globals = schema.getChildren().iterator();

      while(globals.hasNext()) {
         XsdNode node = (XsdNode)globals.next();
         XsdGlobalKey key = XsdGlobalKey.getGlobalKey(node);
         if (key != null) {
            key = key.getNarrowedKey();
            Set values = getReferredGlobals(node, false);
            graph.put(key, values);
         }
      }

   }

   /**
    * Returns TRUE for attributes and simple types. Complex types, elements and derivations are
    * followed to what they are based on. null means the answer could not be decided: an unhandled
    * node kind, a derivation without a base, or a global the container does not declare.
    */
   public static Boolean hasSimpleContent(XsdNode node, SchemaContainer container) {
      if (node instanceof XsdAttribute) {
         return Boolean.TRUE;
      } else if (node instanceof XsdSimpleType) {
         return Boolean.TRUE;
      } else if (node instanceof XsdComplexType) {
         return hasSimpleContent((XsdComplexType)node, container);
      } else if (node instanceof XsdElement) {
         return hasSimpleContent((XsdElement)node, container);
      } else {
         return node instanceof XsdExtensionRestriction ? hasSimpleContent((XsdExtensionRestriction)node, container) : null;
      }
   }

   /**
    * A complex type with neither restriction nor extension counts as having no simple content.
    */
   private static Boolean hasSimpleContent(XsdComplexType type, SchemaContainer container) {
      XsdRestriction restriction = type.getRestriction();
      if (restriction != null) {
         return hasSimpleContent(restriction, container);
      } else {
         XsdExtension extension = type.getExtension();
         return extension != null ? hasSimpleContent(extension, container) : Boolean.FALSE;
      }
   }

   /**
    * A ref is followed as an element key and a named type as a type key; an element with no type
    * information at all gives FALSE.
    */
   private static Boolean hasSimpleContent(XsdElement element, SchemaContainer container) {
      XName qname = element.getRef();
      if (qname != null) {
         XsdGlobalKey key = new XsdGlobalKey(qname.getUri(), qname.getName(), 1);
         return hasSimpleContent(key, container);
      } else {
         qname = element.getGlobalTypeName();
         if (qname != null) {
            XsdGlobalKey key = new XsdGlobalKey(qname.getUri(), qname.getName(), -1);
            return hasSimpleContent(key, container);
         } else {
            XsdTypeDef type = element.getTypeDef();
            return type != null ? hasSimpleContent(type, container) : Boolean.FALSE;
         }
      }
   }

   private static Boolean hasSimpleContent(XsdExtensionRestriction extRes, SchemaContainer container) {
      XName qname = extRes.getBaseType();
      if (qname == null) {
         return null;
      } else {
         XsdGlobalKey key = new XsdGlobalKey(qname.getUri(), qname.getName(), -1);
         return hasSimpleContent(key, container);
      }
   }

   /**
    * Built-in types end the chain: in the 2001 namespace anyType gives FALSE and every other
    * built-in type gives TRUE. For example, xs:string gives TRUE. Any other key is looked up in
    * the container and the search continues from its declaration.
    */
   private static Boolean hasSimpleContent(XsdGlobalKey key, SchemaContainer container) {
      if ("http://www.w3.org/2001/XMLSchema".equals(key.getTargetNamespace()) && -1 == key.getCategory()) {
         if ("anyType".equals(key.getName())) {
            return Boolean.FALSE;
         } else {
            return Boolean.TRUE;
         }
      } else {
         Set locations = container.getLocations(key);
         if (locations.isEmpty()) {
            return null;
         } else {
            String location = (String)locations.iterator().next();
            XsdSchema schema = container.getSchema(location);
            XsdNode node = getGlobalNode(key, schema, true);
            return hasSimpleContent(node, container);
         }
      }
   }

   /**
    * Scans every schema in the container. When findTheFirstNodeOnly is set, it returns as soon as
    * one schema yields a node.
    */
   public static Set getNodesWithMaxOccurs(XsdGlobalKeyWithSchemas keyWithSchemas, boolean findTheFirstNodeOnly) {
      Set result = new HashSet();
      Set locations = keyWithSchemas.getContainer().getLocations();
      Iterator iter = locations.iterator();

      while(iter.hasNext()) {
         String location = (String)iter.next();
         XsdSchema schema = keyWithSchemas.getContainer().getSchema(location);
         Set nodes = getNodesWithMaxOccurs(schema, findTheFirstNodeOnly);
         if (findTheFirstNodeOnly && !nodes.isEmpty()) {
            return nodes;
         }

         result.addAll(nodes);
      }

      return result;
   }

   /**
    * Depth-first search over children. A child whose maxOccurs is any value other than 0 or 1 is
    * recorded as a SimpleXPath of its node path, with an empty namespace mapping, and its subtree
    * is not searched. For example, maxOccurs 5 is recorded, while maxOccurs 1 leads into the
    * child's children.
    */
   private static Set getNodesWithMaxOccurs(XsdNode node, boolean findTheFirstNodeOnly) {
      Set result = new HashSet();
      Iterator children = node.getChildren().iterator();

      while(children.hasNext()) {
         XsdNode child = (XsdNode)children.next();
         if (child instanceof IXsdOccurences) {
            long maxOccurs = ((IXsdOccurences)child).getMaxOccurs();
            if (maxOccurs != 0L && maxOccurs != 1L) {
               result.add(new SimpleXPath(XsdHelper.getNodePath(child), new NamespaceMapping()));
               if (findTheFirstNodeOnly) {
                  return result;
               }
               continue;
            }
         }

         Set childNodes = getNodesWithMaxOccurs(child, findTheFirstNodeOnly);
         if (findTheFirstNodeOnly && !childNodes.isEmpty()) {
            return childNodes;
         }

         result.addAll(childNodes);
      }

      return result;
   }

   /**
    * Builds a map from each XsdElement to the set of elements and attributes it may directly
    * contain, across all schemas. The globals map is a cache from key to declaration that is
    * shared by every walk. Attributes and groups of each schema are registered before its elements
    * and complex types are walked, so lookups there find them without going back to the container.
    */
   public static Map getNodeGraph(SchemaContainer container) {
      Map globals = new HashMap();
      Map ret = new HashMap();
      Iterator locations = container.getLocations().iterator();

      while(locations.hasNext()) {
         String location = (String)locations.next();
         XsdSchema schema = container.getSchema(location);
         addAttributeGlobals(schema, globals);
         addElementGroupGlobals(schema, globals);
         addElementGlobals(schema, globals, ret, container);
         addComplexTypeGlobals(schema, globals, ret, container);
      }

      return ret;
   }

   /**
    * Registers global attributes and attribute groups under the schema's namespace. A key that is
    * already present keeps its first declaration.
    */
   private static void addAttributeGlobals(XsdSchema schema, Map globals) {
      String tns = schema.getTargetNamespaceUri();
      Iterator attributes = schema.getAttributes().iterator();

      XsdGlobalKey key;
      while(attributes.hasNext()) {
         XsdAttribute attribute = (XsdAttribute)attributes.next();
         key = new XsdGlobalKey(tns, attribute.getName(), 2);
         if (!globals.containsKey(key)) {
            globals.put(key, attribute);
         }
      }

      Iterator attributeGroups = schema.getAttributeGroups().iterator();

      while(attributeGroups.hasNext()) {
         XsdAttributeGroup attributeGroup = (XsdAttributeGroup)attributeGroups.next();
         key = new XsdGlobalKey(tns, attributeGroup.getName(), 6);
         if (!globals.containsKey(key)) {
            globals.put(key, attributeGroup);
         }
      }

   }

   /**
    * Registers global groups under category 5. A key that is already present keeps its first
    * declaration.
    */
   private static void addElementGroupGlobals(XsdSchema schema, Map globals) {
      String tns = schema.getTargetNamespaceUri();
      Iterator elementGroups = schema.getGroups().iterator();

      while(elementGroups.hasNext()) {
         XsdGroup elementGroup = (XsdGroup)elementGroups.next();
         XsdGlobalKey key = new XsdGlobalKey(tns, elementGroup.getName(), 5);
         if (!globals.containsKey(key)) {
            globals.put(key, elementGroup);
         }
      }

   }

   /**
    * Skips an element when a different node is already registered under its key, so the first
    * declaration wins. An element that is registered or new is stored and its edges are added.
    */
   private static void addElementGlobals(XsdSchema schema, Map globals, Map graph, SchemaContainer container) {
      String tns = schema.getTargetNamespaceUri();
      Iterator elements = schema.getElements().iterator();

      while(true) {
         XsdElement element;
         XsdGlobalKey key;
         do {
            if (!elements.hasNext()) {
               return;
            }

            element = (XsdElement)elements.next();
            key = new XsdGlobalKey(tns, element.getName(), 1);
         } while(globals.get(key) != null && globals.get(key) != element);

         globals.put(key, element);
         addEdges(element, globals, graph, container);
      }
   }

   /**
    * Complex types are registered the same way as elements. Their walk only finds local element
    * declarations inside them; the type itself never becomes a source in the graph.
    */
   private static void addComplexTypeGlobals(XsdSchema schema, Map globals, Map graph, SchemaContainer container) {
      String tns = schema.getTargetNamespaceUri();
      Iterator cts = schema.getComplexTypes().iterator();

      while(true) {
         XsdComplexType ct;
         XsdGlobalKey key;
         do {
            if (!cts.hasNext()) {
               return;
            }

            ct = (XsdComplexType)cts.next();
            key = new XsdGlobalKey(tns, ct.getName(), 3);
         } while(globals.get(key) != null && globals.get(key) != ct);

         globals.put(key, ct);
         addEdges(ct, globals, graph, container);
      }
   }

   /**
    * Resolves the element's complex type, named or local, and adds edges from the element to that
    * type's content. A local type is then walked for nested local elements, which become sources
    * themselves. Global types get that walk from addComplexTypeGlobals.
    */
   private static void addEdges(XsdElement element, Map globals, Map graph, SchemaContainer container) {
      XName type = element.getGlobalTypeName();
      XsdComplexType ct = null;
      if (type == null) {
         XsdTypeDef typeDef = element.getLocalTypeDef();
         if (typeDef instanceof XsdComplexType) {
            ct = (XsdComplexType)typeDef;
         }
      } else {
         ct = getComplexType(type, globals, container);
      }

      if (ct != null) {
         addEdges(element, ct, globals, graph, container, (Set)null);
         if (!ct.isGlobal()) {
            addEdges(ct, globals, graph, container);
         }
      }

   }

   /**
    * Looks in the cache first, then in the first container location that declares the type. Only a
    * found type is cached, so a miss is looked up again next time.
    */
   private static XsdComplexType getComplexType(XName typeName, Map globals, SchemaContainer container) {
      XsdGlobalKey typeKey = new XsdGlobalKey(typeName, 3);
      XsdComplexType ret = (XsdComplexType)globals.get(typeKey);
      if (ret != null) {
         return ret;
      } else {
         Set locations = container.getLocations(typeKey);
         if (locations.isEmpty()) {
            return null;
         } else {
            String location = (String)locations.iterator().next();
            XsdSchema schema = container.getSchema(location);
            ret = getGlobalComplexType(typeName.getName(), schema);
            if (ret != null) {
               globals.put(typeKey, ret);
            }

            return ret;
         }
      }
   }

   /**
    * Only the type's own particle is walked here; content reached through derivation is not.
    */
   private static void addEdges(XsdComplexType ct, Map globals, Map graph, SchemaContainer container) {
      XsdParticle particle = ct.getParticle();
      if (particle != null) {
         addEdges(particle, globals, graph, container);
      }

   }

   /**
    * Finds the local elements inside a particle that need their own edges. Wildcards, groups,
    * entries with maxOccurs 0 and element references are skipped, the last because they point at
    * globals that are registered separately. Nested particles are walked. Every remaining entry is
    * assumed to implement IXsdOccurences.
    */
   private static void addEdges(XsdParticle particle, Map globals, Map graph, SchemaContainer container) {
      Iterator elements = particle.getElements().iterator();

      while(true) {
         while(true) {
            Object next;
            do {
               do {
                  if (!elements.hasNext()) {
                     return;
                  }

                  next = elements.next();
               } while(next instanceof XsdAny);
            } while(next instanceof XsdGroup);

            IXsdOccurences occ = (IXsdOccurences)next;
            if (occ.getMaxOccurs() != 0L) {
               if (next instanceof XsdElement) {
                  XsdElement element = (XsdElement)next;
                  if (element.getRef() == null) {
                     addEdges(element, globals, graph, container);
                  }
               } else {
                  addEdges((XsdParticle)next, globals, graph, container);
               }
            }
         }
      }
   }

   /**
    * Adds edges from source for everything that type ct contributes. An extension base's content
    * comes first, recursively. A restriction collects the names of attributes it prohibits into
    * forbiddenAttributes and then recurses into its base, which skips those names. For example, if
    * base B has attributes a and b and R restricts B with b prohibited, a walk of R adds only a.
    */
   private static void addEdges(XsdElement source, XsdComplexType ct, Map globals, Map graph, SchemaContainer container, Set forbiddenAttributes) {
      XsdExtension extension = ct.getExtension();
      if (extension != null) {
         addEdges(source, extension, globals, graph, container, forbiddenAttributes);
      }

      // A null forbidden set marks the outermost call or an extension step, the only cases where
      // particle content is added. In a restriction's base the content comes from the restricting
      // type instead.
      if (forbiddenAttributes == null) {
         XsdParticle particle = null;
         if (extension != null) {
            particle = extension.getParticle();
         }

         if (particle == null) {
            particle = ct.getParticle();
         }

         if (particle != null) {
            addEdges(source, particle, globals, graph, container);
         }
      }

      XsdRestriction restriction = ct.getRestriction();
      XsdComplexType restricted = null;
      if (restriction != null) {
         XName baseType = restriction == null ? null : restriction.getBaseType();
         restricted = getComplexType(baseType, globals, container);
      }

      // The set created here is shared by the whole chain of restriction bases below.
      if (forbiddenAttributes == null) {
         forbiddenAttributes = new HashSet();
      }

      Iterator attributes = ct.getAttributes().iterator();

      while(attributes.hasNext()) {
         Object next = attributes.next();
         if (next instanceof XsdAttributeGroup) {
            // Under a restriction, attribute groups are skipped.
            if (restricted != null) {
               continue;
            }

            addEdges(source, (XsdAttributeGroup)next, globals, graph, container);
         } else {
            XsdAttribute attribute = (XsdAttribute)next;
            boolean prohibited = "prohibited".equals(attribute.getUse());
            // Without a restriction, non-prohibited attributes become edges unless their name is
            // forbidden. Under a restriction, only prohibited attributes are used, and only to
            // extend the forbidden set.
            if ((!prohibited || restricted != null) && (prohibited || restricted == null)) {
               XName attname = attribute.getQName();
               if (restricted == null) {
                  if (!forbiddenAttributes.contains(attname)) {
                     addEdge(source, attribute, globals, graph, container);
                  }
               } else {
                  forbiddenAttributes.add(attname);
               }
            }
         }
      }

      if (restricted != null) {
         addEdges(source, restricted, globals, graph, container, forbiddenAttributes);
      }

   }

   /**
    * Only referenced attribute groups are followed. A reference that no container location
    * declares adds nothing. Nested group references recurse, and plain attributes become edges
    * through addEdge.
    */
   private static void addEdges(XsdElement source, XsdAttributeGroup attributeGroup, Map globals, Map graph, SchemaContainer container) {
      XName ref = attributeGroup.getRef();
      if (ref == null) {
         return;
      }

      XsdGlobalKey key = new XsdGlobalKey(ref, 6);
      XsdAttributeGroup global = (XsdAttributeGroup)globals.get(key);
      if (global == null) {
         Set locations = container.getLocations(key);
         if (locations.isEmpty()) {
            return;
         }

         XsdSchema schema = container.getSchema((String)locations.iterator().next());
         global = getGlobalAttributeGroup(ref.getName(), schema);
         // May store null when the location lacks the group; the local group's attributes are
         // then walked instead.
         globals.put(key, global);
      }

      // When the location does not hold the group, the reference node's own attribute list is
      // walked instead.
      Iterator attributes = (global == null ? attributeGroup : global).getAttributes().iterator();

      while(attributes.hasNext()) {
         Object next = attributes.next();
         if (next instanceof XsdAttributeGroup) {
            addEdges(source, (XsdAttributeGroup)next, globals, graph, container);
         } else {
            addEdge(source, (XsdAttribute)next, globals, graph, container);
         }
      }

   }

   /**
    * An attribute reference is swapped for its global declaration when one is cached or found in
    * the container, so the edge targets the declaration. An unresolved reference keeps the local
    * node.
    */
   private static void addEdge(XsdElement element, XsdAttribute attribute, Map globals, Map graph, SchemaContainer container) {
      XName ref = attribute.getRef();
      if (ref != null) {
         XsdGlobalKey key = new XsdGlobalKey(ref, 2);
         XsdAttribute helper = (XsdAttribute)globals.get(key);
         if (helper == null) {
            Set locations = container.getLocations(key);
            if (!locations.isEmpty()) {
               XsdSchema schema = container.getSchema((String)locations.iterator().next());
               helper = getGlobalAttribute(ref.getName(), schema);
               globals.put(key, helper);
            }
         }

         if (helper != null) {
            attribute = helper;
         }
      }

      addEdge(element, attribute, graph);
   }

   private static void addEdges(XsdElement source, XsdExtension extension, Map globals, Map graph, SchemaContainer container, Set forbiddenAttributes) {
      XName base = extension.getBaseType();
      if (base == null) {
         return;
      }

      XsdComplexType type = getComplexType(base, globals, container);
      if (type != null) {
         addEdges(source, type, globals, graph, container, forbiddenAttributes);
      }

   }

   /**
    * Adds edges from source to each entry of the particle that can occur, meaning maxOccurs is not
    * 0. Wildcards are skipped. Elements become targets, referenced groups are expanded, and nested
    * particles are walked.
    */
   private static void addEdges(XsdElement source, XsdParticle particle, Map globals, Map graph, SchemaContainer container) {
      Iterator elements = particle.getElements().iterator();

      while(true) {
         while(true) {
            Object next;
            do {
               if (!elements.hasNext()) {
                  return;
               }

               next = elements.next();
            } while(next instanceof XsdAny);

            IXsdOccurences occ = (IXsdOccurences)next;
            if (occ.getMaxOccurs() != 0L) {
               if (occ instanceof XsdElement) {
                  addEdges(source, (XsdElement)occ, globals, graph, container);
               } else if (occ instanceof XsdGroup) {
                  addEdges(source, (XsdGroup)occ, globals, graph, container);
               } else {
                  addEdges(source, (XsdParticle)occ, globals, graph, container);
               }
            }
         }
      }
   }

   /**
    * An inline group, one without a ref, adds nothing here.
    */
   private static void addEdges(XsdElement source, XsdGroup group, Map globals, Map graph, SchemaContainer container) {
      XName ref = group.getRef();
      if (ref == null) {
         return;
      }

      XsdGlobalKey key = new XsdGlobalKey(ref, 5);
      XsdGroup global = (XsdGroup)globals.get(key);
      if (global == null) {
         Set locations = container.getLocations(key);
         if (locations.isEmpty()) {
            return;
         }

         XsdSchema schema = container.getSchema((String)locations.iterator().next());
         global = getGlobalGroup(ref.getName(), schema);
         globals.put(key, global);
      }

      addEdges(source, (XsdParticle)global, globals, graph, container);
   }

   /**
    * An element reference is replaced by its global declaration when one is found. After the edge
    * is added, a target that is new and local has its own type content walked. Because a repeated
    * edge is not new, a recursive type such as T containing local element e of type T stops after
    * one pass.
    */
   private static void addEdges(XsdElement source, XsdElement target, Map globals, Map graph, SchemaContainer container) {
      XName ref = target.getRef();
      if (ref != null) {
         XsdGlobalKey key = new XsdGlobalKey(ref, 1);
         XsdElement helper = (XsdElement)globals.get(key);
         if (helper == null) {
            Set locations = container.getLocations(key);
            if (!locations.isEmpty()) {
               XsdSchema schema = container.getSchema((String)locations.iterator().next());
               helper = getGlobalElement(ref.getName(), schema);
               globals.put(key, helper);
            }
         }

         if (helper != null) {
            target = helper;
         }
      }

      boolean isNew = addEdge(source, target, graph);
      if (isNew && !target.isGlobal()) {
         addEdges(target, globals, graph, container);
      }

   }

   /**
    * Creates the target set on a source's first edge and returns true only when this target was
    * not already recorded for the source.
    */
   private static boolean addEdge(XsdElement source, XsdElementAttribute target, Map graph) {
      Set targets = (Set)graph.get(source);
      if (targets == null) {
         targets = new HashSet();
         graph.put(source, targets);
      }

      return targets.add(target);
   }
}
