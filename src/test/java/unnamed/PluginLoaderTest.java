/*
 * Loads SamplePlugin by class name into a loader with an AppContext3 host. It checks that the
 * plug-in was configured with the host and the loader, and that collectAll attached it to the
 * given context with the very list that collectAll returns. A second loader watches a temporary
 * folder, and a jar written there, with a manifest naming SamplePlugin, must reach loadFromFile
 * within about ten seconds. SamplePlugin keeps what it is given in fields and in its static last
 * instance.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Plug-ins: one loaded by its class name is configured by the host and attached; a watched folder sees a new jar. */
class PluginLoaderTest {

	@Test
	void pluginIsConfiguredByTheHostAndAttachedToTheContext() {
		final AppContext3 host = new AppContext3();
		// Both folder arrays are empty, so only the class named below is loaded.
		final PluginLoader2 loader = new PluginLoader2(host, new File[0], new File[0]);
		assertTrue(loader.loadPlugin(SamplePlugin.class.getName()));
		// last holds the most recently constructed instance, so it is read before any other
		// SamplePlugin is made.
		assertSame(host, SamplePlugin.last.parent);
		assertSame(loader, SamplePlugin.last.loader);

		final List<ScanResult> entries = loader.collectAll("context");
		assertEquals("context", SamplePlugin.last.attachedTo);
		// assertSame: the plug-in keeps the same list object that collectAll returns.
		assertSame(entries, SamplePlugin.last.entries);
	}

	@Test
	void watchedFolderHandsANewJarToTheLoader(@TempDir Path folder) throws Exception {
		final List<File> seen = new CopyOnWriteArrayList<>();
		// The anonymous subclass only records each file before passing it on; the loader itself is
		// not kept in a variable.
		new PluginLoader2(null, new File[0], new File[] { folder.toFile() }) {
			@Override
			public String loadFromFile(File file) {
				seen.add(file);
				return super.loadFromFile(file);
			}
		};
		final File jar = folder.resolve("sample-plugin.jar").toFile();
		final Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, SamplePlugin.class.getName());
		// The jar holds only a manifest, whose main class names SamplePlugin, a class on the test
		// classpath.
		new JarOutputStream(new FileOutputStream(jar), manifest).close();

		// Polls up to 100 times, 100 ms apart, for about 10 s in all; the CopyOnWriteArrayList
		// lets this thread read the list while the loader adds to it from another thread.
		for (int i = 0; i < 100 && !seen.contains(jar.getAbsoluteFile()); i++) {
			Thread.sleep(100);
		}
		assertTrue(seen.contains(jar.getAbsoluteFile()));
	}
}

/** A plug-in that keeps what the loader handed it. */
class SamplePlugin implements PluginLoader {
	/**
	 * Static, and overwritten by each constructor call.
	 */
	static SamplePlugin last;
	Application parent;
	PluginLoader2 loader;
	Object attachedTo;
	List<ScanResult> entries;

	public SamplePlugin() {
		last = this;
	}

	/**
	 * Records the host and the loader for the identity checks in the test and always reports
	 * success.
	 */
	public boolean configure(Application parent, PluginLoader2 loader) {
		this.parent = parent;
		this.loader = loader;
		return true;
	}

	/**
	 * Always returns false: this plug-in takes no files.
	 */
	public boolean loadFile(File file) {
		return false;
	}

	public Settings getSettings() {
		return new Settings();
	}

	public Settings getDefaults() {
		return new Settings();
	}

	public void setClassLoader(ClassLoader classLoader) {
	}

	/**
	 * Keeps the component and the list exactly as passed, so the test can compare them by
	 * identity.
	 */
	public void attach(Object component, List<ScanResult> manifest) {
		attachedTo = component;
		entries = manifest;
	}

	public boolean isReady() {
		return true;
	}
}
