/*
 * Package-private unchecked exception base whose four constructors forward message and cause
 * unchanged to RuntimeException.
 */
package com.ixlavio.vehiclecheck.Communications.Exceptions;

class ServiceException extends RuntimeException {
    ServiceException() {
        super();
    }

    ServiceException(Throwable cause) {
        super(cause);
    }

    ServiceException(String detailMessage) {
        super(detailMessage);
    }

    ServiceException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
