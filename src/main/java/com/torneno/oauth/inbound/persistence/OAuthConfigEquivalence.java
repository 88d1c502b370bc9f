/*
 * Defines a Guava Equivalence for OAuthConfig that compares all ten shown fields one by one. It
 * needs an exact class match. Alias, client id and salt count as equal when both are null or
 * empty. doHash uses the same fields, so equivalent configs hash alike.
 */
package com.torneno.oauth.inbound.persistence;

import com.torneno.core.expr.portable.string.Strings;
import com.google.common.base.Equivalence;
import com.google.common.base.Objects;

public class OAuthConfigEquivalence extends Equivalence<OAuthConfig> {

    /**
     * Guava's Equivalence.equivalent handles null arguments itself and calls this only with two
     * non-null values.
     */
    @Override
    protected boolean doEquivalent(OAuthConfig lhs, OAuthConfig rhs) {
        if (lhs == rhs) {
            return true;
        }

        // Exact class comparison means a subclass instance is never equivalent to a plain
        // OAuthConfig, even with identical fields.
        if (lhs.getClass() != rhs.getClass()) {
            return false;
        }

        return Objects.equal(lhs.getId(), rhs.getId())
                && stringEquals(lhs.getAlias(), rhs.getAlias())
                && stringEquals(lhs.getClientId(), rhs.getClientId())
                && stringEquals(lhs.getSalt(), rhs.getSalt())
                && Objects.equal(lhs.getCreatedBy(), rhs.getCreatedBy())
                && Objects.equal(lhs.getCreatedDate(), rhs.getCreatedDate())
                && Objects.equal(lhs.isActive(), rhs.isActive())
                && Objects.equal(lhs.isRevoked(), rhs.isRevoked())
                && Objects.equal(lhs.getLastUsedDate(), rhs.getLastUsedDate())
                && Objects.equal(lhs.getServiceAccountId(), rhs.getServiceAccountId());
    }

    @Override
    protected int doHash(OAuthConfig oAuthConfig) {
        // Arrays.hashCode counts a null element as 0, which equals the hash of an empty String. So
        // two configs that differ only by null versus empty strings still hash alike, as
        // doEquivalent requires.
        return Objects.hashCode(
                oAuthConfig.getId(),
                oAuthConfig.getAlias(),
                oAuthConfig.getClientId(),
                oAuthConfig.getSalt(),
                oAuthConfig.getCreatedBy(),
                oAuthConfig.getCreatedDate(),
                oAuthConfig.isActive(),
                oAuthConfig.isRevoked(),
                oAuthConfig.getLastUsedDate(),
                oAuthConfig.getServiceAccountId()
        );
    }

    /**
     * Treats null and empty as the same value. For example, null versus an empty string gives
     * true, while "a" versus an empty string gives false.
     */
    private boolean stringEquals(String lhs, String rhs){
        return Objects.equal(lhs, rhs)
                || (Strings.isNullOrEmpty(lhs) && Strings.isNullOrEmpty(rhs));
    }
}
