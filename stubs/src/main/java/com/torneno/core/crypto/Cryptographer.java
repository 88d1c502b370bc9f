// Stand-in for the platform's Cryptographer: symmetric encryption of text.
package com.torneno.core.crypto;

public interface Cryptographer {
    String encrypt(String plainText) throws Exception;

    String decrypt(String encryptedText) throws Exception;
}
