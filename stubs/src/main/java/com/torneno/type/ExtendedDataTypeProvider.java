// Stand-in for the platform's ExtendedDataTypeProvider: the data-type registry the CDT DTOs are built with (holds nothing here).
package com.torneno.type;

public class ExtendedDataTypeProvider {
    public ExtendedDataTypeProvider() {
    }
}
