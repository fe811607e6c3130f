package com.sap.aii.utilxi.dtd.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * A DTD parsed into Java objects. Each declaration kind has its own list, and the schema acts as
 * its own owning schema. Elements and entities are additionally indexed by name, and that index is
 * used to reject duplicates.
 */
public class DtdSchema extends DtdObject
{

  private static final long serialVersionUID = 42L;

  private static final String MSG_ENTITY_ALREADY_EXISTS = "MSG_ENTITY_ALREADY_EXISTS";
  private static final String ELEMENT_ALREADY_EXISTS = "ELEMENT_ALREADY_EXISTS";
  private static final String ROOT_ELEMENT_ABSENT = "ROOT_ELEMENT_ABSENT";

  private DtdDocType docType = null;
  private List<DtdObject> unparsedObjects = null;
  private List<BabelMessage> parserErrors = new ArrayList<BabelMessage>();
  private boolean doNotStopAtFirstErrorWhenParsing = false;

  private List<DtdObject> rubbish = new ArrayList<DtdObject>();
  private List<DtdElement> elements = new ArrayList<DtdElement>();
  private Map<String, DtdElement> elements2 = new Hashtable<String, DtdElement>();
  private List<DtdAttributeList> attLists = new ArrayList<DtdAttributeList>();
  private Map<String, DtdEntity> entities = new Hashtable<String, DtdEntity>();
  private List<DtdEntity> entities2 = new ArrayList<DtdEntity>();
  private List<DtdObject> notations = new ArrayList<DtdObject>();
  private List<DtdObject> includes = new ArrayList<DtdObject>();
  private List<DtdObject> ignores = new ArrayList<DtdObject>();
  private List<DtdObject> cdatas = new ArrayList<DtdObject>();
  private List<DtdObject> freeEntities = new ArrayList<DtdObject>();

  public DtdSchema()
  {
    super();
    // The schema is its own schema, so helpers that take an object's schema also work when they
    // are handed the root.
    setSchema(this);
  }

  /**
   * @param tag_name
   * @return true, if the element with this name has content ANY
   */
  boolean isANY(final String tag_name)
  {
    if (tag_name == null) {
      // no root tag is existing in DTD document
      return false;
    }
    for (int i = 0; i < this.elements.size(); i++) {
      DtdElement element = this.elements.get(i);
      // The first element with a matching name decides the result. Marking it used keeps it out of
      // getIgnoredObjects.
      if (element.getName() != null && element.getName().equals(tag_name)) {
        element.setUsed(true);
        if (element.isContentANY()) {
          return true;
        }
        return false;
      }
    }
    return false;
  }

  /**
   * @param tag_name
   * @return true, if the element with this name has PCDATA content and no attributes
   */
  boolean isPCDATAWithoutAttributes(final String tag_name) throws DtdException
  {
    if (tag_name == null) {
      // no root tag is existing in DTD document
      return false;
    }
    for (int i = 0; i < this.elements.size(); i++) {
      DtdElement element = this.elements.get(i);
      if (element.getName() != null && element.getName().equals(tag_name)) {
        element.setUsed(true);
        // An element that matches by name but is not PCDATA does not stop the loop. The loop then
        // falls through to false unless a later element shares the name.
        if (element.isContentPCDATA()) {
          /* here we have to check, if we have one or more atributes for pcdata tag */
          List attr = this.attLists;
          /* here we have to find all atributes, existing for this element */
          List<DtdAttribute> elementAttributes = DtdHelper.findElementAttributes(this, attr, tag_name);
          // Any attribute declared for the tag makes the answer false, even an attribute that is
          // optional.
          if (elementAttributes.size() > 0) {
            return false;
          } else {
            return true;
          }
        }
      }
    }
    return false;
  }

  public DtdDocType getDocType()
  {
    return this.docType;
  }

  void setDocType(final DtdDocType docType)
  {
    this.docType = docType;
    if (docType != null) {
      docType.setSchema(this);
    }
  }

  public List<DtdAttributeList> getAttLists()
  {
    return Collections.unmodifiableList(this.attLists);
  }

  void addAttList(final DtdAttributeList attList)
  {
    if (attList == null) {
      return;
    }
    this.attLists.add(attList);
    attList.setSchema(this);
    // Clears the cached unparsed list. getUnparsedObjects rebuilds that list on every call
    // regardless.
    this.unparsedObjects = null;
  }

  public List<DtdElement> getElements()
  {
    return Collections.unmodifiableList(this.elements);
  }

  /**
   * adds the element; a duplicate name is reported as parser error
   * 
   * @param element
   */
  void addElement(final DtdElement element) throws DtdException
  {
    if (element == null) {
      return;
    }
    // Names must be unique. The first declaration wins, and each later one becomes a parser error
    // plus rubbish. Elements with a null name are never checked and are kept only in the list.
    if (element.getName() != null && this.elements2.containsKey(element.getName())) {
      DtdHelper.addParserErrorMessage(this, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
          + ELEMENT_ALREADY_EXISTS, element.getName()));
      addRubbishConstruction(element);
      return;
    }
    this.elements.add(element);
    element.setSchema(this);
    if (element.getName() != null) {
      this.elements2.put(element.getName(), element);
    }
    this.unparsedObjects = null;
  }

  public Map<String, DtdEntity> getEntities()
  {
    return Collections.unmodifiableMap(this.entities);
  }

  List<DtdEntity> getEntities2()
  {
    return Collections.unmodifiableList(this.entities2);
  }

  public DtdEntity getEntity(final String name)
  {
    if (name == null) {
      return null;
    }
    return this.entities.get(name);
  }

  /**
   * adds the entity; a duplicate name is reported as parser error
   * 
   * @param entity
   */
  void addEntity(final DtdEntity entity) throws DtdException
  {
    if (entity == null) {
      return;
    }
    // Same rule as for elements: the first entity with a given name is kept, and later ones are
    // rejected into rubbish.
    if (entity.getName() != null && this.entities.containsKey(entity.getName())) {
      DtdHelper.addParserErrorMessage(this, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
          + MSG_ENTITY_ALREADY_EXISTS, entity.getName()));
      addRubbishConstruction(entity);
      return;
    }
    this.entities2.add(entity);
    entity.setSchema(this);
    if (entity.getName() != null) {
      this.entities.put(entity.getName(), entity);
    }
    this.unparsedObjects = null;
  }

  void addFreeEntity(final DtdObject entity)
  {
    if (entity == null) {
      return;
    }
    this.freeEntities.add(entity);
    entity.setSchema(this);
    this.unparsedObjects = null;
  }

  List<DtdObject> getFreeEntities()
  {
    return Collections.unmodifiableList(this.freeEntities);
  }

  public List<DtdObject> getNotations()
  {
    return Collections.unmodifiableList(this.notations);
  }

  void addNotation(final DtdObject notation)
  {
    if (notation == null) {
      return;
    }
    this.notations.add(notation);
    notation.setSchema(this);
  }

  public List<DtdObject> getIncludes()
  {
    return Collections.unmodifiableList(this.includes);
  }

  /**
   * @param include
   */
  void addInclude(final DtdObject include)
  {
    if (include == null) {
      return;
    }
    this.includes.add(include);
    include.setSchema(this);
    this.unparsedObjects = null;
  }

  public List<DtdObject> getIgnores()
  {
    return Collections.unmodifiableList(this.ignores);
  }

  void addIgnore(final DtdObject ignore)
  {
    if (ignore == null) {
      return;
    }
    this.ignores.add(ignore);
    ignore.setSchema(this);
  }

  public List<DtdObject> getCdatas()
  {
    return Collections.unmodifiableList(this.cdatas);
  }

  void addCdata(final DtdObject cdata)
  {
    if (cdata == null) {
      return;
    }
    this.cdatas.add(cdata);
    cdata.setSchema(this);
  }

  /**
   * @return true if external DTD doc is referenced, false otherwise
   */
  public boolean isExternalSource()
  {
    if (this.docType == null) {
      return false;
    }
    return this.docType.isExternalSource();
  }

  /**
   * @return true, if the schema has no elements, attribute lists and entities
   */
  boolean isEmpty()
  {
    // Free entities, notations and conditional sections do not count, so a schema holding only
    // those is empty.
    if (this.elements.size() > 0) {
      return false;
    }
    if (this.attLists.size() > 0) {
      return false;
    }
    if (this.entities2.size() > 0) {
      return false;
    }
    return true;
  }

  /**
   * parses full DTD schema from input source
   * 
   * @param dtd
   * @return this schema, or null if there is nothing to parse
   */
  DtdSchema parseInputSource(final String dtd) throws DtdException
  {
    if (dtd == null) {
      return null;
    }

    List declarations = DtdHelper.getDeclarations(this, dtd);
    if (declarations == null) {
      return null;
    }

    for (int i = 0; i < declarations.size(); i++) {
      String construction = ((String) declarations.get(i)).trim();
      if (construction.startsWith("<!DOCTYPE")) {
        DtdDocType dc = new DtdDocType();
        if (construction.endsWith(">")) {
          // The stored source is shortened to the DOCTYPE head. For example, "<!DOCTYPE a>" is
          // stored as "<!DOCTYPE a ... >".
          dc.setSource(construction.substring(0, construction.length() - 1) + " ... >");
        } else {
          dc.setSource(construction + " ... >");
        }
        dc.setSchema(this);
        dc.parseInputSource(construction);
        // it is supposed, that only one docType can be added to schema
        setDocType(dc);
      } else if (construction.startsWith("<!ELEMENT")) {
        DtdElement element = new DtdElement();
        element.setSource(construction);
        element.setSchema(this);
        // Only entities declared earlier can be resolved at this point. A declaration that refers
        // to a later entity stays unparsed until parseExternalEntityReferences runs.
        construction = DtdHelper.resolveAllInternalEntityOccurences(this, construction, this.entities);
        element.findUnresolvedEntityReferences(construction);
        if (!element.isEntityReferencesUsed()) {
          element.parse(construction);
        }
        // add element always to be able to use element.name for further parsing
        addElement(element);
      } else if (construction.startsWith("<!ATTLIST")) {
        DtdAttributeList attList = new DtdAttributeList();
        attList.setSource(construction);
        attList.setSchema(this);
        construction = DtdHelper.resolveAllInternalEntityOccurences(this, construction, this.entities);
        attList.findUnresolvedEntityReferences(construction);
        if (!attList.isEntityReferencesUsed()) {
          attList.parse(construction);
        }
        addAttList(attList);
        if (!attList.isCompletelyParsed()) {
          setCompletelyParsed(false);
        }
      } else if (construction.startsWith("<!ENTITY")) {
        DtdEntity entity = new DtdEntity();
        // we have to be able to reference named objects from errors
        entity.setSource(construction);
        entity.setSchema(this);
        construction = DtdHelper.resolveAllInternalEntityOccurences(this, construction, this.entities);
        entity.findUnresolvedEntityReferences(construction);
        // Unlike elements and attribute lists, an entity is parsed even when references remain, so
        // its name and kind (public, system or internal) are known for the duplicate check and for
        // later resolution.
        entity.parse(construction);
        if (!entity.isEntityReferencesUsed()) {
          entity.setCompletelyParsed(true);
        } else {
          entity.setCompletelyParsed(false);
        }
        // Public and system entities are always left incomplete here, whatever the reference check
        // found, so the resolver pass loads their values.
        if (entity.isPublic() || entity.isSystem()) {
          // external entities are resolved later in parseExternalEntityReferences
          entity.setCompletelyParsed(false);
        }
        addEntity(entity);
      } else if (construction.startsWith("<!NOTATION")) {
        /* notation is not implemented yet */
        DtdObject notation = new DtdObject();
        notation.setSource(construction);
        notation.setSchema(this);
        addNotation(notation);
      } else if (construction.startsWith("<![")) {
        // needed to process REFS-s in INCLUDE, like <!ENTITY % pos "INCLUDE">
        construction = normalizeINCLUDEstart(construction);
        if (isInclude(construction)) {
          DtdObject include = new DtdObject();
          include.setSource(construction);
          include.setSchema(this);
          parseInclude(construction);
          addInclude(include);
        } else if (isIgnore(construction)) {
          DtdObject ignore = new DtdObject();
          ignore.setSource(construction);
          ignore.setSchema(this);
          addIgnore(ignore);
        } else if (isCdata(construction)) {
          DtdObject cdata = new DtdObject();
          cdata.setSource(construction);
          cdata.setSchema(this);
          addCdata(cdata);
        } else {
          DtdHelper.addParserErrorMessage(this, new BabelMessage(
              "com.sap.aii.utilxi.dtd.api.rb_DtdConversion.WRONG_DECLARATION", construction));
          addRubbishConstruction(new DtdObject(construction));
        }
      } else if (construction.startsWith("%")) {
        // % in <![ %ignore; [ is matched not here, but much earlier in <![
        if (construction.endsWith(";")) {
          DtdObject freeEntity = new DtdObject();
          freeEntity.setSource(construction);
          freeEntity.setSchema(this);
          construction = DtdHelper.resolveAllInternalEntityOccurences(this, construction, this.entities);
          freeEntity.findUnresolvedEntityReferences(construction);
          if (!freeEntity.isEntityReferencesUsed()) {
            // if there is no entity references a sub-DTD must be in %xyz;
            parseInputSource(construction);
          } else {
            addFreeEntity(freeEntity);
          }
        }
      }
    }
    /* no usable content: only a DOCTYPE that is wrong or has no location */
    if (this.entities.isEmpty() && this.freeEntities.isEmpty() && this.elements.isEmpty() && this.attLists.isEmpty()
        && this.docType != null && (this.docType.isWrong() || this.docType.getLocation() == null)) {
      /* i.e. the schema comes only from <!DOCTYPE tag> */
      return null;
    }
    return this;
  }

  private String normalizeINCLUDEstart(final String decl) throws DtdException
  {
    // Shorter strings cannot hold "<![" plus a keyword bracket and are returned unchanged.
    if (decl == null || decl.length() < 6) {
      return decl;
    }
    // The search starts at index 3 to skip the "[" of "<![" itself and find the bracket that
    // closes the keyword.
    final int pos = decl.indexOf("[", 3);
    if (pos == -1) {
      return decl;
    }
    // it is needed to process REFS-s in INCLUDE, like <!ENTITY % pos "INCLUDE">
    String keyWord = DtdHelper.resolveAllInternalEntityOccurences(this, decl.substring(3, pos), this.entities);
    // Trimmed only when the result is exactly INCLUDE or IGNORE. For example, "<![ %pos; [" with
    // pos resolving to "INCLUDE" becomes "<![INCLUDE[". Any other keyword keeps its blanks and
    // then fails isInclude and isIgnore.
    if ("INCLUDE".equals(keyWord.trim()) || "IGNORE".equals(keyWord.trim())) {
      keyWord = keyWord.trim();
    }
    return decl.substring(0, 3) + keyWord + decl.substring(pos);
  }

  /**
   * @param decl
   * @return true, if include is correctly constructed otherwise false
   */
  private boolean isInclude(final String decl)
  {
    /* incorrect declarations or other constructions are excluded */
    if (decl.startsWith("<![") && decl.endsWith("]]>")) {
      if (decl.startsWith("<![INCLUDE")) {
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * @param decl
   * @return true, if ignore is correctly constructed otherwise false
   */
  private boolean isIgnore(final String decl)
  {
    /* incorrect declarations or other constructions are excluded */
    if (decl.startsWith("<![") && decl.endsWith("]]>")) {
      if (decl.startsWith("<![IGNORE")) {
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * @param decl
   * @return true, if cdata is correctly constructed otherwise false
   */
  private boolean isCdata(final String decl)
  {
    /* incorrect declarations or other constructions are excluded */
    if (decl.startsWith("<![") && decl.endsWith("]]>")) {
      if (decl.startsWith("<![CDATA[")) {
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * parses the content between "<![INCLUDE[" and "]]>"
   * 
   * @param include
   * @throws DtdException
   */
  private void parseInclude(final String include) throws DtdException
  {
    // 11 is the length of "<![INCLUDE[" and 3 is the length of "]]>". This relies on
    // normalizeINCLUDEstart having removed the blanks around the keyword. For example,
    // "<![INCLUDE[<!ELEMENT a ANY>]]>" yields "<!ELEMENT a ANY>".
    final String dtd = include.substring(11, include.length() - 3);
    parseInputSource(dtd);
  }

  /**
   * resolves entity references that remained unresolved after parsing
   * 
   * @param schema
   * @param extResolver
   * @return the given schema
   */
  DtdSchema parseExternalEntityReferences(final DtdSchema schema, final IDtdExtRefResolver extResolver)
      throws DtdException, IOException, ResourceException
  {
    for (int i = 0; i < this.entities2.size(); i++) {
      DtdEntity entity = this.entities2.get(i);
      if (!entity.isWrong() && !entity.isCompletelyParsed() && !entity.isResolved()) {
        if (!entity.isPublic() && !entity.isSystem()) {
          /* internal entity: resolve the references in its value */
          String value = entity.getValue();
          value = DtdHelper.resolveAllEntityOccurences(this, value, this.entities);
          entity.setValue(value);
          entity.findUnresolvedEntityReferences(value);
          if (!entity.isEntityReferencesUsed()) {
            entity.setCompletelyParsed(true);
          } else {
            entity.setCompletelyParsed(false);
          }
        } else {
          // The resolver may leave the value null when it cannot load it. In that case the entity
          // stays incomplete and is reported by getUnparsedObjects.
          entity.setExternalValue(entity.getLocation(), extResolver);
          if (entity.getValue() == null) {
            // external value could not be loaded
            entity.setCompletelyParsed(false);
          } else {
            entity.setCompletelyParsed(true);
          }
        }
      }
    }

    for (int i = 0; i < this.freeEntities.size(); i++) {
      DtdObject freeEntity = this.freeEntities.get(i);
      if (!freeEntity.isWrong() && !freeEntity.isResolved()) {
        String source = freeEntity.getSource();
        String source2 = DtdHelper.resolveAllEntityOccurences(this, source, this.entities);
        // Marked resolved before any recursive parsing. parseInputSource fills this same schema,
        // and the recursive parseExternalEntityReferences walks freeEntities again; without this
        // flag the same free entity would be expanded over and over.
        freeEntity.setResolved(true); // marked as parsed nevertheless
        // Recursion happens only when resolution changed the text. An unchanged source means no
        // reference could be resolved, so parsing it again would add nothing.
        if (!source.equals(source2)) {
          // to avoid recursive processing
          DtdSchema test = parseInputSource(source2);
          if (test != null) {
            if (!test.isCompletelyParsed()) {
              test = parseExternalEntityReferences(test, extResolver);
              if (test != null) {
                // set completely parsed only if the parsing of substitutions
                // gives no fault
                freeEntity.setCompletelyParsed(true);
                setFreeEntityDeclarationParsed(freeEntity);
              }
            } else {
              freeEntity.setCompletelyParsed(true);
              setFreeEntityDeclarationParsed(freeEntity);
            }
          }
        }
      }
    }

    DtdElement elem;

    for (int i = 0; i < this.elements.size(); i++) {
      elem = this.elements.get(i);
      if (!elem.isWrong() && !elem.isCompletelyParsed()) {
        String source = elem.getSource();
        // The second pass parses the text without its angle brackets, whereas the first pass
        // passed the full construction.
        source = DtdHelper.removeAngleBrackets(source);
        source = DtdHelper.resolveAllEntityOccurences(this, source, this.entities);
        elem.findUnresolvedEntityReferences(source);
        if (!elem.isEntityReferencesUsed()) {
          elem.parse(source);
        }
      }
    }

    DtdAttributeList attList;

    for (int i = 0; i < this.attLists.size(); i++) {
      attList = this.attLists.get(i);
      if (!attList.isWrong() && !attList.isCompletelyParsed()) {
        String source = attList.getSource();
        source = DtdHelper.removeAngleBrackets(source);
        source = DtdHelper.resolveAllEntityOccurences(this, source, this.entities);
        attList.findUnresolvedEntityReferences(source);
        if (!attList.isEntityReferencesUsed()) {
          attList.parse(source);
        }
      }
    }
    // Returns the argument, not this. The recursive call above only checks the result for null.
    return schema;
  }

  private void setFreeEntityDeclarationParsed(final DtdObject freeEntity)
  {
    String name = freeEntity.getSource();
    if (name == null) {
      return;
    }
    // At least "%x;" is needed. "%ab;" becomes "ab", which is then looked up in the entity map.
    if (name.length() < 3) {
      return;
    }
    // strip '%' and ';' from the %xyz; string
    name = name.substring(1, name.length() - 1);
    DtdEntity entity = this.entities.get(name);
    if (entity == null) {
      return;
    }
    entity.setCompletelyParsed(true);
  }

  /**
   * adds objects, parsed from test DTD schema to the current one
   * 
   * @param test
   * @throws DtdException
   */
  void addObjects(final DtdSchema test) throws DtdException
  {
    // entities
    for (int i = 0; i < test.getEntities2().size(); i++) {
      // Entities are added first, so duplicates among them are reported before elements that might
      // refer to them. Each add also moves ownership to this schema through setSchema.
      addEntity(test.getEntities2().get(i));
    }
    // free entities
    for (int i = 0; i < test.getFreeEntities().size(); i++) {
      addFreeEntity(test.getFreeEntities().get(i));
    }
    // elements
    for (int i = 0; i < test.getElements().size(); i++) {
      addElement(test.getElements().get(i));
    }
    // attributes
    for (int i = 0; i < test.getAttLists().size(); i++) {
      addAttList(test.getAttLists().get(i));
    }
    // CDATA objects
    for (int i = 0; i < test.getCdatas().size(); i++) {
      addCdata(test.getCdatas().get(i));
    }
    // IGNORE objects
    for (int i = 0; i < test.getIgnores().size(); i++) {
      addIgnore(test.getIgnores().get(i));
    }
    // INCLUDE objects
    for (int i = 0; i < test.getIncludes().size(); i++) {
      addInclude(test.getIncludes().get(i));
    }
    // notations
    for (int i = 0; i < test.getNotations().size(); i++) {
      addNotation(test.getNotations().get(i));
    }
    // do not pass doc type
    this.parserErrors.addAll(test.getParserErrors());
  }

  /**
   * returns only unparsed objects (i.e. entity references are possible in it
   * that are not resolved)
   * 
   * @return unparsed, not wrong objects
   */
  public List<DtdObject> getUnparsedObjects()
  {
    this.unparsedObjects = new ArrayList<DtdObject>();
    if (this.docType != null && !this.docType.isCompletelyParsed() && !this.docType.isWrong()) {
      this.unparsedObjects.add(this.docType);
    }
    for (int i = 0; i < this.entities2.size(); i++) {
      DtdEntity entity = this.entities2.get(i);
      if (!entity.isCompletelyParsed() && !entity.isWrong()) {
        this.unparsedObjects.add(entity);
      }
    }

    for (int i = 0; i < this.freeEntities.size(); i++) {
      DtdObject freeEntity = this.freeEntities.get(i);
      if (!freeEntity.isCompletelyParsed() && !freeEntity.isWrong()) {
        this.unparsedObjects.add(freeEntity);
      }
    }

    for (int i = 0; i < this.elements.size(); i++) {
      DtdElement element = this.elements.get(i);
      if (!element.isCompletelyParsed() && !element.isWrong()) {
        this.unparsedObjects.add(element);
      }
    }

    for (int i = 0; i < this.attLists.size(); i++) {
      DtdAttributeList attlist = this.attLists.get(i);
      if (!attlist.isCompletelyParsed() && !attlist.isWrong()) {
        this.unparsedObjects.add(attlist);
      }
    }
    return Collections.unmodifiableList(this.unparsedObjects);
  }

  /**
   * @return true, if, during DTD schema parsing all the content was
   *         transparently parsed to Java objects, false otherwise
   */
  @Override
  public boolean isCompletelyParsed()
  {
    // Rebuilds the whole unparsed list on every call, so the cost grows with schema size.
    return getUnparsedObjects().size() == 0;
  }

  /**
   * returns IGNORE sections, CDATA sections, notations and the unused
   * entities, elements and attribute lists
   * 
   * @return ignored objects
   */
  public List<DtdObject> getIgnoredObjects()
  {
    List<DtdObject> objects = new ArrayList<DtdObject>();
    for (int i = 0; i < this.ignores.size(); i++) {
      objects.add(this.ignores.get(i));
    }

    for (int i = 0; i < this.cdatas.size(); i++) {
      objects.add(this.cdatas.get(i));
    }

    for (int i = 0; i < this.notations.size(); i++) {
      objects.add(this.notations.get(i));
    }

    // Only objects that were never marked used are listed. Usage is set by lookups such as isANY,
    // so the result depends on what was queried before.
    for (int i = 0; i < this.entities2.size(); i++) {
      DtdEntity entity = this.entities2.get(i);
      if (!entity.isUsed() && !entity.isWrong()) {
        objects.add(entity);
      }
    }

    for (int i = 0; i < this.elements.size(); i++) {
      DtdElement element = this.elements.get(i);
      if (!element.isUsed() && !element.isWrong()) {
        objects.add(element);
      }
    }

    for (int i = 0; i < this.attLists.size(); i++) {
      DtdAttributeList attList = this.attLists.get(i);
      if (!attList.isUsed() && !attList.isWrong()) {
        objects.add(attList);
      }
    }
    return Collections.unmodifiableList(objects);
  }

  /**
   * @return wrong parsed objects and rejected constructions
   */
  public List<DtdObject> getWrongparsedObjects()
  {
    List<DtdObject> wrongObjects = new ArrayList<DtdObject>();
    if (this.docType != null && this.docType.isWrong()) {
      wrongObjects.add(this.docType);
    }
    // Rubbish holds rejected duplicates and malformed constructions. These objects appear in no
    // other list.
    for (int i = 0; i < this.rubbish.size(); i++) {
      wrongObjects.add(this.rubbish.get(i));
    }

    for (int i = 0; i < this.entities2.size(); i++) {
      DtdEntity entity = this.entities2.get(i);
      if (entity.isWrong()) {
        wrongObjects.add(entity);
      }
    }

    for (int i = 0; i < this.freeEntities.size(); i++) {
      DtdObject freeEntity = this.freeEntities.get(i);
      if (freeEntity.isWrong()) {
        wrongObjects.add(freeEntity);
      }
    }

    for (int i = 0; i < this.elements.size(); i++) {
      DtdElement element = this.elements.get(i);
      if (element.isWrong()) {
        wrongObjects.add(element);
      }
    }

    for (int i = 0; i < this.attLists.size(); i++) {
      DtdAttributeList attlist = this.attLists.get(i);
      if (attlist.isWrong()) {
        wrongObjects.add(attlist);
      }
    }
    return Collections.unmodifiableList(wrongObjects);
  }

  /**
   * @return java.lang.String name of the document's dtd schema
   */
  @Override
  public String getName()
  {
    if (this.docType == null) {
      return null;
    }
    return this.docType.getName();
  }

  /**
   * checks, if root part is valid, i.e. if root tag is existing
   * 
   * @return boolean validity of root part of a certain DTD schema
   * @throws DtdException
   */
  boolean isRootValid() throws DtdException
  {
    if (this.docType == null) {
      // it is possible that the root element is not compulsory to mention
      return true;
    }
    String root = this.docType.getName();
    // A DOCTYPE without a name fails without adding a message. A name that matches no element adds
    // ROOT_ELEMENT_ABSENT.
    if (root == null) {
      return false;
    }
    for (int i = 0; i < this.elements.size(); i++) {
      if (root.equals((this.elements.get(i)).getName())) {
        return true;
      }
    }
    DtdHelper.addParserErrorMessage(this, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
        + ROOT_ELEMENT_ABSENT, root));
    return false;
  }

  /**
   * @param bm
   */
  void addParserError(final BabelMessage bm)
  {
    this.parserErrors.add(bm);
  }

  public List<BabelMessage> getParserErrors()
  {
    // Returns the live list, unlike the other getters. Callers' changes affect this schema.
    return this.parserErrors;
  }

  /**
   * @param doNotStopAtFirstErrorWhenParsing
   */
  void setDoNotStopAtFirstErrorWhenParsing(final boolean doNotStopAtFirstErrorWhenParsing)
  {
    this.doNotStopAtFirstErrorWhenParsing = doNotStopAtFirstErrorWhenParsing;
  }

  boolean isDoNotStopAtFirstErrorWhenParsing()
  {
    return this.doNotStopAtFirstErrorWhenParsing;
  }

  /**
   * keep everything that could be parsed
   * 
   * @param rubbishConstruction
   */
  void addRubbishConstruction(final DtdObject rubbishConstruction)
  {
    // Null is not filtered here, unlike the add methods above.
    this.rubbish.add(rubbishConstruction);
  }

}
