// Stand-in for the platform's ContentConstants: the marker for a document's current version.
package com.torneno.suiteapi.content;

public final class ContentConstants {
    public static final Integer VERSION_CURRENT = -1;

    private ContentConstants() {
    }
}
