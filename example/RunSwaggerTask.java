import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.testfixtures.ProjectBuilder;

/**
 * Stands in for Gradle, which can't be installed here: builds a Gradle project at the directory it
 * is given with Gradle's own ProjectBuilder, applies the plugin by its id, runs each action of the
 * "swagger" task as "gradle swagger" would, and prints the files written.
 */
public class RunSwaggerTask {

	public static void main(String[] args) throws Exception {
		File projectDir = new File(args.length > 0 ? args[0] : "example").getAbsoluteFile();
		Project project = ProjectBuilder.builder().withProjectDir(projectDir).build();
		project.getPluginManager().apply("nrb.dt.swagger");

		Task task = project.getTasks().getByName("swagger");
		for (Action<? super Task> action : task.getActions()) {
			action.execute(task);
		}

		try (Stream<Path> files = Files.walk(project.getLayout().getBuildDirectory().get().getAsFile().toPath().resolve("swagger"))) {
			files.filter(Files::isRegularFile).forEach(System.out::println);
		}
	}
}
