package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.IntegrationProccess;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.TextEdit;
import com.sapportals.htmlb.enums.GroupDesign;

/**
 * This class implements the external views [UI methods] by the IntegrationProccess baseObject.
 * The IntegrationProccess object is represented in XML format that is presented in the IntegrationProccess details tab.
 *  This information is got as an argument of the IntegrationProccess object.
 */
public class IntegrationProccessDetailView extends ADetailView {

    /**
     * The details' session data.
     */
    IntegrationProccessSessionData sessionData;

    public IntegrationProccessDetailView(IntegrationProccessSessionData sessionData) {
        super(sessionData);
        this.sessionData = sessionData;
    }

    /**
     * Adds details information. Redefines the superclass dummy method by an
     * appropriate method relevant to the object actual data.
     */
    public void addDetails(Container cont) {
        // The object container must hold an IntegrationProccess, or the cast throws
        // ClassCastException. When it has no process XML, nothing is added.
        XML proccess = ((IntegrationProccess) getObjectContainer()).getProccess();
        if ( proccess != null)
          this.renderProccessXML(proccess, cont);
    }

    /**
     * Overrides superclasses layout method showing the process parameters:
     * party, service, task, SAP release, return code and the repository
     * name, namespace and software component version.
     *
     * @param cont
     *            le message container to be rendered
     */
    public void addKeyFields(Container cont) {
        // The row numbers passed to addFieldRow set the layout: party 1, service 2, release 3,
        // task 4, return code 5, repository name 6, namespace 7, software component version 8.
        com.sapportals.htmlb.GridLayout grid = new com.sapportals.htmlb.GridLayout();
        grid.setCellSpacing(5);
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

    /**
     * Renders the party field.
     *
     * @param grid
     *            the JspGridLayout container
     */
    private void addPartyField(GridLayout grid) {
        addFieldRow(grid, 1, 1, "partyDetail", ((IntegrationProccess)getObjectContainer()).getParty(),
sessionData.label_dpartyName);
    }

    /**
     * Renders the service field.
     *
     * @param grid
     *            the JspGridLayout container
     */
    private void addServiceField(GridLayout grid) {
        addFieldRow(grid, 2, 1, "serviceDetail", ((IntegrationProccess)getObjectContainer()).getService(),
sessionData.label_dserviceName);
    }

    /**
     * Renders the task field.
     *
     * @param grid
     *            the JspGridLayout container
     */
    private void addAufgabeField(GridLayout grid) {
        addFieldRow(grid, 4, 1, "aufgabeDetail", ((IntegrationProccess)getObjectContainer()).getAufgabe(),
sessionData.lable_aufgabe);
    }

    /**
     * Renders the SAP release field.
     *
     * @param grid
     *            the JspGridLayout container
     */
    private void addSapReleaseField(GridLayout grid) {
        addFieldRow(grid, 3, 1, "sapRelDetail", ((IntegrationProccess)getObjectContainer()).getSapRelease(),
sessionData.lable_release);
    }

    /**
     * Renders the return code field.
     *
     * @param grid
     *            the JspGridLayout container
     */
    private void addReturnCodeField(GridLayout grid) {
        // The return code is turned into text with String.valueOf before it is displayed.
        addFieldRow(grid, 5, 1, "retCodeDetail", String.valueOf((((IntegrationProccess)getObjectContainer()).getReturnCode())),
sessionData.label_returnCode);
    }

    /**
     * Renders the repository name field.
     *
     * @param grid
     *            the JspGridLayout container
     */
    private void addRepositoryName(GridLayout grid) {
        addFieldRow(grid, 6, 1, "repNameDetail", ((IntegrationProccess)getObjectContainer()).getRepositoryName(),
       sessionData.label_rep_name);
    }

    /**
     * Renders the repository namespace field.
     *
     * @param grid
     *            the JspGridLayout container
     */
    private void addRepositoryNS(GridLayout grid) {
        addFieldRow(grid, 7, 1, "repNSDetail", ((IntegrationProccess)getObjectContainer()).getRepositoryNS(),
       sessionData.label_rep_namespace);
    }

    /**
     * Renders the software component version field.
     *
     * @param grid
     *            the JspGridLayout container
     */
    private void addRepositorySWCV(GridLayout grid) {
        addFieldRow(grid, 8, 1, "swcNDetail", ((IntegrationProccess)getObjectContainer()).getRepSWCVName(),
sessionData.label_sft_com_name);
    }

    /**
     *Renders the marshalled XML code for the IntegrationProccess object
     * model details.
     *
     * @param xmlString
     *            code string presenting the Integration Proccess Diagram details
     */

    private void renderProccessXML(XML xmlString, Container cont) {
        // Returns without adding a group when there is no XML.
        if (xmlString == null)
            return;

        Group group = new com.sapportals.htmlb.Group();
        TextEdit edit = new TextEdit("genAtr");
        edit.setLabeled(true);
        group.setDesignExt(GroupDesign.SECONDARYBOXCOLOR);
        group.setTitle(sessionData.label_XML_data);
        edit.setWidth("100%");
        // The text area is full width and 30em high to show long process XML.
        edit.setHeight("30em");
        if (xmlString != null)
             edit.setText(XMLServices.prettyPrintXML(xmlString));
        // This tooltip is fixed text, not taken from the session data.
        edit.setTooltip("XML representation for the Process Diagramm");
        group.addComponent(edit);
        cont.addComponent(group);
    }
}
