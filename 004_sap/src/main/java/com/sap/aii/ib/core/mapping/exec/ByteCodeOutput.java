package com.sap.aii.ib.core.mapping.exec;

/**
 * Output of compiler service,
 */
public interface ByteCodeOutput extends Output {

    /**
     * Description of the class files in the jar
     *
     * @return the class descriptions as list separated by new lines.
     */
    public String getClassDescription();

}
