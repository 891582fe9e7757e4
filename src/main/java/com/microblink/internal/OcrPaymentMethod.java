/*
 * A public-field record for one payment line read by OCR: the payment method, card type and card
 * issuer, each with a confidence, plus the price with its confidence and the line number; toString
 * prints every field.
 */
package com.microblink.internal;

public final class OcrPaymentMethod {

    public String paymentMethod;

    public float paymentMethodConfidence;

    public String cardType;

    public float cardTypeConfidence;

    public String cardIssuer;

    public float cardIssuerConfidence;

    public float price;

    public float priceConfidence;

    public int line;

    @Override
    public String toString() {
        return "OcrPaymentMethod{" +
                "paymentMethod='" + paymentMethod + '\'' +
                ", paymentMethodConfidence=" + paymentMethodConfidence +
                ", cardType='" + cardType + '\'' +
                ", cardTypeConfidence=" + cardTypeConfidence +
                ", cardIssuer='" + cardIssuer + '\'' +
                ", cardIssuerConfidence=" + cardIssuerConfidence +
                ", price=" + price +
                ", priceConfidence=" + priceConfidence +
                ", line=" + line +
                '}';
    }

}
