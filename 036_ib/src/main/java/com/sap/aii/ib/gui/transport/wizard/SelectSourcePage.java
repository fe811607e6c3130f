package com.sap.aii.ib.gui.transport.wizard;

import com.sap.aii.ib.gui.wizard.GenericContentSelectSourcePage;
import com.sap.aii.ib.gui.wizard.GenericContentWizardDialog;
import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 * The first page in the TRT wizard allows for selecting
 * the source of exportable objects.
 * This class must be sub classed by an class implementing 
 * the method that updates the transport mode.
 */
public abstract class SelectSourcePage extends GenericContentSelectSourcePage
{

  public SelectSourcePage(GenericContentWizardDialog wDialog, boolean supportVersionsets) {
    super(wDialog, supportVersionsets);
  } 
  

  /**
   * Updates the transport mode dependent on the mode button that is currently selected.
   */
  protected abstract void updateTransportMode() throws ResourceException;
  
}
