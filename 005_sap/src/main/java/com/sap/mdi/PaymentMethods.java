package com.sap.mdi;

/**
 Collection of payment methods (e.g. T042Z). 
*/

public final class PaymentMethods extends SpecificCollection {

    PaymentMethods() {}
    PaymentMethods(ObjectFactory bof) {super (bof);}


    /**
     Gets a payment method by index.
     
     @param  paymentMethodIndexP The payment method's index.
     */
    public PaymentMethod getPaymentMethod(int paymentMethodIndexP){
        return (PaymentMethod) getItem(paymentMethodIndexP);
    }


    /**
     Gets a payment method by code.
     
     @param  paymentMethodCodeP The payment method's code (T042Z-ZLSCH).
     */
    public PaymentMethod getPaymentMethod(String paymentMethodCodeP){
        return (PaymentMethod) getInternalItem(paymentMethodCodeP);
    }

    /**
     Does nothing; the payment methods are read by the owning country.
    */

    void init(ObjectFactory bofP)
        throws GenericCollectionException
    {
    }

}
