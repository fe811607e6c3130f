/*
 * Session bean that completes the base class's creation step and then initializes itself with the
 * shared HmiAfServer singleton.
 */
package com.sap.aii.af.app.hmi.sbeans;

import com.sap.aii.af.app.hmi.server.HmiAfServer;
import com.sap.aii.utilxi.hmis.sbeans.HmisBeanImpl;
import com.sap.aii.utilxi.log.api.Logger;

import javax.ejb.CreateException;

public class HmiAfBean extends HmisBeanImpl {

  private static final String sClassName = HmiAfBean.class.getName();

  private static final Logger sLogger = Logger.getLogger(sClassName);

  @Override
  public void ejbCreate() throws CreateException {
    super.ejbCreate();
    initialize(HmiAfServer.getSingleton());
  }
}
