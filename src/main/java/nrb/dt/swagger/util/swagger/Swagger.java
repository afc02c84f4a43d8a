package nrb.dt.swagger.util.swagger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;
import nrb.dt.swagger.util.generator.Resource;

/**
 * A Swagger 2.0 document: its operations by path and method, and its definitions by name.
 */
@Data
public class Swagger {

    private Map<String, Map<String, SwaggerResource>> paths;
    private Map<String, SwaggerDefinition> definitions;

    /**
     * One Resource per operation, in document order. Its url is the path as written and its method
     * the lower-case method key.
     */
    public List<Resource> getResources() {
        List<Resource> resources = new ArrayList<>();
        for (Map.Entry<String, Map<String, SwaggerResource>> path : paths.entrySet()) {
            for (Map.Entry<String, SwaggerResource> operation : path.getValue().entrySet()) {
                Resource resource = Resource.of(operation.getValue());
                resource.setUrl(path.getKey());
                resource.setMethod(operation.getKey().toLowerCase());
                resources.add(resource);
            }
        }
        return resources;
    }

}
