/*
 * Renders Java sources from a parsed Swagger document using Velocity templates loaded from the
 * classpath. generate writes one client class through templates/client.vtl and then one file per
 * top-level model through templates/model.vtl. Definition keys containing "$" are treated as
 * nested types: each is attached to the innerModels map of the definition named by the key up to
 * its last "$". Only models without a parent get their own file, and nested ones are reached
 * through innerModels. Output files go under buildDir in directories that mirror the package name.
 */
package nrb.dt.swagger.util.generator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import nrb.dt.swagger.util.swagger.Swagger;
import nrb.dt.swagger.util.swagger.SwaggerDefinition;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public class CodeGenerator {

    /**
     * One engine per generator, configured once in the constructor and reused for every template
     * rendered by this instance.
     */
    private final VelocityEngine ve = new VelocityEngine();

    public CodeGenerator() {
        Properties properties = new Properties();
        properties.put("input.encoding", StandardCharsets.UTF_8.name());
        properties.put("output.encoding", StandardCharsets.UTF_8.name());
        properties.put("ISO-8859-1", StandardCharsets.UTF_8.name());
        // The classpath loader resolves names such as "templates/client.vtl" against the classpath
        // rather than the file system.
        properties.put("resource.loader", "classpath");
        properties.put("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
        ve.init(properties);
    }

    /**
     * The client is written first, then the models, both under the same buildDir; an exception in
     * the client step means no models are written.
     */
    public void generate(final Swagger swagger, final String clientPackageName, final String modelPackageName, final String className, final File buildDir) throws Exception{
        generateClient(swagger, clientPackageName, modelPackageName, className, buildDir);
        generateModels(swagger, modelPackageName, buildDir);
    }

    private void generateClient(final Swagger swagger, final String packageName, final String modelPackageName, final String className, final File buildDir) throws Exception {
        VelocityContext ctx = new VelocityContext();
        ctx.put("swagger", swagger);
        ctx.put("packageName", packageName);
        ctx.put("modelPackageName", modelPackageName);
        ctx.put("className", className);

        Template t = ve.getTemplate("templates/client.vtl");
        File file = sourceFile(packageName, className, buildDir);
        FileOutputStream fos = new FileOutputStream(file);
        OutputStreamWriter writer = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
        try {
            t.merge(ctx, writer);
            writer.flush();
        } finally {
            writer.close();
        }
    }

    private void generateModels(final Swagger swagger, final String packageName, final File buildDir) throws Exception {
        List<String> modelNames = new ArrayList<>();
        // Every definition is converted before any nesting is resolved, so a parent lookup
        // succeeds no matter in which order the HashMap yields the keys.
        Map<String, Model> models = new HashMap<>();

        Map<String, SwaggerDefinition> definitions = swagger.getDefinitions();
        if (definitions != null) {
            for (Map.Entry<String, SwaggerDefinition> entry : definitions.entrySet()) {
                models.put(entry.getKey(), Model.of(entry.getValue()));
            }
        }

        Map<String, Model> topLevelModels = new HashMap<>();

        if (definitions != null) {
            for (String key : definitions.keySet()) {
                Model parentModel = null;
                Model model = models.get(key);

                // For "Order$Item", parentKey is "Order" and the model is stored under "Item" in
                // Order's innerModels.
                if (key.contains("$")) {
                    String parentKey = key.substring(0, key.lastIndexOf("$"));
                    parentModel = models.get(parentKey);

                    // The parent is absent only when it is not itself a definition;
                    // createParentModel then creates a placeholder for it, walking further up as
                    // needed.
                    if (parentModel == null) {
                        // go one more level up
                        createParentModel(key, models, topLevelModels);
                    } else {
                        // A nested model is not put into topLevelModels, so it gets no separate
                        // file.
                        parentModel.getInnerModels().put(key.substring(key.lastIndexOf("$") + 1), model);
                    }
                } else {
                    topLevelModels.put(key, models.get(key));
                }

            }
        }

        for (Map.Entry<String, Model> entry : topLevelModels.entrySet()) {
            generateModel(entry.getValue(), entry.getKey(), packageName, buildDir);
        }
    }

    /**
     * Writes one model to a file named after className, overwriting any existing file, with the
     * model's innerModels available to the template through the "model" entry.
     */
    private void generateModel(final Model model, final String className, final String packageName, final File buildDir) throws Exception {
        VelocityContext ctx = new VelocityContext();
        ctx.put("packageName", packageName);
        ctx.put("className", className);
        ctx.put("model", model);

        Template t = ve.getTemplate("templates/model.vtl");
        File file = sourceFile(packageName, className, buildDir);
        FileOutputStream fos = new FileOutputStream(file);
        OutputStreamWriter writer = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
        try {
            t.merge(ctx, writer);
            writer.flush();
        } finally {
            writer.close();
        }
    }

    /**
     * Recursively builds missing ancestors: for "A$B$C" with neither "A$B" nor "A" defined, it
     * creates an empty "A$B" holding C, then an empty "A" holding B, and registers "A" as
     * top-level. Placeholders are stored in models, so sibling keys under the same parent reuse
     * them instead of creating duplicates.
     */
    private void createParentModel(final String key, final Map<String, Model> models, final Map<String, Model> topLevelModels) {
        if (key.contains("$")) {
            Model model = models.get(key);
            String parentKey = key.substring(0, key.lastIndexOf("$"));
            Model parentModel = models.get(parentKey);
            if (parentModel == null) {
                // A placeholder has no properties, so Model.hasFields reports false for it.
                parentModel = new Model();
                models.put(parentKey, parentModel);
            }
            parentModel.getInnerModels().put(key.substring(key.lastIndexOf("$") + 1), model);
            if (parentKey.contains("$")) {
                createParentModel(parentKey, models, topLevelModels);
            } else {
                topLevelModels.put(parentKey, parentModel);
            }
        }
    }

    private File sourceFile(final String packageName, final String className, final File buildDir) {
        // For package "com.acme.orders.model" the directory is buildDir/com/acme/orders/model;
        // mkdirs is harmless when the directory already exists.
        File dir = new File(buildDir, packageName.replaceAll("\\.", "/"));
        dir.mkdirs();
        return new File(dir, className + ".java");
    }

}
