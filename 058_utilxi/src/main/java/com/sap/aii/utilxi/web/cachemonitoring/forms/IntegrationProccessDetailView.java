/*
 * Shows the detail page for one cached integration process: a key-field grid of party, service,
 * release, Aufgabe, return code and repository data. Below it, when the process carries one, the
 * process definition is shown as pretty-printed XML. Every value is read from the object
 * container, which must hold an IntegrationProccess. Every label comes from the
 * IntegrationProccessSessionData given to the constructor.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.IntegrationProccess;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.TextEdit;
import com.sapportals.htmlb.enum_.GroupDesign;

public class IntegrationProccessDetailView extends  ADetailView{
IntegrationProccessSessionData sessionData;

  public IntegrationProccessDetailView(IntegrationProccessSessionData sessionData) {
    super(sessionData);
    this.sessionData = sessionData;
  }
  
public void addDetails(Container cont) {
   // A container of another type throws ClassCastException; a process without XML simply leaves
   // the XML group out.
   XML proccess = ((IntegrationProccess)getObjectContainer()).getProccess();
   if(proccess != null){
      renderProccessXML(proccess,cont);
   }
  }
  
  public void addKeyFields(Container cont){
    GridLayout grid = new GridLayout();
    grid.setCellSpacing(5);
    // The helpers each pass their own row: party 1, service 2, release 3, Aufgabe 4, return code
    // 5, repository name 6, repository namespace 7, software component version 8.
    addPartyField(grid);
    addServiceField(grid);
    addAufgabeField(grid);
    addSapReleaseField(grid);
    addReturnCodeField(grid);
    addRepositoryName(grid);
    addRepositoryNS(grid);
    addRepositorySWCV(grid);
    cont.addComponent(grid);
  }
  
  private void addPartyField(GridLayout grid){
    addFieldRow(grid,1,1,"partyDetail",
                       ((IntegrationProccess)
                       getObjectContainer()).getParty(),
                       sessionData.label_dpartyName);
   }

  private void addServiceField(GridLayout grid){
    addFieldRow(grid,2,1,"serviceDetail",
                       ((IntegrationProccess)
                       getObjectContainer()).getService(),
                       sessionData.label_dserviceName);
  }
  
  private void addAufgabeField(GridLayout grid){
    addFieldRow(grid,4,1,"aufgabeDetail",
                       ((IntegrationProccess)
                       getObjectContainer()).getAufgabe(),
                       sessionData.lable_aufgabe);
  }
  
  private void addSapReleaseField(GridLayout grid){
    addFieldRow(grid,3,1,"sapRelDetail",
                       ((IntegrationProccess)
                       getObjectContainer()).getSapRelease(),
                       sessionData.lable_release);
  }
  
  private void addReturnCodeField(GridLayout grid){
    addFieldRow(grid,5,1,"retCodeDetail",
                 String.valueOf(((IntegrationProccess)
                       getObjectContainer()).getReturnCode()),
                       sessionData.label_returnCode);
  }
  
  private void addRepositoryName(GridLayout grid){
    addFieldRow(grid,6,1,"repNameDetail",
                       ((IntegrationProccess)getObjectContainer()).getRepositoryName(),
                       sessionData.label_rep_name);
  }
  
  private void addRepositoryNS(GridLayout grid){
    addFieldRow(grid,7,1,"repNSDetail",
                    ((IntegrationProccess)getObjectContainer()).getRepositoryNS(),
                    sessionData.label_rep_namespace);
  }
  
private void addRepositorySWCV(GridLayout grid){
    addFieldRow(grid,8,1,"swcNDetail",
               ((IntegrationProccess)getObjectContainer()).getRepSWCVName(),
               sessionData.label_sft_com_name);
  }
  
  private void renderProccessXML(XML xmlString ,Container cont) {
    // Returns without adding anything on null, so the later null check always passes.
    if(xmlString == null) return;
    com.sapportals.htmlb.Group group = new com.sapportals.htmlb.Group();
    TextEdit edit = new TextEdit("genAtr");
    edit.setLabeled(true);
    group.setDesign(GroupDesign.SECONDARYBOXCOLOR);
    group.setTitle(sessionData.label_XML_data);
    edit.setWidth("100%");
    edit.setHeight("30em");
    if(xmlString != null){
       // The XML is pretty-printed before display, in a labeled editor 100% wide and 30em tall
       // inside a titled group.
       edit.setText(XMLServices.prettyPrintXML(xmlString,""));
    }
    edit.setTooltip("XML Data");
    group.addComponent(edit);
    cont.addComponent(group);
  }
}
