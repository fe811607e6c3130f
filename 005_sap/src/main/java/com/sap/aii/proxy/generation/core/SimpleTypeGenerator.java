/*
 * Turns one XSD simple type into a generated enumeration class. The constructor resolves the
 * restriction base type and the type's own Java name through GlobalNameMapping, reuses any earlier
 * generated file from the class map, and stores the enumeration's outer class. getTypeClass and
 * getGenericClass only read that stored class, so all generation work happens during construction.
 * A PathException raised on the way gets the simple type's name added to its path, is logged at
 * error level and is rethrown.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.Info;
import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.binding.sap.SapBinding;
import com.sap.aii.proxy.generation.core.nameMapping.GlobalNameMapping;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xsd.api.XsdQName;
import com.sap.aii.util.xsd.api.XsdSimpleType;

class SimpleTypeGenerator extends SimpleClassGenerator
  implements GlobalSimpleGenerator{
  /**
   * Assigned once, by the constructor, from the enumeration proxy; if the constructor throws, no
   * instance exists, so a constructed generator always has this set.
   */
  private GenericOuterClass typeClass;
  private static final Logger sLogger = Logger.getLogger(SimpleTypeGenerator.class.getName());  
  SimpleTypeGenerator(XsdSimpleType sType, GlobalNameMapping globalNames, 
                      Info.ClassMap oldFiles, Wsdl wsdl, SapBinding binding, 
                      boolean isRfc)
    throws ProxyGenerationException{
    super(globalNames, wsdl, binding, isRfc);
    XsdQName qName = sType.getQName();
    try {
      sLogger.info("generate simpleType: " + qName.toString());
      // the simple type is generated as an enumeration class over its restriction base type
        String baseType = globalNames.getFullNameType(sType.
                                                        getRestrictionBaseTypeRef());
        // The previously generated file is looked up under the simple type's own name, so it must be
        // set before the enumeration class is built from getOldFile().
        setOldFile(oldFiles, globalNames.getFullNameType(qName));
        String name = globalNames.getLocalNameType(qName);
        ProxyEnumerationClass enumProxy = new ProxyEnumerationClass(name, 
                                                                    globalNames.
                                                                    getPackageName(qName), 
                                                                    baseType,
                                                                    getEnumValues(sType),
                                                                    isRfc,
                                                                    getOldFile());
        typeClass = (GenericOuterClass)enumProxy.getEnumClass();
        return;
      
    }
    catch (PathException e) {
      // Adding this path part before rethrowing lets the error report name the simple type being
      // generated when the failure happened.
      e.addPathPart("<simpleType " + qName.toString() + ">");
      sLogger.log(Level.ERROR, 
                  "IBF.aiiprx.002410", 
                  "Unexpected error while instantiating \"{0}\".", e,
                  getClass().toString());
      throw e;
    }
  }

  @Override
  final GenericClass getTypeClass(){
    // Hands out the same object as getGenericClass, typed as the wider GenericClass this override
    // must return.
    return getGenericClass();
  }

  public GenericOuterClass getGenericClass(){
    return typeClass;
  }
}
