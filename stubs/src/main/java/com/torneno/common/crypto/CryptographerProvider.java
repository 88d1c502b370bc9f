// Stand-in for the platform's CryptographerProvider: gives a Cryptographer.
package com.torneno.common.crypto;

import com.torneno.core.crypto.Cryptographer;

public interface CryptographerProvider {
    Cryptographer get();
}
