/*
 * Turns a semicolon-separated classpath resource into objects. read opens the resource, skips the
 * header line and passes each remaining row to parseElement. parseElement converts the fields with
 * parseType to match the constructor's parameter types, then calls the constructor.
 */
package shop.io.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * read a CSV-file
 *
 */
public class CSVReader {

	/**
	 * creates a list of objects
	 * @param <T>
	 * @param constructor
	 * @param source a line represents a single object
	 * @return List of constructed objects
	 */
	public static <T> List<T> read(Constructor<T> constructor, String source)  {
		List<T> elements = new ArrayList<>();
		
		try (InputStream stream = CSVReader.class.getResourceAsStream(source)) {
			// A missing resource lands in the IOException catch below, so read returns an empty
			// list instead of throwing.
			if (stream == null) throw new FileNotFoundException(source);
			Reader streamReader = new InputStreamReader(stream);
			BufferedReader buffer = new BufferedReader(streamReader);
			
			// ignore header
			String line = buffer.readLine();

			line = buffer.readLine();
			while (line != null) {
				T t = parseElement(constructor, line);
				if (t != null) elements.add(t);
				line = buffer.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return elements;
	}
	
	private static <T> T parseElement(Constructor<T> constructor, String line) {
		String[] parts = line.split(";");
		Object[] arguments = new Object[constructor.getParameterCount()];
		for (int i = 0; i < arguments.length; i++) {
			// Fields map to parameters by position, and extra fields are ignored. A row with fewer
			// fields than parameters throws ArrayIndexOutOfBoundsException, which this method does
			// not catch.
			arguments[i] = parseType(constructor.getParameterTypes()[i], parts[i]);
		}

		try {
			return constructor.newInstance(arguments);
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			e.printStackTrace();
			// A row that cannot be constructed is skipped.
			return null;
		}
	}
	
	private static Object parseType(Class<?> type, String value) {
		if (type == String.class) return value.trim();
		if (type == int.class) return Integer.parseInt(value);
		// A decimal comma is accepted, so "3,50" becomes 3.5.
		if (type == double.class) return Double.parseDouble(value.replace(',', '.'));
		
		throw new RuntimeException("Cannot parse to "+type+ " - so far, only int, double and String is allowed");
	}
}
