/*
 * Per-page state for YourDynPage that writes its data string, initially "your", into a container.
 */
package com.sap.aii.utilxi.web.htmlb.pages;

import com.sapportals.htmlb.Container;

public class
YourDynPage_State
{
	public YourDynPage_State(
		YourDynPage_Session  p_session)
	{
	}

	public String data = "your";
	public void
	render(
		Container p_parentCont)
	{
		p_parentCont.addText(this.data);
	}
}
