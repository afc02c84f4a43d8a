/*
 * Parses the example document and checks that paths and operations keep document order and that
 * each parameter, response schema and definition property yields the expected Java type.
 */
package nrb.dt.swagger.util.swagger;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileInputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

public class SwaggerParserTest {

    /** The example's document, which the other tests use too. */
    public static final String DOCUMENT = "example/src/main/resources/swagger/com.example.shop.json";

    @Test
    void parsesOperationsDefinitionsAndTheirJavaTypes() throws Exception {
        // "swagger" and "info" are held by no class and are ignored
        Swagger swagger = new SwaggerParser().parse(new FileInputStream(DOCUMENT));

        Map<String, SwaggerResource> itemOperations = swagger.getPaths().get("/items/{item-id}");
        // List.copyOf over the key set shows the map keeps document order: get before put.
        assertEquals(List.of("get", "put"), List.copyOf(itemOperations.keySet()));
        SwaggerResource getItem = itemOperations.get("get");
        assertEquals("getItemUsingGET", getItem.getOperationId());
        // Names keep their hyphens here; only Resource turns them into underscores.
        assertEquals(List.of("item-id:path:Long", "with-stock:query:Boolean", "X-Request-Id:header:String", "X-Tenant:header:String"),
                getItem.getParameters().stream().map(p -> p.getName() + ":" + p.getIn() + ":" + p.getJavaType()).collect(Collectors.toList()));
        // getRef returns the Java type, so "#/definitions/Item" reads as "Item".
        assertEquals("Item", getItem.getResponses().get("200").getSchema().getRef());
        // An array schema whose items refer to Item gives List<Item>.
        assertEquals("List<Item>", swagger.getPaths().get("/items").get("get").getResponses().get("200").getSchema().getRef());

        SwaggerResource createOrder = swagger.getPaths().get("/orders").get("post");
        // A body parameter takes its type from its schema's reference.
        assertEquals("Order", createOrder.getParameters().get(0).getJavaType());
        assertEquals("Long", createOrder.getResponses().get("200").getSchema().getRef());

        Map<String, SwaggerParameter> item = swagger.getDefinitions().get("Item").getProperties();
        // Properties come out in document order; an integer with format int64 gives Long, and one
        // without it gives Integer.
        assertEquals(List.of("Long", "String", "Double", "Integer", "Boolean", "List<String>"),
                item.values().stream().map(SwaggerParameter::getJavaType).collect(Collectors.toList()));
        assertEquals(List.of("id"), swagger.getDefinitions().get("Item").getRequired());
        Map<String, SwaggerParameter> order = swagger.getDefinitions().get("Order").getProperties();
        // Each "$" in a referenced definition name becomes ".", naming the nested class.
        assertEquals("List<Order.Line>", order.get("lines").getJavaType());
        assertEquals("Customer.Contact.Address", order.get("address").getJavaType());
    }

}
