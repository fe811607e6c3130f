package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

/**
 * This class holds specific data for the following tables
 *
 * RECEIVER_IDS
 * SENDER_AGREEMENT
 * RECEIVER_AGREEMENT
 */

public class RD_ID_SA_RA_CommonPart_SessionData extends FormSession {

  ///////////////////////////////////////////////////////////////////////
  // FIELDS
  ///////////////////////////////////////////////////////////////////////
   
  public String label_sndParty = null;
  public String label_recvrParty = null;
  public String label_sndService = null;
  public String label_recvrService = null;
  public String label_intf = null;
  public String label_context_object = null;
  public String label_x_path = null;
  public String label_constant = null;
  public String label_value = null;
  public String label_name = null;
  public String label_namespace = null;
  public String label_type = null;
  public String label_schema = null;
  public String label_agency = null;
  public String title_ns_prefixes = null;
  public String col_prefix = null;

  ///////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  ///////////////////////////////////////////////////////////////////////////

    public RD_ID_SA_RA_CommonPart_SessionData(TextAccessor textor) {
     super(textor);
    }

    /**
     * @see FormSession#getColumnHeaders()
     */
    public Vector getColumnHeaders() {

      // The column order is sender party and service, then namespace and interface, then receiver
      // party and service, six columns in all. Subclasses can override each helper to change their
      // part.
      Vector<String> colNames = new Vector<String>();

      addSenderColumnHeaders(colNames);
      addInterfaceColumnHeader(colNames);
      addReceiverColumnHeaders(colNames);

      return colNames;
    }

    /**
     * Define sort logic to add sender columns
     * @param colNames
     */
    protected void addSenderColumnHeaders(Vector<String> colNames)
    {
        colNames.addElement(label_sndParty);
        colNames.addElement(label_sndService);
    }

    /**
     * Define sort logic to add receiver columns
     * @param colNames
     */
    protected void addReceiverColumnHeaders(Vector<String> colNames)
    {
        colNames.addElement(label_recvrParty);
        colNames.addElement(label_recvrService);
    }

    /**
     * Define sort logic to add interface columns
     * @param colNames
     */
    protected void addInterfaceColumnHeader(Vector<String> colNames)
    {
        // label_ns is inherited from FormSession, and namespace comes before the interface name.
        colNames.addElement(label_ns);
        colNames.addElement(label_intf);
    }

    /**
     * Return the column names for the prefix table
     */
    public Vector<String> getPrefixTableColumnNames() {

      Vector<String> colNames = new Vector<String>();

      // The prefix table has two columns, prefix and namespace. The same list is used for both the
      // model and the table, so they stay aligned.
      colNames.addElement(col_prefix);
      colNames.addElement(label_ns);

      return colNames;
    }

}
