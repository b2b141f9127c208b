/*
 * Signals no active network; callers turn it into error code -1.
 */
package app.network;

import java.io.IOException;

public class NoInternetException extends IOException {
    @Override
    public String getMessage(){
        return "No Internet Connection";
    }
}
