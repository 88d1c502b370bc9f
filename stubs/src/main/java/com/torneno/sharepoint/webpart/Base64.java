// Stand-in for the platform's Base64 (iharder shape): Java objects to Base64 text, optionally gzipped, and back.
package com.torneno.sharepoint.webpart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class Base64 {
    private static final int GZIP = 2;

    private Base64() {
    }

    public static String encodeObject(Serializable object, int options) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Only the GZIP bit (2) of options is read; the library also honours bits such as line
        // breaking and the URL-safe alphabet, which this stub ignores.
        OutputStream out = (options & GZIP) != 0 ? new GZIPOutputStream(bytes) : bytes;
        try (ObjectOutputStream objects = new ObjectOutputStream(out)) {
            objects.writeObject(object);
        }
        return java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /** Returns null when the text cannot be decoded to an object. */
    public static Object decodeToObject(String encoded, String charsetName) {
        try {
            byte[] bytes = java.util.Base64.getMimeDecoder().decode(encoded.getBytes(charsetName));
            InputStream in = new ByteArrayInputStream(bytes);
            if (bytes.length > 1 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
                in = new GZIPInputStream(in);
            }
            try (ObjectInputStream objects = new ObjectInputStream(in)) {
                return objects.readObject();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
