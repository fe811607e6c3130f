/*
 * Looks up localized texts by key for one Locale fixed at creation, given either directly or taken
 * from an HTTP request through MethodStore; each lookup builds a BabelMessage and renders it in
 * that locale.
 */
package com.sap.aii.utilxi.web.htmlb.util;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.web.util.MethodStore;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class TextAccessor {

    private TextAccessor( Locale locale ) {
        this.locale = locale;
    }

    public static TextAccessor getInstance( Locale locale ) {
        return new TextAccessor( locale );
    }

    public static TextAccessor getInstance( HttpServletRequest request ) {
        return getInstance( MethodStore.getLocale( request ));
    }

    public String getText( String bKey ) {
        return new BabelMessage( bKey ).toString( this.locale );
    }

    /**
     * Works like getText(bKey), but also passes arg to the BabelMessage.
     */
    public String getText( String bKey, Object arg ) {
        return new BabelMessage( bKey, arg ).toString( this.locale );
        
    }

    private Locale locale;
}
