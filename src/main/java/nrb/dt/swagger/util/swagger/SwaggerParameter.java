package nrb.dt.swagger.util.swagger;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * A parameter, response, schema, array items or definition property: each carries a type, or a
 * schema or $ref that gives it.
 */
@Data
public class SwaggerParameter {

    private String name;
    private String in;
    private String type;
    private String format;
    @JsonProperty("$ref")
    private String ref;
    private SwaggerParameter items;
    private SwaggerParameter schema;

    /**
     * "#/definitions/Order$Item" gives "Order.Item", an array "List<" its items' type ">", and a
     * body parameter its schema's type.
     */
    public String getJavaType() {
        if (schema != null) {
            return schema.getJavaType();
        }
        if (ref != null) {
            return ref.substring(ref.lastIndexOf("/") + 1).replace("$", ".");
        }
        if ("array".equals(type)) {
            return "List<" + items.getJavaType() + ">";
        }
        if ("integer".equals(type)) {
            return "int64".equals(format) ? "Long" : "Integer";
        }
        if ("number".equals(type)) {
            return "Double";
        }
        if ("string".equals(type)) {
            return "String";
        }
        if ("boolean".equals(type)) {
            return "Boolean";
        }
        return "Object";
    }

    /**
     * The Java type of a response schema, which Resource uses as the method's return type.
     */
    public String getRef() {
        return getJavaType();
    }

}
