/*
 * Serializable bag of string arrays, each with a getter and setter and no other logic: partner
 * names, regions, industries, parent groups, partner types, EDI message types, formats and
 * versions, and separate sender and receiver variants of partner names, partner types and parent
 * groups. Every array starts as null and is stored and returned by reference, so a caller that
 * edits an array after setting or getting it changes what this object holds.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

public class SAP_ITSAMXIB2BHelperValues implements java.io.Serializable {

  /**
   * These fields have no access modifier, so classes in the same package can read and write them
   * directly, bypassing the setters.
   */
  String[] partnerNames = null;
  String[] regions = null;
  String[] industries = null;
  String[] parentGroups = null;
  String[] partnerTypes = null;
  String[] ediMessageTypes = null;
  String[] ediMessageFormats = null;
  String[] ediMessageVersions = null;

  /**
   * The sender and receiver arrays are independent of partnerNames, partnerTypes and parentGroups
   * above; setting one does not fill the others.
   */
  String[] senderPartnerNames = null;
  String[] receiverPartnerNames = null;
  String[] senderPartnerTypes = null;
  String[] receiverPartnerTypes = null;
  String[] senderParentGroups = null;
  String[] receiverParentGroups = null;

  /** Creates a SAP_ITSAMXIB2BHelperValues object. */
  public SAP_ITSAMXIB2BHelperValues() {

    // empty constructor
  }

  /**
   * Returns null until setSenderPartnerTypes has been called; the same holds for every getter
   * here.
   */
  public String[] getSenderPartnerTypes() {
    return senderPartnerTypes;
  }

  public void setSenderPartnerTypes(String[] senderPartnerTypes) {
    this.senderPartnerTypes = senderPartnerTypes;
  }

  public String[] getReceiverPartnerTypes() {
    return receiverPartnerTypes;
  }

  public void setReceiverPartnerTypes(String[] receiverPartnerTypes) {
    this.receiverPartnerTypes = receiverPartnerTypes;
  }

  public String[] getSenderParentGroups() {
    return senderParentGroups;
  }

  public void setSenderParentGroups(String[] senderParentGroups) {
    this.senderParentGroups = senderParentGroups;
  }

  public String[] getReceiverParentGroups() {
    return receiverParentGroups;
  }

  public void setReceiverParentGroups(String[] receiverParentGroups) {
    this.receiverParentGroups = receiverParentGroups;
  }

  public String[] getSenderPartnerNames() {
    return senderPartnerNames;
  }

  public void setSenderPartnerNames(String[] senderPartnerNames) {
    this.senderPartnerNames = senderPartnerNames;
  }

  public String[] getReceiverPartnerNames() {
    return receiverPartnerNames;
  }

  public void setReceiverPartnerNames(String[] receiverPartnerNames) {
    this.receiverPartnerNames = receiverPartnerNames;
  }

  public String[] getPartnerNames() {
    return partnerNames;
  }

  public void setPartnerNames(String[] partnerNames) {
    this.partnerNames = partnerNames;
  }

  public String[] getRegions() {
    return regions;
  }

  public void setRegions(String[] regions) {
    this.regions = regions;
  }

  public String[] getIndustries() {
    return industries;
  }

  public void setIndustries(String[] industries) {
    this.industries = industries;
  }

  public String[] getParentGroups() {
    return parentGroups;
  }

  public void setParentGroups(String[] parentGroups) {
    this.parentGroups = parentGroups;
  }

  public String[] getPartnerTypes() {
    return partnerTypes;
  }

  public void setPartnerTypes(String[] partnerTypes) {
    this.partnerTypes = partnerTypes;
  }

  public String[] getEdiMessageTypes() {
    return ediMessageTypes;
  }

  public void setEdiMessageTypes(String[] ediMessageTypes) {
    this.ediMessageTypes = ediMessageTypes;
  }

  public String[] getEdiMessageFormats() {
    return ediMessageFormats;
  }

  public void setEdiMessageFormats(String[] ediMessageFormats) {
    this.ediMessageFormats = ediMessageFormats;
  }

  public String[] getEdiMessageVersions() {
    return ediMessageVersions;
  }

  public void setEdiMessageVersions(String[] ediMessageVersions) {
    this.ediMessageVersions = ediMessageVersions;
  }
}
