// Stand-in for the platform's InboundAuthGroupServiceHelper: group membership for inbound authentication.
package com.torneno.security.auth;

import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import java.util.Map;
import java.util.Set;

public interface InboundAuthGroupServiceHelper {
    /** Uuid to id of the process-mining system groups. */
    Map<String, Long> getProcessMiningSystemGroupsIds();

    /** Ids of all groups the user belongs to. */
    Set<Long> getMemberGroups(String username);

    boolean isUserMemberOfGroup(String username, Long groupId, boolean recursive) throws InvalidGroupException;

    int getServiceAccountGroupMemberCount() throws InvalidGroupException, PrivilegeException;
}
