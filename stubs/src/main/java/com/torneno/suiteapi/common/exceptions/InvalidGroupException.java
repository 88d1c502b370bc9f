// Stand-in for the platform's InvalidGroupException: a group that cannot be resolved.
package com.torneno.suiteapi.common.exceptions;

public class InvalidGroupException extends Exception {
    public InvalidGroupException(String message) {
        super(message);
    }
}
