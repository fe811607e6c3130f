package com.sap.aii.ib.bom.cpa.generic;

import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.xml.api.SAXCopyHandler;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XiSAXException;

import org.xml.sax.Attributes;

/**
 * A TemplateCopyHandler copies the labels of one language
 * to another language.
 *
 */
public class TemplateCopyHandler extends SAXCopyHandler {
  /** Source language. */
  private String sourceLanguage;

  /** Target language. */
  private String targetLanguage;

  /** Holds the language that is currently being processed. */
  private transient String currentLanguage;

  /**
   * Construct a TemplateCopyHandler.
   * 
   * @param source source language
   * @param target target language
   */
  public TemplateCopyHandler(Language source, Language target) {
    sourceLanguage = source.toString();
    targetLanguage = target.toString();
  }

  /**
   * @inheritdoc Overridden to translate labels.
   */
  public void startElement(final String uri, final String localName, final String qName,
      final Attributes attributes) throws XiSAXException {
    // The check is on the local name, while the copy below uses qName. Labels in other languages
    // fall through to the normal copy.
    if (localName.equals("Label")) {
      currentLanguage = attributes.getValue("language"); //$NON-NLS-1$
      if (sourceLanguage.equals(currentLanguage)) {
        // here is where the copying mechanics differ from traditional
        // SAX copy
        try {
          // Opening the tag directly, instead of calling super, is what lets the language
          // attribute be replaced and not duplicated.
          getCopyStream().openTag(qName);
          for (int i = 0; i < attributes.getLength(); i++) {
            if (!attributes.getQName(i).equals("language")) { //$NON-NLS-1$
              getCopyStream().addAttr(attributes.getQName(i), attributes.getValue(i));
            }
          }
          // The target language is added last, replacing the dropped source language attribute.
          getCopyStream().addAttr("language", targetLanguage); //$NON-NLS-1$
          return;
        }
        catch (XMLException e) {
          throw new XiSAXException(e);
        }
      }
    }
    super.startElement(uri, localName, qName, attributes);
  }

  /**
   * @inheritdoc Overridden to translate labels.
   */
  public void endElement(final String uri, final String localName, final String qName)
      throws XiSAXException {
    // Every Label end is closed here, whatever its language. This matches both the custom open and
    // the open done by super for other languages.
    if (localName.equals("Label")) {
      // here is where the copying mechanics differ from traditional
      // SAX copy
      try {
        getCopyStream().closeTag(qName);
        return;
      }
      catch (XMLException e) {
        throw new XiSAXException(e);
      }
    }
    super.endElement(uri, localName, qName);
  }
}
