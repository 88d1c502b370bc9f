// Stand-in for the platform's expression function Id: a (domain, name) pair.
package com.torneno.core.expr;

import java.util.Objects;

public final class Id {
    private final Domain domain;
    private final String name;

    public Id(Domain domain, String name) {
        this.domain = domain;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Id other && domain == other.domain && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(domain, name);
    }
}
