package com.sap.aii.ib.bom.mt.js;

/**
 * Representation of a Java-variable
 */
public class Variable {
    public static final int ITERATOR = 1;
    public static final int BUFFER = 2;
    public static final int METHOD = 3;
    public static final int METHOD_SIGNATURE = 4;

    private String varName;
    private int varType;

    /**
     * Create Variable with given name and of type {@link #ITERATOR}
     *
     * @param _varName
     */
    public Variable(String _varName) {
        this(_varName,ITERATOR);
    }

    /**
     * Create Variable for given name and type
     *
     * @param _varName
     * @param _varType
     */
    public Variable(String _varName, int _varType) {
        if (_varName == null || _varName.length() == 0) {
            throw new IllegalArgumentException("null or empty variable name");
        }
        // Only the four declared type constants are accepted; any other int is rejected here
        // rather than failing later in createBuffer or getIteratorVarName.
        if (_varType != ITERATOR && _varType != BUFFER && _varType != METHOD && _varType != METHOD_SIGNATURE) {
            throw new IllegalArgumentException("Illegal variable type:" + _varType);
        }
        varName = _varName;
        varType = _varType;
    }


    /**
     * Create Variable of type BUFFER object and add code to creat buffer-object
     *
     * @param var      - source variable
     * @param javaSource -
     * @return Variable - buffered variable
     */
    public static Variable createBuffer(Variable var, JavaSource javaSource) {
        // A buffer is returned unchanged, so calling this twice on the same variable never emits a
        // second buffer declaration.
        if (var.getVarType() == Variable.BUFFER) {
            return var;
        }
        // The name comes from javaSource so two buffers in one generated method never collide; the
        // declaration must precede the assignment code that uses it.
        String bufName = javaSource.getUniqueVariableName("buffer");
        javaSource.addVarDeclaration("ConcurrentBuffer", bufName);
        javaSource.addStructureCode(bufName + "=new ConcurrentBuffer(" + var.getVarName() + ");");
        return new Variable(bufName, Variable.BUFFER);

    }

    /**
     * Return iterator-varibal-name
     *
     * @param var - variable
     * @param javaSource
     * @return String - iterator-variable-name
     */
    public static String getIteratorVarName(Variable var, JavaSource javaSource) {
        String varName;
        switch(var.getVarType()) {
            case ITERATOR:
                varName = var.getVarName();
                break;
            case BUFFER:
                // Each read of a buffer gets its own fresh iterator, so several consumers can walk
                // the same buffered values independently.
                varName = javaSource.getFreeVar("IResIterator");
                javaSource.addStructureCode(varName + '=' + var.getVarName() + ".newIter();");
                break;
            // METHOD and METHOD_SIGNATURE variables carry no value sequence and cannot be
            // iterated.
            default:
                throw new IllegalArgumentException("var may be only of type ITERATOR or BUFFER");
        }
        return varName;
    }

    /**
     * @return String - Varname
     */
    public String getVarName() {
        return varName;
    }

    /**
     * @return int - Vartype, one of ITERATOR, BUFFER, METHOD or METHOD_SIGNATURE
     */
    public int getVarType() {
        return varType;
    }

}
