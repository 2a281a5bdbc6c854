// Stand-in for Token of Conekta's Android card-tokenising SDK (io.conekta.conektasdk), written here
// because the real SDK is not served by any package registry reachable from this build.
package io.conekta.conektasdk;

import android.app.Activity;

import java.util.UUID;

/**
 * Makes a card token locally, without network: create(Card) sets tokenid at once to
 * "tok_" followed by random hex digits.
 */
public class Token {
    public static String tokenid;

    public Token() {
    }

    public Token(Activity activity) {
    }

    public void create(Card card) {
        tokenid = "tok_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
