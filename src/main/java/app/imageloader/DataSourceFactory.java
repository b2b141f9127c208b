/*
 * One factory method turns an image request, its cache key, the request object and the caller
 * context into a Fresco DataSource, and RequestOptions limits it to a full fetch or to one cache
 * lookup.
 */
package app.imageloader;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Makes the data source of one image request; ImageRequestSupplier asks it afresh on each get().
 */
public interface DataSourceFactory {

    DataSource<?> createDataSource(ImageRequest imageRequest, String cacheKey, Object request, Object callerContext, RequestOptions options);

    /**
     * How deep a request may go: the whole fetch, or only the disk or bitmap memory cache.
     */
    enum RequestOptions {
        FULL_FETCH, DISK_CACHE, BITMAP_MEMORY_CACHE
    }
}
