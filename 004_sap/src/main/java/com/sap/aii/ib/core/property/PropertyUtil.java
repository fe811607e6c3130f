package com.sap.aii.ib.core.property;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerConstants;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyException;
import com.sap.aii.ib.bom.gen.property.PropertyFactory;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.ib.core.mapping.exec.MapParameter;
import com.sap.aii.ib.core.mapping.execution.MappingParameter;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.misc.api.UnexpectedException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is a uility class for Property-classes. It does not have any className specific
 * dependencies.
 *  
 */
public final class PropertyUtil {

    /**
     * Default ctor.
     */
    private PropertyUtil() {

    }

    /**
     * Evaluates given expression exp and returns its value. In the case of a container element extractor
     * the referenced container element is returned (null if no element name is set); in the case of a
     * simple expression its value is returned.
     * 
     * @param expr The expression of which we want to retrieve its value.
     * @return The expressions result value.
     * @exception NullPointerException If <code>expr</code> is null.
     */
    public static Object getValue(final Expression expr) {
        if (expr == null) {
            throw new NullPointerException("Parameter \"expr\" should not be null.");
        }

        // get the value from expression
        Object extrValue = null;
        Extractor extr;
        try {
            // An ExpressionException here is not expected and is rethrown unchecked, so callers
            // need no checked handling.
            extr = expr.getExtractor();
        } catch (ExpressionException e) {
            throw new UnexpectedException(e);
        }

        if (extr == null) {
            // extractor contains null expression
            return null;
        }

        // "CE" marks a container element extractor; in this case the element object is returned,
        // not its value.
        if ("CE".equals(extr.getType())) {
            // extractor
            String elementName = extr.getContElemName();
            // An empty or null element name gives null rather than an error.
            if (elementName != null && !elementName.equals("")) {
                Container container = expr.getRefContainer();
                if (container == null) {
                    // A named element needs a reference container; without one, or without the
                    // element, the expression's state is inconsistent and an exception is thrown.
                    throw new IllegalStateException("container is null.");
                }

                // take the container element itself
                ContainerElement el = container.getElement(elementName);
                if (el == null) {
                    throw new IllegalStateException("Element " + elementName
                            + " is not contained in the reference container.");
                }
                extrValue = el;
            }
        } else {
            // simple expression
            extrValue = extr.getValue();
        }

        return extrValue;
    }

    /**
     * Gets all container elements that have the given type and directions.
     * 
     * @param container The container to be searched, must not be <tt>null</tt>.
     * @param type The type to search for, must not be <tt>null</tt>.
     * @param dir The direction to search for, must not be <tt>null</tt>
     * @return The list of elements that match the given parameters. Null may not be returned, an empty list if
     *         nothing found is returned.
     */
    public static List getElementsWithTypeAndDirection(
                                                       final Container container,
                                                       final Object type,
                                                       final ContainerConstants.Direction dir) {
        if (container == null) {
            throw new NullPointerException("Parameter \"container\" must not be null.");
        } else if (type == null) {
            throw new NullPointerException("Parameter \"type\" must not be null.");
        } else if (dir == null) {
            throw new NullPointerException("Parameter \"dir\" must not be null.");
        }
        List list = new LinkedList();

        Iterator iter = container.getIterator();
        ContainerElement el;
        while (iter.hasNext()) {
            el = (ContainerElement) iter.next();
            // Elements without a direction never match; directions are compared by their
            // toString() text.
            if (el.getDirection() != null && dir.toString().equals(el.getDirection().toString())) {
                // Reference types match by key alone, so two references with equal keys but
                // different context still match here, unlike in areTypesEqual.
                if (type instanceof XiReference) {
                    // compare reference types
                    XiReference refType = (XiReference) type;
                    XiKey key = refType.getKey();
                    if (el.getType() instanceof XiReference) {
                        XiReference elRef = (XiReference) el.getType();
                        // key may be null if the given reference has none, which would throw here.
                        if (key.equals(elRef.getKey())) {
                            list.add(el);
                        }
                    }
                } else {
                    // simple types given; compare them
                    if (type.equals(el.getType())) {
                        list.add(el);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Gets the type of an expression. If the expression has editor constraints, the required simple type or
     * the required extended element type is returned. Otherwise, if the expression refers to a container
     * element, the type of this element is returned.
     * 
     * @param expr The expression. Must not be null.
     * @return The type of the given expression; null could be returned if the expression points
     *         to no element.<br>
     *         Attention: Do not change the returned objects! Do not distribute the returned objects!
     * @throws NullPointerException If <code>expr</code> is null.
     */
    public static Object getType(final Expression expr) {
        if (expr == null) {
            throw new NullPointerException("Parameter \"expr\" should not be code null.");
        }
        Expression.BpExprEditorConstraints c = expr.getEditorConstraints();

        if (c != null) {
            // Editor constraints take precedence over the target element; when simple types are
            // allowed only the simple type is returned.
            if (c.allowSimpleTypes) {
                // simple type in editor
                return c.requiredSimpleType;
            } else {
                // extended vocabulary
                return c.requiredExtendedElementType;
            }
        }

        // ask expression about some element

        ContainerElement ce = null;

        try {
            ce = expr.getTargetElement();
        } catch (ExpressionException e) {
            throw new UnexpectedException(e);
        }

        // Null means the expression points to no element.
        if (ce != null) {
            return ce.getType();
        } else {
            return null;
        }
    }

    /**
     * Creates a new Property with Expression value. This value refers to a clone of given container element
     * on a copied container. The editor constraints of the generated base property are taken over.
     * 
     * @param propertyName The name of the property.
     * @param element The element to be cloned.
     * @return The property to be created.
     * @throws NullPointerException If <code>propertyName</code> or <code>element</code> are null.
     */
    public static Property createProperty(final String propertyName, final ContainerElement element)
            throws CollectionException, ExpressionException, PropertyException {
        if (propertyName == null) {
            throw new NullPointerException("Parameter propertyName is null.");
        } else if (element == null) {
            throw new NullPointerException("Parameter element is null.");
        }

        Property baseProp;
        Container cont = new Container();
        // The element is cloned into a new container so that the new property never refers to the
        // caller's container.
        cont.setElement((ContainerElement) element.clone(element.getName()));

        PropertySet set = new PropertySet();
        PropertyFactory.generateBinding(set, cont);

        Iterator iter = set.getIterator();
        // generateBinding is expected to yield one property for the single element; only the first
        // is read, and an empty set would throw NoSuchElementException.
        baseProp = (Property) iter.next();
        Object baseVal = baseProp.getValue();
        Expression.BpExprEditorConstraints cons = null;
        // Constraints are copied only from an expression value; otherwise null is set, which
        // clears any constraints.
        if (baseVal instanceof Expression) {
            cons = ((Expression) baseVal).getEditorConstraints();
        }

        // The extractor names the element by its original name, which matches the clone because it
        // was created with that same name.
        Extractor ext = Extractor.createExtractorCE(element.getName(), baseProp.getType(), baseProp
                .isMultiline());
        Expression expression = new Expression(ext, cont);

        expression.setEditorConstraints(cons);

        return new Property(propertyName, expression, "EXPR");

    }

    /**
     * Creates Parameters with the same direction and type as given container.
     * 
     * @param container the parameter container to be created from.
     * @return the list of MapParameter.
     */
    public static List createParameters( final Container container) {
        if ( container == null ) {
            throw new NullPointerException("Parameter container is null.");
        }
        LinkedList result = new LinkedList();

        Iterator iter = container.getIterator();
        while( iter.hasNext()) {
            ContainerElement el = (ContainerElement) iter.next();

            MappingParameter.Type type = MappingParameter.getParameterType(el.getTypeDescriptor(), el.getType());
            
            MapParameter parameter;
            // Only an element that is neither mandatory nor importing may become an output
            // parameter; every mandatory or importing element becomes an input.
            if( !el.getDirection().isMandatory() && !el.getDirection().isImporting()) {
                if (el.getDirection().isExporting()) {
                    parameter = MapParameter.getOutputParameter(el.getName(), type);
                }
                else {
                    // An element that is neither importing, mandatory nor exporting, such as an
                    // unspecified direction, is rejected.
                    throw new IllegalArgumentException("Paramter " + el.getName() + " is neither importing nor exporting parameter.");
                }
            } else {
                // getDirection() is assumed non-null; a null direction fails with
                // NullPointerException.
                parameter = MapParameter.getInputParameter(el.getName(), type);
            }

            result.add(parameter);
        }

        return result;
    }

    /**
     * Adds all elements of source set to target set (=> copies elements of source set to target set).
     * 
     * @param targetSet The set to which we copy all properties. Must be not null.
     * @param sourceSet The set from which we copy all properties. Must be not null.
     */
    public static void add(final PropertySet targetSet, final PropertySet sourceSet) {
        assert targetSet != null : "Parameter targetSet is null.";
        assert sourceSet != null : "Parameter sourceSet is null.";

        Iterator iter = sourceSet.getIterator();
        while (iter.hasNext()) {
            // Properties are added without copying, so both sets then share the same Property
            // objects.
            targetSet.addProperty((Property) iter.next());
        }
    }

    /**
     * Removes all elements from set. Attention: It doesn't handle exceptions!!!
     * 
     * @param set The set from which we want to remove all elements. Must not be null.
     */
    public static void removeAll(final PropertySet set) {
        if (set == null) {
            throw new NullPointerException("Parameter set is null.");
        }

        // Names are gathered first and removed in a second pass so that the set is not changed
        // while its iterator is in use.
        List nameList = new LinkedList();
        Iterator iter = set.getIterator();
        Property prop;
        while (iter.hasNext()) {
            prop = (Property) iter.next();
            nameList.add(new String(prop.getName()));
        }

        // remove all elements from set
        iter = nameList.iterator();
        while (iter.hasNext()) {
            set.removeProperty((String) iter.next());
        }
    }

    /**
     * Checks whether the given element list contains the given element (compared only by name).
     * 
     * @param elementList The list of containerelements to be compared to. Must not be null.
     * @param element The element to compare to. Must not be null.
     * @return True if element is in elementList; else false.
     */
    public static boolean contains(final List elementList, final ContainerElement element) {
        if (elementList == null) {
            throw new NullPointerException("Parameter \"elementList\" should not be null.");
        } else if (element == null) {
            throw new NullPointerException("Parameter \"element\" should not be null.");
        }

        Iterator iter = elementList.iterator();
        ContainerElement el;
        while (iter.hasNext()) {
            el = (ContainerElement) iter.next();
            // Only names are compared; types and directions are ignored, and a null name in the
            // list throws.
            if (el.getName().equals(element.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates an expression that is initialized with an empty container element extractor and
     * with editor constraints that are equal to those of the expression passed in.<br>
     * Initialize(x).getEditorConstraints().equals(x.getEditorConstraints())<br>
     * Initialize(x).getRefContainer().equals(x.getRefContainer())
     * 
     * @param expr The expression to be opened. Must not be null.
     * @return The empty expression
     */
    public static Expression initialize(final Expression expr) {
        Expression result;
        // An empty element name makes getValue() return null for the result.
        Extractor extr = Extractor.createExtractorCE("", "", false);

        try {
            // expr is not checked for null, so a null argument throws NullPointerException at this
            // point.
            if (expr.getRefContainer() == null) {
                throw new IllegalArgumentException("Expression must contain a reference container.");
            }
            result = new Expression(extr, expr.getRefContainer());
        } catch (ExpressionException e) {
            throw new UnexpectedException(e);
        }

        // The constraints are set only when present, so the new expression keeps whatever its own
        // default is otherwise.
        if (expr.getEditorConstraints() != null) {
            result.setEditorConstraints(expr.getEditorConstraints());
        }

        return result;
    }

    /**
     * Compares two object types for equality: if true, they are directly comparable; else not.
     * 
     * @param type1 The first object type. Must not be null.
     * @param type2 The second object type. May be null.
     * @return True if both types are equal; false otherwise.
     */
    public static boolean areTypesEqual(final Object type1, final Object type2) {
        if (type1 == null) {
            throw new NullPointerException("Parameter \"type1\" must not be null.");
        }

        // References are equal only when both key and context match; a null type2 gives false.
        if (type1 instanceof XiReference) {
            if (type2 instanceof XiReference) {
                // compare reference contents
                XiReference ref1 = (XiReference) type1;
                XiReference ref2 = (XiReference) type2;
                return ref1.equalsKeyAndContext(ref2);
            } else {
                // and then ref with other type
                return false;
            }
        } else {
            // other than reference => use equals method
            return type1.equals(type2);
        }
    }

}
