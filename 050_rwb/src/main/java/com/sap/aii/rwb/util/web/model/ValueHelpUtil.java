/*
 * Records, for eight message selection fields (party, service, interface name and interface
 * namespace, each for sender and receiver), whether the field has a value help panel, together
 * with the lists of values and keys that panel offers. The flags are read and written by attribute
 * name through isValueHelp and setValueHelp, while each list has its own getter and setter.
 * resetValueHelp turns every flag off but leaves the lists in place, so a caller that resets must
 * set new lists before a panel is shown again. Lists are held by reference, and nothing ties a key
 * list to its value list.
 */
package com.sap.aii.rwb.util.web.model;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.ArrayList;

/**
 * Helper utility for work with value help panels.
 */
public class ValueHelpUtil {
        
    public final static String EMPTY_ENTRY_KEY = "$$empty$$";
    
    // flags for determining which selection fields has got a value help panel
    private boolean _isSenderPartyValueHelp = false;
    /**
     * All eight flags start false, so no field has a value help panel until setValueHelp turns it
     * on.
     */
    private boolean _isSenderServiceValueHelp = false;
    private boolean _isSenderInterfaceNameValueHelp = false;
    private boolean _isSenderInterfaceNamespaceValueHelp = false;
    private boolean _isReceiverPartyValueHelp = false;
    private boolean _isReceiverServiceValueHelp = false;
    private boolean _isReceiverInterfaceNameValueHelp = false;
    private boolean _isReceiverInterfaceNamespaceValueHelp = false;
        
    // possible values for the value help
    private ArrayList _senderPartyPossibleValues;
    /**
     * Every list field starts null and stays null until its setter is called, so the getters can
     * return null.
     */
    private ArrayList _senderServicePossibleValues;
    private ArrayList _senderInterfaceNamePossibleValues;
    private ArrayList _senderInterfaceNamespacePossibleValues;
    private ArrayList _receiverPartyPossibleValues;
    private ArrayList _receiverServicePossibleValues;
    private ArrayList _receiverInterfaceNamePossibleValues;
    private ArrayList _receiverInterfaceNamespacePossibleValues;

    // possible keys corresponding to the value help
    private ArrayList _senderPartyPossibleKeys;
    /**
     * Key lists are kept apart from the value lists; no code here checks that a key list and its
     * value list have the same length or order.
     */
    private ArrayList _senderServicePossibleKeys;
    private ArrayList _senderInterfaceNamePossibleKeys;
    private ArrayList _senderInterfaceNamespacePossibleKeys;
    private ArrayList _receiverPartyPossibleKeys;
    private ArrayList _receiverServicePossibleKeys;
    private ArrayList _receiverInterfaceNamePossibleKeys;
    private ArrayList _receiverInterfaceNamespacePossibleKeys;

   private static final Logger log=Logger.getLogger(ValueHelpUtil.class.getName());
    
    public void resetValueHelp() {
        // Only the flags are cleared; the value and key lists keep their contents.
        _isSenderPartyValueHelp = false;
        _isSenderServiceValueHelp = false;
        _isSenderInterfaceNameValueHelp = false;
        _isSenderInterfaceNamespaceValueHelp = false;
        _isReceiverPartyValueHelp = false;
        _isReceiverServiceValueHelp = false;
        _isReceiverInterfaceNameValueHelp = false;
        _isReceiverInterfaceNamespaceValueHelp = false;
    }

    //=====================================================================================//
    // Methods for determining possible value help
    //=====================================================================================//
    
    public boolean isValueHelp(String attributeName) {
    
        // Stays false when the name matches none of the eight known attributes, e.g. "SenderParty"
        // with a capital S.
        boolean isValueHelp = false;
        
        // compareTo returning 0 means exact, case-sensitive equality, and a null attributeName
        // throws NullPointerException here. The checks are not chained with else, but the eight
        // names all differ, so at most one branch matches.
        if(attributeName.compareTo("senderParty") == 0) { 
            isValueHelp = _isSenderPartyValueHelp;
        }
        if(attributeName.compareTo("senderService") == 0) { 
            isValueHelp = _isSenderServiceValueHelp;
        }
        if(attributeName.compareTo("senderInterfaceName") == 0) { 
            isValueHelp = _isSenderInterfaceNameValueHelp;
        }
        if(attributeName.compareTo("senderInterfaceNamespace") == 0) { 
            isValueHelp = _isSenderInterfaceNamespaceValueHelp;
        }
        if(attributeName.compareTo("receiverParty") == 0) { 
            isValueHelp = _isReceiverPartyValueHelp;
        }
        if(attributeName.compareTo("receiverService") == 0) { 
            isValueHelp = _isReceiverServiceValueHelp;
        }
        if(attributeName.compareTo("receiverInterfaceName") == 0) { 
            isValueHelp = _isReceiverInterfaceNameValueHelp;
        }
        if(attributeName.compareTo("receiverInterfaceNamespace") == 0) { 
            isValueHelp = _isReceiverInterfaceNamespaceValueHelp;
        }
        
        return isValueHelp;
    }
        
    public void setValueHelp(String attributeName, boolean isValueHelp) {
    
        // Same exact name matching as isValueHelp; an unknown name changes nothing and raises no
        // error, so a typo leaves every flag as it was.
        if(attributeName.compareTo("senderParty") == 0) { 
            _isSenderPartyValueHelp = isValueHelp;
        }
        if(attributeName.compareTo("senderService") == 0) { 
            _isSenderServiceValueHelp = isValueHelp;
        }
        if(attributeName.compareTo("senderInterfaceName") == 0) { 
            _isSenderInterfaceNameValueHelp = isValueHelp;
        }
        if(attributeName.compareTo("senderInterfaceNamespace") == 0) { 
            // For example, setValueHelp("senderInterfaceNamespace", true) sets only this flag,
            // after which isValueHelp("senderInterfaceNamespace") returns true.
            _isSenderInterfaceNamespaceValueHelp = isValueHelp;
        }
        if(attributeName.compareTo("receiverParty") == 0) { 
            _isReceiverPartyValueHelp = isValueHelp;
        }
        if(attributeName.compareTo("receiverService") == 0) { 
            _isReceiverServiceValueHelp = isValueHelp;
        }
        if(attributeName.compareTo("receiverInterfaceName") == 0) { 
            _isReceiverInterfaceNameValueHelp = isValueHelp;
        }
        if(attributeName.compareTo("receiverInterfaceNamespace") == 0) { 
            _isReceiverInterfaceNamespaceValueHelp = isValueHelp;
        }
    }
    
    //=====================================================================================//
    // Methods for working with value help panels
    //=====================================================================================//
        
    public ArrayList get_receiverInterfaceNamePossibleValues() {
        // Returns the stored list itself, not a copy, so changes a caller makes to it are seen by
        // every later reader; null if it was never set.
        return _receiverInterfaceNamePossibleValues;
    }

    public ArrayList get_receiverInterfaceNamespacePossibleValues() {
        return _receiverInterfaceNamespacePossibleValues;
    }

    public ArrayList get_receiverPartyPossibleValues() {
        return _receiverPartyPossibleValues;
    }

    public ArrayList get_receiverServicePossibleValues() {
        return _receiverServicePossibleValues;
    }

    public ArrayList get_senderInterfaceNamePossibleValues() {
        return _senderInterfaceNamePossibleValues;
    }

    public ArrayList get_senderInterfaceNamespacePossibleValues() {
        return _senderInterfaceNamespacePossibleValues;
    }

    public ArrayList get_senderPartyPossibleValues() {
        return _senderPartyPossibleValues;
    }

    public ArrayList get_senderServicePossibleValues() {
        return _senderServicePossibleValues;
    }

    /**
     * Stores the caller's list by reference; passing null clears the values for this field.
     */
    public void set_receiverInterfaceNamePossibleValues(ArrayList receiverInterfaceNamePossibleValues) {
        this._receiverInterfaceNamePossibleValues = receiverInterfaceNamePossibleValues;
    }

    public void set_receiverInterfaceNamespacePossibleValues(
        ArrayList receiverInterfaceNamespacePossibleValues) {
        this._receiverInterfaceNamespacePossibleValues = receiverInterfaceNamespacePossibleValues;
    }

    public void set_receiverPartyPossibleValues(ArrayList receiverPartyPossibleValues) {
        this._receiverPartyPossibleValues = receiverPartyPossibleValues;
    }

    public void set_receiverServicePossibleValues(ArrayList receiverServicePossibleValues) {
        this._receiverServicePossibleValues = receiverServicePossibleValues;
    }

    public void set_senderInterfaceNamePossibleValues(ArrayList senderInterfaceNamePossibleValues) {
        this._senderInterfaceNamePossibleValues = senderInterfaceNamePossibleValues;
    }

    public void set_senderInterfaceNamespacePossibleValues(
        ArrayList senderInterfaceNamespacePossibleValues) {
        this._senderInterfaceNamespacePossibleValues = senderInterfaceNamespacePossibleValues;
    }

    public void set_senderPartyPossibleValues(ArrayList senderPartyPossibleValues) {
        this._senderPartyPossibleValues = senderPartyPossibleValues;
    }

    public void set_senderServicePossibleValues(ArrayList senderServicePossibleValues) {
        // Setting values for a field does not set its flag; setValueHelp must still be called for
        // isValueHelp to report the panel.
        this._senderServicePossibleValues = senderServicePossibleValues;
    }
    
    /**
     * Key getters work like the value getters: they return the stored list, not a copy, or null if
     * none was set.
     */
    public ArrayList get_receiverInterfaceNamePossibleKeys() {
        return _receiverInterfaceNamePossibleKeys;
    }

    public ArrayList get_receiverInterfaceNamespacePossibleKeys() {
        return _receiverInterfaceNamespacePossibleKeys;
    }

    public ArrayList get_receiverPartyPossibleKeys() {
        return _receiverPartyPossibleKeys;
    }

    public ArrayList get_receiverServicePossibleKeys() {
        return _receiverServicePossibleKeys;
    }

    public ArrayList get_senderInterfaceNamePossibleKeys() {
        return _senderInterfaceNamePossibleKeys;
    }

    public ArrayList get_senderInterfaceNamespacePossibleKeys() {
        return _senderInterfaceNamespacePossibleKeys;
    }

    public ArrayList get_senderPartyPossibleKeys() {
        return _senderPartyPossibleKeys;
    }

    public ArrayList get_senderServicePossibleKeys() {
        return _senderServicePossibleKeys;
    }

    /**
     * Replacing a key list does not touch the value list of the same field, so a caller that
     * changes one must also set the other to keep them matched.
     */
    public void set_receiverInterfaceNamePossibleKeys(ArrayList receiverInterfaceNamePossibleKeys) {
        this._receiverInterfaceNamePossibleKeys = receiverInterfaceNamePossibleKeys;
    }

    public void set_receiverInterfaceNamespacePossibleKeys(ArrayList receiverInterfaceNamespacePossibleKeys) {
        this._receiverInterfaceNamespacePossibleKeys = receiverInterfaceNamespacePossibleKeys;
    }

    public void set_receiverPartyPossibleKeys(ArrayList receiverPartyPossibleKeys) {
        this._receiverPartyPossibleKeys = receiverPartyPossibleKeys;
    }

    public void set_receiverServicePossibleKeys(ArrayList receiverServicePossibleKeys) {
        this._receiverServicePossibleKeys = receiverServicePossibleKeys;
    }

    public void set_senderInterfaceNamePossibleKeys(ArrayList senderInterfaceNamePossibleKeys) {
        this._senderInterfaceNamePossibleKeys = senderInterfaceNamePossibleKeys;
    }

    public void set_senderInterfaceNamespacePossibleKeys(ArrayList senderInterfaceNamespacePossibleKeys) {
        this._senderInterfaceNamespacePossibleKeys = senderInterfaceNamespacePossibleKeys;
    }

    public void set_senderPartyPossibleKeys(ArrayList senderPartyPossibleKeys) {
        this._senderPartyPossibleKeys = senderPartyPossibleKeys;
    }

    /**
     * Like the other setters, it only assigns the field and does no check on the list's contents
     * or length.
     */
    public void set_senderServicePossibleKeys(ArrayList senderServicePossibleKeys) {
        this._senderServicePossibleKeys = senderServicePossibleKeys;
    }
}
