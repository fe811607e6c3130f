package com.sap.aii.af.service.cpa;

/**
 * This interface is used to hold the values of the condition fragments
 * which will be used for using dynamic configuration.
 * 
 */
public interface ConditionFragment extends CPAObject {

    /**
     * Returns a String representation of an All-In-One configuration object id, which uniquely
     * identifies an All-In-One configuration object within a domain.
     *
     * @return A String representation of an All-In-One configuration object id, which uniquely
     *          identifies an All-In-One configuration object within a domain.
     */
    public String getAllInOneObjectId();

    /**
     * Returns a String representation of the fragment condition id
     * @return A String representation of the fragment condition id.
     */
    public String getConditionId();

    /**
     * Returns the fragment group
     * @return The fragment group.
     */
    public int getFragmentGroup();

    /**
     * Returns the fragment group index
     * @return The fragment group index.
     */
    public int getFragmentGroupIndex();

    /**
     * Returns the LHS id
     * @return the LHS id.
     */
    public String getLExtractorId();

    /**
     * Returns the RHS id
     * @return the RHS id.
     */
    public String getRExtractorId();

    /**
     * Returns the fragment operator
     * @return the fragment operator.
     */
    public ConditionFragmentOperator getFragmentOperator();

    /**
     * Comparison used between the left and right extractor of a fragment. Nested in the interface,
     * so implicitly public and static.
     */
    enum ConditionFragmentOperator {
        /** Equal **/
        EQUALS,
        /** Not Equal **/
        NOT_EQUALS,
        /** Exists **/
        EXISTS,
        /** Covers **/
        COVERS
    }
}
