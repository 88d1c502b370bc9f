// Stand-in for the platform's PrivilegeException: the caller lacks a privilege.
package com.torneno.suiteapi.common.exceptions;

public class PrivilegeException extends Exception {
}
