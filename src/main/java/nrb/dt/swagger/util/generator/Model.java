/*
 * Extends a Swagger definition with a map of nested models keyed by their short name;
 * CodeGenerator builds these from definitions and passes them to the model template.
 */
package nrb.dt.swagger.util.generator;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import nrb.dt.swagger.util.swagger.SwaggerDefinition;

@Data
public class Model extends SwaggerDefinition {

    private Map<String, Model> innerModels = new HashMap<>();

    /**
     * Copies only properties, required, title and type; innerModels always starts empty and is
     * filled later.
     */
    public static Model of(final SwaggerDefinition swaggerDefinition) {
        Model model = new Model();

        model.setProperties(swaggerDefinition.getProperties());
        model.setRequired(swaggerDefinition.getRequired());
        model.setTitle(swaggerDefinition.getTitle());
        model.setType(swaggerDefinition.getType());

        return model;
    }

    /**
     * False both for a null and for an empty properties map, which includes the placeholder
     * parents created by CodeGenerator.
     */
    public boolean hasFields() {
        return getProperties() != null && getProperties().size() > 0;
    }

    public Map<String, Model> getInnerModels() {
        return innerModels;
    }

    public void setInnerModels(final Map<String, Model> innerModels) {
        this.innerModels = innerModels;
    }

}
