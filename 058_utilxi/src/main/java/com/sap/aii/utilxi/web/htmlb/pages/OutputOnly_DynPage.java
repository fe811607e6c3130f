/*
 * Base for pages that only produce output. The input-phase lifecycle hooks only log, and
 * doProcessBeforeOutput passes the form container to the subclass's doPBO. Any Throwable from
 * doPBO is logged as a warning and rethrown as a PageException.
 */
package com.sap.aii.utilxi.web.htmlb.pages;

import com.sap.aii.utilxi.log.api.Logger;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.event.Event;
import com.sapportals.htmlb.page.DynPage;
import com.sapportals.htmlb.page.PageException;

abstract public class
OutputOnly_DynPage
 extends DynPage
{

private static final Logger this_logger = Logger.getLogger(com.sap.aii.utilxi.web.htmlb.pages.OutputOnly_DynPage.class.getName());

  protected void

log_finest(
  String                            p_info)
{
  OutputOnly_DynPage.this_logger.finest("[OutputOnly_DynPage]" + p_info);
}

public

  void
doSetupOutput()
 throws PageException
{
  this.log_finest("doSetupOutput");

  super.doSetupOutput();
}

public

  void
doInitialization()
 throws PageException
{
  this.log_finest("doInitialization");

}

public

  void
doProcessAfterInput()
 throws PageException
{
  this.log_finest("doProcessAfterInput");
}

public

  void
doProcessCurrentEvent(
  Event                             p_event)
 throws PageException
{
  this.log_finest("doProcessCurrentEvent");
}

public

  void
doProcessBeforeOutput()
 throws PageException
{
  this.log_finest("doProcessBeforeOutput");

  try {
    // Catching Throwable means errors as well as exceptions reach handleError.
    this.doPBO(this.getForm());
  } catch (Throwable eX) { throw this.handleError(eX); }
}

  abstract protected void

doPBO(
  Container                         p_formCont);

private

  PageException

handleError(
  Throwable                 p_eX)
{
  OutputOnly_DynPage.this_logger.warning("XiDynPage", p_eX);

  // An existing PageException is returned as is rather than wrapped again.
  if (p_eX instanceof PageException)
  {
    return (PageException )p_eX;
  }
  return new PageException(p_eX);
}
}
