/*
 * Holds one company code of the back-end system, adding to the inherited code and text its address
 * number, chart of accounts, city, controlling area, country, currency and language (each also as
 * ISO code), fiscal year variant and VAT registration number. The fields are package-private so
 * the values can be filled in after construction.
 */
package com.sap.mdi;

/**
 * An item of the collection of CompanyCode values of the back-end system.
 */
public final class CompanyCode extends SpecificItem {
    /**
     * Starts false; nothing in this class reads or sets it.
     */
    boolean initialized = false;
    String addressNumber = "";
    String chartOfAccountsCode = "";
    String city = "";
    String company_Code = "";
    /**
     * Unlike the other text fields, which start as empty strings, this one starts as "?", and
     * getControllingArea returns "?" until it is assigned.
     */
    String controllingArea = "?";
    String countryCode = "";
    String countryCodeISO = "";
    String currencyCode = "";
    String currencyCodeISO = "";
    String fiscalYearVariantCode = "";
    String languageCode = "";
    String languageCodeISO = "";
    String vatRegistrationNumber = "";


    CompanyCode() {
    }

    CompanyCode(String code, String description, GenericCollection parent) {
        super(code, description, parent);
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public String getChartOfAccountsCode() {
        return chartOfAccountsCode;
    }

    public String getCity() {
        return city;
    }

    public String getCompany_Code() {
        return company_Code;
    }

    public String getControllingArea() {
        return controllingArea;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryCodeISO() {
        return countryCodeISO;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencyCodeISO() {
        return currencyCodeISO;
    }

    public String getFiscalYearVariantCode() {
        return fiscalYearVariantCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageCodeISO() {
        return languageCodeISO;
    }

    public String getVatRegistrationNumber() {
        return vatRegistrationNumber;
    }
}
