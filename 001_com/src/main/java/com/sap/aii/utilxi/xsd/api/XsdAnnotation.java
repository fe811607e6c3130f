package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Annotation is denoted with 'annotation' in the schema document.
 * It corresponds to the Java-object of the xsd-document.
 * The appinfo-elements and documentation-elements within are kept in lists,
 * and additionally in one combined list that preserves their order.
 * <br><br>
 * This class is part of UTILXI XSD API.
 * @see XsdAppinfo
 * @see XsdDocumentation
 * @see XsdNode
 */
public class XsdAnnotation extends XsdNode
{
  private static final long serialVersionUID = 42L;

  /**
   * Lazily created on the first add, so a null list means no documentation was ever added.
   */
  private List<XsdDocumentation> documentations = null;
  private List<XsdAppinfo> appinfos = null;
  /**
   * Holds the same objects as the two typed lists; every add must append to both so that saving
   * keeps the original interleaving.
   */
  private List<XsdNode> appinfosAndDocumentations = null; //appinfos and documentations in the order they were added

  /**
   * Parents: 
   * XsdAll, XsdAny, XsdAnyAttribute, XsdAttribute, XsdAttributeGroup, XsdChoice, XsdComplexContent, XsdComplexType, XsdElement, XsdExtension, XsdFacet, XsdField, XsdGroup, XsdImport, XsdInclude, XsdKey, XsdKeyref, XsdList, XsdNotation, XsdRedefine, XsdRestriction, XsdSchema, XsdSelector, XsdSequence, XsdSimpleContent, XsdSimpleType, XsdUnion, XsdUnique
   */
  private static Set<Class> parents = new HashSet<Class>();
  /**
   * Filled once at class load and shared by all instances; the set is returned directly to callers
   * of getAllowedParents.
   */
  static
  {
    parents.add(XsdAll.class);
    parents.add(XsdAny.class);
    parents.add(XsdAnyAttribute.class);
    parents.add(XsdAttribute.class);
    parents.add(XsdAttributeGroup.class);
    parents.add(XsdChoice.class);
    parents.add(XsdComplexContent.class);
    parents.add(XsdComplexType.class);
    parents.add(XsdElement.class);
    parents.add(XsdExtension.class);
    parents.add(XsdFacet.class);
    parents.add(XsdField.class);
    parents.add(XsdGroup.class);
    parents.add(XsdImport.class);
    parents.add(XsdInclude.class);
    parents.add(XsdKey.class);
    parents.add(XsdKeyref.class);
    parents.add(XsdList.class);
    parents.add(XsdNotation.class);
    parents.add(XsdRedefine.class);
    parents.add(XsdRestriction.class);
    parents.add(XsdSchema.class);
    parents.add(XsdSelector.class);
    parents.add(XsdSequence.class);
    parents.add(XsdSimpleContent.class);
    parents.add(XsdSimpleType.class);
    parents.add(XsdUnion.class);
    parents.add(XsdUnique.class);
  }
  
  /**
   * @see XsdNode#getAllowedParents()
   */
  @Override
  /*package*/ Set<Class> getAllowedParents() {return parents;}

  /**
   * Save a node element within the UTILXI XSD API.
   * All attributes and subelements of the UTILXI object are saved.
   * @throws XsdException e.g. If a certain node must be set, but it is not.
   * @throws XDOMException e.g. If a XAttribute cannot be set twice.
   */
  @Override
  XElement saveSpecificity() throws XsdException, XDOMException
  {
    XElement el = new XElement(getXNameOfXsdNode("annotation"));
    
    // An annotation with no children is saved as an empty annotation element.
    if (appinfosAndDocumentations==null)
      return el;
    // Iterates the combined list rather than the typed lists so appinfo and documentation children
    // are written back in the order they were added.
    for (int i=0; i<appinfosAndDocumentations.size(); i++)
    {
      Object ob = appinfosAndDocumentations.get(i);
      if (ob instanceof XsdAppinfo)
      {
        XsdAppinfo appinfo = (XsdAppinfo) ob;
        appinfo.save(el);
      }
      if (ob instanceof XsdDocumentation)
      {
        XsdDocumentation documentation = (XsdDocumentation) ob;
        documentation.save(el);
      }
    }

    return el;
  }

  /**
   * @see XsdNode#loadSpecificity(XElement,XsdNode)
   */
  @Override
  /*package*/  void loadSpecificity(XElement element, XsdNode parent) throws XsdException
  {
    Iterator iter = element.getAttributes();
    while (iter.hasNext())
    {
      XAttribute attribute = (XAttribute) iter.next();
      if (!isSchemaNamespace(attribute))
        continue; //attributes outside the schema namespace are skipped
      if (attribute.getName().equals("id"))
        setId(attribute.getValue());
      else
        throwNotAllowedAttributeException(attribute,element);
    }
    
    // A null parent means the node is loaded standalone and is not attached to any tree.
    if (parent==null)
      return;
    // An annotation inside an annotation, documentation or appinfo is rejected before any
    // attachment happens.
    if (parent instanceof XsdAnnotation	
    ||	parent instanceof XsdDocumentation
    ||  parent instanceof XsdAppinfo)
      throwNotAllowedElementException(this); //annotations cannot be nested inside annotation nodes
    else
      parent.setAnnotation2(this);
  }
  
  /**
   * Capacity 1 because an annotation usually holds a single child of each kind.
   */
  private void createDocumentationList()
  {
    if (this.documentations==null)
      this.documentations = new ArrayList<XsdDocumentation>(1);
  }
  private void createAppinfoList()
  {
    if (this.appinfos==null)
      this.appinfos = new ArrayList<XsdAppinfo>(1);
  }
  private void createAppinfoAndDocumentationList()
  {
    if (this.appinfosAndDocumentations==null)
      this.appinfosAndDocumentations = new ArrayList<XsdNode>(1);
  }
  
  /**
   * Adds the documentation to XsdAnnotation's internal data structure.
   * @param documentation The documentation to be added.
   * @return The new internal documentation-list of this XsdAnnotation.
   */
  public List<XsdDocumentation> addDocumentation(XsdDocumentation documentation) 
  {
    // A null argument is ignored and returns the current list unchanged.
    if (documentation==null)
      return getDocumentations();
    createDocumentationList();
    // The parent link is set before the node is stored, so a child in the lists always points back
    // to this annotation.
    documentation.addNotify(this);
    this.documentations.add(documentation);
    createAppinfoAndDocumentationList();
    this.appinfosAndDocumentations.add(documentation);
    return getDocumentations();
  }
  
  /**
   * Returns a unmodifiable List of the internally saved documentations of this annotation.
   * If there are no documentations, an empty List is returned.
   * @return a unmodifiable List of documentations.
   */
  public List<XsdDocumentation> getDocumentations() 
  {
    if (this.documentations==null)
      return Collections.<XsdDocumentation>emptyList();
    return Collections.unmodifiableList(this.documentations);
  }
  
  /**
   * Returns a unmodifiable List of the internally saved appinfo's and documentations of this annotation.
   * If there are no appinfo's and documentations, an empty List is returned.
   * @return a unmodifiable List of appinfo's and documentations.
   */
  public List getAppinfosAndDocumentations()
  {
  	// Returns the raw EMPTY_LIST, so this list is untyped unlike the typed getters.
  	if (this.appinfosAndDocumentations==null)
    	return Collections.EMPTY_LIST;
    return Collections.unmodifiableList(this.appinfosAndDocumentations);
  }
  
  /**
   * There are no children.
   * @see com.sap.aii.utilxi.xsd.api.XsdNode#getChildrenWithoutAnnotation()
   */
  /*package*/ List<XsdNode> getChildrenWithoutAnnotation()
  {
    return Collections.emptyList();
  }

	/**
   * Adds the node to XsdAnnotation's internal data structure.
   * @param appinfo The appinfo to be added.
   * @return The new internal appinfo-list of this XsdAnnotation.
   */
  public List<XsdAppinfo> addAppinfo(XsdAppinfo appinfo) 
  {
    if (appinfo==null)
      return getAppinfos();
    createAppinfoList();
    appinfo.addNotify(this);
    this.appinfos.add(appinfo);
    createAppinfoAndDocumentationList();
    this.appinfosAndDocumentations.add(appinfo);
    return getAppinfos();
  }
  
  /**
   * Returns a unmodifiable List of the internally saved appinfo's of this annotation.
   * If there are no appinfo's, an empty List is returned.
   * @return a unmodifiable List of appinfo's.
   */
  public List<XsdAppinfo> getAppinfos() 
  {
    if (this.appinfos==null)
      return Collections.<XsdAppinfo>emptyList();
    return Collections.unmodifiableList(this.appinfos);
  }
  
  /**
   * Returns the appinfo with the given source attribute value.
   * @param source  the source attribute value of the appinfo to be found
   * @return XsdAppinfo   the Appinfo with the given source, or null
   */
  public XsdAppinfo getAppinfo(String source)
  {
    if (appinfos==null)
      return null;
    // A null source never matches, even when an appinfo has no source set.
    if (source==null)
      return null;
    // Returns the first match in insertion order; later appinfos with the same source are not
    // reachable here.
    for (int i=0;i<appinfos.size();i++)
    {
      XsdAppinfo appinfo = appinfos.get(i);
      String s = appinfo.getSource();
      if (s!=null && s.equals(source))
        return appinfo;
    }
    return null;
  }

  /**
   * Returns the documentation with the given source attribute value.
   * @param source  the source attribute value of the documentation to be found
   * @return XsdDocumentation   the XsdDocumentation with the given source, or null
   */
  public XsdDocumentation getDocumentation(String source)
  {
    if (documentations==null)
      return null;
    if (source==null)
      return null;
    // Returns the first documentation with an equal source; duplicates after it are ignored.
    for (int i=0;i<documentations.size();i++)
    {
      XsdDocumentation documentation = documentations.get(i);
      String s = documentation.getSource();
      if (s!=null && s.equals(source))
        return documentation;
    }
    return null;
  }

  /**
   * This node adds no xmlns-namespaces.
   * @see com.sap.aii.utilxi.xsd.api.XsdNode#addNodeNamespaces()
   */
  /*package*/ void addNodeNamespaces()
  {
  }

  /**
   * Re-links each child to this annotation, in the same order that saving uses.
   */
  @Override
  /*package*/ void addNotifyChildren()
  {
    //add this=parent to all of the appinfo/documentation-elements
    for (int i=0; i<getAppinfosAndDocumentations().size(); i++)
    {
      // Each call wraps the list again; the size is re-read every pass, which is harmless since
      // nothing is added here.
      Object ob = getAppinfosAndDocumentations().get(i);
      if (ob instanceof XsdAppinfo)
      {
        XsdAppinfo appinfo = (XsdAppinfo) ob;
        appinfo.addNotify(this);
      }
      if (ob instanceof XsdDocumentation)
      {
        XsdDocumentation documentation = (XsdDocumentation) ob;
        documentation.addNotify(this);
      }
    }
  }
}
