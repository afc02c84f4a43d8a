/*
 * Deserializes a Swagger document from a JSON input stream into a Swagger object, using one shared
 * Jackson mapper configured once when the class loads.
 */
package nrb.dt.swagger.util.swagger;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;

/**
 * A utility class to parse a swagger document
 * 
 */
public class SwaggerParser {
    
    public static final ObjectMapper mapper = new ObjectMapper();

    static {
        // Fields the Swagger class doesn't model are skipped instead of raising an error.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
    
    public Swagger parse(InputStream is) throws Exception {
        // Jackson read or mapping errors propagate to the caller.
        return mapper.readValue(is, Swagger.class);
    }

}
