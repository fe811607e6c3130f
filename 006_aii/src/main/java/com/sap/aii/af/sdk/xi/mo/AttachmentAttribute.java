/*
 * Name and value pair, fixed at construction, for one attachment attribute; the name keeps its
 * given spelling because lookups use a separate upper-cased key.
 */
package com.sap.aii.af.sdk.xi.mo;

import java.io.Serializable;

public class AttachmentAttribute implements Serializable {

  private String attrname;
  private String attrvalue;

  public AttachmentAttribute(String name, String value) {
      attrname = name;
      attrvalue = value;
    }


    public String getName() {
      return attrname;
    }

      public String getValue(){
          return attrvalue;
      }

    }
