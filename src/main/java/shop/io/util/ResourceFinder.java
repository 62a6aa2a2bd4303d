/*
 * Resolves a classpath resource name to a filesystem path string. It throws FileNotFoundException
 * when the class loader finds no URL or the file does not exist.
 */
package shop.io.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ResourceFinder {

	
	public static String getResource(String resource) throws FileNotFoundException {
		ClassLoader classLoader = ResourceFinder.class.getClassLoader();

		URL url = classLoader.getResource(resource);
		if (url == null) throw new FileNotFoundException("Resource not found: "+resource);
		
		URI uri = null;
		try {
			uri = url.toURI();
		} catch (URISyntaxException e) {
			e.printStackTrace();
			System.exit(0);
		}
		// Paths.get needs a file-system URI, so a resource packed inside a jar throws
		// FileSystemNotFoundException here.
		Path path = Paths.get(uri);
		File file = path.toFile();

		String resourcePath = file.getPath();

		if ( !file.exists() ) throw new FileNotFoundException(resourcePath);
		return resourcePath;
	}
}
