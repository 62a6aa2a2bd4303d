package shop.io.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class Reflector {
	private List<ClassWrapper> classes;
	
	public static class ClassWrapper {
		private String qualifiedClassname;
		private String qualifier;
		private String classname;
		private Class<?> cls;
		
		/**
		 * Caches a failed load, so Class.forName is not retried and getClazz() stays null.
		 */
		private boolean loadException;
		
		public ClassWrapper(String qualifier, String classname) {
			this.qualifier = qualifier;
			this.classname = classname;
			this.qualifiedClassname = qualifier + classname;
			cls = null;
			loadException = false;
		}
		
		public Class<?> getClazz() {
			if (loadException) return null;
			
			if (cls == null) {
				try {
					cls = Class.forName(qualifier + classname);
				} catch (ClassNotFoundException e) {
					loadException = true;
				}
			}

			return cls;
		}
		
		@Override
		public String toString() {
			if (loadException) return qualifiedClassname + " [not found]";
			if (cls == null) return qualifiedClassname + " [pending]"; 
			else return qualifiedClassname + " [loaded]";
		}
	}
	
	public Reflector(Object reference) {
		ClassFinder<?> finder = new ClassFinder<>(reference);
		classes = finder.getWrappedClasses();
	}

	/**
	 * search for short classname, then for qualified classname
	 * @param name
	 * @return
	 */
	public Class<?> getClass(String name) {
		// Simple names are tried first. If two scanned packages share a simple name, the first in
		// scan order wins.
		Class<?> cls = getClass(false, name);
		if (cls == null) cls = getClass(true, name);
		return cls;
	}

	/**
	 * get class for qualified or none qualified classname
	 * @param fullyQualified
	 * @param name
	 * @return
	 */
	public Class<?> getClass(boolean fullyQualified, String name) {
		for (ClassWrapper cw : classes) {
			if (fullyQualified) {
				// Qualified names come from the scan and look like "shop.io.util." + "Reflector".
				if (name.equals(cw.qualifiedClassname)) return cw.getClazz();
			}
			else {
				if (name.equals(cw.classname)) return cw.getClazz();
			}
		}
		
		if (fullyQualified) {
			try {
				// A qualified name outside the scanned list still loads through Class.forName.
				return Class.forName(name);
			}
			catch (ClassNotFoundException e) {
				return null;
			}
		}
		else return null;
	}
	

	/**
	 * get method by name and number of arguments
	 * @param cls Class
	 * @param name Methodname
	 * @param parameters number of arguments
	 * @return method if found
	 */
	public Method getMethod(Class<?> cls, String name, int parameters) {
		if (cls == null) return null;
		
		// Only declared methods are searched: non-public ones are included, inherited ones are
		// not. Overloads with the same count come back in no fixed order.
		for (Method m : cls.getDeclaredMethods()) {
			if ( (m.getName().equals(name))  &&  (m.getParameterTypes().length == parameters) ) {
				return m;
			}
		}
		return null;
	}
	
	
	/**
	 * compare signatures
	 * @param types defined signature
	 * @param classes wrapped arguments
	 * @return
	 */
	private boolean areAssignableFrom(Class<?>[] types, Class<?>[] classes) {		
		if (types.length != classes.length) return false;
		
		for (int i = 0; i < types.length; i++) {
			// Each parameter type must be a supertype of the given class. Primitives match only
			// their own primitive class, so Integer.class never matches int.
			if (!types[i].isAssignableFrom(classes[i])) return false;
		}
		
		return true;
	}

	/**
	 * get method for wrapped arguments
	 * @param cls
	 * @param name Methodname
	 * @param parameters Class<T>
	 * @return method if found
	 */
	public Method getMethod(Class<?> cls, String name, Class<?> ... parameters) {
		if (cls == null) return null;
				
		for (Method m : cls.getMethods()) {
			if ( (m.getName().equals(name))  &&  (areAssignableFrom(m.getParameterTypes(), parameters)) ) {
				return m;
			}
		}
		return null;
	}
	
	
	/**
	 * get constructor by number of arguments
	 *
	 * @param cls 
	 * @param parameters number of arguments
	 * @return constructor
	 */
	public Constructor<?> getConstructor(Class<?> cls, int parameters) {
		if (cls == null) return null;
		
		// Only public constructors are searched. Among several with the same count, the order is
		// not fixed.
		for (Constructor<?> c : cls.getConstructors()) {
			if (c.getParameterCount() == parameters) {
				return c;
			}
		}
		return null;
	}

	/**
	 * get constructor for wrapped arguments
	 *
	 * @param cls
	 * @param parameters Class<T>
	 * @return constructor
	 */
	public Constructor<?> getConstructor(Class<?> cls, Class<?> ... parameters) {
		if (cls == null) return null;
		
		for (Constructor<?> c : cls.getConstructors()) {
			if (areAssignableFrom(c.getParameterTypes(), parameters) ) {
				return c;
			}
		}
		return null;
	}
	

	/**
	 *
	 * @param <T>
	 * @param target Object
	 * @param fieldname Field
	 * @param type return type
	 * @return T value
	 */
	@SuppressWarnings("unchecked")
	public <T> T getValue(Object target, String fieldname, Class<T> type) {
		try {
			// Only fields declared on the runtime class itself are found, not inherited ones. The
			// type argument is not checked here, so a mismatch surfaces at the caller.
			Field field = target.getClass().getDeclaredField(fieldname);
			field.setAccessible(true);

			return (T) field.get(target);
		}
		catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
	}
}
