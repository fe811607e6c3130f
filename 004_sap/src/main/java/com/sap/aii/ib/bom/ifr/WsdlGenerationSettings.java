/*
 * Holds the options for WSDL generation: a generation mode that defaults to INTERNAL, language
 * settings that default to NO_LANGUAGES, and an XsdGenerationControl that setWsdlGenerationMode
 * keeps on the same mode.
 */
package com.sap.aii.ib.bom.ifr;

import com.sap.aii.ib.bom.text.LanguageSettings;

import java.io.Serializable;

/**
 * Settings to generate a wsdl for a given interface definition
 *
 */

public class WsdlGenerationSettings implements Serializable{

  // our serialVersionUID
  private static final long serialVersionUID = 42;

  // internal members
  private WsdlXsdGenerationMode genMode = WsdlXsdGenerationMode.INTERNAL;
  private LanguageSettings ls = LanguageSettings.NO_LANGUAGES;
  private XsdGenerationControl xsdControl  = new XsdGenerationControl();
  
  public WsdlGenerationSettings() {
    // intentionally left blank
  }

  public WsdlGenerationSettings(LanguageSettings xsdLs) {
    this.ls = xsdLs;
    // Rebuilds the XSD control from the given language settings, so both fields reflect them. The
    // language settings cannot be changed after construction.
    this.xsdControl = new XsdGenerationControl(ls);
  }
  
  public void setWsdlGenerationMode(WsdlXsdGenerationMode gm){
    this.genMode = gm;
    xsdControl.setXsdGenerationMode(this.genMode);
  }
  
  public LanguageSettings getLanguageSettings(){
    return this.ls;
  }
  
  public WsdlXsdGenerationMode getGenerationMode(){
    return this.genMode;
  }
  
  public XsdGenerationControl getXsdGenerationControl(){
    return this.xsdControl;
  }
  

}
