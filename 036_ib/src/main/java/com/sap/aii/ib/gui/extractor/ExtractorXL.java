/*
 * Pairs an Extractor with the NamespaceMapping it is read against; ExtractorPanel.getResult
 * returns one and may replace its mapping afterwards.
 */
package com.sap.aii.ib.gui.extractor;

import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;

/**
 * This container class contains the extractor expression and
 * the namespace mapping.
 */
public class ExtractorXL {
  private Extractor myExtractor = null;
  private NamespaceMapping myNamespaceMap = null;

  public ExtractorXL(Extractor extractor,NamespaceMapping namespaceMap)
  {
    myExtractor = extractor;
    myNamespaceMap = namespaceMap;
  }

  /**
   * Only the mapping can be replaced; the extractor is fixed at construction.
   */
  public void setNamespaceMapping(NamespaceMapping namespaceMap)
  {
    myNamespaceMap = namespaceMap;
  }

  public Extractor getExtractor()
  {
    return myExtractor;
  }

  public NamespaceMapping getNamespaceMap()
  {
    return myNamespaceMap;
  }
}
