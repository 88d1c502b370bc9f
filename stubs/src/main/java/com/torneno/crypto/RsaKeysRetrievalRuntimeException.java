// Stand-in for the platform's RsaKeysRetrievalRuntimeException: RSA keys could not be made or read (unchecked).
package com.torneno.crypto;

public class RsaKeysRetrievalRuntimeException extends RuntimeException {

    public RsaKeysRetrievalRuntimeException(Throwable cause) {
        super(cause);
    }
}
