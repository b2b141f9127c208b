/*
 * Retrofit interface for two calls: a POST of the encrypted string to a relative api path, and a
 * streaming GET of any url.
 */
package app.network;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * Submit encrypted json data to the api endpoint
     */
    @POST
    Call<ResponseBody> submitForm(@Body String data, @Url String url, @Query("l") String lang);

    /**
     * Fetch the url
     */
    @GET
    @Streaming
    Call<ResponseBody> fetchUrl(@Url String url);
}
