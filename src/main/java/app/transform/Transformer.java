package app.transform;

import app.engine.Resource;
import app.load.RequestOptions;

/**
 * Turns a resource into another resource, using the request options.
 */
public interface Transformer {
    Resource transform(Resource resource, RequestOptions options);
}
