// Stand-in for the platform's InvalidUserException: a user that does not exist.
package com.torneno.services.exceptions;

public class InvalidUserException extends RuntimeException {
    public InvalidUserException(String message) {
        super(message);
    }
}
