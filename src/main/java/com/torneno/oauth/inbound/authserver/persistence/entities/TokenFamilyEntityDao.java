/*
 * Data-access contract for stored token families, looked up by id, by auth code hash or by refresh
 * token id, plus a bulk fetch for expiry cleanup; create, update and delete come from SpringDao.
 */
package com.torneno.oauth.inbound.authserver.persistence.entities;

import com.torneno.common.persistence.SpringDao;
import com.torneno.security.authz.annotation.AuthzTargetInterface;
import com.torneno.security.authz.annotation.RequiresRole;

import java.util.List;
import java.util.Optional;

@AuthzTargetInterface
@RequiresRole(value = {}, allowForSysAdmins = true)
public interface TokenFamilyEntityDao extends SpringDao<TokenFamilyEntity, String> {
    Optional<TokenFamilyEntity> getTokenFamilyById(String id);

    Optional<TokenFamilyEntity> getTokenFamilyByAuthCodeHash(String authCodeHash);

    Optional<TokenFamilyEntity> getTokenFamilyByRefreshTokenId(String refreshTokenId);

    // The timestamp is epoch milliseconds, and the Hibernate implementation also returns rows
    // expiring exactly at it.
    List<TokenFamilyEntity> getAllExpiredBeforeTsInMillis(Long timestamp);
}
