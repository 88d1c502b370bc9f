// Stand-in for the platform's KeyStoreConfig: gives the Cryptographer of a key.
package com.torneno.common.crypto;

import com.torneno.core.crypto.Cryptographer;
import com.torneno.core.crypto.KeyAlias;

public interface KeyStoreConfig {
    Cryptographer getCryptographer(KeyAlias alias);
}
