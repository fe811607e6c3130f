/*
 * Holds the six localized labels shared by the search form, the hit list and the detail view.
 * getColumnHeaders builds the table header list from these labels.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

public class RD_ID_SA_RA_CommonPart_SessionData extends FormSession {
  /**
   * The labels are null until assigned from outside. An unassigned label ends up as a null header
   * element.
   */
  public String label_sndParty = null;
  public String label_recvrParty = null;
  public String label_sndService = null;
  public String label_recvrService = null;
  public String label_intf = null;
  public String label_ns = null;

  public RD_ID_SA_RA_CommonPart_SessionData(TextAccessor textor) {
    super(textor);
  }

  /* return resource bundle labels for table page
   */
  public Vector getColumnHeaders() {
    // The header order is sender party, sender service, namespace, interface, receiver party,
    // receiver service. Subclasses can change a group by overriding the protected hooks.
    Vector colNames = new Vector();

    addSenderColumnHeaders(colNames);
    addInterfaceColumnHeader(colNames);
    addReceiverColumnHeaders(colNames);

    return colNames;
  }

  protected void addSenderColumnHeaders(Vector colNames) {
    colNames.addElement(label_sndParty);
    colNames.addElement(label_sndService);
  }

  protected void addReceiverColumnHeaders(Vector colNames) {
    colNames.addElement(label_recvrParty);
    colNames.addElement(label_recvrService);
  }

  protected void addInterfaceColumnHeader(Vector colNames) {
    colNames.addElement(label_ns);
    colNames.addElement(label_intf);
  }
}
