// Stand-in for the search server client: the outcome (code 0 = success) of a request or document.
package com.sapportals.trex.core;

public class ReturnCode {

  /** The document to update is not in the index. */
  public static final int DOCUMENT_NOT_FOUND = 4;
  /** The index does not exist. */
  public static final int INDEX_NOT_FOUND = 6;

  public static final ReturnCode OK = new ReturnCode(0, "");

  private final int code;
  private final String msg;

  public ReturnCode(int code, String msg) {
    this.code = code;
    this.msg = msg;
  }

  public int getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }
}
