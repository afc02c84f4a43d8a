/*
 * Runs the plugin end to end in a temporary Gradle project: it copies the example document and a
 * non-JSON file under src/main/resources/swagger, executes each action of the "swagger" task, and
 * checks the files under build/swagger, where the document name com.example.shop gives the
 * directory com/example/shop.
 */
package nrb.dt.swagger.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import nrb.dt.swagger.util.swagger.SwaggerParserTest;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NrbDtSwaggerPluginTest {

	@TempDir
	File projectDir;

	/**
	 * Builds a new project on each call, so the second run sees files added after the first.
	 */
	private void runSwaggerTask() {
		Project project = ProjectBuilder.builder().withProjectDir(projectDir).build();
		project.getPluginManager().apply("nrb.dt.swagger");
		Task task = project.getTasks().getByName("swagger");
		for (Action<? super Task> action : task.getActions()) {
			action.execute(task);
		}
	}

	@Test
	void swaggerTaskWritesEachDocumentsClientAndModels() throws Exception {
		Path documents = projectDir.toPath().resolve("src/main/resources/swagger");
		Files.createDirectories(documents);
		Files.copy(Path.of(SwaggerParserTest.DOCUMENT), documents.resolve("com.example.shop.json"));
		// The expected set below holds no output for this file, which shows only .json documents
		// are read.
		Files.writeString(documents.resolve("notes.txt"), "not a document");

		runSwaggerTask();

		Path output = projectDir.toPath().resolve("build/swagger/com/example/shop");
		try (Stream<Path> files = Files.walk(output)) {
			assertEquals(Set.of("ShopClient.java", "model/Item.java", "model/Order.java", "model/Customer.java"),
					files.filter(Files::isRegularFile).map(file -> output.relativize(file).toString()).collect(Collectors.toSet()));
		}

		// Malformed JSON must fail the whole task rather than be skipped.
		Files.writeString(documents.resolve("broken.json"), "{");
		assertThrows(RuntimeException.class, this::runSwaggerTask);
	}

}
