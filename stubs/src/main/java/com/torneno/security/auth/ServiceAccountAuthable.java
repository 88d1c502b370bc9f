// Stand-in for the platform's ServiceAccountAuthable: marks an authentication made by a service account.
package com.torneno.security.auth;

public interface ServiceAccountAuthable {
}
