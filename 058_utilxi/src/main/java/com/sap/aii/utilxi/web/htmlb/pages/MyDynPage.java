/*
 * Stateful page that shows a text field and two buttons. AbstractXiDynPage builds the session and
 * per-page state through the factory methods here. doPBO renders the current MyDynPage_State.
 * onButtonClick copies the submitted field text into that state, so the next render echoes it.
 * YourDynPage uses the type id "MyDynPage" to fetch this page's state.
 */
package com.sap.aii.utilxi.web.htmlb.pages;

import com.sap.aii.utilxi.web.htmlb.AbstractXiDynPage;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.TextViewDesign;
import com.sapportals.htmlb.enum_.TextViewLayout;
import com.sapportals.htmlb.event.Event;

import javax.servlet.http.HttpServletRequest;

public class
MyDynPage
 extends AbstractXiDynPage
{
  public static final String DynPageTypeId = "MyDynPage";

public

  String
getDynPageTypeId()
{
  return DynPageTypeId;
}

public

  String
getDynPagePath()
{
  return DynPagePath;
}

public

  Object
createNewSessionState()
{
  return new MyDynPage_Session();
}

public

  Object
createNewDynPageState(
  boolean                   p_unexpected,
  Object                    p_sessionState)
{
  // The session object is cast, so it must be the MyDynPage_Session made by createNewSessionState;
  // p_unexpected is not used.
  return new MyDynPage_State((MyDynPage_Session )p_sessionState);
}

private

  MyDynPage_State
getCurrentState()
{
  return (MyDynPage_State )this.currentState;
}

public

  void
doPAI(
  boolean                   p_processEvents)
{
}

public

  void
doPBO()
{
  Container rootCont = this.getForm(0);
  this.getCurrentState().render(rootCont);
  // Adds a button whose client script points the form at YourDynPage before it submits.
  this.getCurrentState().renderYour(rootCont, "YourDynPage", "YourDynPage");
}


public

  void
onButtonClick(Event p_event)
{
  // The lookup by FIELD matches the InputField that MyDynPage_State.render creates under that
  // name.
  InputField tF = (InputField )this.getComponentByName(FIELD);
  String ss = tF.getValueAsDataType().toString();
  this.logFlow("ssss"+ss);
  MyDynPage_State state = this.getCurrentState();
  // Without a current state the submitted value is only logged, not kept.
  if (state != null)
  {
  state.setFieldValue(ss);
  }
  else
  {
  this.logFlow("null");
  }
}

public

  void
onHeaderClick(Event p_event)
{

}

private void

  addDebugInfo(
  Container                         p_rootCont,
  String                            p_message)
{
  TextView text = new TextView();
  text.setLayout(TextViewLayout.BLOCK);
  text.setDesign(TextViewDesign.HEADER2);
  text.setText(p_message);
  p_rootCont.addComponent(text);
}

private void

  parseReq()
{
  HttpServletRequest req = (HttpServletRequest )this.getRequest();
  String clear = req.getParameter("clear");
  // Any clear parameter, even an empty one, invalidates the whole HTTP session.
  if (clear != null)
  {
    req.getSession().invalidate();
  }
}

  /**
   * Component name shared with MyDynPage_State so the field can be found again after submit.
   */
  public static final String FIELD = "aaaaaaaaaaa";
  private static final String DynPagePath = "/htmlb/MyDynPage";
}
