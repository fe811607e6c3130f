/*
 * Defines the fixed set of documentation sections. Each one pairs a section id with a localizable
 * title and an active flag. The constructors are private, so the constants below are the only
 * instances. Several sections come in an active and an inactive form that share id and title key,
 * and section lists such as the one in InternalDocuServiceDefault mix both kinds. Equality and
 * hashing go by id alone, so a section can be found by its id, as in DocuServiceProvider's
 * id-to-section map.
 */
package com.sap.aii.ib.bom.docu;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class DocuSection {
	
	/**
	 * Each title key is a label name appended to one of three resource bundle prefixes (RB, RB2,
	 * RB3), so a constant's title is looked up in the bundle its prefix names.
	 */
	private static final String RB = "com.sap.aii.ib.bom.docu.rb_labels.";
		
    /**
     * MAIN has the empty id; InternalDocuServiceDefault.getSectionTemplate answers that id with
     * the object's description when the requested locale matches the loaded language.
     */
    public static final DocuSection MAIN = new DocuSection("", RB + "DOCU_MAIN_SECTION");
    public static final DocuSection INACTIVE_MAIN = new DocuSection("", RB + "DOCU_MAIN_SECTION", false);

    public static final DocuSection DESCRIPTION = new DocuSection("KURZTEXT", RB + "DOCU_SEC_SHORTDESCRIPTION_TITLE");
    public static final DocuSection INACTIVE_DESCRIPTION = new DocuSection("KURZTEXT", RB + "DOCU_SEC_SHORTDESCRIPTION_TITLE", false);

    public static final DocuSection USAGE = new DocuSection("VERWENDUNG", RB + "DOCU_SEC_USAGE_TITLE");
    public static final DocuSection INACTIVE_USAGE = new DocuSection("VERWENDUNG", RB + "DOCU_SEC_USAGE_TITLE", false);

    public static final DocuSection INSTRUCTIONS = new DocuSection("HINWEIS", RB + "DOCU_SEC_INSTRUCTIONS_TITLE");
    public static final DocuSection INACTIVE_INSTRUCTIONS = new DocuSection("HINWEIS", RB + "DOCU_SEC_INSTRUCTIONS_TITLE", false);
    
    private static final String RB2 = "com.sap.aii.ibrep.bom.scenario.rb_isrlabels.";
    
    /**
     * Sections built with the two-argument constructor are active; only the INACTIVE_ constants
     * pass false explicitly.
     */
    public static final DocuSection REQUIREMENTS=new DocuSection("REQUIREMENTS", RB2 + "DOCU_TITLE_REQUIREMENTS");
    public static final DocuSection PROCESS=new DocuSection("PROCESS", RB2 + "DOCU_TITLE_PROCESS");
    
    public static final DocuSection INACTIVE_ACTIONS=new DocuSection("ACTIONS", RB2 + "DOCU_TITLE_ACTIONS", false);
    public static final DocuSection INACTIVE_APPLICATIONS=new DocuSection("APPLICATIONS", RB2 + "DOCU_TITLE_APPLICATIONS", false);
    public static final DocuSection INACTIVE_CONNECTIONS=new DocuSection("CONNECTIONS", RB2 + "DOCU_TITLE_CONNECTIONS", false);
    
    public static final DocuSection INACTIVE_RESULTS=new DocuSection("RESULTS", RB2 + "DOCU_TITLE_RESULTS", false);
    public static final DocuSection INACTIVE_HINTS=new DocuSection("HINTS", RB2 + "DOCU_TITLE_HINTS", false);
    
    public static final DocuSection INACTIVE_REFERENCED_IF = new DocuSection("REFERENCED_INTERFACE", RB2 + "DOCU_SEC_TITLE_REFERENCED_IF", false);
    
    private static final String RB3 = "com.sap.aii.ibrep.bom.ifr.rb_all.";
    
    public static final DocuSection DEFINITION=new DocuSection("DEFINITION", RB3 + "DOCU_TITLE_DEFINITION");
    /**
     * DEFINITION2 uses the same title key as DEFINITION but a different id, so the two are
     * distinct sections that display the same title.
     */
    public static final DocuSection DEFINITION2=new DocuSection("DOCU_SECTION_DEFINITION", RB3 + "DOCU_TITLE_DEFINITION");
    public static final DocuSection STRUCTURE=new DocuSection("DOCU_SECTION_STRUCTURE", RB3 + "DOCU_TITLE_STRUCTURE");
    public static final DocuSection REFERENCEDTYPES=new DocuSection("REFERENCED_TYPES",RB3+"DOCU_SEC_TITLE_REFERENCED_TYPE");
    public static final DocuSection REFERENCEDOPS=new DocuSection("REFERENCED_TYPES",RB3+"DOCU_SEC_TITLE_REFERENCED_OP");
    public static final DocuSection INTEGRATION=new DocuSection("DOCU_SECTION_INTEGRATION", RB3 + "DOCU_TITLE_INTEGRATION");
    public static final DocuSection EXAMPLE=new DocuSection("DOCU_SECTION_EXAMPLE", RB3 + "DOCU_TITLE_EXAMPLE");
    
    public static final DocuSection INACTIVE_DETAIL=new DocuSection("DOCU_SECTION_DETAIL", RB3 + "DOCU_TITLE_DETAIL", false);
    public static final DocuSection INACTIVE_INTEGRITY=new DocuSection("DOCU_SECTION_INTEGRITY", RB3 + "DOCU_TITLE_INTEGRITY", false);
    
    /**
     * Set once in the constructor and never changed, since the class has no setters.
     */
    private String id;
    private BabelMessage label;
    private boolean active;

    private DocuSection(String id, String titleResourceId, boolean active) {
        this.id = id;
        // The title is a BabelMessage over the resource key with no arguments, turned into text
        // per locale later, for example by section.getTitle().toString(locale) in
        // InternalDocuServiceDefault.buildDocu.
        this.label = (titleResourceId == null) ? BabelMessage.createFromString(id) : new BabelMessage(titleResourceId, new Object[0]);
        this.active = active;
    }

    private DocuSection(String id, String titleResourceId) {
        this(id, titleResourceId, true);
    }

    public String getId() {
        return id;
    }

    public BabelMessage getTitle() {
        return label;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Only ids are compared, so MAIN and INACTIVE_MAIN are equal despite their different active
     * flags, and any object that is not a DocuSection, even a String holding the same id, is never
     * equal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof DocuSection) {
            return id.equals(((DocuSection) obj).id);
        } else {
            return false;
        }
    }

    /**
     * Hashes the id, consistent with equals, so equal sections share a hash code.
     */
    public int hashCode() {
        return id.hashCode();
    }
}
