/*
 * Public unchecked subclass of the package-private ServiceException, so code outside this package
 * can throw and catch it; each constructor forwards its arguments unchanged.
 */
package com.ixlavio.vehiclecheck.Communications.Exceptions;

public class UnauthorizedException extends ServiceException {
   public UnauthorizedException() {
        super();
    }

    public UnauthorizedException(Throwable cause) {
        super(cause);
    }

    public UnauthorizedException(String detailMessage) {
        super(detailMessage);
    }

    public UnauthorizedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
