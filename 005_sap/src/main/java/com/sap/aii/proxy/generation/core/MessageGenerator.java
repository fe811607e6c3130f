/*
 * Fills the ProxyTypeClass of a subclass with the content of one WSDL message. addContent is the
 * entry point: it fetches the local name mapping for the message, resets the byte lengths, ABAP
 * name and XML, and then takes one of two paths. In RFC mode it reads the element of the first
 * part together with its SAP operation binding and element properties, adds that element's
 * content, and sets byte lengths from the binding's unicode flags. Otherwise every part becomes
 * one ElementMetadata.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.binding.sap.SapBinding;
import com.sap.aii.proxy.generation.core.binding.sap.SapOperation;
import com.sap.aii.proxy.generation.core.nameMapping.GlobalNameMapping;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xsd.api.XsdComplexType;
import com.sap.aii.util.xsd.api.XsdElement;
import com.sap.aii.util.xsd.api.XsdQName;
import com.sap.aii.util.xsd.api.XsdSimpleType;
import com.sap.aii.util.xsd.api.XsdTypeDef;

import java.util.List;
import java.util.Map;

/**
 * 
 * a MessageGenerator generates a GenericClass for one Message.
 */
abstract class MessageGenerator extends MetaProxyGenerator
{

  private static final Logger LOG;
  static
  {
    LOG = Logger.getLogger(MessageGenerator.class.getName());
  }

  /** needed for global Messages, where part have globalNames */
  private final void addParts(List parts, XsdQName messageName) throws ProxyGenerationException, PathException
  {
    for (int i = 0; i < parts.size(); i++)
    {
      WsdlPart part = (WsdlPart) parts.get(i);
      String wsdlName = getPartName(part);
      XsdQName xsdType = getQNameOfType(part);
      String javaType = getJavaType(part);
      // Java names come from localNames, so addContent must set the mapping before this runs.
      String javaName = localNames.addElement(wsdlName, false);
      // Held as a string; it becomes the JCO structure constant name only when the connection type
      // matches below.
      String structure = "-1";
      // The concatenation gives
      // "com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO", compared as plain
      // text.
      if (getConnectionType().equals(
          "com.sap.aii.proxy.framework.core." + "FactoryConstants.CONNECTION_TYPE_JCO"))
      {
        structure = "com.sap.mw.jco.JCO.TYPE_STRUCTURE";
      }
      getProxyTypeClass().addElement(
          new ElementMetadata(part, javaName, javaType, messageName, xsdType, structure));
    }
  }

  /*
   * Adds the content of the message's element: a simple local type as one element,
   * a complex local type through its particle.
   */
  private final void addGlobalElement(XsdElement element, Map elementProperties)
      throws ProxyGenerationException, PathException
  {
    if (element.getGlobalTypeName() != null)
    {
      String javaType = getJavaType(element);
      Comments.getComment(element);
      new ElementMetadata(element, "Value", javaType, null);
    }
    else
    {
      XsdTypeDef typeDef = element.getLocalTypeDef();
      // A local simple type is added as a single element. Any other local type is cast to a
      // complex type, and a type def that is not complex makes that cast throw.
      if (typeDef instanceof XsdSimpleType)
      {
        addElement(element, null);
      }
      else
      {
        addParticle(((XsdComplexType) typeDef).getParticle(), elementProperties);
      }
    }
  }

  /*
   * wird von allen Ableitungen dieser Klasse ueberladen um eine ProxyTypeClass
   *ankuendigen zu koennen, die dieser Klasse's Inhalt speichert
   */
  @Override
  abstract ProxyTypeClass getProxyTypeClass();

  /**
   * Must be called once the subclass's ProxyTypeClass exists, since every step here writes into
   * it.
   */
  final void addContent(WsdlMessage message, XsdQName messageQName) throws ProxyGenerationException
  {
    // Set first because every name added for the parts below comes from this mapping.
    localNames = getGlobalNames().getLocalMappingMessage(messageQName);
    // -1 is the default for each byte length; in plain mode all three stay -1, and in RFC mode
    // only those whose unicode flag is set change.
    getProxyTypeClass().setBytelength1(-1);
    getProxyTypeClass().setBytelength2(-1);
    getProxyTypeClass().setBytelength4(-1);
    getProxyTypeClass().setAbapName(null);
    getProxyTypeClass().setXml(null);

    if (isRfc())
    {
      // Only the first part is read; a message with no parts makes get(0) throw.
      WsdlPart part = (WsdlPart) message.getParts().get(0);
      XsdQName elementName = part.getElement();
      XsdElement elementType = getWsdl().getElement(elementName);

      SapOperation operationBinding = RfcHelper.getOperationBinding(getBinding(), elementType.getQName());
      addGlobalElement(elementType, RfcHelper.getElementProperties(getBinding(), elementType.getQName()));

      // For example, when only isUnicode1 is set, bytelength1 becomes 0 while bytelength2 and
      // bytelength4 stay -1.
      if (operationBinding.isUnicode1())
      {
        getProxyTypeClass().setBytelength1(0);
      }

      if (operationBinding.isUnicode2())
      {
        getProxyTypeClass().setBytelength2(0);
      }

      if (operationBinding.isUnicode4())
      {
        getProxyTypeClass().setBytelength4(0);
      }

      // ABAP name and XML come from the operation binding only in RFC mode; in plain mode they
      // stay null.
      getProxyTypeClass().setAbapName(operationBinding.getAbapName());
      getProxyTypeClass().setXml(operationBinding.getXml());
    }
    else
    {
      addParts(message.getParts(), message.getQName());
    }
  }

  MessageGenerator(GlobalNameMapping globalNames, Wsdl wsdl, SapBinding binding, boolean isRfc)
      throws ProxyGenerationException
  {
    super(globalNames, wsdl, binding, isRfc);
  }
}
