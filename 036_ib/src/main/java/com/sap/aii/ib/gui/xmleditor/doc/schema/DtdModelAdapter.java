package com.sap.aii.ib.gui.xmleditor.doc.schema;

import com.sap.aii.ib.gui.xmleditor.doc.NSFactory;
import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.utilxi.dtd.api.DtdHandler;
import com.sap.aii.utilxi.dtd.api.IDtdExtRefResolver;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Converts a DTD to an XSD schema and passes it to XsdModelAdapter, so a DTD ends up as the same
 * kind of Node tree an XSD would give.
 */
public class DtdModelAdapter
{
    private XsdModelAdapter adapter;
    private static final Logger logger = Logger.getLogger(DtdModelAdapter.class);

    /**
     * constructor
     */
    public DtdModelAdapter(NSFactory factory)
    {
      adapter = new XsdModelAdapter(factory);
    }

    /**
     * parses DTD document and converts it into Node structure
     *
     * @param inputSchema input stream to parse
     * @throws BaseException
     * @return Node (root of TreeModel)
     */
    public Node parseSchema(InputStream inputSchema) throws BaseException
    {
      return parseSchema(inputSchema, false);
    }

    /**
     * parses DTD document and transforms it into Node tree structure
     *
     * @param inputSchema input stream to parse
     * @param optimizeNamespace true if namespaces should be optimized
     * @throws BaseException
     * @return Node (root of TreeModel)
     */
    public Node parseSchema(InputStream inputSchema, boolean optimizeNamespace) throws BaseException
    {
      try {
        // Does the conversion from DTD into XSD
        DtdHandler handler = new DtdHandler();
        // Set on the handler before conversion so that it applies to this conversion.
        handler.setProperty("AlwaysCreateRootElement", "true");
        XsdSchema xsdSchema = handler.convertSchemaToXsd(inputSchema, new DtdExtRefResolver());
        return adapter.parseSchema(xsdSchema, optimizeNamespace);
      }
      catch(Exception ex) {
        // Every failure, from conversion or from building the tree, is logged and wrapped here, so
        // callers only ever see a BaseException.
        logger.error("IBF.clntlib.002422", "Problem during conversion of DTD to XSD model", ex);
        throw new BaseException(ex);
      }
    }


    /**
     * Resolves external references as local file paths. A null location or a missing file yields
     * null instead of an exception.
     */
    private class DtdExtRefResolver implements IDtdExtRefResolver, Serializable {
      public InputStream getExternalSchemaDefinition(String loc) throws ResourceException {
        if(loc == null)
          return null;

        InputStream is = null;
        try {
          is = new FileInputStream(new File(loc));
        }
        catch(FileNotFoundException ex) {
        }

        return is;
      }

      public InputStream getExternalEntityValue(String loc) throws ResourceException {
        if(loc == null)
          return null;

        InputStream is = null;
        try {
          is = new FileInputStream(new File(loc));
        }
        catch(FileNotFoundException ex) {
        }

        return is;
      }
    }
}
