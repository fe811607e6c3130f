// Stand-in for the web UI control library's JSP tags: called members only, rendering plain
// HTML into the JSP's output (see RendererContextTag).
package com.sapportals.htmlb.taglib;

import javax.servlet.jsp.tagext.BodyTagSupport;

/** Base of the tags that render one control. */
public abstract class AbstractComponentTag extends BodyTagSupport {

  private static final long serialVersionUID = 1L;
}
