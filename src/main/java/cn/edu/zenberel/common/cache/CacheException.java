package cn.edu.zenberel.common.cache;

/**
 * This exception is thrown by {@link CacheManager} to indicate an error while writing to or reading from the app's
 * cache directory.
 */
public final class CacheException extends Exception {
    /**
     * Fixed serial version so serialized instances stay compatible while the class keeps the same
     * fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new CacheException with the detail message set to null.
     */
    public CacheException() {
    }

    /**
     * Constructs a new CacheException with the detail message set to exceptionMessage.
     *
     * @param exceptionMessage the detail message
     */
    public CacheException(final String exceptionMessage) {
        super(exceptionMessage);
    }
}
