/*
 * Models an XSD union, which holds member type names taken from the memberTypes attribute and a
 * list of inline simple types. Saving joins the member names into a single memberTypes attribute,
 * then saves each inline type as a child element. Loading reads id and memberTypes and then calls
 * setUnion on the parent. The parent must be an XsdSimpleType, which is also the only class in the
 * allowed-parents set.
 */
package com.sap.aii.util.xsd.api;

import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class XsdUnion extends XsdNode  
{
    private static final long serialVersionUID = 42L;
    
    
    
    //********************private-members******************
     private List memberTypes = new ArrayList();
     private List simpleTypes = new ArrayList();
    
    //****************private statics*************
    private static Set parents = new HashSet();

    static
    {
      // XsdSimpleType is the only allowed parent, matching the check in loadSpecificity.
      parents.add(XsdSimpleType.class);
      
    }
    
    
    
    //******************protected methods*******************//
    protected Set getAllowedParents() 
    {
      return parents;
    }
    
    protected XElement saveSpecificity(XElement parent) throws XsdException,XDOMException
      {
       XElement el = factory.newXElement(getXNameOfXsdNode("union"));

      //member Types
       if(memberTypes.size()>0)
         {
            // Each name is appended with a space in front of it, so the result has a leading
            // space. For example, two names that print as a:x and a:y give " a:x a:y".
            String value = "";
            for(int i=0;i<memberTypes.size();i++)
              {
                XsdQName qName = (XsdQName)memberTypes.get(i);
                String prefixedType = getPrefixedTypeName(qName);
                value = value+" "+prefixedType;
              }
            XAttribute attrMemberTypes = attributeFactory.newXAttribute("memberTypes",value);
            el.add(attrMemberTypes);
         }

       //Simple Types
       for(int i=0;i<simpleTypes.size();i++)
         {
        
           // The lists are untyped, so any entry that is not an XsdSimpleType is skipped instead
           // of cast.
           if(simpleTypes.get(i) instanceof XsdSimpleType)
             {
               XsdSimpleType st = (XsdSimpleType)simpleTypes.get(i);
               st.save(el);
             }
        }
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
                   continue;
                 }
               if(attribute.getLocalName().equals("memberTypes"))
                 {
                   // The element is passed along so that each prefixed token is resolved against
                   // it by getQNameForRef.
                   setMemberTypes(attribute.getValue(),element);
                   continue;
                 }
               
               //Not allowed attribute
               throwNotAllowedAttributeException(attribute,2);
             }

        }//While attributes

      //Add to parent
      if(parent instanceof XsdSimpleType)
        {
          ((XsdSimpleType)parent).setUnion(this);

        }
      else
        {
         // Any parent other than XsdSimpleType goes to throwException.
         throwException(element, 2);
        }
    }

    //*******************public-methods*********************
    
    
    //Construcctors
    protected XsdUnion() {}

    public XsdUnion(XsdSchema schema)
    {
      super(schema);
    }
    
    //Member types
    public void setMemberTypes(String memberTypesValues,XElement element) throws XsdException
    {
      // A null value leaves the existing member list unchanged.
      if(memberTypesValues==null) return;
      // Tokens are split on StringTokenizer's default whitespace delimiters. Parsed names are
      // appended, so repeated calls add to the list and duplicates are kept.
      StringTokenizer token = new StringTokenizer(memberTypesValues);
      while(token.hasMoreTokens())
        {
          String prefixedType = token.nextToken();
          XsdQName qName = getQNameForRef(prefixedType,element);
          memberTypes.add(qName);
        }
      
    }
    public List getMemberTypes()
    {
      // Returns the field's own list, so any changes a caller makes to it change this union.
      return memberTypes;
    }
    
    //Simple types
    public void addSimpleType(XsdSimpleType simpleType)
    {
      if(simpleType==null) return;
      // The parent link is set before the type is stored; a null argument returned earlier without
      // any change.
      simpleType.setParent(this);
      simpleTypes.add(simpleType);
    }
    public List getSimpleTypes()
    {
      return simpleTypes;
    }
  }
