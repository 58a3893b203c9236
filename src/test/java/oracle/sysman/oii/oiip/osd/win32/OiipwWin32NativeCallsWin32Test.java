/*
 * Tests OiipwWin32NativeCalls against a native library that keeps the registry as a folder named
 * by the OIIPW_REGISTRY_DIR environment variable. In that folder, keys are nested directories and
 * values are files holding their data as text. clearRegistry is public so the bootstrap test can
 * reuse it. setUp calls it before each test and fixes m_key at HKEY_LOCAL_MACHINE/SOFTWARE/T. One
 * test round-trips every registry call through the folder. Another checks that missing keys,
 * missing values and a remote machine name raise OiilNativeException. The last runs the class's
 * main and checks what it prints.
 */
package oracle.sysman.oii.oiip.osd.win32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;

import oracle.sysman.oii.oiil.OiilNativeException;

/**
 * OiipwWin32NativeCalls on the stand-in of the Windows native library.
 */
public class OiipwWin32NativeCallsWin32Test
{
  private static final String HKLM = "HKEY_LOCAL_MACHINE";
  private File m_key;

  /**
   * Empties the stand-in's registry folder and returns it.
   */
  public static File clearRegistry() throws IOException
  {
    Path registry = Paths.get(System.getenv("OIIPW_REGISTRY_DIR"));
    if (Files.exists(registry))
    {
      try (Stream<Path> paths = Files.walk(registry))
      {
        // Reverse order visits children before their parents, so each directory is already empty
        // when its turn comes. The root itself is deleted too, so the returned File names a path
        // that does not exist until a later call creates it.
        paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
      }
    }
    return registry.toFile();
  }

  @Before
  public void setUp() throws IOException
  {
    m_key = new File(clearRegistry(), HKLM + "/SOFTWARE/T");
  }

  /**
   * Reads a value file under m_key as raw text in the platform charset, with no trimming.
   */
  private String value(String name) throws IOException
  {
    return new String(Files.readAllBytes(new File(m_key, name).toPath()));
  }

  @Test
  public void registryOverloadsChangeRegistryFolder() throws Exception
  {
    // The backslash-separated key becomes nested directories, SOFTWARE/T/Sub.
    OiipwWin32NativeCalls.RegCreateKey(HKLM, "SOFTWARE\\T\\Sub");
    assertTrue(new File(m_key, "Sub").isDirectory());

    OiipwWin32NativeCalls.RegSetValue(HKLM, "SOFTWARE\\T", "s", "one");
    OiipwWin32NativeCalls.RegSetValue(HKLM, "SOFTWARE\\T", "w", "wide", false, "");
    OiipwWin32NativeCalls.RegSetNumValue(HKLM, "SOFTWARE\\T", "n", 42);
    // The binary value is kept as the hex text it was given, and a number is kept as decimal text.
    OiipwWin32NativeCalls.RegSetBinValue(HKLM, "SOFTWARE\\T", "b", "0a0b");
    // Each array element is written followed by a newline, so {"x", "y"} is stored as "x\ny\n".
    OiipwWin32NativeCalls.RegSetStringArrayValue(HKLM, "SOFTWARE\\T", "a", new String[] {"x", "y"});
    assertEquals("one", OiipwWin32NativeCalls.RegGetValue(HKLM, "SOFTWARE\\T", "s"));
    assertEquals("wide", value("w"));
    assertEquals("42", value("n"));
    assertEquals("0a0b", value("b"));
    assertEquals("x\ny\n", value("a"));

    // The copy takes both values and subkeys, so U ends up with s and with its own Sub directory.
    OiipwWin32NativeCalls.RegCopyKey(HKLM, "SOFTWARE\\T", "SOFTWARE\\U", HKLM);
    assertEquals("one", OiipwWin32NativeCalls.RegGetValue(HKLM, "SOFTWARE\\U", "s"));
    // "../U" from m_key reaches the sibling key SOFTWARE/U.
    assertTrue(new File(m_key, "../U/Sub").isDirectory());

    // RegUnSetValue removes a value only while it still holds what was set.
    OiipwWin32NativeCalls.RegUnSetValue(HKLM, "SOFTWARE\\T", "s", "other");
    assertEquals("one", value("s"));
    OiipwWin32NativeCalls.RegUnSetValue(HKLM, "SOFTWARE\\T", "s", "one");
    assertFalse(new File(m_key, "s").exists());
    OiipwWin32NativeCalls.RegDeleteValue(HKLM, "SOFTWARE\\T", "w");
    assertFalse(new File(m_key, "w").exists());

    // T still holds the values n, b and a and the subkey Sub, so it is not empty and stays.
    OiipwWin32NativeCalls.RegDeleteEmptyKey(HKLM, "SOFTWARE\\T");
    assertTrue(m_key.isDirectory());
    OiipwWin32NativeCalls.RegDeleteEmptyKey(HKLM, "SOFTWARE\\T\\Sub");
    assertFalse(new File(m_key, "Sub").exists());
    // RegDeleteKey removes U together with its contents, unlike RegDeleteEmptyKey.
    OiipwWin32NativeCalls.RegDeleteKey(HKLM, "SOFTWARE\\U");
    assertFalse(new File(m_key, "../U").exists());
  }

  @Test
  public void missingKeyValueOrRemoteMachineThrows() throws Exception
  {
    OiipwWin32NativeCalls.RegCreateKey(HKLM, "SOFTWARE\\T");
    // Each row gives an operation tag and a key. SOFTWARE\T exists but has no value "v", and the
    // "remote" row uses the RegCreateKey overload that takes a machine name.
    String[][] calls = {{"get", "SOFTWARE\\None"}, {"get", "SOFTWARE\\T"}, {"delete", "SOFTWARE\\None"}, {"remote", "SOFTWARE\\T"}};
    for (String[] call : calls)
    {
      try
      {
        switch (call[0])
        {
        case "get":
          OiipwWin32NativeCalls.RegGetValue(HKLM, call[1], "v");
          break;
        case "delete":
          OiipwWin32NativeCalls.RegDeleteKey(HKLM, call[1]);
          break;
        default:
          OiipwWin32NativeCalls.RegCreateKey(HKLM, call[1], "otherhost");
        }
        // This line is reached only if the call returned normally. Its AssertionError is not
        // caught by the OiilNativeException handler, so the test fails.
        fail(call[0] + " " + call[1]);
      }
      catch (OiilNativeException nativeExc)
      {
        assertTrue(nativeExc.getMessage().length() > 0);
      }
    }
  }

  @Test
  public void testerPrintsVariableAndEachDrive() throws IOException
  {
    // The expected first drive is the mount point in the second field of the first line of
    // /proc/self/mounts, so this test needs Linux.
    List<String> mounts = Files.readAllLines(Paths.get("/proc/self/mounts"));
    PrintStream savedOut = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The stream autoflushes, and System.out is restored in finally so a throwing main does not
    // leave output redirected.
    System.setOut(new PrintStream(out, true));
    try
    {
      OiipwWin32NativeCalls.main(new String[0]);
    }
    finally
    {
      System.setOut(savedOut);
    }
    String[] lines = out.toString().split("\n");
    assertEquals("name is win32-classpath", lines[0]);
    assertEquals("Drive 0 : " + mounts.get(0).split(" ")[1], lines[1]);
    // Only the first drive's space lines are checked, and each must end in digits alone.
    assertTrue(lines[2].matches("Free Space \\d+"));
    assertTrue(lines[3].matches("Total Space \\d+"));
  }
}
