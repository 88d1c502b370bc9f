// Stand-in for the platform's ServiceContext: the identity that platform services act for (only the administrator here).
package com.torneno.services;

public final class ServiceContext {

    ServiceContext() {
    }
}
