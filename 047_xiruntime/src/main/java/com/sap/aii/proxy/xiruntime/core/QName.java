package com.sap.aii.proxy.xiruntime.core;

import java.io.Serializable;

/** 
 * A QName is the XML Schema representation of the pair of a name and its
 * namespace.
 */
public class QName implements Serializable {
    
   /** Default serial version uid */
   private static final long serialVersionUID = 2009092002L;
 
   /** Namespace */
   protected String namespace;
   
   /** Name */
   protected String localName;
   
   /** Prefix used for this qName */
   protected String prefix;
   
   /** seperator for namespace and localname */
   private final static String SEPARATOR=":";

   /**
    * A null namespace is normalised to this, so toString always writes a separator.
    */
   private final static String EMPTY_STRING="";

   //----------------------------------------------------------------------
   //  constructor
   //----------------------------------------------------------------------

   /** Creates a new instance of QName */
   public QName(String localName, String namespaceURI, String prefix) {
       this( localName, namespaceURI );
       this.prefix = prefix;
   }
 
   /** Creates a new instance of QName */
   public QName(String localName, String namespaceURI) {
       this.localName = localName;
       //If the namespace is null set it to the empty String
       this.namespace = namespaceURI;
       // After this, namespace is never null, so the null check in toString is always true.
       if (namespace == null) {
           namespace = EMPTY_STRING;
       }
   }
   
   //----------------------------------------------------------------------
   //  methods
   //----------------------------------------------------------------------   
   /** Get the namespace property */
   public String getNamespace() {
       return namespace;
   }
   
   /** Get the localname property */
   public String getLocalName() {
       return localName;
   }
   
   /** Get the prefix property */
   public String getPrefix() {
       return prefix;
   }
   
   /**
    * Returns the unique representation of this QName, which is its namespace
    * concatenated with a separator and its local name.
    *
    * @return        a <code>String</code> value
    */
   public String toString() {

       // With no namespace the result starts with the separator, e.g. ":item"; a null localName
       // appears as "null".
       StringBuffer buffer = new StringBuffer();
       if (namespace != null) {
       buffer.append(namespace);
       buffer.append(SEPARATOR);
       }
   
       buffer.append(localName);
       return buffer.toString();
   }
   
   /**
    * Returns the unique representation of this QName, which is its namespace 
    * separator and its local name.
    *
    * @return        a <code>String</code> value
    */
   public String getResolvedName() {
       return toString();    
   }
   
   
   /**
    * Returns the unique representation of this QName, which is its prefix 
    * separator and its local name.
    *
    * @return        a <code>String</code> value
    */
   public String getPrefixedName() {
    
        StringBuffer buffer = new StringBuffer();
        // Both a null and an empty prefix are left out, so the result is the bare local name.
        if (prefix != null && !prefix.equals(EMPTY_STRING)) {
            buffer.append(prefix);
            buffer.append(SEPARATOR);
        }
        buffer.append(localName);
        return buffer.toString();
   }
   
   /** 
    * get localname from prefixedName
    *
    * @param prefixedName prefixedName
    * @return localname   localname
    */
   public static String getLocalName(String prefixedName) {
   
       // Splits at the first separator, e.g. "a:b:c" gives local name "b:c"; a null argument
       // throws NullPointerException.
       int partitionAt = prefixedName.indexOf(SEPARATOR);
       //No separator found the name contains only the localpart
       if ( partitionAt == -1 ) {
           return prefixedName;
       }
       return prefixedName.substring(partitionAt+1);    
   }

   /** 
    * get prefix from prefixedName
    *
    * @param prefixedName prefixedName
    * @return prefix   prefix
    */
   public static String getPrefix(String prefixedName) {
       
       // With no separator the prefix is empty rather than null, e.g. "item" gives "".
       int partitionAt = prefixedName.indexOf(SEPARATOR);
       //No separator found the name contains only the localpart
       if ( partitionAt == -1 ) {
           return EMPTY_STRING;
       }
       return prefixedName.substring(0,partitionAt);    
   }
 
}
