/*
 * Builds a tree of generated data objects from SAX parse events, filling the root object passed to
 * the constructor. startElement finds or creates the object for each element beneath the object on
 * top of a stack, pushes it and applies its attributes. characters collects text into a shared
 * buffer. endElement pops the object and stores it, or the entity-decoded text, into the parent
 * now on top of the stack; the storage path is chosen by the descriptor type code from
 * getXsdlType, after which missing mandatory values are filled in. Elements the parent does not
 * declare are looked up inside its nested objects and list entries, so start and end calls must
 * arrive in balanced SAX order.
 */
package com.sap.aii.proxy.framework.core;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

/**
 * SAX content handler with mutable per-parse state (stack, text buffer, current element), so one
 * instance serves one parse at a time; nothing resets the state between documents except balanced
 * start/end calls.
 */
final public class XmlContentHandlerImpl implements ContentHandler
{
    /**
     * Logger shared by all instances; every log call is guarded by beLogged so message arrays are
     * only built when that severity is enabled.
     */
    private final static Location loc = Location.getLocation(XmlContentHandlerImpl.class.getName());

    /**
     * Root object that the document element is mapped onto; startElement uses it when the stack is
     * empty and endElement handles it specially when the stack becomes empty again.
     */
    private BaseType baseType = null;
    /**
     * Objects for the currently open elements, innermost on top; entries may be null when an
     * element maps to a plain Java or enumeration value rather than to an object.
     */
    private Stack elementStack = new Stack();
    /**
     * Object of the most recently started or ended element; startElement, getElement, addValue and
     * the setValue methods use same-named locals, so only the startElement assignments and
     * endElement's pop write this field.
     */
    private Object currentElement = null;
    /**
     * Text of the element being read; cleared at every start and end tag, so for <a>x<b>y</b>z</a>
     * the element b receives "y" and a receives only "z".
     */
    private StringBuffer currentValue = new StringBuffer();
    private int level = 0;


    /**
     * Binds the handler to the object that receives the parsed content; the object is filled in
     * place rather than returned.
     */
    public XmlContentHandlerImpl(BaseType bt)
    {
        baseType = bt;
    }


    public void setDocumentLocator(Locator locator)
    {
    }


    public void startDocument()
    {
	if (loc.beLogged(Severity.DEBUG))
        {
            loc.logT(Severity.DEBUG, "startDocument()", "Starting document");
        }
    }


    public void endDocument()
    {
	if (loc.beLogged(Severity.DEBUG))
        {
            loc.logT(Severity.DEBUG, "endDocument()", "Ending document");
        }
    }


    public void startPrefixMapping(String prefix, String uri)
    {
	if (loc.beLogged(Severity.DEBUG))
        {
            loc.logT(Severity.DEBUG, "startPrefixMapping()", "for prefix {0}", new Object[]{prefix});
        }
    }


    public void endPrefixMapping(String prefix)
    {
	if (loc.beLogged(Severity.DEBUG))
        {
            loc.logT(Severity.DEBUG, "endPrefixMapping()", "for prefix {0}", new Object[]{prefix});
        }
    }


    /**
     * SAX may deliver one text node in several chunks, so chunks are appended rather than
     * assigned; the buffer is only cleared at element boundaries.
     */
    public void characters(char[] ch, int start, int length)
    {
        currentValue.append(ch, start, length);
    }


    /**
     * Whitespace reported here is only logged; it never reaches currentValue and so never becomes
     * part of an element value.
     */
    public void ignorableWhitespace(char[] ch, int start, int length)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(ch, start, length);

	if (loc.beLogged(Severity.DEBUG))
        {
            loc.logT(Severity.DEBUG, "ignorableWhitespace(...)", "with buffer {0}", new Object[]{buffer.toString()});
        }

    }


    public void processingInstruction(String target, String data)
    {
	if (loc.beLogged(Severity.DEBUG))
        {
            loc.logT(Severity.DEBUG, "processingInstruction(...)", "with target {0} and data {1}", new Object[]{target, data});
        }
    }


    public void skippedEntity(String name)
    {
	if (loc.beLogged(Severity.DEBUG))
        {
            loc.logT(Severity.DEBUG, "skippedEntity(...)", "with name {0}", new Object[]{name});
        }
    }


    /**
     * Resolves the object for the new element before pushing it, so that at endElement the entry
     * below it on the stack is its parent.
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
    {
        final String _methodName = "startElement(...)";
        // Drops text read so far in the parent, so mixed content before a child element is not
        // kept.
        currentValue = new StringBuffer();

	if (loc.beLogged(Severity.DEBUG))
        {
            loc.logT(Severity.DEBUG, _methodName, "with localName {0}", new Object[]{localName});
        }

        // Local holder for the object to push; it can differ from the field when the root is a
        // wrapper whose first element is pushed instead.
        Object currentElement = null;

        // An empty stack means this is the document element, which maps onto the root object
        // rather than being looked up in a parent.
        if (elementStack.isEmpty()) // baseType
        {
            this.currentElement = baseType;

            // For root type code 5 the pushed object is a fresh instance of the root's element 0,
            // created and stored by checkInitialValue; if element 0 is a plain Java or enumeration
            // type, null is pushed and attributes are skipped.
            if (((AbstractType)baseType).baseTypeDescriptor.getXsdlType() == 5)
            {
		// baseType is a wrapper for another type (BaseType or AbstractList)
                currentElement = checkInitialValue((AbstractType)baseType, 0);
            }
            else
            {
                currentElement = this.currentElement;
            }
        }
        else
        {
            // All other levels
            currentElement = this.currentElement = getElement(localName);
        }

        // Attributes go to the pushed object, so for a code-5 root they land on the wrapped
        // element, not on the root itself.
        if (atts.getLength() != 0)
        {
            setAttributes((BaseType)currentElement, atts);
        }

        // Store current element on stack
        elementStack.push(currentElement);
    }


    /**
     * Pops the finished element, routes its object or text into the parent now at the top of the
     * stack, checks mandatory elements, and clears the text buffer for the next element.
     */
    public void endElement(String namespaceURI, String localName, String qName)
    {
        final String _methodName = "endElement(...)";

	if (loc.beLogged(Severity.DEBUG))
        {
            loc.logT(Severity.DEBUG, _methodName, "with localName {0}", new Object[]{localName});
        }

        // Text is decoded before the pop, but the pop must precede every setValue/addValue call
        // below because those methods take the parent from the top of the stack.
        String valueString = XmlParser.decodeEntityRefs(currentValue);
        currentElement = elementStack.pop();

        // Stack empty after the pop means the document element closed, so the value goes into the
        // root object itself rather than into a parent.
        if (elementStack.isEmpty())
        {
	    // baseType

	    if (((AbstractType)baseType).baseTypeDescriptor.getXsdlType() == 5)
	    {
		// Inspects the type of the root's element 0 to tell a wrapper around a single plain or
		// enumeration value from a wrapper around an object.
		BaseTypeDescriptor descriptor = (BaseTypeDescriptor)((AbstractType)baseType).descriptor();
		XsdlElementProperties props = descriptor.getElementProperties(0);
		Class javaClass = props.getJavaClass();
		if (XmlUtils.isJavaType(javaClass) || XmlUtils.isEnumerationType(javaClass))
		{
		    // baseType is of primitive Java type or enumeration (only one value)
		    setElementValue((AbstractType)baseType, localName, valueString);
		}
		else
		{
			    // baseType is a generic wrapper
		    BaseTypeData dataSet = (BaseTypeData)baseType.dataSet();
		    // The object created by startElement through checkInitialValue is read back from the
		    // root's slot 0.
		    Object subtype = dataSet.getElementValue(0);
		    int xsdlType = getXsdlType(((AbstractType)subtype).baseTypeDescriptor);

		    // Code 1 objects get the element text in their element 0; code 2 objects were already
		    // filled by their children's endElement calls.
		    switch (xsdlType)
		    {
			case 2:
			    // do nothing - value was set recursively
			    break;
			case 1:
			    setElementValue((AbstractType)subtype, 0, valueString);
			    break;
			default:
			    // do nothing
		    }
		}
	    }
	    else
	    {
		// Non-wrapper root: only a code 1 type receives the text, in its element 0; other codes
		// were filled by their children or keep no text.
		int xsdlType = getXsdlType(((AbstractType)baseType).baseTypeDescriptor);

		switch (xsdlType)
		{
		    case 2:
			// do nothing - value was set recursively
			break;
		    case 1:
			setElementValue((AbstractType)baseType, 0, valueString);
			break;
		    default:
			// do nothing
		}
	    }
        }
        else if (currentElement == null || XmlUtils.isJavaType(currentElement) || XmlUtils.isEnumerationType(currentElement))
        {
            // A null entry, a plain Java value or an enumeration is stored by name into the parent
            // on top of the stack; setValue redirects to a nested object when the parent does not
            // declare the name, and drops the value silently if no holder is found.
            setValue(localName, valueString);
        }
        else if (currentElement instanceof BaseType)
        {
	    // A missing descriptor gives code 0, which falls into the default branch below and only
	    // logs a warning.
	    int xsdlType = getXsdlType(((AbstractType)currentElement).baseTypeDescriptor);

	    switch (xsdlType)
	    {
		// The finished child object is handed to the parent's slot by name; if the slot's class is
		// an AbstractList subtype, setElementValue leaves the list in place.
		case 2:
		    // Set value in parent BaseType
		    setValue(localName, currentElement);
		    break;
		// The text, not the object, is stored under the element name in the parent.
		case 3:
		    // Set value in BaseType containing wrapper
		    setValue(localName, valueString);
		    break;
		// The text goes into element 0 of the popped object itself; that object was taken from, or
		// placed into, the parent's slot by getElement, so the parent sees the change without a
		// further store.
		case 1:
		    // Set value in parent BaseType
		    setElementValue((AbstractType)currentElement, 0, valueString);
		    break;
		// Stores the popped object in the parent, then writes the text into its element named
		// "simpleContent".
		case 4:
		    // Set value in parent BaseType
		    setValue(localName, currentElement, valueString);
		    break;
		// The text is written into the popped object's own element named like the tag, and
		// setElementValue throws if that name is not declared there.
		case 5:
		    // Set value in parent BaseType
		    setElementValue((AbstractType)currentElement, localName, valueString);
		    break;
		case 7:
		    // do nothing
		    break;
		// Codes without a branch, including 0 from a missing descriptor, leave the element's text
		// unused and only produce a warning.
		default:
		    if (loc.beLogged(Severity.WARNING))
		    {
			loc.logT(Severity.WARNING, _methodName, "Unknown XSDL type {0}", new Object[]{Integer.toString(xsdlType)});
		    }
	    }

        }
        else if (currentElement instanceof AbstractList)
        {
            // An RFC list got its rows from child elements through createRecord; a plain list
            // pushed for a Java-typed item gets the text appended as one new entry, so
            // <v>1</v><v>2</v> adds two items.
            if (((AbstractList)currentElement).isRfcList())
            {
		// do nothing; value was set recursively
		;
            }
            else
            {
                // Add value to list
                addValue(localName, valueString);
            }
        }

        // Runs on the popped element after its value is routed; the boolean result is not used, so
        // missing mandatory values are filled or rejected but never stop the parse otherwise.
        checkMandatoryElements(currentElement);

        // Clears the buffer so text after this end tag is not attributed to this element.
        currentValue = new StringBuffer();
    }


    /**
     * Finds or creates the object for a child element of the object on top of the stack; returns
     * null when the element maps to a plain or enumeration value or is not found.
     */
    private Object getElement(String elementName)
    {
        final String _methodName = "getElement(...)";

        // Only reached from startElement with a non-empty stack, so this throws only if the method
        // is called out of that order.
        if (elementStack.isEmpty())
        {
            if (loc.beLogged(Severity.ERROR))
            {
                loc.logT(Severity.ERROR, _methodName, "elementStack is empty");
            }

            throw new XmlProxyRuntimeException("elementStack is empty");
        }

        Object result = null;
        Object currentElement = elementStack.peek();

        if (currentElement instanceof BaseType)
        {
            AbstractType baseType = (AbstractType)currentElement;
            BaseTypeDescriptor descriptor = (BaseTypeDescriptor)baseType.descriptor();

            if (elementName != null)
            {
                // Index of the named element in the parent's descriptor; a negative index means
                // the parent does not declare it directly.
                int index = descriptor.getElementIndex(elementName);

                // Undeclared names are searched inside the parent's nested objects and list items,
                // which may create empty objects as a side effect.
                if (index < 0)
                {
		    // Element not found; check if it is a subelement
                    result = getSubelement(elementName, baseType);
                }
                else
                {
		    // Element found
                    BaseTypeData dataSet = (BaseTypeData)baseType.dataSet();

                    result = dataSet.getElementValue(index);
                    // Null, defaulted or fixed slots get a fresh instance through
                    // checkInitialValue, so parsed content never writes into a shared default; for
                    // plain Java types this yields null.
                    if (result == null
			|| dataSet.isElementDefaulted(index)
			|| dataSet.isElementFixed(index))
                    {
			// Element value is null, defaulted or fixed
                        result = checkInitialValue(baseType, index);
                    };

                    // Each occurrence of a list element gets its own row appended here, so three
                    // repeated tags produce three rows; RFC lists are pushed whole and get their
                    // rows at the next nesting level.
                    if (result instanceof AbstractList)
                    {
                        if (((AbstractList)result).isRfcList())
                        {
                            // RFC table - use as is
                        }
                        else
                        {
                            // Create a list entry;
                            result = createRecord((AbstractList)result);
                        }
                    }
                }
            }
        }
        else if (currentElement instanceof AbstractList)
        {
            // Inside an RFC list every child tag adds a row; a child of a non-RFC list yields
            // null.
            if (((AbstractList)currentElement).isRfcList())
            {
                // Create a list entry;
                result = createRecord((AbstractList)currentElement);
            }
        }

        return result;
    }


    /**
     * Appends and returns a new row for an object-typed list; for Java or enumeration item types
     * it returns the list itself without adding anything, so endElement later appends the text
     * through addValue.
     */
    private Object createRecord(AbstractList table)
    {
        final String _methodName = "createRecord(...)";

        if (table == null)
        {
            return null;
        }

        Object record = table;
        // Item type is a class name, loaded with the list's own class loader so generated item
        // classes resolve alongside the list class.
        String itemType = table.getItemType();


        if (!XmlUtils.isJavaType(itemType) && !XmlUtils.isEnumerationType(itemType))
        {
            Class tableClass = null;
            try
            {
                ClassLoader classLoader = ((Object)table).getClass().getClassLoader();
                tableClass = Class.forName(itemType, true, classLoader);
            }
            catch (ClassNotFoundException e)
            {
                if (loc.beLogged(Severity.ERROR))
                {
                    loc.logT(Severity.ERROR, _methodName, "ClassNotFoundException for name {0}: {1}",
                    new Object[]{itemType, e.getMessage()});
                }
                throw new XmlProxyRuntimeException("ClassNotFoundException for name " + itemType, e);
            }

            try
            {
                // Needs a public no-argument constructor on the item class; reflection failures
                // are logged and rethrown as XmlProxyRuntimeException.
                record = tableClass.newInstance();
            }
            catch (InstantiationException e)
            {
                if (loc.beLogged(Severity.ERROR))
                {
                    loc.logT(Severity.ERROR, _methodName, "InstantiationException for class {0}: {1}",
                    new Object[]{itemType, e.getMessage()});
                }
                throw new XmlProxyRuntimeException("InstantiationException for class " + itemType, e);
            }
            catch (IllegalAccessException e)
            {
                if (loc.beLogged(Severity.ERROR))
                {
                    loc.logT(Severity.ERROR, _methodName, "IllegalAccessException for class {0}: {1}",
                    new Object[]{itemType, e.getMessage()});
                }
                throw new XmlProxyRuntimeException("IllegalAccessException for class " + itemType, e);
            }

            // The row is attached before its children are parsed, so later endElement calls fill
            // an object the list already holds.
            table.add(record);
        }

        return record;
    }


    /**
     * Replaces slot index of baseType with a new empty instance of its declared class and returns
     * it; returns null without touching the slot for Java and enumeration types.
     */
    private Object checkInitialValue(AbstractType baseType, int index)
    {
        final String _methodName = "checkInitialValue(...)";

        Object result = null;
        BaseTypeData dataSet = (BaseTypeData)baseType.dataSet();
        BaseTypeDescriptor descriptor = (BaseTypeDescriptor)baseType.descriptor();
        XsdlElementProperties props = descriptor.getElementProperties(index);

        Class javaClass = props.getJavaClass();
        dataSet.getElementValue(index);

        // Only object-typed slots get an instance; plain values are created later from element
        // text.
        if (!XmlUtils.isJavaType(javaClass) && !XmlUtils.isEnumerationType(javaClass))
        {
            try
            {
                result = javaClass.newInstance();
            }
            catch (InstantiationException e)
            {
                if (loc.beLogged(Severity.ERROR))
                {
                    loc.logT(Severity.ERROR, _methodName, "InstantiationException for class {0}: {1}",
                        new Object[]{javaClass.getName(), e.getMessage()});
                }
                throw new XmlProxyRuntimeException("InstantiationException for class " + javaClass.getName(), e);
            }
            catch (IllegalAccessException e)
            {
                if (loc.beLogged(Severity.ERROR))
                {
                    loc.logT(Severity.ERROR, _methodName, "IllegalAccessException for class {0}: {1}",
                        new Object[]{javaClass.getName(), e.getMessage()});
                }
                throw new XmlProxyRuntimeException("IllegalAccessException for class " + javaClass.getName(), e);
            }

            // Fixed elements keep their value
            if (!dataSet.isElementFixed(index))
            {
                dataSet.setElementValue(index, result);
            }
        }

        return result;
    }


    /**
     * Scans every slot of baseType for a nested object or list whose type declares elementName and
     * returns that element's object; complex slots that are null are instantiated and stored as
     * the scan passes them.
     */
    private Object getSubelement(String elementName, AbstractType baseType)
    {
        if (baseType == null)
        {
            return null;
        }

        final String _methodName = "getSubelement(String, AbstractType)";
        Object result = null;
        BaseTypeDescriptor descriptor = (BaseTypeDescriptor)baseType.descriptor();
        BaseTypeDescriptor subdescriptor = null;

        for (int index = 0; index < descriptor.getElementCount(); index++)
        {
            XsdlElementProperties props = descriptor.getElementProperties(index);
            Class javaClass = props.getJavaClass();
            BaseTypeData dataSet = (BaseTypeData)baseType.dataSet();
            Object subtype = dataSet.getElementValue(index);

            try
            {
                // Lazily creating missing object slots lets the scan look into their descriptors,
                // at the cost of leaving empty objects in every slot visited before a match.
                if ( (subtype == null) &&
                     !XmlUtils.isJavaType(javaClass) && !XmlUtils.isEnumerationType(javaClass) )
                {
                    subtype = javaClass.newInstance();
                    dataSet.setElementValue(index, subtype);
                }

                // For list slots the item type's descriptor comes from the slot properties, since
                // the list may be empty.
                if (subtype instanceof AbstractList)
                {
                    // Check if list already contains an entry with null value for this element
                    AbstractList table = (AbstractList)subtype;
                    String itemType = table.getItemType();
                    BaseTypeDescriptor itemDescriptor = props.getDescriptor();

                    if (itemDescriptor != null)
                    {
			// Find index of element
                        int idx = itemDescriptor.getElementIndex(elementName);

                        // The list's item type declares the element, so a row without a value for
                        // it is looked for.
                        if (idx >= 0)
                        {
			    // Element found
                            Object itemObject = null;
                            Object tableObject = table;
                            Object itemValue = null;

                            List list = (List)tableObject;

                            // Walks rows in order and stops at the first object row whose target
                            // element is null; rows that are lists are skipped.
                            for (int i = 0; i < list.size(); i++)
                            {
                                itemObject = list.get(i);
                                if (itemObject instanceof AbstractType)
                                {
                                    dataSet = (BaseTypeData)((AbstractType)itemObject).dataSet();
                                    itemValue = dataSet.getElementValue(idx);
                                    // For an object-typed element, the empty slot is filled with a
                                    // new instance which is returned directly; for a plain type
                                    // the scan stops and the row is used below.
                                    if (itemValue == null)
                                    {
					 // Empty item found
					 XsdlElementProperties dataprops = itemDescriptor.getElementProperties(idx);
					 Class dataJavaClass = dataprops.getJavaClass();

					 if (XmlUtils.isJavaType(dataJavaClass) || XmlUtils.isEnumerationType(dataJavaClass))
					 {
					     // itemObject is a java type, no subelements
					     break;
					 }
					 else
					 {
					     Object dataObject = dataJavaClass.newInstance();
					     dataSet.setElementValue(idx, dataObject);
					     return dataObject;
					 }
				    }
                                }
                                else if (itemObject instanceof AbstractList)
                                {
                                    // Do nothing for now
                                }
                            }

                            // After the loop itemValue and itemObject describe the row where the
                            // scan stopped or the last row; a null value with a row present means
                            // that row can take the element.
                            if ((itemValue == null) && (itemObject != null))
                            {
				// Empty item found; use it
                                result = itemObject;
                            }
                            else if (!XmlUtils.isJavaType(itemType) && !XmlUtils.isEnumerationType(itemType))
                            {
                                // Element already exists in table or table is empty; create a new item object
                                ClassLoader classLoader = table.getClass().getClassLoader();
                                // When every row already has the element, or the list is empty, a
                                // new row is appended so a later getSubelementParent call from
                                // setValue finds it empty; result stays unset here.
                                Class itemClass = Class.forName(itemType, true, classLoader);
                                itemObject = itemClass.newInstance();

                                list.add(itemObject);
                            }
                        }
                    }
                }
                else if (subtype instanceof BaseType)
                {


                    // A nested object that declares the element directly returns that element's
                    // value, creating it when it is null and object-typed.
                    subdescriptor = (BaseTypeDescriptor)((AbstractType)subtype).descriptor();

                    if (subdescriptor != null)
                    {
                        int idx = subdescriptor.getElementIndex(elementName);

                        if (idx >= 0)
                        {
                            BaseTypeData subdataSet = (BaseTypeData)((AbstractType)subtype).dataSet();
                            XsdlElementProperties subprops = subdescriptor.getElementProperties(idx);
                            Class subJavaClass = subprops.getJavaClass();

                            result = subdataSet.getElementValue(idx);

                            if ((result == null) &&
                                !XmlUtils.isJavaType(subJavaClass) && !XmlUtils.isEnumerationType(subJavaClass))
                            {
				// Element itself is not java type, instantiate new object of element's type
                                result = subJavaClass.newInstance();
                                subdataSet.setElementValue(idx, result);
                            }

                            return result;
                        }
                        else
                        {
                            // Do nothing for now
                        }
                    }
                }
            }
            catch(Exception e)
            {
                if (loc.beLogged(Severity.ERROR))
                {
                    loc.logT(Severity.ERROR, _methodName, "Error. Exception {0}", new Object[]{e.getMessage()});
                }
                // Any reflection or data access failure in the scan is wrapped, so callers see
                // only XmlProxyRuntimeException.
                throw new XmlProxyRuntimeException("Error getting subelement", e);
            }
        }

        return result;
    }


    /**
     * Counterpart of getSubelement used when storing a value: returns the object that holds
     * elementName, either the first list row with that element still null or the nested object
     * declaring it.
     */
    private Object getSubelementParent(String elementName, AbstractType baseType)
    {
        if (baseType == null)
        {
            return null;
        }

        final String _methodName = "getSubelementParent(...)";
        Object result = null;
        BaseTypeDescriptor descriptor = (BaseTypeDescriptor)baseType.descriptor();

        // Like getSubelement, this instantiates and stores null object-typed slots while scanning.
        for (int index = 0; index < descriptor.getElementCount(); index++)
        {
            XsdlElementProperties props = descriptor.getElementProperties(index);
            Class javaClass = props.getJavaClass();
            BaseTypeData dataSet = (BaseTypeData)baseType.dataSet();
            Object subtype = dataSet.getElementValue(index);

            try
            {
                if ( (subtype == null) &&
                     !XmlUtils.isJavaType(javaClass) && !XmlUtils.isEnumerationType(javaClass) )
                {
                    subtype = javaClass.newInstance();
                    dataSet.setElementValue(index, subtype);
                }

                if (subtype instanceof AbstractList)
                {
                    // Check if list already contains an entry with null value for this element
                    AbstractList table = (AbstractList)subtype;
                    table.getItemType();
                    BaseTypeDescriptor itemDescriptor = props.getDescriptor();

                    if (itemDescriptor != null)
                    {
                        // A negative index means this list's items do not declare the element, so
                        // the slot is skipped.
                        int idx = itemDescriptor.getElementIndex(elementName);

                        if (idx >= 0)
                        {
                            Object itemObject = null;
                            Object tableObject = table;
                            Object itemValue = null;

                            List list = (List)tableObject;

                            // Rows that already carry the element are passed over; the first row
                            // with it null is kept, so values fill rows in document order.
                            itemEntry: for (int i = 0; i < list.size(); i++)
                            {
                                itemObject = list.get(i);

                                if (itemObject instanceof AbstractType)
                                {
                                    dataSet = (BaseTypeData)((AbstractType)itemObject).dataSet();
                                    itemValue = dataSet.getElementValue(idx);

                                    if (itemValue == null)
                                    {
					 // No subelement found, exit for loop
					 break itemEntry;
				    }
				}
				else if (itemObject instanceof AbstractList)
				{
				    // Do nothing for now
				}
                            }

                            // Without a break, itemValue holds the last row's non-null value and
                            // no row is chosen; a later slot in the outer loop may still set
                            // result.
                            if ((itemValue == null) &&
				 (itemObject != null) )
                            {
				 // If nodes exist, but no subelement found, then the current entry in the table can be used
				 result = itemObject;
			    }
                        }
                    }
                }
                else if (subtype instanceof BaseType)
                {
                    BaseTypeDescriptor subdescriptor = (BaseTypeDescriptor)((AbstractType)subtype).descriptor();

                    if (subdescriptor != null)
                    {
                        int idx = subdescriptor.getElementIndex(elementName);

                        // The first nested object declaring the name ends the outer scan
                        // immediately, unlike the list case.
                        if (idx >= 0)
                        {
			    // Element found
                            result = subtype;
                            break;
                        }
                    }
                }
            }
            catch(Exception e)
            {
                if (loc.beLogged(Severity.ERROR))
                {
                    loc.logT(Severity.ERROR, _methodName, "Error. Exception {0}", new Object[]{e.getMessage()});
                }
                throw new XmlProxyRuntimeException("Error getting subelement parent", e);
            }
        }

        return result;
    }


    /**
     * Copies each attribute's decoded value into the element's declared attribute of the same
     * local name; namespace declarations are skipped and namespaced attributes are only logged.
     */
    private void setAttributes(BaseType element, Attributes atts)
    {
        final String _methodName = "setAttributes(...)";

        for (int i = 0; i < atts.getLength(); i++)
        {
            String attrName = atts.getLocalName(i);
            String attrQName = atts.getQName(i);

            String attrPrefix = null;
	    // The prefix is what precedes ":" plus the local name, e.g. qName "xsi:type" with local
	    // name "type" gives lastIndexOf 4 and prefix "xsi".
	    if (attrQName != null && !attrQName.equals(attrName))
            {
                attrPrefix = attrQName.substring(0, attrQName.lastIndexOf(attrName) - 1);
            }

            String attrValueString = XmlParser.decodeEntityRefs(atts.getValue(i));
            String attrURI = atts.getURI(i);

            // Attributes declaring namespaces, either "xmlns:p" or a bare "xmlns", are not data
            // and must not reach setAttributeValue, which throws on undeclared names.
            if ( element != null
                 && !(attrPrefix != null && attrPrefix.equals("xmlns"))
                 && !(attrPrefix == null && attrName.equals("xmlns")) )
            {
                // Only attributes without a namespace URI are stored, by local name; an unknown
                // name makes setAttributeValue throw.
                if (attrURI == null || attrURI.length() == 0)
                {
                    // No URI - no namespace prefix
		    if (loc.beLogged(Severity.DEBUG))
                    {
                        loc.logT(Severity.DEBUG, _methodName, "{0}={1}", new Object[]{attrQName, attrValueString});
                    }

                    setAttributeValue((AbstractType)element, attrName, (Object)attrValueString);
                }
                else
                {
                    // Namespace prefix
		    if (loc.beLogged(Severity.DEBUG))
                    {
                        loc.logT(Severity.DEBUG, _methodName, "{0}:{1}={2}", new Object[]{attrURI, attrQName, attrValueString});
                    }

                    // Attributes from the schema-instance namespace, such as the type attribute,
                    // are recognised but nothing is stored for them.
                    if (attrURI.equals("http://www.w3.org/2001/XMLSchema-instance")
                        && !attrName.equals("nil") && attrName.equals("type"))
                    {
                        // xsi:type is not evaluated
                    }
                }
            }
            else
            {
                // Ignore XML namespace definition
		if (loc.beLogged(Severity.DEBUG))
                {
                    loc.logT(Severity.DEBUG, _methodName, "{0}={1} ignored", new Object[]{attrQName, attrValueString});
                }
            }
        }
    }


    /**
     * Appends one converted text value to the list held in the parent's slot named elementName;
     * used when a Java-typed list entry ends.
     */
    private void addValue(String elementName, String valueString)
    {
        final String _methodName = "addValue(...)";

        // The parent is read from the top of the stack, so endElement must already have popped the
        // list entry.
        if (elementStack.isEmpty())
        {
            if (loc.beLogged(Severity.ERROR))
            {
                loc.logT(Severity.ERROR, _methodName, "elementStack is empty");
            }
            throw new XmlProxyRuntimeException("Element stack is empty");
        }

        Object currentElement = elementStack.peek();

        if (currentElement instanceof BaseType)
        {
            AbstractType baseType = (AbstractType)currentElement;

            if (elementName != null)
            {
                BaseTypeDescriptor descriptor = (BaseTypeDescriptor)baseType.descriptor();
                int index = descriptor.getElementIndex(elementName);
                BaseTypeData dataSet = (BaseTypeData)baseType.dataSet();
                Object table = dataSet.getElementValue(index);

                // The named slot must already hold a list; a null or other value here is a hard
                // error instead of a silent skip.
                if (!(table instanceof AbstractList))
                {
                    if (loc.beLogged(Severity.ERROR))
                    {
                        loc.logT(Severity.ERROR, _methodName, "table is not AbstractList");
                    }
                    throw new XmlProxyRuntimeException("Table is not AbstractList");
                }

                // Insert record at the end of the list
                String itemType = ((AbstractList)table).getItemType();
                Class javaClass = null;

                try
                {
                    // The item class is loaded through the list's class loader, then the text is
                    // converted with the list's properties as the format reference.
                    ClassLoader classLoader = table.getClass().getClassLoader();
                    javaClass = Class.forName(itemType, true, classLoader);
                }
                catch (ClassNotFoundException e)
                {
                    if (loc.beLogged(Severity.ERROR))
                    {
                        loc.logT(Severity.ERROR, _methodName, "ClassNotFoundException for name {0}: {1}", new Object[]{itemType, e.getMessage()});
                    }
                    throw new XmlProxyRuntimeException("ClassNotFoundException for name " + itemType, e);
                }

                // An empty string converts to null for Java types, so an empty tag appends a null
                // entry.
                Object value = getValueInstance(javaClass, valueString, ((AbstractList)table).properties);

                ((AbstractList)table).add(value);

                if (loc.beLogged(Severity.DEBUG))
                {
                    XsdlElementProperties props = descriptor.getElementProperties(index);
                    String tableType = props.getJavaClass().getName();
                    loc.logT(Severity.DEBUG, _methodName, "{0} {1}={2}", new Object[]{tableType, elementName, itemType});
                }
            }
        }
        else
        {
            if (loc.beLogged(Severity.ERROR))
            {
                loc.logT(Severity.ERROR, _methodName, "currentElement is not BaseType");
            }

            throw new XmlProxyRuntimeException("Current element ist not BaseType");
        }
    }


    /**
     * Stores value into the element named elementName of the parent on top of the stack;
     * non-BaseType parents and a null name are ignored.
     */
    private void setValue(String elementName, Object value)
    {
        final String _methodName = "setValue(...)";

        if (elementStack.isEmpty())
        {
            if (loc.beLogged(Severity.ERROR))
            {
                loc.logT(Severity.ERROR, _methodName, "elementStack is empty");
            }
            throw new XmlProxyRuntimeException("Element stack is empty");
        }

        Object currentElement = elementStack.peek();

        if (currentElement instanceof BaseType)
        {
            AbstractType baseType = (AbstractType)currentElement;
            BaseTypeDescriptor descriptor = (BaseTypeDescriptor)baseType.descriptor();

            if (elementName != null)
            {
                int index = descriptor.getElementIndex(elementName);
                // An undeclared name is redirected to the nested object or list row found by
                // getSubelementParent; when none holds it, the value is dropped without an error.
                if (index < 0)
                {
                    // Element not found - check if it is a subelement
                    Object subelement = getSubelementParent(elementName, baseType);

                    if (subelement instanceof AbstractType)
                    {
                        baseType = (AbstractType)subelement;
                    }
                    else
                    {
                        // Subelement not found - do nothing
                        return;
                    }
                }

                // Set element value in the parent base type
                setElementValue(baseType, elementName, value);
            }
        }
        else
        {
            // Do nothing
        }
    }


    /**
     * Stores the child object type into the parent slot named elementName, then puts value into
     * the child's "simpleContent" element; both setElementValue calls throw if the name is
     * undeclared.
     */
    private void setValue(String elementName, Object type, Object value)
    {
        final String _methodName = "setValue(...)";

        if (elementStack.isEmpty())
        {
            if (loc.beLogged(Severity.ERROR))
            {
                loc.logT(Severity.ERROR, _methodName, "elementStack is empty");
            }
            throw new XmlProxyRuntimeException("Element stack is empty");
        }

        Object currentElement = elementStack.peek();

        if (currentElement instanceof BaseType)
        {
            AbstractType baseType = (AbstractType)currentElement;

            setElementValue(baseType, elementName, type);
            setElementValue((AbstractType)type, "simpleContent", value);
        }
        else
        {
            // Do nothing
        }
    }


    /**
     * Resolves elementName against the descriptor and delegates; unlike setValue this throws
     * instead of searching nested objects.
     */
    private void setElementValue(AbstractType baseType, String elementName, Object value)
    {
        final String _methodName = "setElementValue(...)";

        BaseTypeDescriptor descriptor = (BaseTypeDescriptor)baseType.descriptor();
        int index = descriptor.getElementIndex(elementName);

        if (index < 0)
        {
            if (loc.beLogged(Severity.ERROR))
            {
                loc.logT(Severity.ERROR, _methodName, "Element {0} not found", new Object[]{elementName});
            }

            throw new XmlProxyRuntimeException("Element " + elementName + " not found");
        }

        setElementValue(baseType, elementName, index, value);
    }


    /**
     * Index-based entry point; the Java name fetched from the properties serves only the log
     * messages of the four-argument method.
     */
    private void setElementValue(AbstractType baseType, int index, Object value)
    {
        final String _methodName = "setElementValue(...)";

        if (index < 0)
        {
            if (loc.beLogged(Severity.ERROR))
            {
                loc.logT(Severity.ERROR, _methodName, "No element with index {0}", new Object[]{Integer.toString(index)});
            }
            throw new XmlProxyRuntimeException("No element with index " + Integer.toString(index));
        }

        BaseTypeDescriptor descriptor = (BaseTypeDescriptor)baseType.descriptor();
        String elementName = ((XsdlProperties)(descriptor.getElementProperties(index))).getJavaName();

        setElementValue(baseType, elementName, index, value);
    }


    /**
     * Converts value to the slot's declared class and stores it at index; elementName is used only
     * for logging.
     */
    private void setElementValue(AbstractType baseType, String elementName, int index, Object value)
    {
        final String _methodName = "setElementValue(...)";

        if (index < 0)
        {
            if (loc.beLogged(Severity.ERROR))
            {
                loc.logT(Severity.ERROR, _methodName, "No element with index {0}", new Object[]{Integer.toString(index)});
            }
            throw new XmlProxyRuntimeException("No element with index " + Integer.toString(index));
        }

        BaseTypeDescriptor descriptor = (BaseTypeDescriptor)baseType.descriptor();
        BaseTypeData dataSet = (BaseTypeData)baseType.dataSet();
        XsdlElementProperties properties = descriptor.getElementProperties(index);
        Class javaClass = properties.getJavaClass();
        // Text form for log messages only, e.g. "<class name>" for object values.
        String valueString = getValueString(javaClass, value);

	// Fixed slots are never overwritten; a warning records the ignored value.
	if (dataSet.isElementFixed(index))
	{
	    // Element is fixed; no value is set
            if (loc.beLogged(Severity.WARNING))
            {
                loc.logT(Severity.WARNING, _methodName, "Element {0} is fixed. Not set to value {1}", new Object[]{elementName, valueString});
            }
        }
	else
	{
            // For plain types a non-empty string becomes a typed value and "" becomes null; for
            // object types a String yields a new empty instance and an object is passed through.
            Object valueObject = getValueInstance(javaClass, value, properties);

            // AbstractType results that are not code 1 are not stored by this branch.
            if (valueObject instanceof AbstractType)
            {
                // A simple-type wrapper receives the raw value as a string in its own element 0
                // and is stored into the parent slot at index.
                if (getXsdlType(((AbstractType)valueObject).baseTypeDescriptor) == 1)
                {
                    // Assign value to the simple type
                    XsdlElementProperties props = descriptor.getElementProperties(0);
                    XmlBaseTypeData data = (XmlBaseTypeData)((AbstractType)valueObject).dataSet();
                    try
                    {
                        data.setElementValue(0, XmlUtils.valueAsString(value, props));
                        dataSet.setElementValue(index, valueObject);
                    }
                    catch(DataAccessException e)
                    {
                        if (loc.beLogged(Severity.ERROR))
                        {
                            loc.logT(Severity.ERROR, _methodName, "Error setting element value. Exception: {0}", new Object[]{e.getMessage()});
                        }
                        throw new XmlProxyRuntimeException("Error setting element value", e);
                    }
                }
            }
            else
            {
                // Make AbstractList an exception
                try
                {
                    // A slot whose class is an AbstractList subtype keeps its current list, so a
                    // row object handed back by endElement does not replace the list that holds
                    // it.
                    if (Class.forName("com.sap.aii.proxy.framework.core.AbstractList").isAssignableFrom(javaClass))
                    {
                        valueString = "<" + valueObject.getClass().getName() + ">";
                    }
                    else
                    {
                        dataSet.setElementValue(index, valueObject);
                    }
                }
                catch (ClassNotFoundException cnfe)
                {
                    if (loc.beLogged(Severity.ERROR))
                    {
                        loc.logT(Severity.ERROR, _methodName, "Error checking class {0} against AbstractList. Exception: {1}", new Object[]{javaClass.getName(), cnfe.getMessage()});
                    }
                    throw new XmlProxyRuntimeException("Error checking class " + javaClass.getName() + " against AbstractList", cnfe);
                }
                catch(DataAccessException e)
                {
                    if (loc.beLogged(Severity.ERROR))
                    {
                        loc.logT(Severity.ERROR, _methodName, "Error setting element value. Exception: {0}", new Object[]{e.getMessage()});
                    }
                    throw new XmlProxyRuntimeException("Error setting element value", e);
                }

		if (loc.beLogged(Severity.DEBUG))
                {
		    loc.logT(Severity.DEBUG, _methodName, "{0} {1}={2}", new Object[]{javaClass.getName(), elementName, valueString});
		}
	    }
	}
    }


    /**
     * Converts value to the declared attribute class and stores it; names that are null or empty
     * are skipped silently, undeclared names throw.
     */
    private void setAttributeValue(AbstractType baseType, String attributeName, Object value)
    {
        if ((attributeName == null) || (attributeName.length() <= 0))
        {
            return;
        }

        final String _methodName = "setAttributeValue(...)";

        BaseTypeDescriptor descriptor = (BaseTypeDescriptor)baseType.descriptor();
        int index = descriptor.getAttributeIndex(attributeName);

        if (index < 0)
        {
            if (loc.beLogged(Severity.ERROR))
            {
                loc.logT(Severity.ERROR, _methodName, "Attribute {0} not found", new Object[]{attributeName});
            }

            throw new XmlProxyRuntimeException("Attribute " + attributeName + " not found");
        }

        BaseTypeData dataSet = (BaseTypeData)baseType.dataSet();

        XsdlAttributeProperties properties = descriptor.getAttributeProperties(index);
        Class javaClass = properties.getJavaClass();

        // Null is shown as "<null>" in the log messages below.
        String valueString = (value == null) ? "<null>" : value.toString();

	// Fixed attributes keep their value; the parsed value is only logged.
	if (dataSet.isAttributeFixed(index))
	{
	    // Attribute is fixed; no value is set
            if (loc.beLogged(Severity.WARNING))
            {
                loc.logT(Severity.WARNING, _methodName, "Attribute {0} is fixed. Not set to value {1}", new Object[]{attributeName, valueString});
            }
        }
        else
	{
            // Same conversion as for elements, with the attribute's properties guiding the parse
            // of plain types.
            Object valueObject = getValueInstance(javaClass, value, properties);

            if (valueObject instanceof AbstractType)
            {
                // A code 1 wrapper receives the text in its element 0 and is stored as the
                // attribute value; other AbstractType results are not stored.
                if (getXsdlType(((AbstractType)valueObject).baseTypeDescriptor) == 1)
                {
                    // Assign value to the simple type
                    XmlBaseTypeData data = (XmlBaseTypeData)((AbstractType)valueObject).dataSet();
                    try
                    {
                        data.setElementValue(0, XmlUtils.valueAsString(value, properties));
                        dataSet.setAttributeValue(index, valueObject);
                    }
                    catch(DataAccessException e)
                    {
                        if (loc.beLogged(Severity.ERROR))
                        {
                            loc.logT(Severity.ERROR, _methodName, "Error setting attribute value. Exception: {0}", new Object[]{e.getMessage()});
                        }
                        throw new XmlProxyRuntimeException("Error setting attribute value", e);
                    }
                }
            }
            else
            {
                try
                {
                     dataSet.setAttributeValue(index, valueObject);
                }
                catch(DataAccessException e)
                {
                    if (loc.beLogged(Severity.ERROR))
                    {
                        loc.logT(Severity.ERROR, _methodName, "Error setting element value. Exception: {0}", new Object[]{e.getMessage()});
                    }
                    throw new XmlProxyRuntimeException("Error setting element value", e);
                }

		if (loc.beLogged(Severity.DEBUG))
                {
                    loc.logT(Severity.DEBUG, _methodName, "{0} {1}={2}", new Object[]{javaClass.getName(), attributeName, valueString});
                }
            }
	}
    }


    /**
     * Turns a parsed value into an object of javaClass: plain Java types are parsed from a String,
     * enumerations go through their static factory, other classes get a new empty instance for
     * String input or take value unchanged.
     */
    private Object getValueInstance(Class javaClass, Object value, XsdlProperties props)
    {
        final String _methodName = "getValueInstance(...)";
        Object valueObject = null;

        if (XmlUtils.isJavaType(javaClass))
        {
            // For Java types value must be a String; null or "" yields null rather than a parse
            // error.
            if ((value != null) && (((String)value).length() > 0))
            {
                valueObject = XmlUtils.getInstance(javaClass, value.toString(), props);
            }
        }
        else if (XmlUtils.isEnumerationType(javaClass))
        {
            valueObject = getEnumerationInstance(javaClass, value);
        }
        else
        {
            if (value instanceof String)
            {
                AbstractType simpleType = null;

                try
                {
                    // The string is not applied to the new instance here; setElementValue and
                    // setAttributeValue write it into element 0 afterwards.
                    simpleType = (AbstractType)javaClass.newInstance();
                    valueObject = simpleType;
                }
                catch(Exception e)
                {
                    if (loc.beLogged(Severity.ERROR))
                    {
                        loc.logT(Severity.ERROR, _methodName, "Error instantiating class {0}", new Object[]{javaClass.getName()});
                    }
                    throw new XmlProxyRuntimeException("Error instantiating class " + javaClass.getName(), e);
                }
            }
            else
            {
                valueObject = value;
            }
        }

        return valueObject;
    }


    /**
     * Builds log text only: the value for plain types, "<class=value>" for enumerations, "<class>"
     * otherwise, including empty or null plain values.
     */
    private static String getValueString(Class javaClass, Object value)
    {
        // The initial text is overwritten by each branch below and serves only as a starting
        // value.
        String valueString = (value == null) ? "<null>" : value.toString();

        if (XmlUtils.isJavaType(javaClass) && (value != null) && (((String)value).length() > 0))
        {
            // Java type
            valueString = value.toString();
        }
        else if (XmlUtils.isEnumerationType(javaClass) && (value != null) && (((String)value).length() > 0))
        {
            // Enumeration type
            valueString = "<" + javaClass.getName() + "=" + value.toString() + ">";
        }
        else
        {
            // Complex type
            valueString = "<" + javaClass.getName() + ">";
        }

        return valueString;
    }


    /**
     * Calls the enumeration class's factory: fromString for String input, otherwise fromValue
     * taking exactly the runtime class of value; a missing method or a failing call becomes
     * XmlProxyRuntimeException.
     */
    private Object getEnumerationInstance(Class javaClass, Object value)
    {
        final String _methodName = "getEnumerationInstance(...)";
        Object valueObject = null;
        Method method = null;
        String methodName = null;

        // Retrieve the method to be invoked
        try
        {
            methodName = ((value instanceof String) ? "fromString" : "fromValue");
            // The parameter type must match value's class exactly, so a factory declared for a
            // supertype or primitive is not found.
            method = javaClass.getMethod(methodName, new Class[]{value.getClass()});
        }
        catch(NoSuchMethodException nsmex)
        {
            if (loc.beLogged(Severity.ERROR))
            {
                loc.logT(Severity.ERROR, _methodName, "Method {0}.{1} not found", new Object[]{javaClass.getName(), methodName});
            }

            throw new XmlProxyRuntimeException("Method " + javaClass.getName() + "." + methodName + " not found", nsmex);
        }

        // Invoke the method
        try
        {
            // For a static factory the receiver argument is ignored by reflection, so passing the
            // Class object here works.
            valueObject = method.invoke(javaClass, new Object[]{value});
        }
        catch (InvocationTargetException e)
        {
            Exception te = (Exception)e.getTargetException();
            if (loc.beLogged(Severity.ERROR))
            {
                loc.logT(Severity.ERROR, _methodName, "Error invoking method {0}.{1}: {2}", new Object[]{javaClass.getName(), "fromValue", te.getMessage()});
            }

            throw new XmlProxyRuntimeException("InvocationTargetException when calling method " + javaClass.getName() + ".fromValue: " + te.getMessage(), te);
        }
        catch (IllegalAccessException e)
        {
            if (loc.beLogged(Severity.ERROR))
            {
                loc.logT(Severity.ERROR, _methodName, "Illegal access to method {0}.{1}: {2}", new Object[]{javaClass.getName(), "fromValue", e.getMessage()});
            }

            throw new XmlProxyRuntimeException("IllegalAccessException when calling method " + javaClass.getName() + ".fromValue: " + e.getMessage(), e);
        }

        return valueObject;
    }


    /**
     * For an object, checks every non-optional element: missing plain values get an initial
     * default and a warning, missing enumerations throw, missing object values are instantiated
     * and checked recursively; returns false if any mandatory element was missing.
     */
    private final boolean checkMandatoryElements(Object element)
    {
	// Null and plain Java values have no elements to check.
	if (element == null || XmlUtils.isJavaType(element))
	{
	    return true;
	}

        final String _methodName = "checkMandatoryElements(...)";
        boolean result = true;

        if (element instanceof BaseType)
        {
            BaseTypeDescriptor descriptor = (BaseTypeDescriptor)((AbstractType)element).descriptor();

            if (descriptor != null)
            {
                int count = descriptor.getElementCount();

                for (int i = 0; i < count; i++)
                {
                    XsdlElementProperties props = descriptor.getElementProperties(i);

                    if (props != null)
                    {
                        // Check if element is optional
                        if (!props.isOptional())
                        {
                            // Non-optional state found; check if value is set
                            Object value = ((AbstractType)element).baseTypeData().getElementValue(i);

                            // Only null counts as missing, so an element set earlier, even to an
                            // empty object, passes.
                            if (value == null)
                            {
                                 // Mandatory value is empty
                                 result = false;
                                 String elementName = props.getName();
                                 String typeName = descriptor.getWsdlName().getLocalName();

                                 Class javaClass = props.getJavaClass();

                                 // Plain types get the default produced by XmlUtils.getInstance
                                 // with null input, and that value is stored so the object becomes
                                 // complete.
                                 if (XmlUtils.isJavaType(javaClass))
                                 {
                                     value = XmlUtils.getInstance(javaClass, null, props);

                                     ((AbstractType)element).baseTypeData().setElementValue(i, value);

				     if (loc.beLogged(Severity.WARNING))
				     {
					 // Output added message
					 String valueString = XmlUtils.valueAsString(value, props);

					 loc.logT(Severity.WARNING, _methodName, "Added mandatory element {0} with initial value {1} in BaseType {2}",
					     new Object[]{elementName, valueString, typeName});
				     }
				 }
				 else if (XmlUtils.isEnumerationType(javaClass))
				 {
				     if (loc.beLogged(Severity.ERROR))
				     {
					 // Output error message
					 loc.logT(Severity.ERROR, _methodName, "Mandatory enumeration element {0} not provided for BaseType {1}",
					    new Object[]{elementName, typeName});
				     }

				     // An enumeration has no neutral default, so a missing mandatory one rejects
				     // the whole parse with IllegalArgumentException.
				     throw EnumerationType.createIllegalArgumentException(elementName, "<null>");
				 }
                                 else
                                 {
                                     try
                                     {
                                         // The new instance is checked recursively to report its
                                         // own missing mandatory elements, down to nested object
                                         // levels.
                                         value = javaClass.newInstance();
                                     }
                                     catch(Exception e)
                                     {
					 if (loc.beLogged(Severity.ERROR))
                                         {
                                             loc.logT(Severity.ERROR, _methodName, "Error instantiating class {0}", new Object[]{javaClass.getName()});
                                         }
					 throw new XmlProxyRuntimeException("Error instantiating class " + javaClass.getName(), e);
				     }

                                     checkMandatoryElements(value);
				 }
                            }
                        }
                    }
                }
            }
        }
        else if (element instanceof AbstractList && !((AbstractList)element).isRfcList())
        {
            // List entries are not checked
	}

	return result;
    }


    /**
     * Returns the descriptor's type code, 0 for a null descriptor, reporting code 2 as code 1 for
     * a type with exactly one element that has no XML type and is not a list.
     */
    private final static int getXsdlType(BaseTypeDescriptor descriptor)
    {
        final String _methodName = "getXsdlType(...)";
        int result = 0;

        if (descriptor != null)
        {
            result = descriptor.getXsdlType();

            // Example: a code 2 type with a single String element and no XML type returns 1, so
            // endElement writes the text into its element 0; a single element whose class is an
            // AbstractList subtype keeps 2.
            if ((result == 2) && (descriptor.getElementCount() == 1))
            {
                XsdlElementProperties props = descriptor.getElementProperties(0);

                if (props != null && props.getXmlType() == null)
                {
                    Class javaClass = props.getJavaClass();

                    try
                    {
                        // A null Java class is also treated as not being a list and therefore gets
                        // code 1.
                        if ((javaClass == null) || !Class.forName("com.sap.aii.proxy.framework.core.AbstractList").isAssignableFrom(javaClass))
			{
			    // Class is no AbstractList; treat as simple type
			    result = 1;
			}
                    }
                    catch (ClassNotFoundException cnfe)
                    {
                        if (loc.beLogged(Severity.ERROR))
                        {
                            loc.logT(Severity.ERROR, _methodName, "Error checking class {0} against AbstractList. Exception: {1}", new Object[]{javaClass.getName(), cnfe.getMessage()});
                        }
                        throw new XmlProxyRuntimeException("Error checking class " + javaClass.getName() + " against AbstractList", cnfe);
                    }
                }
            }
        }

        return result;
    }
}
