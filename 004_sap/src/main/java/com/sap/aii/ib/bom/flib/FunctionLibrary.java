package com.sap.aii.ib.bom.flib;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The FunctionLibrary class holds function definitions together with the import statements, the global
 * fields, the initialization function and the cleanUp section from which the java source code of one class
 * is generated.
 * 
 */
public class FunctionLibrary implements IFuncDefinitionListener, IImportListListener, IJavaSectionListener {

    /**
     * Property to signal that a function has added.
     */
    public static final String              FUNC_ADDED     = "flibFuncAdded";

    /**
     * Property to signal that a function was removed.
     */
    public static final String              FUNC_REMOVED   = "flibFuncRemoved";

    /**
     * Property to signal that the initialization function has changed.
     */
    public static final String              INIT_FUNC      = "flibInitFunc";

    /**
     * Property to signal that the imports statement has changed.
     */
    public static final String              PROP_IMPORTS   = "imports";

    /**
     * Property to signal that one java section has changed.
     */
    public static final String              PROP_JAVASEC   = "javasec";

    /**
     * Property to signal that the key has changed.
     */
    public static final String              PROP_KEY       = "flibKey";

    /**
     * Property to signal that the alias has changed.
     */
    public static final String              PROP_ALIAS     = "alias";

    /**
     * Property to signal that the package has changed.
     */
    public static final String              PROP_PACKAGE   = "flibPackage";

    /**
     * Property to signal that the class name has changed.
     */
    public static final String              PROP_CLASSNAME = "flibClassName";

    private String                          alias;                                                   // The alias used
                                                                                                      // to access the
                                                                                                      // lib

    private String                          className;                                               // The fully
                                                                                                      // qualified
                                                                                                      // name of the
                                                                                                      // lib

    private final JavaSection               cleanUp;                                                 // the java code
                                                                                                      // of the special
                                                                                                      // cleanup
                                                                                                      // method

    private final JavaSection               globals;                                                 // the java code
                                                                                                      // of the global
                                                                                                      // static
                                                                                                      // variables

    private final ImportSection             imports;                                                 // the import
                                                                                                      // statements

    private FunctionDefinition              initFunction;                                            // the special
                                                                                                      // initialization
                                                                                                      // function

    private final Map<IFunctionLibraryListener, Object>         listeners;                               // the listener
                                                                                                              // for
                                                                                                              // changes

    private XiKey                           objectKey;                                               // The Key of the
                                                                                                      // object

    private final List<FunctionDefinition>      functions;                                               // the list of
                                                                                                             //
                                                                                                      // FunctionDefinition

    private String                          packageName;                                             // The java
                                                                                                      // package name
                                                                                                      // of the lib

    private final UsedJars usedJars;                                                 // The jar files which are necessary
                                                                                                      // to compile

    /**
     * Default constructor - creates an empty function library.
     */
    public FunctionLibrary() {
        // The imports section gets its default imports here and must exist before init() registers
        // this library as its listener.
        imports = new ImportSection();
        cleanUp = new JavaSection();
        globals = new JavaSection();
        // Holds the functions in the order set by sortFunctions; the initialization function is
        // never stored in this list.
        functions = new ArrayList<FunctionDefinition>(3);
        // Listeners are weak keys, so a registered listener that is no longer referenced elsewhere
        // drops out without removeFunctionLibraryListener being called.
        listeners = new WeakHashMap<IFunctionLibraryListener, Object>(4);
        usedJars = new UsedJars();
        // Must run last, since init() uses imports, cleanUp and globals and registers this library
        // as their listener.
        init();
    }

    /**
     * Adds a new function to this library. If the function definition is already part of this library, no
     * action is performed. <br/>
     *
     * All duplicate keys are adapted via an automatically added number. A deeper exlanation of this is given in
     * the documentation of "checkKey".
     *
     * @param _definition
     *            the function definition that shall be inserted into this library, must not be null
     * @return true, if the defintion has been added, false if it was a part of this library before
     * @see FunctionDefinition#getLibrary()
     */
    public boolean addFunction(FunctionDefinition _definition) {
        // Uses the equals of FunctionDefinition; a different definition with the same key is still
        // added and then gets a renamed key in checkKey.
        if (functions.contains(_definition)) return false;
        forceAddFunction(_definition);
        return true;
    }

    /**
     * Registers a listener for changes of this library.
     *
     * @param ls
     *            the listener
     */
    public void addFunctionLibraryListener(IFunctionLibraryListener ls) {
        // A listener registered twice is still notified only once per event.
        if (listeners.containsKey(ls)) return;
        listeners.put(ls, null);
    }

    /**
     * This function checks if the keys of two function definitions of the same function library are not equal
     * and sets the key to a unique value, if this is not the case. If a function without a key is checked the
     * name of the function is set as key and if the function has no name a dummy name is created.
     *
     * @param _definition
     *            the FunctionDefinition that has changed and has to be checked
     */
    public void checkKey(FunctionDefinition _definition) {
        // Name and key are filled in before the uniqueness loop, which calls getKey().equals and
        // would fail on a null key.
        if (_definition.getName() == null) _definition.setName("dummyName");
        if (_definition.getKey() == null) {
            _definition.setKey(_definition.getName());
        }
        String key = _definition.getKey();
        // Suffixes start at 2 and are appended to the original key, not to the previous attempt: a
        // second "calc" becomes "calc2", a third becomes "calc3", never "calc23".
        int i = 2;
        // keyUnique skips this definition itself, so a definition that is not yet in the list is
        // only compared against the others; the loop ends because each suffix is new.
        while (!keyUnique(_definition)) {
            // setKey may fire a "KEY" change back into funcDefinitionChanged, which calls checkKey
            // again; the re-entered call finds the key unique or goes on renaming the same
            // definition.
            _definition.setKey(key + i);
            i++;
        }

    }

    /**
     * Finds a function definition by it's key.
     *
     * @param _funcKey
     *            the key of the function
     * @return the FunctionDefinition that matches the given key or null if there is no such key
     */
    public FunctionDefinition findDefinition(String _funcKey) {
        for (int i = 0; i < functions.size(); i++) {
            FunctionDefinition definition = functions.get(i);
            // A function stored with a null key throws here; checkKey gives every added function a
            // key, so that holds only for keys set through this class.
            if (definition.getKey().equals(_funcKey)) return definition;
        }
        return null;
    }

    /**
     * Sends property changed notification to the listeners.
     *
     * @param _propEvent
     *            the change event that shall be fired
     */
    public void fireChanged(PropertyChangeEvent _propEvent) {
        // Iterates over a copy so that a listener may add or remove listeners during the callback
        // without a ConcurrentModificationException.
        Iterator<IFunctionLibraryListener> iter = new HashSet(listeners.keySet()).iterator();
        while (iter.hasNext()) {
            IFunctionLibraryListener listener = iter.next();
            listener.libChanged(_propEvent);
        }

    }

    /**
     * This function inserts the function and calls the checkKey method.
     *
     * @param _definition
     *            the FunctionDefinition that shall be inserted into this library
     */
    public void forceAddFunction(FunctionDefinition _definition) {
        // The definition is added before checkKey, which relies on finding it in the list and
        // skipping it by identity.
        functions.add(_definition);
        _definition.setLibrary(this);
        // Registering as listener before checkKey means key changes made by checkKey already come
        // back through funcDefinitionChanged.
        _definition.addFuncDefinitionListener(this);
        checkKey(_definition);
        // Listeners are told about the addition only after the key is unique, so they never see a
        // duplicate key.
        fireFunctionAdded(_definition);
    }

    /**
     * Called, when the function has been changed. When the key has been changed a check for a new free value of
     * the key is performed.
     *
     * @param _definition
     *            the FunctionDefinition that has been changed
     * @param _propEvent
     *            the event that happends
     */
    public void funcDefinitionChanged(FunctionDefinition _definition, PropertyChangeEvent _propEvent) {
        // The property name is compared literally with "KEY"; the name fired by FunctionDefinition
        // must match it exactly for key renaming to happen on edits.
        if (_propEvent.getPropertyName().equals("KEY")) {
            checkKey(_definition);
        }
        // we have changed, so propagate the changes
        fireChanged(_propEvent);
    }

    /**
     * Called when the user want's to find out the name under which this FunctionLibrary is known.
     *
     * @return the alias name of the FunctionLibrary
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Returns the class name of this implicit java class containing the external function.
     *
     * @return the fully qualified name of the function library class
     */
    public String getClassName() {
        return className;
    }

    /**
     * the java code of the cleanUp function.
     *
     * @return the source for the cleanUp method
     */
    public JavaSection getCleanUp() {
        return cleanUp;
    }

    /**
     * Returns a copy of the list of FunctionDefinition contained by this function library.
     *
     * @return a copy of the current list of FunctionDefinition that must not be null
     */
    public List getFunctions() {
        // A copy is returned so that callers can iterate while functions are added or removed, as
        // merge does.
        return new ArrayList(functions);
    }

    /**
     * the java code of the global static fields.
     *
     * @return the source for the global static fields
     */
    public JavaSection getGlobals() {
        return globals;
    }

    /**
     * the java code of the import statement of this java class.
     *
     * @return the source for the imports
     */
    public ImportSection getImports() {
        return imports;
    }

    /**
     * Returns the initialization function of this library.
     *
     * @return the initialization function, which must not be null
     */
    public FunctionDefinition getInitFunction() {
        return initFunction;
    }

    /**
     * Sort the functions in the function libraries after the keys given as array parameter. All keys must be
     * valid keys of the sub functions and at the end all functions must be in the array, otherwise we get an
     * IllegalArgumentException.
     *
     * @param sortedFunctionKeys
     *            the sorted array of keys.
     * @throws IllegalArgumentException
     *             when all keys are not valid or not every function is in the array.
     * @throws NullPointerException
     *             if sortedFunctionKeys is null
     */
    public void sortFunctions(String[] sortedFunctionKeys) {
        if (sortedFunctionKeys == null) throw new NullPointerException("sortedFunctionKeys must not be null.");
        // Only the count is checked here; a repeated key that is found passes, puts the same
        // function in twice and leaves another one out.
        if (sortedFunctionKeys.length != functions.size()) throw new IllegalArgumentException(
            "the length " + sortedFunctionKeys.length
                + " of the array 'sortedFunctionKeys' is not equal to the number " + functions.size()
                + " of functions.");
        List sortedList = new LinkedList();
        for (int i = 0; i < sortedFunctionKeys.length; i++) {
            FunctionDefinition def = findDefinition(sortedFunctionKeys[i]);
            if (def == null) throw new IllegalArgumentException(
                "the sortedFunctionKeys array contains the not valid key " + sortedFunctionKeys[i]);
            sortedList.add(def);
        }
        // The list is replaced only after every key has been resolved, so a bad key throws without
        // changing the order.
        functions.clear();
        functions.addAll(sortedList);
    }

    /**
     * Returns the java source code for this function library as single string.
     *
     */
    public String getJavaSourceCode() {
        return FLibUtil.getJavaSourceCode(this);
    }

    /**
     * Returns the key of the BOM Object of this function library. If this function library is not persistent
     * the key is null.
     *
     * @return the key of the persisted BOMObject
     */
    public XiKey getObjectKey() {
        return objectKey;
    }

    /**
     * Returns the java package name of this function library.
     *
     * @return the package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @return the usedJars
     */
    public UsedJars getUsedJars() {
        return usedJars;
    }

    /**
     * fires property changed event.
     */
    public void importsChanged() {
        fireChanged(new PropertyChangeEvent(this, PROP_IMPORTS, "", ""));
    }

    /**
     * Signals the FunctionLibrary, that the javaSection has changed.
     *
     * @param _javaSection
     *            the javaSection that has changed
     */
    public void javaSectionChanged(JavaSection _javaSection) {
        // javaSectionChanged and javaTextChanged fire the same event, so listeners cannot tell a
        // full-section change from a text edit.
        fireChanged(new PropertyChangeEvent(this, PROP_JAVASEC, "", "1"));
    }

    /**
     * fires property changed event.
     */
    public void javaTextChanged(JavaSection _javaSection) {
        fireChanged(new PropertyChangeEvent(this, PROP_JAVASEC, "", "1"));
    }

    /**
     * This method merges another function library into this one: its functions, imports, initialization
     * function, globals and cleanUp sections and used jars are added to this library.
     *
     * @param _library
     *            the function library that is merged with this one, must not be null
     * @return true if the merging of the function library has changed this library
     */
    public boolean merge(FunctionLibrary _library) {
        // Merging a library into itself would remove and re-add every function and double every
        // code section, so it is refused.
        if (_library == this) return false;

        boolean changed = false;

        // insert the functions
        List list = _library.getFunctions();
        for (int i = 0; i < list.size(); i++) {
            FunctionDefinition definition = (FunctionDefinition)list.get(i);
            // The function is detached from the source library first, since a definition belongs
            // to only one library at a time.
            _library.removeFunction(definition);
            // A function whose hash string equals one already present is dropped, not renamed; it
            // is still removed from the other library.
            if (!isFunctionDefinitionExists(definition)) {
                if (addFunction(definition)) changed = true;
            }
        }

        // insert the imports - using unique non-default elements
        ImportSection libImp = _library.getImports();
        list = libImp.getList();
        for (int i = 0; i < list.size(); i++) {
            String s = (String)list.get(i);
            // Statements already present, including the default imports, are skipped so that they
            // are not listed twice.
            if (imports.containsStatement(s)) continue;
            imports.add(s);
            changed = true;
        }

        // now the initialization function of the package
        FunctionDefinition init = _library.getInitFunction();

        // set the description
        if ("".equals(initFunction.getDescription())) {
            initFunction.setDescription(init.getDescription());
            changed = true;
        }

        if ("".equals(initFunction.getTitle())) {
            initFunction.setTitle(init.getTitle());
            changed = true;
        }

        // now join the two initialization functions
        MethodSignatureDefinition thisSign = initFunction.getSignature();
        MethodSignatureDefinition sign = init.getSignature();

        Iterator iter = sign.getArgDefinitions().iterator();
        while (iter.hasNext()) {
            // Argument definitions are taken over one by one; addArgDefinition decides about
            // duplicates and reports whether anything was added.
            if (thisSign.addArgDefinition((MethodArgDefinition)iter.next())) changed = true;
        }

        // and now merge the java code
        InlineFunctionCode fc = (InlineFunctionCode)init.getFunctionCode();
        String text = fc.getJavaSection().getJavaCode();

        InlineFunctionCode fcThis = (InlineFunctionCode)initFunction.getFunctionCode();
        // The other library's init code is appended after this one's, without a separator, so the
        // joined code runs in order this library first.
        String fullCode = fcThis.getJavaSection().getJavaCode() + text;
        if (!"".equals(text)) changed = true;
        fcThis.setJavaCode(fullCode);

        // merge the globals & cleanUp sections
        if (mergeSections(globals, _library.getGlobals())) changed = true;
        if (mergeSections(cleanUp, _library.getCleanUp())) changed = true;

        // and the jar needed to compile the java code
        XiReference[] usedJars1 = usedJars.getUsedJars();
        XiReference[] usedJars2 = _library.getUsedJars().getUsedJars();

        List allRefs = new ArrayList();
        // Jars are compared by key only; a jar whose key is already present is kept in this
        // library's version.
        Set keys = new HashSet();
        for (int i = 0; i < usedJars1.length; i++) {
            XiReference ref = usedJars1[i];
            allRefs.add(ref);
            keys.add(ref.getKey());
        }
        for (int i = 0; i < usedJars2.length; i++) {
            XiReference xiReference = usedJars2[i];
            if (keys.contains(xiReference.getKey())) {
                continue;
            }
            allRefs.add(xiReference);
            changed = true;
        }

        XiReference[] allRefsArray = new XiReference[allRefs.size()];
        allRefsArray = (XiReference[])allRefs.toArray(allRefsArray);
        // The list is written back even if nothing was added, so order stays this library's jars
        // followed by new ones.
        usedJars.setUsedJars(allRefsArray);

        return changed;
    }

    /**
     * Returns true if functionDefinition is equal to a function definition in the functions list. Two function
     * definitions are equal if their hash strings are equal.
     *
     * @param functionDefinition
     *            function definition that we want to check.
     * @return true if functionDefinition is already in the functions list, otherwise returns false.
     */
    private boolean isFunctionDefinitionExists(FunctionDefinition functionDefinition) {
        boolean isExists = false;

        if (functions != null) {
            Iterator functionsIterator = functions.iterator();
            while (functionsIterator.hasNext()) {
                FunctionDefinition funDefinitionFromFunctionsList = (FunctionDefinition)functionsIterator.next();
                // Scans the whole list even after a match; the result is true if any function has
                // the same hash string.
                if (functionDefinition.getHashStr().equals(funDefinitionFromFunctionsList.getHashStr())) {
                    isExists = true;
                }
            }
        }

        return isExists;
    }

    /**
     * Removes a function from this library.
     *
     * @param _definition
     *            the function definition that shall be removed from the library, must not be null
     */
    public void removeFunction(FunctionDefinition _definition) {
        // Removing a function that is not part of this library fires no event and leaves the
        // definition unchanged.
        if (!functions.contains(_definition)) return;
        functions.remove(_definition);
        _definition.removeFuncDefinitionListener(this);
        _definition.setLibrary(null);
        fireFunctionRemoved(_definition);
    }

    /**
     * Removes the listener from this FunctionLibrary.
     *
     * @param ls
     *            the listener
     */
    public void removeFunctionLibraryListener(IFunctionLibraryListener ls) {
        listeners.remove(ls);
    }

    /**
     * Sets the alias of this FunctionLibrary to a new value. The method fires a property changed event
     * {@link #PROP_ALIAS} if the alias has changed.
     *
     * @param _alias
     *            the new alias
     */
    public void setAlias(String _alias) {
        // When the current alias is null, setting null again still fires an event, unlike
        // setObjectKey.
        if (alias != null && alias.equals(_alias)) return;
        String oldAlias = alias;
        alias = _alias;
        fireChanged(new PropertyChangeEvent(this, PROP_ALIAS, oldAlias, alias));
    }

    /**
     * Changes the className of this fuction library.
     *
     * @param _className
     *            the fully qualified name of the fuction library
     */
    public void setClassName(String _className) {
        if (className != null && className.equals(_className)) return;
        String oldName = className;
        className = _className;
        fireChanged(new PropertyChangeEvent(this, PROP_CLASSNAME, oldName, className));
    }

    /**
     * Sets the javaCode for the imports statement of this java calss.
     *
     * @param _imports
     *            the new java source code for the imports statement
     */
    public void setImports(String _imports) {
        imports.setJavaCode(_imports);
    }

    /**
     * Sets the object key of this function library. If the library is not persistent the object key is null.
     * This method fires a property change event {@link #PROP_KEY} if the key has changed, i.e. if not both
     * keys are null and the current key is not equal to the new one.
     *
     * @param _name
     *            the key of the object in the BOM and may be null
     */
    public void setObjectKey(XiKey _name) {
        // Both checks together fire an event exactly when the key moves from null to a value, from
        // a value to null or between unequal values.
        if (objectKey == null && _name == null) return;
        if (objectKey != null && objectKey.equals(_name)) return;
        XiKey oldKey = objectKey;
        objectKey = _name;
        fireChanged(new PropertyChangeEvent(this, PROP_KEY, oldKey, objectKey));
    }

    /**
     * Changes the package name of this function library. This method fires a property changed event
     * {@link #PROP_PACKAGE} if the package name has changed.
     *
     * @param _packageName
     *            the new package name of the function library
     */
    public void setPackageName(String _packageName) {
        if (packageName != null && packageName.equals(_packageName)) return;
        String oldName = packageName;
        packageName = _packageName;
        fireChanged(new PropertyChangeEvent(this, PROP_PACKAGE, oldName, packageName));
    }

    /**
     * Informs all listeners about this modification. A {@link PropertyChangeEvent} is created and fired with the
     * string value {@link #FUNC_ADDED}.
     *
     * @param _definition
     *            the function definition that is inserted
     */
    private void fireFunctionAdded(FunctionDefinition _definition) {
        // Every listener first gets functionAdded, then a second round delivers the generic
        // libChanged event.
        Iterator iter = new HashSet(listeners.keySet()).iterator();
        while (iter.hasNext()) {
            IFunctionLibraryListener listener = (IFunctionLibraryListener)iter.next();
            listener.functionAdded(_definition);
        }
        fireChanged(new PropertyChangeEvent(this, FUNC_ADDED, "", _definition));
    }

    /**
     * Informs all listeners about this modification. A {@link PropertyChangeEvent} is created and fired with the
     * string value {@link #FUNC_REMOVED}.
     *
     * @param _definition
     *            the function definition that is removed
     */
    private void fireFunctionRemoved(FunctionDefinition _definition) {
        Iterator iter = new HashSet(listeners.keySet()).iterator();
        while (iter.hasNext()) {
            IFunctionLibraryListener listener = (IFunctionLibraryListener)iter.next();
            listener.functionRemoved(this, _definition);
        }
        fireChanged(new PropertyChangeEvent(this, FUNC_REMOVED, "", _definition));
    }

    /**
     * Initializes this FunctionLibrary.
     */
    private void init() {
        imports.addImportListListener(this);
        FunctionDefinition fd = new FunctionDefinition();
        // The initialization function is marked with execution type 2 before it is given to the
        // library.
        fd.getSignature().setExecType(2);

        InlineFunctionCode fc = new InlineFunctionCode();
        // Empty code is set so that merge can always append to a non-null string.
        fc.setJavaCode("");
        fd.setCode(fc);
        setInitFunction(fd);

        cleanUp.addListener(this);
        globals.addListener(this);
    }

    /**
     * Returns true, if the key of the given function definition is not the same as the key of any functions but
     * this.
     *
     * @param _definition
     *            the test definition
     *
     * @return true, if this has an unique key
     */
    private boolean keyUnique(FunctionDefinition _definition) {
        for (int i = 0; i < functions.size(); i++) {
            FunctionDefinition def = functions.get(i);
            if (def == _definition) continue;
            // Assumes every other function in the list has a non-null key, which checkKey
            // guarantees for all functions added here.
            if (def.getKey().equals(_definition.getKey())) return false;
        }
        return true;
    }

    /**
     * Appends the java code of one section to another section.
     *
     * @param _to
     *            the section that receives the code
     * @param _with
     *            the section whose code is appended
     * @return true, if code has been appended
     */
    private boolean mergeSections(JavaSection _to, JavaSection _with) {
        // merge the java code
        String fullCode = _to.getJavaCode() + _with.getJavaCode();
        // The code is always set, even when nothing is appended; the return value alone reports
        // whether code was added.
        _to.setJavaCode(fullCode);
        if ("".equals(_with.getJavaCode())) return false;
        return true;
    }

    /**
     * Sets the initialization function for this library.
     *
     * @param _initFunction
     *            the initialization function, must not be null
     */
    private void setInitFunction(FunctionDefinition _initFunction) {
        if (initFunction != null) {
            initFunction.removeFuncDefinitionListener(this);
            initFunction.setLibrary(null);
        }
        initFunction = _initFunction;
        _initFunction.setLibrary(this);
        initFunction.addFuncDefinitionListener(this);
        // The key and name are set after registering as listener, so these changes reach
        // funcDefinitionChanged; the fixed key "%init%" is never checked against the function
        // list.
        _initFunction.setKey("%init%");
        _initFunction.setName("init");
        fireChanged(new PropertyChangeEvent(this, INIT_FUNC, "", _initFunction));
    }
}
