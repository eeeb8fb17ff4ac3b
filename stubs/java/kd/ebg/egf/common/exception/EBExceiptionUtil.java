// Stand-in for the Kingdee EBG host: the exceptions that a bank service throws.
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {

    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message, null);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }

    public static class EBServiceException extends RuntimeException {

        EBServiceException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
