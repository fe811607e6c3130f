package com.sap.aii.ib.bom.flib;

import com.sap.aii.utilxi.misc.api.MessageList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * This class represents the import section of an function library. The java code of this section is a list of
 * strings, one import statement per line. 
 * 
 */
public final class ImportSection extends JavaSection {
    private static final String IMPORT      = "import";

    /**
     * Holds the statements without the "import" keyword or semicolon; the default imports are
     * always at the start after construction or parsing.
     */
    private final List         definitions = new ArrayList();

    /**
     * Default constructor.
     */
    public ImportSection() {
        addDefaultImports();
    }

    /**
     * Add an import to the list of imports.
     * 
     * @param i
     *            the position of the new entry
     * @param statement
     *            the new entry
     * @param allowDuplicates
     *            if false, an entry that is already contained is not added again
     */
    public void add(int i, String statement, boolean allowDuplicates) {
        // With duplicates allowed, a statement may be listed twice; getJavaCode removes the later
        // copies.
        if (!allowDuplicates && definitions.contains(statement)) return;
        definitions.add(i, statement);

        fireChanged();
    }

    /**
     * Add an import to the list of imports. If the imports list already contains this statement, the import
     * statement will not be added..
     * 
     * @param statement
     *            the new entry
     */
    public void add(String statement) {
        add(size(), statement, false);
    }

    /**
     * Add a import listener to get informed when the import section changes.
     * 
     * @param _ls
     *            the listener
     */
    public void addImportListListener(IImportListListener _ls) {
        if (listeners.containsKey(_ls)) return;
        listeners.put(_ls, null);
    }

    /**
     * Returns true, if the statement is already a part of the import section
     * 
     * @param statement
     *            the test statement
     * @return true if it is part
     */
    public boolean containsStatement(String statement) {
        return definitions.contains(statement);
    }

    /** 
     * 
     * fires the changed event.
     */
    @Override
    public void fireChanged() {
        // Only IImportListListener entries are notified here because the listener map is shared
        // with the JavaSection listeners.
        Iterator iter = new HashSet(listeners.keySet()).iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof IImportListListener) {
                IImportListListener listener = (IImportListListener)obj;
                listener.importsChanged();
            }
        }
        // Import listeners are called first, then the section listeners of the superclass.
        super.fireChanged();
    }

    /** 
     * Called when the java text has changed.
     * @see com.sap.aii.ib.bom.flib.JavaSection#fireJavaTextChanged()
     */
    @Override
    public void fireJavaTextChanged() {
        super.fireJavaTextChanged();

        // now parse the import section as list
        parseImports(super.getJavaCode(), new MessageList());
    }

    /**
     * Returns a single import entry. 
     * 
     * @param i
     *            the the index of the entry
     * @return the entry
     * @throws IndexOutOfBoundsException
     *             when we want a bad index
     */
    public String get(int i) {
        return (String)definitions.get(i);
    }

    /**
     * Returns the java source code of the import section, that is every entry prefixed with "import", set at
     * the end of the line and all lines contatenated as a string. 
     * 
     * @see com.sap.aii.ib.bom.flib.JavaSection#getJavaCode()
     */
    @Override
    public String getJavaCode() {
        // Reading the code can change the list and fire change events, since duplicates are
        // removed first.
        removeDuplicates();

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < definitions.size(); i++) {
            String s = (String)definitions.get(i);
            // Null and empty entries produce no line, so "import ;" is never written.
            if (s == null || "".equals(s)) continue;
            sb.append(IMPORT).append(" ").append(s).append(";\n");
        }
        return sb.toString();
    }

    /**
     * Returns an unmodifiable view of the definitions list. 
     * 
     * @return an unmodifiable view of the definitions list
     */
    public List getList() {
        return Collections.unmodifiableList(definitions);
    }

    /** 
     * Returns true, if this section is empty.
     * @return true, if the list is empty
     * @see java.util.List#isEmpty()
     */
    public boolean isEmpty() {
        return definitions.isEmpty();
    }

    /**
     * Removes an entry. 
     * 
     * @param statement
     *            the statement to be removed
     * @return true, if there was an removal, i.e. the list was changed
     */
    public boolean remove(String statement) {
        boolean ret = definitions.remove(statement);
        if (ret) fireChanged();
        return ret;
    }

    /** 
     * Removes duplicate import statements, keeping the first occurrence and all empty entries.
     */
    private void removeDuplicates() {
        Set s = new TreeSet();
        s.addAll(definitions);
        int oldSize = definitions.size();
        // A TreeSet smaller than the list means there are duplicates; equal sizes leave the list
        // and events unchanged. A null entry throws here, since TreeSet does not accept null.
        if (s.size() == definitions.size()) return;
        List copy = new ArrayList();
        for (int i = 0; i < definitions.size(); i++) {
            String imp = (String)definitions.get(i);
            if (s.contains(imp) || "".equals(imp)) {
                copy.add(imp);
                // Each statement is removed from the set after its first copy, so later copies are
                // dropped; empty entries stay in the set and are all kept.
                if (!"".equals(imp)) s.remove(imp);
            }
        }
        if (oldSize == copy.size()) return;
        definitions.clear();
        definitions.addAll(copy);
        fireChanged();
    }

    /**
     * Removes a import listener to get informed when the import section changes. 
     * 
     * @param _ls
     *            the listener
     */
    public void removeImportListListener(IImportListListener _ls) {
        listeners.remove(_ls);
    }

    /**
     * Set a new value to the import list. 
     * 
     * @param i
     *            the replacement index
     * @param statement
     *            the new statement
     * @return the former element
     */
    public Object set(int i, String statement) {
        final Object o = definitions.set(i, statement);
        fireChanged();
        return o;
    }

    /** 
     * Set the java code of this import section. This java code must contain all import statements, one per
     * line.
     * @param _javaCode the java code of the import section
     * @param _ml the messages to be represented to the user when parsing the imports occur
     */
    public void setJavaCode(String _javaCode, MessageList _ml) {
        if (javaCode == null && _javaCode == null) return;
        // Comparison is against the stored text, not the parsed list, so the same text set again
        // is not re-parsed.
        if (javaCode != null && javaCode.equals(_javaCode)) return;

        parseImports(_javaCode, _ml);

        super.setJavaCode(_javaCode);
    }

    /**
     * Returns the size of the import section. 
     * 
     * @return the size, never negative
     */
    public int size() {
        return definitions.size();
    }

    /**
     * Adds the default imports to this section.
     */
    private void addDefaultImports() {
        Iterator iter = FLibConstants.DEFAULT_IMPORTS.iterator();
        while (iter.hasNext()) {
            definitions.add(iter.next());
        }
    }

    /**
     * Parses the imports.
     * 
     * @param _javaCode
     *            the java code
     */
    private void parseImports(String _javaCode, MessageList _ml) {
        // Parsing replaces the whole list, so statements added through add() are lost if code is
        // set afterwards.
        definitions.clear();
        addDefaultImports();
        String code = FLibUtil.removeComments(_javaCode);
        StringTokenizer st = new StringTokenizer(code, "\n", false);
        while (st.hasMoreTokens()) {
            String line = st.nextToken();
            parseLine(line, _ml);
        }
    }

    /**
     * Parses one line.
     * 
     * @param line
     *            the line to be parsed
     */
    private void parseLine(String line, MessageList _ml) {
        if (line == null) throw new NullPointerException("line must not be null.");
        line = line.trim();
        if (line.length() == 0) return;
        int pos = line.indexOf(IMPORT);
        // A line without "import" anywhere is reported and ignored; "import" inside a word still
        // matches.
        if (pos < 0) _ml.add(RB_flib_bom.MESS_IGNORE_IMPORT_LINE(line));
        while (pos >= 0) {
            int sepPos = line.indexOf(';', pos);
            // The offset 7 skips "import" plus one character, so "import a.B;" yields "a.B"; text
            // before the next semicolon is taken as one statement.
            if (sepPos > pos + 7) {
                String importS = line.substring(pos + 7, sepPos);
                importS = importS.trim();
                if (!importS.equals("")) {
                    if (definitions.contains(importS)) {
                        // Repeated default imports are dropped silently; other repeats are
                        // reported as already contained.
                        if (!FLibConstants.DEFAULT_IMPORTS.contains(importS))
                            _ml.add(RB_flib_bom.MESS_IMPORT_CONTAINED(importS));
                    } else definitions.add(importS);
                }
            }
            // Searching goes on after the statement's semicolon so that several imports on one line
            // are all read.
            pos = line.indexOf(IMPORT, sepPos >= 0 ? sepPos + 1 : pos + 7);
        }
    }

    /** 
     * Removes the import at the given position.
     * @param index the index of the removed import
     * @return the former import at the given position
     * @see java.util.List#remove(int)
     */
    public Object remove(int index) {
        Object o = definitions.remove(index);
        fireChanged();
        return o;
    }
}
