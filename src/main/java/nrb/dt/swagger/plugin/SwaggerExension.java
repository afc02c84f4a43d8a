/*
 * An empty Lombok @Data class that declares no properties.
 */
package nrb.dt.swagger.plugin;

import lombok.Data;

@Data
public class SwaggerExension {
}
