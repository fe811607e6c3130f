/*
 * Per-page state for MyDynPage that holds the last submitted field text and draws the controls.
 * render adds an input named MyDynPage.FIELD, prefilled with that text, plus a Go button.
 * renderYour adds a second button that retargets the form on the client before submitting. Both
 * buttons fire onButtonClick on the page.
 */
package com.sap.aii.utilxi.web.htmlb.pages;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.web.htmlb.rb.rb_HTMLB;
import com.sap.aii.utilxi.web.htmlb.util.ClientScripting;
import com.sapportals.htmlb.Button;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.enum_.EventTrigger;

public class
MyDynPage_State
{

  private MyDynPage_Session         session;

public

  MyDynPage_State(
  MyDynPage_Session                 p_session)
{
  this.session        = p_session;
}

  private String fieldValue;

public

  void
render(
  Container p_parentCont)
{
  // button
  Button buttonGo = new Button("sss", "Go");
  buttonGo.setOnClick("onButtonClick");

  // textfield
  InputField field_text = new InputField(MyDynPage.FIELD);
  // fieldValue is set by MyDynPage.onButtonClick, so the field shows the text from the previous
  // submit.
  field_text.setValue(fieldValue);

  // add components to current container
  p_parentCont.addComponent(field_text);
  p_parentCont.addComponent(buttonGo);
}

public void
setFieldValue(String value)
{
  this.fieldValue = value;
}

public void renderYour(Container cont, String action, String target)
{
  // redirect the form to the given action and target before submitting
  String script = ClientScripting.setFormAction(action) +
    ClientScripting.setFormTarget(target);

  Button button = new Button(JSPID_Communicate, "Your");
  button.setOnClick("onButtonClick");
  button.setClientEvent(EventTrigger.ON_CLICK, script);
  cont.addComponent(button);  
  TextView text = new TextView();
  text.setText("DemoDemo" + (new BabelMessage(rb_HTMLB.RELAUNCH)).toString());
  cont.addComponent(text);

}

  public static final String JSPID_Communicate = "Communicate";
}
