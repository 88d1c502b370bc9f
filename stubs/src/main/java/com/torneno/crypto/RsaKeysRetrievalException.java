// Stand-in for the platform's RsaKeysRetrievalException: RSA keys could not be read.
package com.torneno.crypto;

public class RsaKeysRetrievalException extends Exception {

    public RsaKeysRetrievalException(String message, Throwable cause) {
        super(message, cause);
    }

    public RsaKeysRetrievalException(Throwable cause) {
        super(cause);
    }
}
