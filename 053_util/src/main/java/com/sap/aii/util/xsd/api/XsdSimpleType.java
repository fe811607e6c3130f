/*
 * Models an XSD simpleType, which can hold an optional final value, a restriction and a union.
 * Saving writes the final attribute when it is non-empty, then the restriction child, then the
 * union child. Loading reads id, name and final, then attaches the type to its parent using a
 * setter chosen by the parent's class. The restriction accessors return null while no restriction
 * exists. The restriction setters first create one through getNotNullResctriction, which calls
 * setModification(2). Modification code 0 means there is no restriction and 2 means one is
 * present.
 */
package com.sap.aii.util.xsd.api;

import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class XsdSimpleType extends XsdTypeDef
{
  private static final long serialVersionUID = 42L;         
  
  
  
/***************private members**********/
  private String _final = null; //Final
  private XsdRestriction restriction = null;
  private XsdUnion union = null;
  
   /***********private statics*********************/
  private static Set parents = new HashSet();

  /**
   * These are the parent classes that getAllowedParents reports; they match the branches that
   * loadSpecificity handles.
   */
  static
  {
     parents.add(XsdSchema.class);
     parents.add(XsdElement.class);
     parents.add(XsdAttribute.class);
     parents.add(XsdRestriction.class);
     parents.add(XsdUnion.class);
    
  }
  
  
 /*****************protected methods *****************/
  protected Set getAllowedParents() 
{
  return parents;
}

protected XElement saveSpecificity(XElement parent) throws XsdException,XDOMException
  {
   XElement el = factory.newXElement(getXNameOfXsdNode("simpleType"));
   

    //Final attribute
    if(_final!=null && !_final.equals(""))
      {
       // The null-or-empty check above keeps an empty final value from being written as an empty
       // attribute.
       XAttribute attrFinal = attributeFactory.newXAttribute("final",_final);
       el.add(attrFinal);
      }

    // The restriction is written before the union, and both are written if both are set.
    if(restriction!=null) 
      restriction.save(el);
    if(union!=null) union.save(el);

     
  return el;
    
  }
  
protected void loadSpecificity(XElement element,XsdSchema schema,XsdNode parent) throws XsdException
  {

    List att = element.getAttributes();
    Iterator iter = att.iterator();
    while (iter.hasNext())
      {
         XAttribute attribute = (XAttribute) iter.next();

         if (isSchemaNamespace(attribute))
           {
             if(attribute.getLocalName().equals("id"))
               {
                 setId(attribute.getValue());
                 // Each continue skips to the next attribute, so the not-allowed call is reached
                 // only for names other than id, name and final.
                 continue;
               }
             if(attribute.getLocalName().equals("name"))
               {
                 setName(attribute.getValue());
                 continue;
               }
               if(attribute.getLocalName().equals("final"))
               {
                 // setFinal ignores values outside its accepted list, so an unrecognised final
                 // attribute does not replace the current value.
                 setFinal(attribute.getValue());
                 continue;
               }
             
             //Not allowed attribute
             throwNotAllowedAttributeException(attribute,2);
           }

      }//While attributes

    //Add to parent
    if(parent instanceof XsdSchema)
      {
        ((XsdSchema)parent).addTypeDef(this);
      }
    else if(parent instanceof XsdElement)
        {
             ((XsdElement)parent).setLocalTypeDef(this);
         }
     else if(parent instanceof XsdAttribute)
        {
            ((XsdAttribute)parent).setLocalTypeDef(this);
          }
     else if(parent instanceof XsdRestriction)
      {
          ((XsdRestriction)parent).setBaseSimpleType(this);
       }
     else if(parent instanceof XsdUnion)
      {
        ((XsdUnion)parent).addSimpleType(this);
      }
     else
      {
       // Only the five parent kinds above are supported; any other parent goes to throwException.
       throwException(element, 2);
      }
  }

  /*******************public*************************/

/*********************Constructors**********************/
  protected XsdSimpleType(){}

public XsdSimpleType(XsdSchema schema)
{
  super(schema);

}


/**************************Special*NOT BASE DEFS************************/

public void setRestriction(XsdRestriction restriction)
{
  // The restriction is linked back to this type before it is stored. Passing null simply clears
  // the field.
  if(restriction!=null) restriction.setParent(this);
  
  this.restriction = restriction;
}
public XsdRestriction getRestriction()
{
  return this.restriction;
}

public void setUnion(XsdUnion union)
{
  if(union!=null)
     union.setParent(this);
  this.union = union;
}

public XsdUnion getUnion()
{
  return this.union;
}

public void setFinal(String finalKind)
{
  // Only null or one of these single tokens is stored. Any other string, including a
  // space-separated combination such as "list union", leaves the previous value in place.
  if(finalKind==null || "#all".equals(finalKind) || "list".equals(finalKind) || "union".equals(finalKind) ||
            "restriction".equals(finalKind) )
      this._final = finalKind;

}
public String getFinal()
{
   return this._final ;
}


public void setModification(int restrExtModification)
{
  // Only codes 0 and 2 are handled; any other value returns without changing anything.
  if(restrExtModification!=0 && restrExtModification!=2)
         return; //Error - not implemented
   // This early return keeps setModification(2) from replacing an existing restriction, and with
   // it its facets and base type.
   if(getModification()==restrExtModification) return;//The same value

    //Modify
  if(restrExtModification==0) 
       restriction = null;
  else
    restriction = new   XsdRestriction(getSchema(),this);          
    
}

public int getModification()
{
  // The code depends only on whether a restriction exists, so a type that has only a union reports
  // 0.
  if (restriction==null) return 0;
  else return 2;
}
/**
 * Guarantees that a restriction exists before returning it. For example, on a type with no
 * restriction, setRestrictionId("r1") first creates one and then sets its id.
 */
private XsdRestriction getNotNullResctriction()
{
  setModification(2);
  return restriction;
}


public String getRestrictionId()
{
  if (restriction==null) return null;
  return restriction.getId();
}
public void setRestrictionId(String id)
{
  getNotNullResctriction().setId(id);
}



public XsdAnnotation getRestrictionAnnotation()
{
  if (restriction==null) return null;
  return restriction.getAnnotation();
}
public void setRestrictionAnnotation(XsdAnnotation annotation)
{
  getNotNullResctriction().setAnnotation(annotation);
}


public List getRestrictionAdditionalAttributes()
{
  if (restriction==null) return null;
  return restriction.getAdditionalAttributes();
}

public void addRestrictionAdditionalAttribute(XAttribute attribute)
{
  // A null attribute returns early, so it never causes a restriction to be created.
  if(attribute==null) return;
  getNotNullResctriction().addAdditionalAttribute(attribute);
}

public XsdQName getRestrictionBaseTypeRef()
{
  if (restriction==null) return null;
  return restriction.getBaseType();
}

/**
 * The base type name is taken from the restriction, so it is null for a type without one, such as
 * a union-only type.
 */
public XsdQName getBaseTypeName()
{
  return getRestrictionBaseTypeRef();
}

public void setRestrictionBaseTypeRef(XsdQName baseTypeRef) throws XsdException
{
  getNotNullResctriction().setBaseType(baseTypeRef);
}
public void setBaseTypeName(XsdQName baseTypeRef) throws XsdException
{
  // Behaves the same as setRestrictionBaseTypeRef, including creating a restriction when none
  // exists.
  getNotNullResctriction().setBaseType(baseTypeRef);
}

public XsdSimpleType getRestrictionBaseSimpleType() throws XsdException
{
  if (restriction==null) return null;
  return restriction.getBaseSimpleType();
}
public void setRestrictionBaseSimpleType(XsdSimpleType baseSimpleType) throws XsdException
{
  getNotNullResctriction().setBaseSimpleType(baseSimpleType);
}

public List getRestrictionFacets() throws XsdException
{
  if (restriction==null) return null;
  return restriction.getFacets();
}
public void addRestrictionFacet(XsdFacet facet) throws XsdException
{
  // A null facet is ignored before any restriction is created.
  if(facet==null) return;
  getNotNullResctriction().addFacet(facet);
}


}//class
