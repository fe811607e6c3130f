package com.sap.aii.repclient.query;

import com.sap.aii.repclient.api.query.QueryDefinition;

/**
 * This is the abstract superclass for all classes representing specific
 * renderers for the query service.<br> These renderes are deeply related with
 * the query service protocol: For every version of the query service protocol
 * that the repclient supports, a specific query definition renderer exists
 * that knows - among other things - at which positions of the rendered
 * definition document what piece of data must be written.<br> Every concrete
 * renderer must create rendered query definitions that are supported by all
 * services belonging to the same query service protocol.
 *
 */
public abstract class QueryDefinitionRenderer {
	/**
	 * <br/>
	 * Renders the given <code>QueryDefinition</code> and returns
	 * a <code>String</code> object representing the given query definition in an XML format. The
	 * format belongs to a specific version of query service protocol. Concrete
	 * renderer classes implement these subclasses.
	 *
	 * @param definition Query definition. Must not be <code>null</code>.
	 * @return XML <code>String</code> representing the given query
	 *    definition. The format belongs to a specific version of query service
	 *    protocol. Concrete renderer classes implement these subclasses.<br/>
	 *    Returns <code>"$EXIT"</code> if it is detected that the call to the query
	 *    service will not bring any results.
	 *
	 * @throws QuerySerializationException If it is not possible to render the
	 *    definition, e.g., because the rendering machinery does not recognize
	 *    types or attributes of the given query definition.
	 */
	public abstract String render(QueryDefinition definition) throws
			QuerySerializationException;
}
