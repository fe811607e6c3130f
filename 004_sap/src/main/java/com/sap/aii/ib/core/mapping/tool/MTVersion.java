package com.sap.aii.ib.core.mapping.tool;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.core.io.ZipUtil;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.ByteArrayInputStream;

/**
 * Versions are ordered by their internal number: XI20 < XI30 < XI30SP13 < XI70 < XI71. Instances
 * exist only as these constants, so identity comparison works.
 */
public class MTVersion implements Comparable
{
	public static MTVersion XI20 = new MTVersion(0);
	public static MTVersion XI30 = new MTVersion(1);
	/**
	 * XI30SP13 is mainly 30 but with IP and Idoc available.
	 */
	public static MTVersion XI30SP13 = new MTVersion(2);
	public static MTVersion XI70 = new MTVersion(3);
    public static MTVersion XI71 = new MTVersion(4);

	/**
	 * The private field for the internal version.
	 */
	private int version = 0;


	private MTVersion(int _version)
	{
		version = _version;
	}

	/**
	 * Compares the specified <code>MTVersion</code> object
	 * with this instance.
	 *
	 * @param o 	The specified <code>MTVersion</code> object.
	 * @return 	A negative integer, zero, or a positive integer as this object
	 * is less than, equal to, or greater than the specified object.
	 * @exception ClassCastException
	 */
	public int compareTo(Object o)
	{
		// Subtraction cannot overflow because the internal numbers stay between 0 and 4. A
		// non-MTVersion argument throws ClassCastException.
		return version - ((MTVersion)o).version;
	}

	/**
	 * Returns the <code>MTVersion</code> for the corresponding
	 * <code>AIIBlob</code>.
	 *
	 * @param _blob
	 * @return <code>MTVersion</code>
	 * @exception ResourceException
	 * @exception XDOMException
	 */
	public static MTVersion getVersion(AIIBlob _blob) throws ResourceException, XDOMException
	{
		return getVersion(BlobServices.getByteArray(_blob));
	}


	/**
	* Returns the <code>MTVersion</code> for the corresponding
	* byte[].
	*
	* @param blob
	* @return
	* @exception ResourceException
	* @exception XDOMException
	*/
	public static MTVersion getVersion(byte[] blob) throws ResourceException, XDOMException
	{
		// Metadata may arrive zipped or as plain XML, so it is unzipped first when needed.
		boolean zipped = ZipUtil.isZipped(blob);

		if (zipped)
		{
			blob = ZipUtil.unZip(blob);
		}

		// build metadata doc
		XDOMInputter inp = new XDOMInputter();
		XElement elem = inp.parse(new ByteArrayInputStream(blob));

		return getVersion(elem);
	}

	/**
	 * Returns the <code>MTVersion</code> for the corresponding
	 * <code>XElement</code> representing the metadata.
	 *
	 * @param _metaDataRoot
	 * @return
	 */
	public static MTVersion getVersion(XElement _metaDataRoot)
	{
		// The root "version" attribute is checked first. "XI7.1" maps to XI71 and "1.0" maps to
		// XI30.
		String versionValue = _metaDataRoot.getAttributeValue("version");
        if ("XI7.1".equals(versionValue)){
            return XI71;
        }
		if ("1.0".equals(versionValue)){
			return XI30;
		}

		// Without a match on the root, the "project" child decides. If that element is absent, the
		// next line throws NullPointerException.
		XElement projectEl =  XDOMHelper.findSubElement(_metaDataRoot,"project");
		versionValue = projectEl.getAttributeValue("version");

        if ("XI7.1".equals(versionValue)){
            return XI71;
        }

        // A project element with no version attribute marks the oldest format, XI20. Any other
        // value yields null, and XI30SP13 and XI70 are never returned here.
        if (versionValue == null){
            return XI20;
        }

		return null; //there is no VersionInfo

	}



	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("MTVersion{");
		{
			buf.append("version=");
			String ver = "";
			switch (version)
			{
					case 0 :
						ver = "XI20";
						break;
					case 1 :
						ver = "XI30";
						break;
					case 2 :
						ver = "XI30SP13";
						break;
					case 3 :
						ver = "XI70";
						break;
                    case 4 :
                        // This label is "XI7.1", unlike the constant name XI71.
                        ver = "XI7.1";
                        break;
			}
			buf.append(ver);
		}
		buf.append("}").toString();
		return buf.toString();
	}

}
