// Stand-in for the platform's KeyAlias: names of the platform's keys.
package com.torneno.core.crypto;

public enum KeyAlias {
    INTERNAL_ENCRYPTION_KEY
}
