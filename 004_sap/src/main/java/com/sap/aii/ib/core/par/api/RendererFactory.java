/*
 * Hands out initialized Renderers. The subclass's register picks one for the object, and
 * newInstance binds it to the object, the writer and this factory, so nested values are rendered
 * by the same factory.
 */
package com.sap.aii.ib.core.par.api;

import java.io.Writer;

public abstract class RendererFactory {

    public Renderer newInstance(Object placeHolder, Writer writer)
        throws ParserException
    {
        Renderer r = register(placeHolder);
        r.init(placeHolder, writer, this);
        return r;
    }

	protected abstract Renderer register(Object placeHolder) throws ParserException;
	
}
