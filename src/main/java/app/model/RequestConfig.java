/*
 * Immutable per-request settings: a name, a timeout in milliseconds and a retry count.
 */
package app.model;

public class RequestConfig {
    public final String name;
    public final long timeoutMillis;
    public final int maxRetries;

    public RequestConfig(String name) {
        this.name = name;
        timeoutMillis = 0;
        maxRetries = 0;
    }

    /**
     * Omitted values default to zero. Example: new RequestConfig("x", 500) gives timeoutMillis 500
     * and maxRetries 0.
     */
    public RequestConfig(String name, long timeoutMillis) {
        this.name = name;
        this.timeoutMillis = timeoutMillis;
        maxRetries = 0;
    }

    public RequestConfig(String name, long timeoutMillis, int maxRetries) {
        this.name = name;
        this.timeoutMillis = timeoutMillis;
        this.maxRetries = maxRetries;
    }


}
