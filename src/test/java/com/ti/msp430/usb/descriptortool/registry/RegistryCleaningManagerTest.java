/*
 * Tests registry cleaning against a text file named by the REGISTRY_FILE environment variable, one
 * key per line. Each test reads the file back to see which keys remain. twoDevices rewrites the
 * file before every test with the USB root and two devices whose names differ only by a trailing
 * 0. This lets a test check that deleting one device's keys leaves the other's.
 */
package com.ti.msp430.usb.descriptortool.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Cleans the registry keys of one device, as the device form's Clean Registry button does, through
 * the stand-ins stubs/reg and stubs/regini (put on the PATH by the build, with REGISTRY_FILE).
 */
public class RegistryCleaningManagerTest {
	/**
	 * USB_REGROOT ends in a separator; dropping its last character gives the root key itself, the
	 * file's first line.
	 */
	private static final String USB = RegistryCleaningManager.USB_REGROOT;
	private final Path registry = Path.of(System.getenv("REGISTRY_FILE"));
	private final RegistryCleaningManager manager = new RegistryCleaningManager();

	@Before public void twoDevices() throws Exception {
		Files.write(registry, List.of(USB.substring(0, USB.length() - 1),
				USB + "Vid_2047&Pid_0301", USB + "Vid_2047&Pid_0301\\6&1a2b3c", USB + "Vid_2047&Pid_0301\\6&1a2b3c\\Device Parameters",
				USB + "Vid_2047&Pid_03010", USB + "Vid_2047&Pid_03010\\7&4d5e6f"));
	}

	@Test public void cleaningOneDeviceRemovesItsKeysOnly() throws Exception {
		// The filter takes keys ending in Pid_0301 or containing Pid_0301 followed by a backslash.
		// Pid_03010 and its subkey match neither, since Pid_0301 is followed there by 0.
		for (String key : manager.queryRegistry(USB))
			if (key.contains("Vid_2047&Pid_0301\\") || key.endsWith("Vid_2047&Pid_0301"))
				assertTrue(key, manager.deleteRegistryFolder(key));
		assertEquals(List.of(USB.substring(0, USB.length() - 1), USB + "Vid_2047&Pid_03010", USB + "Vid_2047&Pid_03010\\7&4d5e6f"),
				Files.readAllLines(registry));
	}

	@Test public void aKeyThatIsNotThereIsReportedClean() throws Exception {
		// A missing key queries as an empty list, and deleting it still reports true. All six
		// lines written before the test remain.
		assertEquals(List.of(), manager.queryRegistry(USB + "Vid_ffff&Pid_ffff"));
		assertTrue(manager.deleteRegistryFolder(USB + "Vid_ffff&Pid_ffff"));
		assertEquals(6, Files.readAllLines(registry).size());
	}
}
