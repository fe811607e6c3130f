package com.sap.aii.util.xml.api;

/*synthetic*/ class SAXCopyHandler$1 {
}
