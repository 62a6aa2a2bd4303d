package shop.io.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import shop.io.util.Reflector.ClassWrapper;

/**
 * finds all classes for a given package name<br>
 * The scanning is done on all target directories, that are accessible<br>
 * Check the console for log-messages<br>
 *
 * @param <T>
 */
public class ClassFinder <T> {
	private static final String ClassExt = ".class";
	private static final String FileProtocol = "file";
	private static final String JarProtocol = "jar";

	private static final char FileSeparator = File.separatorChar;

	private static final char PckgSeparator = '.';
	private static final char JarSeparator = '/';

	private Class<?> reference;
	
	
	/**
	 * By default, the location ClassFinder itself was loaded from is scanned.
	 */
	public ClassFinder() {
		this(ClassFinder.class);
	}

	/**
	 * Use the object - or its class - to get the directory/path to search in
	 * @param reference Object or Class<?>
	 */
	public ClassFinder(Object reference) {
		if (reference instanceof Class<?>) {
			this.reference = (Class<?>) reference;
		}
		else {
			this.reference = reference.getClass();
		}
	}

	
	private abstract class AccessWrapper {
		private String packageName;
		
		protected AccessWrapper(String packageName) {
			this.packageName = packageName;
		}

		protected String getPackage() {
			return packageName;
		}

		protected boolean isDefaultPackage() {
			if (packageName.length() == 0) return true;
			return false;
		}
		
		protected abstract List<Class<?>> getClasses();
		/**
		 * Only FileAccessWrapper overrides this, so for classes loaded from a jar the
		 * wrapped-class lists are empty.
		 */
		protected List<ClassWrapper> getWrappedClasses() { return new ArrayList<>(); }
	}
	
	private class FileAccessWrapper extends AccessWrapper {
		private File dir;
		private File root;
		
		protected FileAccessWrapper(String packageName) {
			super(packageName);
			root = getRoot();
			dir = getDir(packageName);
		}
		
		private File getRoot() {
			String reference = getReference();
			URL url = getReferenceURL();
			
			try {
				String path = new File(url.toURI()).getPath();
				// Only the length of the relative name is used, so '/' versus the platform
				// separator does not matter. Example: ".../bin/shop/io/util/ClassFinder.class"
				// minus 31 characters leaves ".../bin/".
				String rootName = path.substring(0, (path.length() - reference.length() ) );
				return new File(rootName);
			}
			catch (URISyntaxException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		private File getDir(String packageName) {
			if (packageName == null) return null;
			
			File rootDir = getRoot();
			if (rootDir == null) return null;
			
			// packageName already ends with '.', so the directory path ends with a separator. ""
			// gives the root itself.
			String dirName = rootDir.toString() + FileSeparator + packageName.replace(PckgSeparator, FileSeparator);
			return new File(dirName);
		}

		@Override
		protected List<ClassWrapper> getWrappedClasses() {
			List<ClassWrapper> names = new ArrayList<>();
			getWrappedClasses(root, "", names);
			return names;
		}
		
		private void getWrappedClasses(File dir, String qualifier, List<ClassWrapper> wrappers) {
			// files ? directories
			File [] children = dir.listFiles();
			// listFiles is null for an unreadable directory or a non-directory; it then
			// contributes nothing.
			if (children == null) return;
			
			for (File file : children) {
				if (file.isDirectory()) {
					// The qualifier grows by one "name." per directory level, e.g.
					// "shop.io.util.", so it can be prepended directly to the class name.
					getWrappedClasses(file, qualifier + file.getName() + '.', wrappers);
					continue;
				}
				
				String filename = file.getName();
				// Names with '$' belong to nested, local or anonymous classes and are skipped.
				if ( (!filename.endsWith(ClassExt)) || (filename.contains("$")) ) continue;
				
				String classname = filename.substring(0, filename.length() - ClassExt.length());
				wrappers.add( new ClassWrapper(qualifier, classname) );
			}
		}
		
		
		@SuppressWarnings("unchecked")
		@Override
		protected List<Class<?>> getClasses() {
			List<Class<?>> classes = new ArrayList<Class<?>>();
			
			FilenameFilter filter = new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith(ClassExt);
				}
			};

			// Only direct children are listed, so subpackages are not scanned here. A missing
			// directory returns an empty list.
			String [] children = dir.list(filter);
			if (children == null) {
				System.out.println(dir+" does not exist or is not a directory");
				return classes;
			}

			for (String filename : children) {
				String classname = filename.substring(0, (filename.length() - ClassExt.length() ) );
				try {
					// getPackage() ends with '.' (or is ""), so plain concatenation gives the
					// qualified name.
					Class<?> cl = Class.forName(getPackage() + classname);
					classes.add(cl);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			
			return classes;
		}
	}
	

	private class JarFileAccessWrapper extends AccessWrapper {
		private JarFile jfile;

		protected JarFileAccessWrapper(String packageName) {
			super(packageName);
			jfile = getJarFile(packageName);
		}
		
		private JarFile getJarFile(String packageName) {
			URL url = getReferenceURL();

			try {
				// The cast holds only because jar: URLs are routed here.
				JarURLConnection conn = (JarURLConnection) url.openConnection();
				return conn.getJarFile();
			}
			catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected List<Class<?>> getClasses() {
			List<Class<?>> classes = new ArrayList<Class<?>>();
						
			try {
				// One ClassNotFoundException ends the whole scan, returning only what was
				// collected before it.
				for (Enumeration<JarEntry> entries = this.jfile.entries(); entries.hasMoreElements(); ) {
					JarEntry entry = entries.nextElement();

					String classname = entry.toString().replace(JarSeparator, PckgSeparator);
					if (classname.endsWith(ClassExt)) {
						classname = classname.substring(0, classname.length() - ClassExt.length() );

						// This is a prefix match, so "shop.io." also picks up subpackages like
						// "shop.io.util.Reflector". The default package keeps only names with no
						// '.'.
						if ( (isDefaultPackage()  &&  !classname.contains("."))  ||
							  (!isDefaultPackage()  &&  classname.startsWith( getPackage() )) ) {
							Class<?> cls = Class.forName(classname);
							classes.add(cls);
						}
					}
				}
				
				return classes;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
			return classes;
		}
	}
	

	protected String getReference() {
		return reference.getName().replace(PckgSeparator, '/') + ClassExt;
	}

	protected URL getReferenceURL() {
		// The system class loader is used; a class it cannot see gives a null URL.
		return ClassLoader.getSystemClassLoader().getResource( getReference() );
	}
	
	/**
	 * Normalises to a dotted name ending in '.', e.g. "shop/io" becomes "shop.io.". An empty name
	 * becomes "." and then "", which means the default package.
	 */
	private String straightenPackageName(String packageName) {
		String name = packageName.replace(FileSeparator, PckgSeparator);
		name = name.replace(JarSeparator, PckgSeparator);
		if ( !name.endsWith( Character.toString(PckgSeparator) ) ) name += PckgSeparator;
		
		if (name.length() == 1) return "";
		
		return name;
	}
	
	private AccessWrapper getAccessWrapper(String packageName) {
		URL url = getReferenceURL();
		if (url == null) return null;

		// Only file: and jar: locations are supported; any other protocol gives null.
		if (url.getProtocol().compareTo(FileProtocol) == 0) return new FileAccessWrapper(packageName);
		else if (url.getProtocol().compareTo(JarProtocol) == 0) return new JarFileAccessWrapper(packageName);

		return null;
	}
	
	
	private List<Class<?>> getClassesInPackage(String packageName)  {
		packageName = straightenPackageName(packageName);
		AccessWrapper wrapper = getAccessWrapper(packageName);
		if (wrapper == null) return new ArrayList<>();
		
		return wrapper.getClasses();
	}
	
	
	private boolean excludedInnerClass(boolean excludeInnerClasses, Class<?> cls) {
		if (!excludeInnerClasses) return false;
		
		// Anonymous, member and local classes all count as inner here.
		if ( (cls.isAnonymousClass())  ||  (cls.isMemberClass())  ||  (cls.isLocalClass()) ) return true;
		else return false;
	}
	
	private boolean excludedAbstractClass(boolean excludeAbstractClasses, Class<?> cls) {
		if (!excludeAbstractClasses) return false;
		
		return Modifier.isAbstract( cls.getModifiers() );
	}

	/**
	 * the scanning uses Java reflection<br>
	 * <br>
	 * error handling:<br>
	 *  - a class that cannot be loaded is logged and ignored
	 *  
	 * @param packageName package to search in, use "" for default package
	 * @param excludeInnerClasses
	 * @param excludeAbstractClasses
	 * @param superclass implemented interface or extended superclass<br>
	 *        use Object.class if none
	 * @return list of classes for a given package for a given type
	 */
	@SuppressWarnings("unchecked")
	public List<Class<T>> getClasses(String packageName, Class<T> superclass, boolean excludeInnerClasses, boolean excludeAbstractClasses) {
		List<Class<?>> classes = getClassesInPackage(packageName);

		List<Class<T>> result = new ArrayList<Class<T>>();
		for (Class<?> cls : classes) {
			// isAssignableFrom admits the superclass itself too, unless it is excluded as
			// abstract.
			if ( (superclass.isAssignableFrom(cls))  &&
				 (!excludedInnerClass(excludeInnerClasses, cls)) &&
				 (!excludedAbstractClass(excludeAbstractClasses, cls)) ) {
				result.add( (Class<T>) cls);
			}
		}
		
		return result;
	}
	
	/**
	 * get all none abstract and top-level classes for a given superclass<br>
	 * @param packageName
	 * @param superclass
	 * @return
	 */
	public List<Class<T>> getClasses(String packageName, Class<T> superclass) {
		return getClasses(packageName, superclass, true, true);
	}

	/**
	 * get all none abstract and top-level classes for a package<br>
	 * @param packageName use "" for default package
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Class<T>> getClasses(String packageName) {
		return getClasses(packageName, (Class<T>) Object.class, true, true);
	}
	
	/**
	 * get all as class-wrapper identified classes
	 * - including none classes, as well<br>
	 * @return
	 */
	public List<ClassWrapper> getWrappedClasses() {
		AccessWrapper wrapper = getAccessWrapper(null);
		if (wrapper == null) return new ArrayList<>();
		return wrapper.getWrappedClasses();
	}

	/**
	 * get all as classes identified classes<br>
	 * without none classes<br>
	 * @return
	 */
	public List<Class<?>> getClasses() {
		List<ClassWrapper> wrappers = getWrappedClasses();
		
		List<Class<?>> classes = new ArrayList<>();
		for (ClassWrapper cw : wrappers) {
			// Classes that fail to load are dropped silently.
			if (cw.getClazz() != null) classes.add( cw.getClazz() );
		}
		return classes;
	}
}
