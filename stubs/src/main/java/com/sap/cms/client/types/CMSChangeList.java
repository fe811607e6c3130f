// Stand-in for the change-list type of the change management system's client library: a named
// change list with a caption, as the transport results extend it.
package com.sap.cms.client.types;

import java.io.Serializable;

public class CMSChangeList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String caption;

    public CMSChangeList(String name, String caption) {
        this.name = name;
        this.caption = caption;
    }

    public String getName() {
        return name;
    }

    public String getCaption() {
        return caption;
    }
}
