/*
 * Page that renders its own state text and, when MyDynPage has a state in the same session, also
 * renders MyDynPage's field and button. It reads that foreign state by calling
 * getCurrentDynPageState with MyDynPage.DynPageTypeId. Clicks only log the name of the component
 * that fired.
 */
package com.sap.aii.utilxi.web.htmlb.pages;

import com.sap.aii.utilxi.web.htmlb.AbstractXiDynPage;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.event.Event;

public class
YourDynPage
 extends AbstractXiDynPage
{
private YourDynPage_State getCurrentState()
{
  // Only logs whether a state exists; a null state is still cast and returned.
  if(null==this.currentState)
    this.logFlow("current == null");
  else
    this.logFlow(this.currentState.getClass().getName());
	return (YourDynPage_State )this.currentState;
}

	protected String
getDynPageTypeId()
{
	return DynPageTypeId;
}

	protected String
getDynPagePath()
{
	return DynPagePath;
}

	protected Object
createNewSessionState()
{
	return new YourDynPage_Session();
}

	protected Object
createNewDynPageState(
	boolean                   p_unexpected,
	Object                    p_sessionState)
{
	return new YourDynPage_State((YourDynPage_Session )p_sessionState);
}

	protected void
doPAI(
	boolean                   p_processEvents)
{
}

	protected void
doPBO()
{
	Container rootCont = this.getForm(0);
	this.getCurrentState().render(rootCont);
  Object my = this.getCurrentDynPageState(MyDynPage.DynPageTypeId);
  this.logFlow("aaaa"+(my == null ? null : my.getClass().getName()));
  // A null lookup result passes the cast, so only the null check below decides whether MyDynPage's
  // controls appear.
  MyDynPage_State my_state = (MyDynPage_State )my;
  if (null ==my_state)
  {
    this.logFlow("my == null");
  }
  else
  {
 	my_state.render(rootCont);
  }
}

public void
onButtonClick(Event p_event)
{
	this.logFlow("bla"+p_event.getComponentName());
}


	public static final String DynPageTypeId            = "YourDynPage";
	public static final String DynPagePath   = "/htmlb/YourDynPage";

}
