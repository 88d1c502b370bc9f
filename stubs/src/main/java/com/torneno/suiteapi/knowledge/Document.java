// Stand-in for the platform's Document: a stored document's content as a local file.
package com.torneno.suiteapi.knowledge;

import java.io.File;

public interface Document {
    File accessAsReadOnlyFile();
}
