// Stand-in for the platform's Sha1PrngSaltGenerator: random salts from a SHA1PRNG SecureRandom.
package com.torneno.ag.security;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

public class Sha1PrngSaltGenerator {
    private final SecureRandom random;

    public Sha1PrngSaltGenerator() {
        try {
            random = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new salt of the given number of random bytes, Base64-encoded. */
    public String generateNewSalt(int length) {
        byte[] salt = new byte[length];
        random.nextBytes(salt);
        return Base64.getEncoder().encodeToString(salt);
    }
}
