// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.page;

public class PageException extends Exception {

  public PageException(String message) {
    super(message);
  }

  public PageException(Throwable cause) {
    super(cause);
  }
}
