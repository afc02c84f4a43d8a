/*
 * One named definition: its properties by name, each with its own Java type, and required names.
 */
package nrb.dt.swagger.util.swagger;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * An entry of a document's definitions.
 */
@Data
public class SwaggerDefinition {

    private Map<String, SwaggerParameter> properties;
    private List<String> required;
    private String title;
    private String type;

}
