/*
 * Fills an existing BaseType object tree from SAX parse events. startElement resolves or creates
 * the Java object for each element under the object on top of a stack, and endElement converts the
 * collected text and stores it into that object or into its parent. The stack holds one
 * StackElement per open element, pairing the resolved object with whether an xsi:nil attribute was
 * seen. endElement pops that entry to learn what it is closing, then peeks at the new top to find
 * the parent to store into. Values go through setElementValue and setAttributeValue, which skip
 * fixed entries and turn text into typed values with XmlUtils, enumeration factory methods or new
 * instances of the declared class. Names the parent does not declare are searched one level down
 * in child objects and list records, creating null child objects on the way, and after each
 * non-nil element closes, still-empty mandatory elements get initial values.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

/**
 * As a ContentHandler it changes the root object in place and returns nothing; none of its
 * callbacks declare SAXException, so every failure leaves as an unchecked XmlProxyRuntimeException
 * or IllegalArgumentException.
 */
public final class XmlContentHandlerImpl implements ContentHandler
{
	/**
	 * The root object being filled; startElement uses it when the stack is empty, and endElement
	 * uses it when the stack becomes empty again.
	 */
	private BaseType baseType = null;
	/**
	 * Holds one StackElement per open element, so its depth equals the current nesting depth; the
	 * top entry is the parent of whatever element starts or ends next.
	 */
	private Stack elementStack = new Stack();
	/**
	 * Set to the root on the first startElement and to the resolved child on later ones;
	 * endElement overwrites it with the popped object, whose type selects how the text is stored,
	 * and it may be null for simple-typed elements.
	 */
	private Object currentElement = null;
	/**
	 * Reset on every startElement, set by setAttributes when xsi:nil appears, saved into the
	 * StackElement and restored from it in endElement.
	 */
	private boolean currentNil = false;
	/**
	 * characters appends here, while startElement and endElement both replace it, so text written
	 * before a child element is dropped and a parent only sees the text after its last child
	 * closes.
	 */
	private StringBuffer currentValue = new StringBuffer();
	private int level = 0;
	/**
	 * Trace calls at levels 100 and 400 sit inside a beLogged check, so their argument arrays are
	 * only built when that level is active; level 500 messages are logged unguarded right before
	 * an exception is thrown.
	 */
	private static final Location loc = Location.getLocation(XmlContentHandlerImpl.class.getName());


	/**
	 * Only keeps the reference; nothing is checked, so a null root fails at the first startElement
	 * when its descriptor is read.
	 */
	public XmlContentHandlerImpl(BaseType baseType)
	{
		this.baseType = baseType;
	}

	/**
	 * The locator is dropped, so no log or exception message carries a document position.
	 */
	public void setDocumentLocator(Locator locator)
	{
	}

	/**
	 * Nothing is reset here, so the stack, text buffer and root keep whatever an earlier document
	 * left in them.
	 */
	public void startDocument()
	{
		if (((LogController) loc).beLogged(100))
		{
			loc.logT(100, "startDocument()", "Starting document");
		}
	}

	public void endDocument()
	{
		if (((LogController) loc).beLogged(100))
		{
			loc.logT(100, "endDocument()", "Ending document");
		}
	}

	/**
	 * Prefix mappings are only traced; setAttributes reads namespace URIs directly from each
	 * attribute.
	 */
	public void startPrefixMapping(String prefix, String uri)
	{
		if (((LogController) loc).beLogged(100))
		{
			loc.logT(100, "startPrefixMapping()", "for prefix {0}", new Object[] { prefix });
		}
	}

	public void endPrefixMapping(String prefix)
	{
		if (((LogController) loc).beLogged(100))
		{
			loc.logT(100, "endPrefixMapping()", "for prefix {0}", new Object[] { prefix });
		}
	}

	/**
	 * A parser may deliver one text node in several chunks, so this only appends; entity
	 * references are decoded once the element ends.
	 */
	public void characters(char[] ch, int start, int length)
	{
		currentValue.append(ch, start, length);
	}

	/**
	 * Whitespace is only logged and never reaches currentValue, so it is not part of any element
	 * value.
	 */
	public void ignorableWhitespace(char[] ch, int start, int length)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(ch, start, length);

		if (((LogController) loc).beLogged(100))
		{
			loc.logT(100, "ignorableWhitespace(...)", "with buffer {0}", new Object[] { buffer.toString() });
		}
	}

	public void processingInstruction(String target, String data)
	{
		if (((LogController) loc).beLogged(100))
		{
			loc.logT(100, "processingInstruction(...)", "with target {0} and data {1}", new Object[] { target, data });
		}
	}

	public void skippedEntity(String name)
	{
		if (((LogController) loc).beLogged(100))
		{
			loc.logT(100, "skippedEntity(...)", "with name {0}", new Object[] { name });
		}
	}

	/**
	 * Resolves the object for the starting element, applies its attributes to that object and
	 * pushes it, so endElement can later pop the same object and its nil flag.
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
	{
		String _methodName = "startElement(...)";
		
		// Starts a fresh buffer, discarding any parent text collected so far.
		currentValue = new StringBuffer();

		if (((LogController) loc).beLogged(100))
		{
			loc.logT(100, _methodName, "with localName {0}", new Object[] {localName});
		}
		
		// This local shadows the field: the local is what receives the attributes and is pushed,
		// while the field keeps the last resolved element.
		Object currentElement = null;

		// An empty stack means this is the document's root tag, which maps onto the root object
		// itself rather than onto a child.
		if (elementStack.isEmpty())
		{
			this.currentElement = this.baseType;

			// With kind 5, checkInitialValue creates element 0 when its class is neither a Java
			// nor an enumeration type, stores it unless fixed, and that child becomes the pushed
			// object, so root-tag attributes land on the child; for simple element 0 it returns
			// null and the attributes are skipped.
			if (((AbstractType) this.baseType).baseTypeDescriptor.getXsdlType() == 5)
			{
				// The root element wraps its content in the first element.
				currentElement = checkInitialValue((AbstractType) this.baseType, 0);
			}
			else
			{
				// For every other kind the root object itself is pushed and receives the root
				// tag's attributes.
				currentElement = this.currentElement;
			}
		}
		else
		{
			// Nested tags are looked up under the object on top of the stack; a null result marks
			// an element whose text is a simple value for its parent.
			currentElement = this.currentElement = getElement(localName);
		}

		// Cleared before the attributes are read, so only an xsi:nil on this very tag marks it
		// nil.
		this.currentNil = false;

		// setAttributes itself ignores every attribute when the element is null, so simple
		// elements lose theirs.
		if (atts.getLength() != 0)
		{
			setAttributes((BaseType) currentElement, atts);
		}

		// The nil flag is saved with the object so endElement can restore it after nested elements
		// have changed the field.
		this.elementStack.push(new StackElement(currentElement, this.currentNil));

	}

	/**
	 * Pops the closing element and stores its text either into that element or into its parent,
	 * depending on what kind of object was resolved when the element started, then fills missing
	 * mandatory elements.
	 */
	public void endElement(String namespaceURI, String localName, String qName)
	{
		String _methodName = "endElement(...)";

		if (((LogController) loc).beLogged(100))
		{
			loc.logT(100, _methodName, "with localName {0}", new Object[] {localName});
		}
		
		// Decoding happens before the pop, so the text belongs to the element now closing.
		String valueString = XmlParser.decodeEntityRefs(currentValue);
		// After this pop, the stack top is the parent, which setValue and addValue peek at.
		StackElement stackElement = (StackElement)this.elementStack.pop();
		this.currentElement = stackElement.getElement();
		this.currentNil = stackElement.getNil();

		// The stack only empties when the root tag closes, so this branch stores any text of the
		// root tag itself.
		if (this.elementStack.isEmpty())
		{
			// The closed element is the base element of the document.
			if ( ((AbstractType)this.baseType).baseTypeDescriptor.getXsdlType() == 5)
			{
				// For kind 5 the declared class of element 0 decides whether the root text is a
				// simple value or belongs to the wrapped child object.
				BaseTypeDescriptor descriptor = (BaseTypeDescriptor) ((AbstractType) this.baseType).descriptor();
				XsdlElementProperties props = descriptor.getElementProperties(0);
				Class javaClass = props.getJavaClass();

				if (XmlUtils.isJavaType(javaClass) || XmlUtils.isEnumerationType(javaClass))
				{
					// The content is of a simple type. Set the value directly.
					setElementValue((AbstractType)this.baseType, localName, valueString);
				}
				else
				{
					// The content is of a complex type. Get the subelement.
					BaseTypeData dataSet = (BaseTypeData) this.baseType.dataSet();
					// Element 0 was normally created in startElement by checkInitialValue, so null
					// here means it was never created or stored.
					Object subtype = dataSet.getElementValue(0);
					int xsdlType = 0;

					try
					{
						// A null child and a null descriptor both end in the same exception type,
						// one by explicit check and one by catching the NullPointerException.
						if (subtype == null)
						{
							String msg;
							msg = "subtype is null";
							loc.logT(500, _methodName, msg);
							throw new XmlProxyRuntimeException(msg);
						}
						xsdlType = ((AbstractType)subtype).baseTypeDescriptor.getXsdlType();
					}
					catch (NullPointerException e)
					{
						String msg;
						msg = "BaseTypeDescriptor is null";
						loc.logT(500, _methodName, msg);
						throw new XmlProxyRuntimeException(msg, e);
					}

					// The raw descriptor kind is used here; only kind 1 receives the text in
					// element 0, other kinds keep what their children stored.
					switch (xsdlType)
					{
						case 1:
							// Set the value of the element.
							setElementValue((AbstractType)subtype, 0, valueString);
							break;
						default:
							break;
					}
				}
			}
			else
			{
				// getXsdlType reports a single-element wrapper of kind 2 as kind 1, so such a root
				// also gets its text in element 0.
				int xsdlType = getXsdlType(((AbstractType)this.baseType).baseTypeDescriptor);
				switch (xsdlType)
				{
					case 1:
						// Set the value of the element.
						setElementValue((AbstractType)this.baseType, 0, valueString);
						break;
					default:
						break;
				}
			}
		}
		else if ((this.currentElement == null) || XmlUtils.isJavaType(this.currentElement) || XmlUtils.isEnumerationType(this.currentElement))
		{
			// Simple-typed elements store their converted text into the parent under their own
			// name; setValue looks one level down when the parent does not declare the name.
			setValue(localName, valueString);
		}
		else if (this.currentElement instanceof BaseType)
		{
			// Example: a complex child whose only element is an unnamed 'content' field reports
			// kind 1 from getXsdlType, so its text goes into its own element 0.
			int xsdlType = getXsdlType(((AbstractType)this.currentElement).baseTypeDescriptor);
			switch (xsdlType)
			{
				case 1:
					// Set the value of the element.
					setElementValue((AbstractType)this.currentElement, 0, valueString);
					break;
				case 2:
					// Set value of element.
					setValue(localName, this.currentElement);
					break;
				case 3:
					// Set value of element.
					setValue(localName, (Object)valueString);
					break;
				case 4:
					// Set value of element.
					setValue(localName, this.currentElement, valueString);
					break;
				case 5:
					// Set value of element.
					setElementValue((AbstractType)this.currentElement, localName, valueString);
					break;
				// Kind 7 stores nothing; only nested elements filled it.
				case 7:
					break;
				// Unknown kinds are only logged, so their text is lost without an error.
				default:

					if (((LogController) loc).beLogged(400))
					{
						loc.logT(400, _methodName, "Unknown XSDL type {0}", new Object[] {Integer.toString(xsdlType)});
					}
			}
		}
		else if ((this.currentElement instanceof AbstractList) && !((AbstractList) this.currentElement).isRfcList())
		{
			// Add a value to the list.
			addValue(localName, valueString);
		}

		// Nil elements skip the check, so they stay empty instead of receiving initial values; the
		// boolean result is ignored, but the check can throw.
		if (!this.currentNil)
		{
			checkMandatoryElements(this.currentElement);
		}

		// Cleared so the text of the next sibling or of the parent does not include this element's
		// text.
		this.currentValue = new StringBuffer();
	}

	/**
	 * Finds or creates the object for a child tag under the stack top. Returns null for
	 * simple-typed children and for unnamed tags, and returns a record or a list for list
	 * elements; the stack must be non-empty.
	 */
	private Object getElement(String elementName)
	{
		String _methodName = "getElement(...)";

		if (this.elementStack.isEmpty())
		{
			String msg = new StringBuffer().append("Element stack is empty at element ").append(elementName).toString(); 
			loc.logT(500, _methodName, msg);
			throw new XmlProxyRuntimeException(msg);
		}
		Object result = null;
		
		Object currentElement = ((StackElement)this.elementStack.peek()).getElement();
		if (currentElement instanceof BaseType)
		{
			AbstractType baseType = (AbstractType) currentElement;
			BaseTypeDescriptor descriptor = (BaseTypeDescriptor) baseType.descriptor();
			if (elementName == null)
			{
				// Do nothing. The element has no name.
			}
			else
			{
				// A negative index means the parent does not declare the name, so its child
				// objects and list records are searched instead.
				int index = descriptor.getElementIndex(elementName);
				if (index < 0)
				{
					result = getSubelement(elementName, baseType);
				}
				else
				{
					BaseTypeData baseTypeData = (BaseTypeData) baseType.dataSet();
					result = baseTypeData.getElementValue(index);
					// Null, defaulted or fixed values are replaced by a fresh object from
					// checkInitialValue, so a defaulted complex child gets an empty object instead
					// of merging with the default; simple types yield null.
					if ((result == null) || baseTypeData.isElementDefaulted(index) || baseTypeData.isElementFixed(index))
					{
						result = checkInitialValue(baseType, index);
					}
					// A non-RFC list is turned into a new appended record for complex item types,
					// or returned as is for simple items, which endElement then sends to addValue.
					if (result instanceof AbstractList)
					{
						if (!((AbstractList)result).isRfcList())
						{
							result = createRecord((AbstractList)result);
						}
					}
				}
			}
		}
		else if (currentElement instanceof AbstractList)
		{
			// Inside an RFC list every child tag opens a new record appended to that list; any
			// other list parent yields null.
			if (((AbstractList) currentElement).isRfcList())
			{
				result = createRecord((AbstractList)currentElement);
			}
		}
		return result; 
	}

	/**
	 * Appends a new no-argument instance of the list's item class and returns it; for Java or
	 * enumeration item types nothing is appended and the list itself is returned, and a null list
	 * gives null.
	 */
	private Object createRecord(AbstractList table)
	{
		String _methodName = "createRecord(...)";
		
		if (table == null)
		{
			return null;
		}
		Object record = table;
		String itemType = table.getItemType() ;
		if (!(XmlUtils.isJavaType(itemType)) && !(XmlUtils.isEnumerationType(itemType)))
		{
			Class javaClass = null;
			try
			{
				// The item class is loaded with initialization through the list class's loader, so
				// item classes visible to that loader are found; failures are wrapped in
				// XmlProxyRuntimeException.
				ClassLoader classLoader = table.getClass().getClassLoader();
				javaClass = Class.forName(itemType, true, classLoader);
			}
			catch (ClassNotFoundException e)
			{
				String msg = new StringBuffer().append("ClassNotFoundException for name ").append(itemType).toString(); 
				loc.logT(500, _methodName, "{0}: {1}", new Object[] {msg, e.getMessage()});
				throw new XmlProxyRuntimeException (msg, e);
			}

			try
			{
				record = javaClass.newInstance();
			}
			catch (InstantiationException e)
			{
				String msg = new StringBuffer().append("InstantiationException for class ").append(itemType).toString(); 
				loc.logT(500, _methodName, "{0}: {1}", new Object[] { msg, e.getMessage()});
				throw new XmlProxyRuntimeException (msg, e);
			}
			catch (IllegalAccessException e)
			{
				String msg = new StringBuffer().append("IllegalAccessException for class ").append(itemType).toString(); 
				loc.logT(500, _methodName, "{0}: {1}", new Object[] { msg, e.getMessage()});
				throw new XmlProxyRuntimeException (msg, e);
			}
			table.add(record);
		}
		return record;
	}

	/**
	 * Creates a fresh instance of the declared class of element index and stores it in the data
	 * set; returns null for Java and enumeration types, which get their value only when the
	 * element ends.
	 */
	private Object checkInitialValue(AbstractType baseType, int index)
	{
		String _methodName = "checkInitialValue(...)";

		Object result = null;
		BaseTypeData baseTypeData = (BaseTypeData) baseType.dataSet();
		BaseTypeDescriptor descriptor = (BaseTypeDescriptor) baseType.descriptor();
		XsdlElementProperties props = descriptor.getElementProperties(index);
		Class javaClass = props.getJavaClass();
		// The current value is read and discarded; the result depends only on the declared class.
		baseTypeData.getElementValue(index);

		if (!(XmlUtils.isJavaType(javaClass)) && !(XmlUtils.isEnumerationType(javaClass)))
		{
			/*
			 * If the element is of a subtype, an object is created 
			 * and inserted for the given element.
			 */
			try
			{
				result = javaClass.newInstance();
			}
			catch (InstantiationException e)
			{
				String msg = new StringBuffer().append("InstantiationException for class ").append(javaClass.getName()).toString();
				loc.logT(500, _methodName, "{0}: {1}", new Object[] { msg, e.getMessage()});
				throw new XmlProxyRuntimeException(msg, e);
			}
			catch (IllegalAccessException e)
			{
				String msg = new StringBuffer().append("IllegalAccessException for class ").append(javaClass.getName()).toString();
				loc.logT(500, _methodName, "{0}: {1}", new Object[] { msg, e.getMessage()});
				throw new XmlProxyRuntimeException(msg, e);
			}
			// A fixed element keeps its stored value while the fresh object is still returned, so
			// parsed content goes into that returned object only.
			if ( !baseTypeData.isElementFixed(index) )
			{
				// Set the initial value, or overwrite a defaulted value with the new object.
				baseTypeData.setElementValue(index, result);
			}
		}
		return result;
	}

	/**
	 * Searches the elements of baseType for a child object or list record that declares
	 * elementName, and returns the object to fill for that name, or null when the name is
	 * simple-typed or not found.
	 */
	private Object  getSubelement(String elementName, AbstractType baseType)
	{
		if (baseType == null)
		{
			return null;
		}
		
		String _methodName = "getSubelement(String, AbstractType)";

		Object result = null;
	
		BaseTypeDescriptor descriptor = (BaseTypeDescriptor) baseType.descriptor();
		// Elements are scanned in declaration order, and a matching BaseType child returns at
		// once, so an earlier element wins over a later one.
		for (int i = 0; i < descriptor.getElementCount(); i ++)
		{
			XsdlElementProperties props = descriptor.getElementProperties(i);
			Class javaClass = props.getJavaClass();
			BaseTypeData dataSet = (BaseTypeData) baseType.dataSet();
			Object subtype = dataSet.getElementValue(i);
			BaseTypeDescriptor subdescriptor = null;
			
			try
			{
				// If the element is of a subtype, and its value is null,
				// an object is created and inserted for the given element.
				if ((subtype == null) && !(XmlUtils.isJavaType(javaClass)) && !(XmlUtils.isEnumerationType(javaClass)))
				{
					// Every null complex child reached before a match is created and stored, even
					// if it does not declare the searched name.
					subtype = javaClass.newInstance();
					dataSet.setElementValue(i,subtype);
				}

				// For a list child, the name is checked against the record descriptor from the
				// element's properties, not against the list.
				if (subtype instanceof AbstractList)
				{
					AbstractList table = (AbstractList) subtype;
					String itemType = table.getItemType();
					BaseTypeDescriptor itemDescriptor = props.getDescriptor();
					if (itemDescriptor != null)
					{
						int index = itemDescriptor.getElementIndex(elementName);
						if (index >= 0)
						{
							// Search the list for an entry with null value.
							Object itemObject = null;
							List list = (List) table;
							Object value = null;
							// Records whose named element already holds a value are skipped; the
							// first free one ends the scan, and for a complex data class a new
							// object is stored in it and returned directly.
							for (int j = 0; j < list.size(); j ++)
							{
								itemObject = list.get(j);
								if (itemObject instanceof AbstractType)
								{
									dataSet = (BaseTypeData) ((AbstractType) itemObject).dataSet();
									value = dataSet.getElementValue(index);
									if (value != null)
									{
										continue;
									}
									// Found a null value, return this object.
									XsdlElementProperties dataprops = itemDescriptor.getElementProperties(index);
									Class dataJavaClass = dataprops.getJavaClass();
									if (XmlUtils.isJavaType(dataJavaClass) || XmlUtils.isEnumerationType(dataJavaClass))
									{
										break;
									}
									else
									{
										Object dataObject = dataJavaClass.newInstance();
										dataSet.setElementValue(index, dataObject);
										return dataObject;
									}
								}
								else if (itemObject instanceof AbstractList)
								{
								}
							}
							// Example: with an empty list, itemObject stays null, so a new record
							// is appended and null is returned; endElement then hands the text to
							// setValue, whose getSubelementParent finds this record with its null
							// field and fills it.
							if ((value != null) || (itemObject == null))
							{
								if (!(XmlUtils.isJavaType(itemType)) && !(XmlUtils.isEnumerationType(itemType)))
								{
									ClassLoader classLoader = table.getClass().getClassLoader();
									Class classDef = Class.forName(itemType, true, classLoader);
	
									itemObject = classDef.newInstance();
									list.add(itemObject);
								}
							}
							else
							{
								// For a simple data field the free record itself becomes the
								// result, but scanning continues with later elements, which can
								// overwrite it.
								result = itemObject;
							}
						}
					}
				}
				else 
				{
					// A BaseType child that declares the name gives its value, which is created
					// and stored first when it is null and complex.
					if (subtype instanceof BaseType)
					{
						subdescriptor = (BaseTypeDescriptor) ((AbstractType) subtype).descriptor();
						if (subdescriptor != null)
						{
							int index = subdescriptor.getElementIndex(elementName);
							if (index >= 0)
							{
								BaseTypeData subdataSet = (BaseTypeData) ((AbstractType) subtype).dataSet();
								XsdlElementProperties subprops = subdescriptor.getElementProperties(index);
								Class subJavaClass = subprops.getJavaClass();
								result = subdataSet.getElementValue(index);
								
								if ( (result == null) && !XmlUtils.isJavaType(subJavaClass) && !XmlUtils.isEnumerationType(subJavaClass))
								{
									result = subJavaClass.newInstance();
									subdataSet.setElementValue(index, result);
								}
								return result;
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				String msg = new StringBuffer().append("Error getting subelement. Exception: ").append(e.getMessage()).toString();
				loc.logT(500, _methodName, msg);
				throw new XmlProxyRuntimeException(msg, e);
			}
		}
		return result;
	}

	/**
	 * Returns the object that holds elementName one level below baseType: a child BaseType
	 * declaring it, or the first record of a child list whose named element is still null. Creates
	 * null complex children while scanning, like getSubelement.
	 */
	private Object  getSubelementParent(String elementName, AbstractType baseType)
	{
		if (baseType == null)
		{
			return null;
		}
		
		String _methodName = "getSubelementParent(...)";

		Object result = null;
	
		BaseTypeDescriptor descriptor = (BaseTypeDescriptor) baseType.descriptor();
		for (int i = 0; i < descriptor.getElementCount(); i ++)
		{
			XsdlElementProperties props = descriptor.getElementProperties(i);
			Class javaClass = props.getJavaClass();
			BaseTypeData dataSet = (BaseTypeData) baseType.dataSet();
			Object subtype = dataSet.getElementValue(i);
			
			try
			{
				// If the element is of a subtype, and its value is null,
				// an object is created and inserted for the given element.
				if ((subtype == null) && !(XmlUtils.isJavaType(javaClass)) && !(XmlUtils.isEnumerationType(javaClass)))
				{
					subtype = javaClass.newInstance();
					dataSet.setElementValue(i,subtype);
				}

				if (subtype instanceof AbstractList)
				{
					AbstractList table = (AbstractList) subtype;
					table.getItemType();
					BaseTypeDescriptor itemDescriptor = props.getDescriptor();
					if (itemDescriptor != null)
					{
						int index = itemDescriptor.getElementIndex(elementName);
						if (index >= 0)
						{
							// Search the list for an entry with null value.
							Object itemObject = null;
							List list = (List) table;
							Object value = null;
							for (int j = 0; j < list.size(); j ++)
							{
								itemObject = list.get(j);
								if (itemObject instanceof AbstractType)
								{
									dataSet = (BaseTypeData) ((AbstractType) itemObject).dataSet();
									value = dataSet.getElementValue(index);
									// The first record with a null value at this index ends the
									// scan, so lists are filled in order, one record per repeated
									// name.
									if (value == null)
									{
										break;
									}
								}
								else if (itemObject instanceof AbstractList)
								{}
							}
							// When every record already has a value, or the list is empty, this
							// list yields no parent and the result stays as it was.
							if ((value == null) && (itemObject != null))
							{
								result = itemObject;
							}
						}
					}
				}
				else 
				{
					if (subtype instanceof BaseType)
					{
						BaseTypeDescriptor subdescriptor = (BaseTypeDescriptor) ((AbstractType) subtype).descriptor();
						if (subdescriptor != null)
						{
							int index = subdescriptor.getElementIndex(elementName);
							if (index >= 0)
							{
								result = subtype;
								return result;
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				String msg = new StringBuffer().append("Error getting subelement parent. Exception: ").append(e.getMessage()).toString();
				loc.logT(500, _methodName, msg);
				throw new XmlProxyRuntimeException(msg, e);
			}
		}
		return result;
	}

	/**
	 * Copies unqualified attributes into the element's attribute slots and records xsi:nil in
	 * currentNil; namespace declarations and other namespaced attributes are only logged.
	 */
	private void setAttributes(BaseType element, Attributes atts)
	{
		String _methodName = "setAttributes(...)";

		for (int i = 0; i < atts.getLength(); i ++)
		{
			String attrName = atts.getLocalName(i);
			String attrQName = atts.getQName(i);
			String attrPrefix = null;
			if ((attrQName != null) && !(attrQName.equals(attrName)))
			{
				// The prefix is what precedes the local name, minus the colon: for 'xsi:nil',
				// lastIndexOf gives 4, and substring(0, 3) is 'xsi'.
				attrPrefix = attrQName.substring(0, attrQName.lastIndexOf(attrName) - 1);
			}
			String attrValueString = XmlParser.decodeEntityRefs(atts.getValue(i));
			String attrURI = atts.getURI(i);

			// Null elements, which are simple-typed children, and xmlns declarations are skipped.
			if ((element == null) || ((attrPrefix != null) && (attrPrefix.equals("xmlns"))) || ((attrPrefix == null) && (attrName.equals("xmlns"))))
			{
				if (((LogController) loc).beLogged(100))
				{
					loc.logT(100, _methodName, "{0}={1} ignored", new Object[] {attrQName, attrValueString} );
				}
			}
			else if ((attrURI == null) || (attrURI.length() == 0))
			{
				if (((LogController) loc).beLogged(100))
				{
					loc.logT(100, _methodName, "{0}={1}", new Object[] {attrQName, attrValueString} );
				}
				
				// Attributes without a namespace are matched by local name only.
				setAttributeValue((AbstractType) element, attrName, attrValueString);
			}
			else
			{
				if (((LogController) loc).beLogged(100))
				{
					loc.logT(100, _methodName, "{0}:{1}={2}", new Object[] {attrURI, attrQName, attrValueString});
				}
				
				// Only the presence of xsi:nil is checked, not its value, and xsi:type is read but
				// has no effect.
				if (attrURI.equals("http://www.w3.org/2001/XMLSchema-instance"))
				{
					if (attrName.equals("nil"))
					{
						this.currentNil = true;
					}
					else if (attrName.equals("type"))
					{
						// Setting the type is not implemented.
					}
				}
			}

		}
	}

	/**
	 * Adds one converted text value to a simple-item list held by the parent at the stack top, or
	 * by the object getSubelementParent finds one level down.
	 */
	private void addValue(String elementName, String valueString)
	{
		String _methodName = "addValue(...)";
		
		if (this.elementStack.isEmpty())
		{
			String msg = new StringBuffer().append("Element stack is empty at element ").append(elementName).toString(); 
			loc.logT(500, _methodName, msg);
			throw new XmlProxyRuntimeException(msg);
		}
		Object currentElement = ((StackElement)this.elementStack.peek()).getElement();

		if (currentElement instanceof BaseType)
		{
			AbstractType baseType = (AbstractType) currentElement;
			if (elementName == null)
			{
				// Do nothing. The element has no name.
			}
			else
			{
				Object table = null;
				BaseTypeDescriptor descriptor = (BaseTypeDescriptor) baseType.descriptor();
				int index = descriptor.getElementIndex(elementName);
				if (index < 0)
				{
					// The parent does not declare the name, so the list is looked for in a child
					// object or a free record.
					baseType = (AbstractType) getSubelementParent(elementName,baseType);
					descriptor = (BaseTypeDescriptor) baseType.descriptor();
					index = descriptor.getElementIndex(elementName);
					if (index < 0)
					{
						String msg;
						msg = new StringBuffer().append("No list found for item of name ").append(elementName).toString(); 
						loc.logT(500, _methodName, msg);
						throw new XmlProxyRuntimeException(msg);
					}
				}
				
				BaseTypeData dataSet = (BaseTypeData) baseType.dataSet();
				table = dataSet.getElementValue(index);

				// Anything other than a list under this name is an error, because only list
				// elements reach addValue.
				if (!(table instanceof AbstractList))
				{
					String msg;
					msg = "Table is not AbstractList";
					loc.logT(500, _methodName, msg);
					throw new XmlProxyRuntimeException(msg);
				}

				String itemType = ((AbstractList) table).getItemType();

				Class javaClass = null;
				try
				{
					ClassLoader classLoader = table.getClass().getClassLoader();
					// The item class is loaded through the list's own loader, like createRecord
					// does.
					javaClass = Class.forName(itemType, true, classLoader);
				}
				catch (ClassNotFoundException e)
				{
					String msg = new StringBuffer().append("ClassNotFoundException for name ").append(itemType).toString(); 
					loc.logT(500, _methodName, msg);
					throw new XmlProxyRuntimeException(msg, e);
				}

				// The value is converted with the list's properties and added even when it is
				// null, as for empty text of a Java type.
				Object value = getValueInstance(javaClass, valueString, ((AbstractList) table).properties);
				((AbstractList)table).add(value);
				
				if (((LogController) loc).beLogged(100))
				{
					// The log names the class of the list element, taken from the descriptor that
					// held the list.
					XsdlElementProperties props = descriptor.getElementProperties(index);
					String tableType = props.getJavaClass().getName();
					loc.logT(100, _methodName, "{0} {1}={2}", new Object[] { tableType, elementName, itemType } );
				}
			}
		}
		else
		{
			String msg = "Current element is not BaseType";
			loc.logT(500, _methodName, msg);
			throw new XmlProxyRuntimeException(msg);
		}
	}

	/**
	 * Stores a value into the stack top by element name, or into the object one level down that
	 * getSubelementParent returns.
	 */
	private void setValue(String elementName, Object value)
	{
		String _methodName = "setValue(...)";
		
		if (this.elementStack.isEmpty())
		{
			String msg = new StringBuffer().append("Element stack is empty at element ").append(elementName).toString(); 
			loc.logT(500, _methodName, msg);
			throw new XmlProxyRuntimeException(msg);
		}
		Object currentElement = ((StackElement)this.elementStack.peek()).getElement();

		if (currentElement instanceof BaseType)
		{
			AbstractType baseType = (AbstractType) currentElement;
			BaseTypeDescriptor descriptor = (BaseTypeDescriptor) baseType.descriptor();
			if (elementName == null)
			{
				// The element has no name. No element value exists.
			}
			else
			{
				int index = descriptor.getElementIndex(elementName);
				if (index < 0)
				{
					// If no AbstractType declares the name, the value is dropped without a log
					// entry.
					Object subelement = getSubelementParent(elementName,baseType);
					if (subelement instanceof AbstractType)
					{
						baseType = (AbstractType) subelement;
					}
					else
					{
						return;
					}
				}
					
				setElementValue(baseType, elementName, value);
			}
		}
	}

	/**
	 * Stores the object into the parent and then the text into the object's 'simpleContent'
	 * element, in that order, so the object is already placed before its text is set.
	 */
	private void setValue(String elementName, Object type, Object value)
	{
		String _methodName = "setValue(...)";
		
		if (this.elementStack.isEmpty())
		{
			String msg = new StringBuffer().append("Element stack is empty at element ").append(elementName).toString(); 
			loc.logT(500, _methodName, msg);
			throw new XmlProxyRuntimeException(msg);
		}
		Object currentElement = ((StackElement)this.elementStack.peek()).getElement();

		if (currentElement instanceof BaseType)
		{
			AbstractType baseType = (AbstractType) currentElement;
			
			// Set the element object.
			setElementValue(baseType, elementName, type);
			
			// Set the value of the element.
			setElementValue((AbstractType)type, "simpleContent", value);
		}
	}

	/**
	 * Translates the name to an index and fails loudly when the descriptor does not know the name.
	 */
	private void setElementValue(AbstractType baseType, String elementName, Object value)
	{
		String _methodName = "setElementValue(...)";

		BaseTypeDescriptor descriptor = (BaseTypeDescriptor) baseType.descriptor();
		int index = descriptor.getElementIndex(elementName);
		
		if (index < 0)
		{
			String msg = new StringBuffer().append("Element ").append(elementName).append(" not found").toString();
			loc.logT(500, _methodName, msg);
			throw new XmlProxyRuntimeException(msg);
		}
		setElementValue(baseType, elementName, index, value);
	}

	/**
	 * The Java name from the element properties is only used for log messages in the four-argument
	 * form.
	 */
	private void setElementValue(AbstractType baseType, int index, Object value)
	{
		String _methodName = "setElementValue(...)";
		
		if (index < 0)
		{
			String msg = new StringBuffer().append("No element with index ").append(Integer.toString(index)).toString(); 
			loc.logT(500, _methodName, msg);
			throw new XmlProxyRuntimeException(msg);
		}
		BaseTypeDescriptor descriptor = (BaseTypeDescriptor) baseType.descriptor();
		String elementName = descriptor.getElementProperties(index).getJavaName();

		setElementValue(baseType, elementName, index, value);
	}

	/**
	 * Converts value to the declared class of element index and stores it unless the element is
	 * fixed.
	 */
	private void setElementValue(AbstractType baseType, String elementName, int index, Object value)
	{
		String _methodName = "setElementValue(...)";
		
		if (index < 0)
		{
			String msg = new StringBuffer().append("No element with index ").append(Integer.toString(index)).toString(); 
			loc.logT(500, _methodName, msg);
			throw new XmlProxyRuntimeException(msg);
		}
		BaseTypeDescriptor descriptor = (BaseTypeDescriptor) baseType.descriptor();
		BaseTypeData dataSet = (BaseTypeData) baseType.dataSet();
		XsdlElementProperties properties = descriptor.getElementProperties(index);
		Class javaClass = properties.getJavaClass();

		// Computed before the fixed check so a skipped value can still be shown in the log.
		String valueString = getValueString(javaClass, value);

		if (dataSet.isElementFixed(index))
		{
			if (((LogController) loc).beLogged(400))
			{
				loc.logT(400, _methodName, "Element {0} is fixed. Not set to value {1}", new Object[] { elementName, valueString });
			}
		}
		else
		{
			Object valueObject = getValueInstance(javaClass, value, properties);

			// A null conversion result stores nothing, so an element with empty text keeps its
			// earlier or initial value.
			if (valueObject == null)
			{
			}
			else if (valueObject instanceof AbstractType)
			{
				// A fresh object of kind 1 gets the text as element 0 and is then stored at index;
				// objects of other kinds are not stored here.
				if (getXsdlType(((AbstractType) valueObject).baseTypeDescriptor) == 1)
				{
					XsdlElementProperties props = descriptor.getElementProperties(0);
					XmlBaseTypeData data = (XmlBaseTypeData)((AbstractType) valueObject).dataSet();
					try
					{
						data.setElementValue(0, (Object)XmlUtils.valueAsString(value, props));
						dataSet.setElementValue(index, valueObject);
					}
					catch ( DataAccessException e)
					{
						String msg = new StringBuffer().append("Error setting element value. Exception: ").append(((BaseRuntimeException)e).getMessage()).toString();
						loc.logT(500, _methodName, msg);
						throw new XmlProxyRuntimeException(msg, e);
					}
				}
			}
			else
			{
				try
				{
					// The list class is looked up by name through this class's loader, and
					// list-typed elements are never replaced here.
					if ((Class.forName("com.sap.aii.proxy.xiruntime.core.AbstractList")).isAssignableFrom(javaClass))
					{
						// List values are not set here; only the logged value string is adjusted.
						valueString = new StringBuffer().append("<").append(valueObject.getClass().getName()).append(">").toString();
					}
					else 
					{
						dataSet.setElementValue(index, valueObject);
					}
				}
				catch (ClassNotFoundException e)
				{
					String msg = new StringBuffer().append("Error checking class ").append(javaClass.getName()).append(" against AbstractList. Exception: ").append(e.getMessage()).toString();
					loc.logT(500, _methodName, msg);
					throw new XmlProxyRuntimeException(msg, e);
				}
				catch ( DataAccessException e)
				{
					String msg = new StringBuffer().append("Error setting element value. Exception: ").append(((BaseRuntimeException)e).getMessage()).toString();
					loc.logT(500, _methodName, msg);
					throw new XmlProxyRuntimeException(msg, e);
				}
								
				if (((LogController) loc).beLogged(100))
				{
					loc.logT(100, _methodName, "{0} {1}={2}", new Object[] { javaClass.getName(), elementName, valueString } );
				}
			}
		}
	}

	/**
	 * Sets an attribute by name; unknown and empty names are ignored, and unknown ones are logged.
	 */
	private void setAttributeValue(AbstractType baseType, String attributeName, Object value)
	{
		if ((attributeName == null) || (attributeName.length() <= 0))
		{
			return;
		}

		String _methodName = "setAttributeValue(...)";

		BaseTypeDescriptor descriptor = (BaseTypeDescriptor) baseType.descriptor();
		int index = descriptor.getAttributeIndex(attributeName);
		
		if (index < 0)
		{
			if (((LogController) loc).beLogged(400))
			{
				loc.logT(400, _methodName, "Attribute {0} not found", new Object[] {attributeName} );
			}
			return;
		}
		BaseTypeData dataSet = (BaseTypeData) baseType.dataSet();
		XsdlAttributeProperties properties = descriptor.getAttributeProperties(index);
		Class javaClass = properties.getJavaClass();

		// Used only for log messages.
		String valueString = (value == null ? "<null>" : value.toString());
		
		if (dataSet.isAttributeFixed(index))
		{
			if (((LogController) loc).beLogged(400))
			{
				loc.logT(400, _methodName, "Attribute {0} is fixed. Not set to value {1}", new Object[] { attributeName, valueString });
			}
		}
		else
		{
			Object valueObject = getValueInstance(javaClass, value, properties);

			if (valueObject instanceof AbstractType)
			{
				if (getXsdlType(((AbstractType) valueObject).baseTypeDescriptor) == 1)
				{
					// The text goes into element 0 of the value object, which is stored at index.
					XmlBaseTypeData data = (XmlBaseTypeData)((AbstractType) valueObject).dataSet();
					try
					{
						// The text goes into element 0 of the value object, which is then stored
						// in the attribute slot.
						data.setElementValue(0, (Object)XmlUtils.valueAsString(value, properties));
						dataSet.setAttributeValue(index, valueObject);
					}
					catch ( DataAccessException e)
					{
						String msg = new StringBuffer().append("Error setting attribute value. Exception: ").append(((BaseRuntimeException)e).getMessage()).toString();
						loc.logT(500, _methodName, msg);
						throw new XmlProxyRuntimeException(msg, e);
					}
				}
			}
			else
			{
				try
				{
					// Unlike setElementValue, a null conversion result is stored, clearing the
					// attribute.
					dataSet.setAttributeValue(index, valueObject);
				}
				catch ( DataAccessException e)
				{
					String msg = new StringBuffer().append("Error setting element value. Exception: ").append(((BaseRuntimeException)e).getMessage()).toString();
					loc.logT(500, _methodName, msg);
					throw new XmlProxyRuntimeException(msg, e);
				}

				
				if (((LogController) loc).beLogged(100))
				{
					loc.logT(100, _methodName, "{0} {1}={2}", new Object[] { javaClass.getName(), attributeName, valueString } );
				}
			}
		}
	}

	/**
	 * Converts a value for a declared class: Java types through XmlUtils.getInstance, enumerations
	 * through their factory method, text for other classes into a new empty instance, and anything
	 * else unchanged.
	 */
	private Object getValueInstance(Class javaClass, Object value, XsdlProperties props)
	{
		String _methodName = "getValueInstance(...)";

		Object valueObject = null;

		if (XmlUtils.isJavaType(javaClass))
		{
			// Callers pass text for Java types; null or empty text yields null rather than a
			// parsed value.
			if ((value == null) || (((String) value).length() <= 0))
			{
			}
			else
			{
				try
				{
					valueObject = XmlUtils.getInstance(javaClass, value.toString(), props);
				}
				catch ( DataAccessException e)
				{
					String msg = new StringBuffer().append("Error getting instance of ").append(javaClass.getName()).append(". Exception: ").append(((BaseRuntimeException)e).getMessage()).toString();
					loc.logT(500, _methodName, msg);
					throw new XmlProxyRuntimeException(msg, e);
				}
			}
		}
		else if (XmlUtils.isEnumerationType(javaClass))
		{
			valueObject = getEnumerationInstance(javaClass, value);
		}
		else if (value instanceof String)
		{
			try
			{
				AbstractType simpleType = (AbstractType) javaClass.newInstance();
				valueObject = simpleType;
			}
			catch (Exception e)
			{
				String msg = new StringBuffer().append("Error instantiating class ").append(javaClass.getName()).append(". Exception: ").append(e.getMessage()).toString();
				loc.logT(500, _methodName, msg);
				throw new XmlProxyRuntimeException(msg, e);
			}

		}
		else
		{
			// Objects such as element instances from endElement's kinds 2 and 4 pass through
			// unchanged.
			valueObject = value;
		}
		return valueObject;

	}
	/**
	 * Builds text for log messages only: a Java type shows the value, an enumeration with class
	 * Foo and value A gives '<Foo=A>', other classes give the class name in angle brackets.
	 */
	private static String getValueString(Class javaClass, Object value)
	{
		String valueString = (value == null ? "<null>" : value.toString());
		
		if (XmlUtils.isJavaType(javaClass))
		{
			if ((value == null) || (((String) value).length() <= 0))
			{
			}
			else
			{
				valueString = value.toString();
			}
		}
		else if (XmlUtils.isEnumerationType(javaClass))
		{
			if ((value == null) || (((String) value).length() <= 0))
			{
			}
			else
			{
				valueString = new StringBuffer().append("<").append(javaClass.getName()).append("=").append(value.toString()).append(">").toString();
			}
		}
		else
		{
			valueString = new StringBuffer().append("<").append(javaClass.getName()).append(">").toString();
		}
		return valueString;
	}
	/**
	 * Creates an enumeration constant by calling the class's public factory method through
	 * reflection and wraps any failure in XmlProxyRuntimeException.
	 */
	private Object getEnumerationInstance(Class javaClass, Object value)
	{
		String _methodName = "getEnumerationInstance(...)";
	
		Object valueObject = null;
		Method method = null;
		String methodName = null;
		
		try
		{
			// Text uses fromString and other values use fromValue; getMethod needs a parameter
			// type equal to the value's runtime class.
			methodName = value instanceof String ? "fromString" : "fromValue";
			method = javaClass.getMethod(methodName, new Class[] { value.getClass() });
		}
		catch (NoSuchMethodException e)
		{
			String msg = new StringBuffer().append("Method ").append(javaClass.getName()).append(".").append(methodName).append(" not found. Exception: ").append(e.getMessage()).toString();
			loc.logT(500, _methodName, msg);
			throw new XmlProxyRuntimeException(msg, e);
		}
		
		try
		{
			// The class object is passed as the target argument of invoke.
			valueObject = method.invoke(javaClass, new Object[] { value });
		}
		catch (InvocationTargetException e)
		{
			// The exception thrown inside the factory method is unwrapped and passed on as the
			// cause.
			Exception te = (Exception)e.getTargetException();
			String msg;
			
			msg = new StringBuffer().append("InvocationTargetException when calling method ").append(javaClass.getName()).append(".fromValue: ").append(te.getMessage()).toString();
			loc.logT(500, _methodName, msg);
			throw new XmlProxyRuntimeException(msg, te);
		}
		catch (IllegalAccessException e)
		{
			String msg = new StringBuffer().append("IllegalAccessException when calling method ").append(javaClass.getName()).append(".fromValue: ").append(e.getMessage()).toString();
			loc.logT(500, _methodName, msg);
			throw new XmlProxyRuntimeException(msg, e);
		}
		return valueObject;
	}

	/**
	 * Gives every non-optional element that is still null an initial value, returning false when
	 * any was missing and true otherwise; a missing mandatory enumeration element throws instead.
	 */
	private final boolean checkMandatoryElements(Object element)
	{
		if ((element != null) && !(XmlUtils.isJavaType(element)))
		{
			String _methodName = "checkMandatoryElements(...)";
			boolean result = true;
			if (element instanceof BaseType)
			{
				BaseTypeDescriptor descriptor = (BaseTypeDescriptor) ((AbstractType)element).descriptor(); 
				if (descriptor != null)
				{
					int count = descriptor.getElementCount();
					for (int i = 0; i < count; i++)
					{
						XsdlElementProperties props = descriptor.getElementProperties(i);
						if ((props != null) && !(props.isOptional()))
						{
							Object value = ((AbstractType)element).baseTypeData().getElementValue(i);
							if (value == null)
							{
								result = false;
								String elementName = props.getName();
								String typeName = descriptor.getWsdlName().getLocalName();
								
								Class javaClass = props.getJavaClass();
								
								if ( XmlUtils.isJavaType(javaClass) )
								{
									try
									{
										// XmlUtils.getInstance with null text gives the initial
										// value for that Java type, which is then stored.
										value = XmlUtils.getInstance(javaClass, null, props);
									}
									catch ( DataAccessException e)
									{
										String msg = new StringBuffer().append("Error getting instance of ").append(javaClass.getName()).append(" Exception: ").append(((BaseRuntimeException)e).getMessage()).toString();
										loc.logT(500, _methodName, msg);
										throw new XmlProxyRuntimeException(msg, e);
									}
									((AbstractType)element).baseTypeData().setElementValue(i, value);

									if (((LogController) loc).beLogged(400))
									{
										String valueString = XmlUtils.valueAsString(value,props);
										loc.logT(400, _methodName, "Added mandatory element {0} with initial value {1} in BaseType {2}", new Object[] { elementName, valueString, typeName});
									}

								}
								else if (XmlUtils.isEnumerationType(javaClass))
								{
									loc.logT(500, _methodName, "Mandatory enumeration element {0} not provided for BaseType {1}", new Object[] { elementName, typeName});
									// Enumerations have no initial value, so a missing mandatory
									// one ends the parse with an exception.
									throw EnumerationType.createIllegalArgumentException(elementName, "<null>");
								}
								else
								{ 
									// Value is null; create a value object for the missing complex element and check it recursively.
									try
									{
										value = javaClass.newInstance();
									}
									catch (Exception e)
									{
										String msg = new StringBuffer().append("Error instantiating class ").append(javaClass.getName()).append(". Exception: ").append(e.getMessage()).toString();
										loc.logT(500, _methodName, msg);
										throw new XmlProxyRuntimeException(msg, e);
									}
									// The new object is checked recursively, so its own mandatory
									// enumeration elements can throw as well.
									checkMandatoryElements(value);
								}
							}
						}
					}
					return result;
				}
			}
			else if (element instanceof AbstractList)
			{
				// Lists are not checked and count as complete.
				if (!((AbstractList)element).isRfcList())
				{
				}
			}
			return result;
		}
		return true;
	}

	/**
	 * Returns the descriptor's kind, or 0 for a null descriptor, reporting a kind 2 type with
	 * exactly one element as kind 1 when it acts as a simple-content wrapper.
	 */
	private static final int getXsdlType(BaseTypeDescriptor descriptor)
	{
		String _methodName = "getXsdlType(...)";
		
		int result = 0;

		if (descriptor != null)
		{
			result = descriptor.getXsdlType();

			// Example: a kind 2 type whose single element has no XML name and the Java name
			// 'content' holding a String is reported as 1, so endElement writes its text into
			// element 0.
			if ((result == 2) && (descriptor.getElementCount() == 1))
			{
				// elementCount must be one to set the simple data element.
				QName wsdlName = descriptor.getWsdlName();
				boolean hasWsdlName = ((wsdlName != null) && (wsdlName.getLocalName() != null) && (wsdlName.getLocalName().length() > 0));
				
				XsdlElementProperties props = descriptor.getElementProperties(0);
				if (props != null)
				{
					String localName = props.getName();
					String javaName = props.getJavaName();
					
					if (!hasWsdlName || ((localName == null) && (javaName != null) && (javaName.equals("content"))))
					{
						Class javaClass = props.getJavaClass();
						try
						{
							// A null class or any class that is not an AbstractList qualifies,
							// since list elements cannot take a single text value.
							if ((javaClass == null) || !(Class.forName ("com.sap.aii.proxy.xiruntime.core.AbstractList")).isAssignableFrom(javaClass))
							{
								result = 1;
							}
						}
						catch (ClassNotFoundException e)
						{
							String msg = new StringBuffer().append("Error checking class ").append(javaClass.getName()).append(" against AbstractList. Exception: ").append(e.getMessage()).toString();
							loc.logT(500, _methodName, msg);
							throw new XmlProxyRuntimeException(msg, e);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Pairs an open element's object with the nil flag read from its start tag, so both survive
	 * nested elements until the element ends.
	 */
	private final class StackElement
	{
		private Object element;
		private boolean nil;

		StackElement(Object element, boolean nil)
		{
			this.element = element;
			this.nil = nil;
		}
		Object getElement()
		{
			return this.element;
		}
		boolean getNil()
		{
			return this.nil;
		}
	}

}
