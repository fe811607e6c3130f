/*
 * Holds the description of one IDoc segment: its dictionary data, where it sits in the segment
 * hierarchy, and how often it and its group may occur. All of these are fixed when the segment is
 * built. Each segment owns its own child-segment collection and field collection, and both point
 * back to it. The owning collection and position are held in the package-private parent and index
 * fields, which the constructor leaves unset.
 */
package com.sap.mdi;

/**
 * A segment of an IDoc type: name (type), definition, position in the hierarchy, occurrence and
 * its fields and child segments.
 */
public final class IDocSegment {

    private final String number;
    private final String name;
    private final String definition;
    private final boolean qualified;
    private final int length;
    /**
     * The parent is recorded only as a name and a number. The tree itself is held through the
     * children collection of the parent segment.
     */
    private final String parentSegmentName;
    private final String parentNumber;
    private final boolean startOfSegmentGroup;
    private final boolean mandatory;
    /**
     * The occurrence limits are boxed Long values, so unlike the int fields they can hold null.
     */
    private final Long occurrenceMinimum;
    private final Long occurrenceMaximum;
    private final int hierarchyLevel;
    private final String description;
    private final boolean groupMandatory;
    /**
     * The group limits apply to the segment group, in the same way that occurrenceMinimum and
     * occurrenceMaximum apply to the single segment.
     */
    private final Long groupOccurrenceMinimum;
    private final Long groupOccurrenceMaximum;
    private final String referenceSegmentType;
    /**
     * Package-private and not set here, so the parent collection and the position stay null and 0
     * until other code assigns them.
     */
    IDocSegments parent;
    int index;
    /**
     * Both collections start empty and are created for each segment, so no two segments share a
     * child or field list.
     */
    private final IDocSegments children = new IDocSegments();
    private final IDocSegmentFields fields = new IDocSegmentFields();

    IDocSegment(String number, String name, String definition, boolean qualified, int length,
                String parentSegmentName, String parentNumber, boolean startOfSegmentGroup, boolean mandatory,
                Long occurrenceMinimum, Long occurrenceMaximum, int hierarchyLevel, String description,
                boolean groupMandatory, Long groupOccurrenceMinimum, Long groupOccurrenceMaximum,
                String referenceSegmentType) {
        this.number = number;
        this.name = name;
        this.definition = definition;
        this.qualified = qualified;
        this.length = length;
        this.parentSegmentName = parentSegmentName;
        this.parentNumber = parentNumber;
        this.startOfSegmentGroup = startOfSegmentGroup;
        this.mandatory = mandatory;
        this.occurrenceMinimum = occurrenceMinimum;
        this.occurrenceMaximum = occurrenceMaximum;
        this.hierarchyLevel = hierarchyLevel;
        this.description = description;
        this.groupMandatory = groupMandatory;
        this.groupOccurrenceMinimum = groupOccurrenceMinimum;
        this.groupOccurrenceMaximum = groupOccurrenceMaximum;
        this.referenceSegmentType = referenceSegmentType;
        // The back links let a child collection and a field collection find the segment that owns
        // them.
        this.children.parent = this;
        this.fields.parent = this;
    }

    public String getNumber() { return number; }
    public String getName() { return name; }
    public String getDefinition() { return definition; }
    public boolean isQualified() { return qualified; }
    public int getLength() { return length; }
    public String getParentSegmentName() { return parentSegmentName; }
    public String getParentNumber() { return parentNumber; }
    public boolean isStartOfSegmentGroup() { return startOfSegmentGroup; }
    public boolean isMandatory() { return mandatory; }
    public Long getOccurrenceMinimum() { return occurrenceMinimum; }
    public Long getOccurrenceMaximum() { return occurrenceMaximum; }
    public int getHierarchyLevel() { return hierarchyLevel; }
    public String getDescription() { return description; }
    public boolean isGroupMandatory() { return groupMandatory; }
    public Long getGroupOccurrenceMinimum() { return groupOccurrenceMinimum; }
    public Long getGroupOccurrenceMaximum() { return groupOccurrenceMaximum; }
    public String getReferenceSegmentType() { return referenceSegmentType; }
    public IDocSegments getChildren() { return children; }
    public IDocSegmentFields getIDocSegmentFields() { return fields; }
}
