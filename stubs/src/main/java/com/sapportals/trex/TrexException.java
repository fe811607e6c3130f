// Stand-in for the search server client: its exception, carrying the server's message and code.
package com.sapportals.trex;

public class TrexException extends Exception {

  private final int code;

  public TrexException(String msg, int code) {
    super(msg);
    this.code = code;
  }

  public String getMsg() {
    return getMessage();
  }

  public int getCode() {
    return code;
  }
}
