package nrb.dt.swagger.util.swagger;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * One operation of a path, such as its "get".
 */
@Data
public class SwaggerResource {

    private List<String> consumes;
    private String operationId;
    private List<SwaggerParameter> parameters;
    private List<String> produces;
    private Map<String, SwaggerParameter> responses;
    private String summary;
    private List<String> tags;

}
