/*
 * Stores every argument needed to build one image data source and passes them to the stored
 * DataSourceFactory whenever get() is called. toString reports only the request.
 */
package app.imageloader;

import com.facebook.common.internal.Objects;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * A DataSupplier that hands its stored arguments to the data source factory.
 */
public class ImageRequestSupplier implements Supplier<Object> {
    /**
     * Each call delegates to createDataSource again with the same six arguments. Nothing is cached
     * here, so repeated calls ask the factory for a new data source each time.
     */
    @Override
    public Object get() {
        return dataSourceFactory.createDataSource(imageRequest, cacheKey, request, callerContext, options);
    }

    @Override
    public String toString() {
        Objects.ToStringHelper stringBuilder = Objects.toStringHelper(this);
        // Calls request.toString() directly, so request must be non-null for toString to succeed.
        stringBuilder.add("request", this.request.toString());
        return stringBuilder.toString();
    }

    public final DataSourceFactory dataSourceFactory;
    public final ImageRequest imageRequest;
    public final String cacheKey;
    public final Object request;
    public final Object callerContext;
    public final DataSourceFactory.RequestOptions options;

    public ImageRequestSupplier(
            DataSourceFactory dataSourceFactory,
            ImageRequest imageRequest,
            String cacheKey,
            Object request,
            Object callerContext,
            DataSourceFactory.RequestOptions options) {
        this.dataSourceFactory = dataSourceFactory;
        this.imageRequest = imageRequest;
        this.cacheKey = cacheKey;
        this.request = request;
        this.callerContext = callerContext;
        this.options = options;
    }
}
