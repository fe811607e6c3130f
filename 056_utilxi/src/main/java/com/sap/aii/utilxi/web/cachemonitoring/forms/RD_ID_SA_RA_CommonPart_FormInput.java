/*
 * Builds the search form for the sender, receiver and interface criteria shared by these object
 * types. addSearchCriteriaField renders six input fields and the toolbar. On submit, getInput
 * calls setFieldInput to copy each page field into its matching String field. It then passes the
 * six normalized values to RD_RA_SA_FormInput. The id constants connect rendering to reading, so
 * changing an id in only one place stops that value from being read.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.input.RD_RA_SA_FormInput;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.page.DynPage;

public abstract class RD_ID_SA_RA_CommonPart_FormInput extends AFormInput {


  ///////////////////////////////////////////////////////////////////////////
  // FIELDS
  ///////////////////////////////////////////////////////////////////////////

  RD_ID_SA_RA_CommonPart_SessionData sessionData;

  // search criteria data
  String sparty;
  /**
   * Each field holds the last submitted value and is passed back as the field value on the next
   * render. A field stays null until its input is first read.
   */
  String sservice;
  String rparty;
  String rservice;
  String intefc;
  String ns;

  ///////////////////////////////////////////////////////////////////////////
  // CONSTANTS
  ///////////////////////////////////////////////////////////////////////////

  protected static final String sPartyFieldId = "sprt";
  /**
   * These ids are used both when the fields are rendered and when setFieldInput looks them up by
   * name on the page.
   */
  protected static final String rPartyFieldId = "rprt";
  protected static final String sServiceFieldId = "ssrvc";
  protected static final String rServiceFieldId = "rsrvc";
  protected static final String intNameFieldId = "intfc";
  protected static final String intNsFieldId = "nc";

  ///////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  ///////////////////////////////////////////////////////////////////////////

  public RD_ID_SA_RA_CommonPart_FormInput(RD_ID_SA_RA_CommonPart_SessionData sessionData) {
    super(sessionData);
    this.sessionData = sessionData;
  }

  ///////////////////////////////////////////////////////////////////////////
  // METHODS
  ///////////////////////////////////////////////////////////////////////////

  ///////////////////////////////////////////////////////////////////
  // ABSTRACT METHOD IMPLEMENTATION
  ///////////////////////////////////////////////////////////////////

  public Object getInput(DynPage dynPage ) {
    // setFieldInput must run before the values are packed, or the result would carry the previous
    // values.
    setFieldInput(dynPage);
    // The argument order is sender party, sender service, receiver party, receiver service,
    // interface name, then namespace. Interface name comes before namespace here even though the
    // form adds the namespace field first.
    return new RD_RA_SA_FormInput(
                    normalizeInput(sparty),
                    normalizeInput(sservice),
                    normalizeInput(rparty),
                    normalizeInput(rservice),
                    normalizeInput(intefc),
                    normalizeInput(ns) );
  }


    public void setFieldInput(DynPage dynPage) {
        // form field inputs
        InputField jspField = (InputField) dynPage.getComponentByName(sPartyFieldId);
        // Each lookup is checked for null on its own. A field missing from the page leaves its
        // String at its previous value instead of clearing it.
        if (jspField != null) {
            sparty = jspField.getValueAsDataType().toString();
        }

        jspField = (InputField) dynPage.getComponentByName(sServiceFieldId);
        if (jspField != null) {
            sservice = jspField.getValueAsDataType().toString();
        }

        jspField = (InputField) dynPage.getComponentByName(rPartyFieldId);
        if (jspField != null) {
            rparty = jspField.getValueAsDataType().toString();
        }

        jspField = (InputField) dynPage.getComponentByName(rServiceFieldId);
        if (jspField != null) {
            rservice = jspField.getValueAsDataType().toString();
        }

        jspField = (InputField) dynPage.getComponentByName(intNameFieldId);
        if (jspField != null) {
            intefc = jspField.getValueAsDataType().toString();
        }

        jspField = (InputField) dynPage.getComponentByName(intNsFieldId);
        if (jspField != null) {
            ns = jspField.getValueAsDataType().toString();
        }
    }
     // implements formInput
     public void addSearchCriteriaField(Container cont) {
         GridLayout grid = new GridLayout();
         grid.setCellSpacing(5);

         // The calls run in the order sender party, sender service, receiver party, receiver
         // service, namespace, interface. The numbers passed to addFieldRow in the helpers below
         // are 2, 3, 6, 7, 4 and 5, which does not follow this call order.
         addSPartyField(grid);
         addSServiceField(grid);
         addRPartyField(grid);
         addRServiceField(grid);
         addNCField(grid);
         addIntfField(grid);
         // The toolbar is added to the same grid after all six fields.
         renderIRToolBar(grid);
         cont.addComponent(grid);
     }


  ///////////////////////////////////////////////////////////////////////////
  // PRIVATE
  ///////////////////////////////////////////////////////////////////////////

  private void addSPartyField(GridLayout grid) {
        addFieldRow(grid, 2, sPartyFieldId, sparty, sessionData.label_sndParty ,60);
  }
    
    private void addSServiceField(GridLayout grid) {
        addFieldRow(grid, 3, sServiceFieldId, sservice, sessionData.label_sndService ,60);
    }


  private void addRPartyField(GridLayout grid) {
        addFieldRow(grid, 6, rPartyFieldId, rparty, sessionData.label_recvrParty ,60);
  }

  private void addRServiceField(GridLayout grid) {
        addFieldRow(grid, 7, rServiceFieldId, rservice, sessionData.label_recvrService ,60);
  }

  private void  addNCField(GridLayout grid) {
    addFieldRow(grid, 4, intNsFieldId, ns, sessionData.label_ns ,255);
  }

  private void addIntfField(GridLayout grid) {
      addFieldRow(grid, 5, intNameFieldId, intefc, sessionData.label_intf ,120);
  }
}
