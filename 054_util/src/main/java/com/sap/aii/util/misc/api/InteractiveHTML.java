package com.sap.aii.util.misc.api;

/**
  *  Hyperlinks not only point to other contents (like HTML texts), but also to objects.
  *  These objects then will have to be permanently kept in memory in order to be accessible from outside.
  *  Typical examples of such objects are JavaBeans
  *  <p>
  *  If you want your Java code to act as such a point of interaction,
  *  you will need two things:
  *  <ul>
  *  <li>A context of HTML contents and interactions.</li>
  *  <li>The definitions of the "point" objects themself.</li>
  *  </ul>
  *  <p>
  *  This class does the first part, but leaves the second part to the user.
  *  It holds an HTML string together with the InteractionMap that has been used to create it.
  *  In the HTML string, hyperlink points are substituted by magic hrefs,
  *  which can be resolved via the {@link InteractionMap}.
  */
public class InteractiveHTML {
	/**
	 * May be null, which getInteractionMap reports as non-interactive HTML.
	 */
	private InteractionMap imap;
	private String htmlString;


	/**
	  *  Creates a new InteractiveHTML object for use as a client.
	  *
	  @param  htmlString  An HTML string that is capable of interactions.
	  @param  imap        The corresponding InteractionMap that has just been used to create the HTML.
	  */
	public InteractiveHTML(String htmlString,InteractionMap imap) {
		// Both values are stored as given; the hrefs in the string resolve only through this same
		// map, so the two must stay together.
		this.htmlString=htmlString;
		this.imap=imap;
	}

	/**
	  *  Returns the interaction map, if the content of htmlString is interactive.
	  @return  the interaction map, of null, if htmlString is not interactive.
	  */
	public InteractionMap getInteractionMap(){
		return imap;
	}

	/**
	  *  Returns the HTML code
	  @return  the HTML code
	  */
	public String getHTMLString(){
		return htmlString;
	}

	/**
	  *  Returns the HTML code
	  @return  the HTML code
	  */
	public String toString(){
		return getHTMLString();
	}
}
