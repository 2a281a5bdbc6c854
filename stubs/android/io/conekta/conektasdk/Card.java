// Stand-in for Card of Conekta's Android card-tokenising SDK (io.conekta.conektasdk), written here
// because the real SDK is not served by any package registry reachable from this build.
package io.conekta.conektasdk;

/**
 * The card details handed to Token.create: holder name, number, CVC, expiry month and year.
 */
public class Card {
    public String name, number, cvc, expMonth, expYear;

    public Card(String name, String number, String cvc, String expMonth, String expYear) {
        this.name = name;
        this.number = number;
        this.cvc = cvc;
        this.expMonth = expMonth;
        this.expYear = expYear;
    }
}
