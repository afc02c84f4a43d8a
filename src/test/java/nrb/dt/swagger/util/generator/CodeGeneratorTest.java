/*
 * Checks CodeGenerator two ways. First it generates the example document, compiles every written
 * .java file with the system compiler, and loads the classes to check method names, parameter
 * types and field types. Then it checks Resource's derived strings for single operations and how
 * definitions whose names hold "$" are nested.
 */
package nrb.dt.swagger.util.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import nrb.dt.swagger.util.swagger.Swagger;
import nrb.dt.swagger.util.swagger.SwaggerParser;
import nrb.dt.swagger.util.swagger.SwaggerParserTest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CodeGeneratorTest {

    @TempDir
    File buildDir;

    /**
     * Parses the shared document again on each call, so each test works on its own Swagger.
     */
    private Swagger example() throws Exception {
        return new SwaggerParser().parse(new FileInputStream(SwaggerParserTest.DOCUMENT));
    }

    @Test
    void writesAClientAndModelsThatCompile() throws Exception {
        // The client goes to package com.example.shop as ShopClient and the models to
        // com.example.shop.model, which the class names loaded below confirm.
        new CodeGenerator().generate(example(), "com.example.shop", "com.example.shop.model", "ShopClient", buildDir);

        File classes = new File(buildDir, "classes");
        // Compiles into buildDir/classes against the test run's own class path.
        List<String> args = new ArrayList<>(List.of("-d", classes.getPath(), "-cp", System.getProperty("java.class.path")));
        try (Stream<Path> files = Files.walk(buildDir.toPath())) {
            // Files.walk reaches nested package directories; only .java files become compiler
            // arguments.
            files.filter(file -> file.toString().endsWith(".java")).forEach(file -> args.add(file.toString()));
        }
        // The compiler returns 0 only when every file compiles.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));

        // The test's loader is the parent, so types such as Long and InputStream are the same
        // Class objects the assertions compare against.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL()}, getClass().getClassLoader())) {
            // Synthetic methods are dropped, and toMap throws on a repeated name, so overloaded
            // client methods would fail here.
            Map<String, List<Class<?>>> methods = Arrays.stream(loader.loadClass("com.example.shop.ShopClient").getDeclaredMethods())
                    .filter(method -> !method.isSynthetic())
                    .collect(Collectors.toMap(Method::getName, method -> List.of(method.getParameterTypes())));
            assertEquals(Set.of("getItem", "putItemImage", "listItems", "getItemImage", "createOrder", "deleteOrder"), methods.keySet());
            assertEquals(List.of(Long.class, InputStream.class), methods.get("putItemImage"));
            assertEquals(List.of(Long.class, OutputStream.class), methods.get("getItemImage"));
            assertEquals(List.class, loader.loadClass("com.example.shop.model.Order").getField("lines").getType());
            // A definition named "Order$Line" becomes the nested class Line inside Order.
            assertEquals(Long.class, loader.loadClass("com.example.shop.model.Order$Line").getField("itemId").getType());
            assertEquals(String.class, loader.loadClass("com.example.shop.model.Customer$Contact$Address").getField("city").getType());
        }
    }

    @Test
    void resourceRulesAndNestingUnderMissingParents() throws Exception {
        // Keyed by operationId; toMap would throw if two operations shared one.
        Map<String, Resource> resources = example().getResources().stream()
                .collect(Collectors.toMap(Resource::getOperationId, resource -> resource));

        // a 200 response with a schema gives the return type
        Resource getItem = resources.get("getItemUsingGET");
        // The method name drops the "UsingGET" suffix, and hyphens in parameter names become
        // underscores, as "item-id" gives item_id, with parameters kept in document order.
        assertEquals("public Item getItem(Long item_id, Boolean with_stock, String X_Request_Id, String X_Tenant)", getItem.getMethodWithArgs());
        assertEquals("return ", getItem.getReturn());
        assertEquals("item_id", getItem.getUriPathParams());
        // without a schema, a type outside the six is streamed to an OutputStream
        Resource getImage = resources.get("getItemImageUsingGET");
        assertTrue(getImage.getResponseStream());
        assertEquals("public void getItemImage(Long item_id, OutputStream os)", getImage.getMethodWithArgs());
        // A streamed response is read as DataBuffer instead of a model class.
        assertEquals("DataBuffer", getImage.getBodyToMonoClass());
        // without a schema, JSON gives void, and a put without a body parameter takes an InputStream
        Resource putImage = resources.get("putItemImageUsingPUT");
        assertEquals("public void putItemImage(Long item_id, java.io.InputStream body)", putImage.getMethodWithArgs());
        assertEquals("Void", putImage.getBodyToMonoClass());
        assertEquals("", putImage.getReturn());
        assertEquals("body", putImage.getBodyStreamParam());
        Resource createOrder = resources.get("createOrderUsingPOST");
        assertEquals("order", createOrder.getBodyParam());
        assertNull(createOrder.getBodyStreamParam());

        // The suffix is cut only at the last "Using", so "aUsingBUsingGET" keeps "aUsingB", and a
        // name without "Using" stays whole.
        Resource resource = new Resource();
        resource.setOperationId("aUsingBUsingGET");
        assertEquals("aUsingB", resource.getMethodName());
        resource.setOperationId("listAll");
        assertEquals("listAll", resource.getMethodName());

        // "A$B" is missing: it is made once and holds both C and D
        Swagger swagger = SwaggerParser.mapper.readValue(
                "{\"paths\": {}, \"definitions\": {\"A$B$C\": {\"properties\": {\"c\": {\"type\": \"string\"}}}, \"A$B$D\": {}, \"A\": {}}}", Swagger.class);
        new CodeGenerator().generate(swagger, "p", "p.model", "PClient", buildDir);
        // B, C and D all nest inside A, so A.java is the only model file written.
        assertEquals(List.of("A.java"), List.of(new File(buildDir, "p/model").list()));
        String a = Files.readString(new File(buildDir, "p/model/A.java").toPath());
        assertTrue(a.contains("\n    public static class B {\n"));
        assertTrue(a.contains("\n        public static class C {\n\n            public String c;\n        }\n"));
        // A definition with no properties still gives a class, with an empty body.
        assertTrue(a.contains("\n        public static class D {\n        }\n"));
    }

}
