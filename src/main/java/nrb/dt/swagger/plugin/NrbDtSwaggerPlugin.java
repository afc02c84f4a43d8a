/*
 * Registers a Gradle task named "swagger" that turns each Swagger JSON file in
 * src/main/resources/swagger into Java client and model sources under the build directory's
 * swagger folder. For each file the name without ".json" becomes the client package, that package
 * plus ".model" becomes the model package, and the client class name comes from the last
 * dot-separated segment. Parsing goes through SwaggerParser and generation through CodeGenerator.
 * Any exception for a file is rethrown as a RuntimeException, which fails the task and skips the
 * remaining files.
 */
package nrb.dt.swagger.plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;

import nrb.dt.swagger.util.generator.CodeGenerator;
import nrb.dt.swagger.util.swagger.Swagger;
import nrb.dt.swagger.util.swagger.SwaggerParser;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.Task;

public class NrbDtSwaggerPlugin implements Plugin<Project> {

	@Override
	public void apply(Project project) {

		project.getTasks().register("swagger", task -> {
			// The work runs in doLast, so files are read only when the task executes, not when the
			// plugin is applied.
			task.doLast(doneTask -> {
				File inputDir = new File(project.getProjectDir() + "/src/main/resources/swagger");
				String[] swaggerFiles = inputDir.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						// Lower-casing first makes ".JSON" match as well, and the fixed
						// five-character strip below relies on this suffix check.
						return name.toLowerCase().endsWith(".json");
					}
				});
				// File.list returns null when the directory is missing or cannot be read, as
				// opposed to an empty array for an empty directory.
				if (swaggerFiles == null) {
					// no swagger directory, so there is nothing to generate
					return;
				}

				File outputDir = new File(project.getBuildDir() + "/swagger");

				for (String swaggerFile : swaggerFiles) {
					try {
						project.getLogger().warn("swaggerFile: " + swaggerFile);

						// file name without the ".json" extension
						String basePackage = swaggerFile.substring(0, swaggerFile.length() - 5);
						project.getLogger().warn("basePackage: " + basePackage);

						// last package segment, capitalized, followed by "Client"
						int pos = basePackage.lastIndexOf(".");
						// For "com.acme.orders.json", basePackage is "com.acme.orders", pos is 8
						// and clientName is "OrdersClient"; with no dot, pos is -1 and the whole
						// name is capitalised.
						String clientName = basePackage.substring(pos + 1, pos + 2).toUpperCase() +
								basePackage.substring(pos + 2) +
								"Client";
						project.getLogger().warn("clientName: " + clientName);

						InputStream is = new FileInputStream(new File(inputDir, swaggerFile));
						SwaggerParser swaggerParser = new SwaggerParser();
						Swagger swagger = swaggerParser.parse(is);

						CodeGenerator codeGenerator = new CodeGenerator();
						codeGenerator.generate(swagger, basePackage, basePackage + ".model", clientName, outputDir);

					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}


			});
		});
	}
}
