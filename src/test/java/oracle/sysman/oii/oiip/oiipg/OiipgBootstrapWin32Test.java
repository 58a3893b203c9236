/*
 * Runs OiipgBootstrap's Windows code paths against a registry kept as a folder tree, where each
 * key is a directory and each value is a file holding its data. Before every test, setUp empties
 * that folder through OiipwWin32NativeCallsWin32Test.clearRegistry, so each test starts with no
 * inventory recorded. m_instLoc points at the file behind the inst_loc value, so the tests can
 * read back what setInventoryLoc and updateInventoryLoc wrote.
 */
package oracle.sysman.oii.oiip.oiipg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

import oracle.sysman.oii.oiip.osd.win32.OiipwWin32NativeCalls;
import oracle.sysman.oii.oiip.osd.win32.OiipwWin32NativeCallsWin32Test;

/**
 * The Windows branches of OiipgBootstrap, in a JVM whose os.name is Windows, on the stand-in's
 * registry folder.
 */
public class OiipgBootstrapWin32Test
{
  private final OiipgBootstrap m_bootstrap = new OiipgBootstrap();
  private File m_instLoc;

  @Before
  public void setUp() throws IOException
  {
    // The path uses forward slashes because it is a file under the registry folder, not a registry
    // key name.
    m_instLoc = new File(OiipwWin32NativeCallsWin32Test.clearRegistry(), "HKEY_LOCAL_MACHINE/SOFTWARE/ORACLE/inst_loc");
  }

  @Test
  public void findsSetupExeInBin()
  {
    // The forward-slash home "/oh" comes back with backslashes and with bin\setup.exe appended.
    assertEquals("\\oh\\bin\\setup.exe", OiipgBootstrap.getOUIExecLoc("/oh"));
  }

  @Test
  public void loadsNativeLibraryFromLibraryPath() throws Exception
  {
    OiipgBootstrap.loadNativeLib();
    assertEquals("C:\\Program Files", OiipwWin32NativeCalls.GetProgramFilesDir());
  }

  @Test
  public void defaultInventoryUnderProgramFiles()
  {
    // The test is skipped rather than failed when ORACLE_BASE is set, because the expected
    // location holds only without it.
    assumeTrue(System.getenv("ORACLE_BASE") == null);
    assertEquals("C:\\Program Files\\Oracle\\Inventory", m_bootstrap.getDefaultLocationFileLoc());
  }

  @Test
  public void setInventoryLocWritesRegistryAndEndsCleanMachine() throws IOException
  {
    // The machine counts as clean only because setUp emptied the registry folder.
    assertTrue(m_bootstrap.isCleanMachine());
    m_bootstrap.setInventoryLoc("C:\\Inv");
    assertEquals("C:\\Inv", new String(Files.readAllBytes(m_instLoc.toPath())));
    assertFalse(m_bootstrap.isCleanMachine());
  }

  @Test
  public void updateInventoryLocRewritesOnlyAnotherLocation() throws IOException
  {
    m_bootstrap.updateInventoryLoc(null, "C:\\Inv", null);
    // This value differs from the stored one only in case, and the stored text stays "C:\Inv", so
    // the comparison ignores case.
    m_bootstrap.updateInventoryLoc(null, "c:\\inv", null);
    assertEquals("C:\\Inv", new String(Files.readAllBytes(m_instLoc.toPath())));
    m_bootstrap.updateInventoryLoc(null, "D:\\Inv", null);
    assertEquals("D:\\Inv", new String(Files.readAllBytes(m_instLoc.toPath())));
  }

  @Test
  public void firstWritableDriveIsOnC()
  {
    // The drive letter is expected in lowercase, joined with the platform's own separator.
    assertEquals("c:" + File.separatorChar + "oraInventory", m_bootstrap.getFirstWritableDrive());
  }
}
