package com.sap.aii.af.service.cpa;

/**
 * The {@link ReceiverAssignment} represents a receiver assignment of the
 * Central Parameter Repository. An assignment is a routing decision for a
 * sender service, receiver service and operation combination.
 */
public interface ReceiverAssignment extends CPAObject {

    /**
     * Receiver assignment type. -1 indicates type is unknown.
     */
    enum AssignmentType {
        /**
         * Value representing a operation depended receiver assignment. 
         * This enum represents the db column value "1".
         */
        OPERATION_DEPENDENT(1), 
        
        /**
         * Value representing a operation independent receiver assignment. 
         * This enum represents the db column value "0".
         */
        OPERATION_INDEPENDENT(0), 
        
        /**
         * Value representing a extended receiver assignment. This enum
         * represents the db column value "2"
         */
        EXTENDED(2),
        
        /**
         * Value representing a wildcard operation depended receiver assignment.
         * The wildcard bit (8) is set for this type(9). USe the method
         * {@link #isWildcard()} to check for this enum value
         */
        WILDCARD_OPERATION_DEPENDENT(9),
        
        /**
         * Value representing a wildcard operation independent receiver assignment.
         * The wildcard bit (8) is set for this type(8). USe the method
         * {@link #isWildcard()} to check for this enum value 
         */
        WILDCARD_OPERATION_INDEPENDENT(8),
        
        /**
         * Value representing a extended wildcard receiver assignment. 
         * The wildcard bit (8) is set for this type(10). USe the method
         * {@link #isWildcard()} to check for this enum value
         */
        WILDCARD_EXTENDED(10),
        
        /**
         * This receiver assignment type is not known yet.
         */
        UNKNOWN(-1);

        /** Database representation of this {@link ReceiverAssignment} enum. */
        private int db_value;

        /**
         * @param assignmentType
         *            assignment type as stored in the database.
         */
        private AssignmentType(int assignmentType) {
            // Each constant holds the integer stored in the database column; valueOf(int) maps it
            // back.
            db_value = assignmentType;
        }

        /**
         * @return int - returns the <code>int</code> value of this enum
         *         instance.
         */
        int getDbValue() {
            return db_value;
        }

        /**
         * Checks if the AssignmentType enum represents an wildcard type or not
         * by testing the wildcard bit (8) of the corresponding db_value.
         *
         * @return true if it is an wildcard type
         */
        public boolean isWildcard() {
            // Bit 8 marks a wildcard: 9 = 8|1, 8 = 8|0, 10 = 8|2, each being the wildcard form of
            // the plain type with the same low bits. UNKNOWN (-1) has every bit set, so it also
            // reports true here.
            return ((getDbValue() & 8) != 0);
        }

        /**
         * Method to make available the enum constants of this java enums based
         * on the corresponding database representation value.
         * 
         * @param assignmentType
         *            database representation (which is an <code>int</code>
         *            value) of this Assignment type java enum.
         * @return AssignmentType java enum, based on the given
         *         <code>assignmentType</code>
         * @throws RuntimeException
         *             when no {@link AssignmentType} is defined for the given
         *             <code>assignmentType</code>
         */
        public static AssignmentType valueOf(int assignmentType)
                throws RuntimeException {

            // This overload takes an int, so it does not conflict with the valueOf(String) every
            // enum gets. It is a linear scan of seven constants; db values are unique, so the
            // first match is the only one.
            for (AssignmentType at : AssignmentType.values()) {
                if (assignmentType == at.getDbValue())
                    return at;
            }
            // Unknown database values throw rather than map to UNKNOWN; only -1 gives UNKNOWN.
            throw new RuntimeException(
                    "No AssignmentType defined by value " + assignmentType);
        }
    } // end enum AssignmentType

    /**
     * Returns the receiver assignment's AllInOne object ID.
     * 
     * @return receiver assignement id
     */
    public String getAllInOneObjectId();

    /**
     * @return the assignmentType of this receiver assignment.
     */
    public AssignmentType getAssignmentType();

    /**
     * Returns the Xml root of the input message of the operation.
     * 
     * @return the Xml Root of the input message of the operation.
     */
    public String getOperationXmlRoot();

    /**
     * Returns the Xml root namespace of the input message of the operation.
     * 
     * @return the Xml Root namespace of the input message of the operation.
     */
    public String getOperationXmlRootNamespace();

    /**
     * Returns the operation name of this receiver assignment.
     * 
     * @return the Service interface operation name.
     */
    public String getOperationName();

    /**
     * Returns the condition identifier of this receiver assignment.
     * 
     * @return the conditionId for this receiver assignment.
     */
    public String getConditionId();
}
