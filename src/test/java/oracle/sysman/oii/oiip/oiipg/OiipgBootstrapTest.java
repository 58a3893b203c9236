/*
 * JUnit tests of OiipgBootstrap on Linux with the native library loaded, using a pointer file and
 * inventory inside a TemporaryFolder. setUp redirects the pointer-file and scratch-path
 * properties, clears the static Unix group and captures standard output and error. tearDown
 * restores the streams and every system property, so a test may change properties freely. Several
 * tests run sh, expect the Linux names and platform id 46, and need a group the current user can
 * use, taken from a new file's group.
 */
package oracle.sysman.oii.oiip.oiipg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oracle.sysman.oii.oiic.OiicPullSession;
import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiip.osd.unix.OiipuUnixOps;

/**
 * The Unix branches of OiipgBootstrap, on the project's native library. The pointer file lies in a
 * temporary folder.
 */
public class OiipgBootstrapTest
{
  @Rule
  public TemporaryFolder m_tmp = new TemporaryFolder();

  /**
   * JUnit makes a new instance for each test, so this snapshot is taken before that test's setUp,
   * and tearDown brings it back.
   */
  private final Properties m_savedProps = (Properties) System.getProperties().clone();
  private final PrintStream m_savedOut = System.out;
  private final PrintStream m_savedErr = System.err;
  /**
   * The captured streams let tests assert on console messages and printed stack traces.
   */
  private final ByteArrayOutputStream m_out = new ByteArrayOutputStream();
  private final ByteArrayOutputStream m_err = new ByteArrayOutputStream();
  private final OiipgBootstrap m_bootstrap = new OiipgBootstrap();
  private String m_ptrFile;
  private String m_invLoc;
  private String m_group;

  @Before
  public void setUp() throws IOException
  {
    // The etc folder doesn't exist yet; tests that need it create it, and the clean-machine test
    // relies on the file being absent.
    m_ptrFile = new File(m_tmp.getRoot(), "etc/oraInst.loc").getPath();
    m_invLoc = m_tmp.newFolder("inv").getPath();
    // A file just made in the temporary folder carries a group this process can use, and the
    // native group queries are expected to return that same name.
    m_group = Files.readAttributes(m_tmp.newFile().toPath(), PosixFileAttributes.class).group().getName();
    System.setProperty("oracle.installer.invPtrLoc", m_ptrFile);
    System.setProperty("oracle.installer.scratchPath", m_tmp.getRoot().getPath());
    // The Unix group is static state in OiipgBootstrap, so each test starts with it cleared.
    OiipgBootstrap.setUnixGroup(null);
    // Autoflush makes each println visible in the buffers at once.
    System.setOut(new PrintStream(m_out, true));
    System.setErr(new PrintStream(m_err, true));
  }

  @After
  public void tearDown()
  {
    System.setOut(m_savedOut);
    System.setErr(m_savedErr);
    // Replacing the properties undoes invPtrLoc, scratchPath, library_loc and the mode flags set
    // by the test.
    System.setProperties(m_savedProps);
  }

  private static Properties load(String file) throws IOException
  {
    Properties props = new Properties();
    try (FileInputStream fis = new FileInputStream(file))
    {
      props.load(fis);
    }
    return props;
  }

  private static String read(String file) throws IOException
  {
    return new String(Files.readAllBytes(new File(file).toPath()));
  }

  private void writePointerFile(String text) throws IOException
  {
    // Files.write doesn't create parent folders, so etc is made first.
    new File(m_ptrFile).getParentFile().mkdirs();
    Files.write(new File(m_ptrFile).toPath(), text.getBytes());
  }

  @Test
  public void findsInstallerInBinThenInPlatformFolder() throws IOException
  {
    String home = m_tmp.newFolder("oh").getPath();
    // Before bin/runInstaller exists, the path under the platform folder bin/linux is expected;
    // once the file is created below, the plain bin path wins.
    assertEquals(home + "/bin/linux/runInstaller", OiipgBootstrap.getOUIExecLoc(home));
    new File(home, "bin").mkdir();
    new File(home, "bin/runInstaller").createNewFile();
    assertEquals(home + "/bin/runInstaller", OiipgBootstrap.getOUIExecLoc(home));
  }

  @Test
  public void namesNativeLibraryForLinux()
  {
    assertEquals("bin/linux", OiipgBootstrap.getNativeLibraryLoc());
    assertEquals(".so", OiipgBootstrap.getNativeLibraryExt());
    assertEquals("liboraInstaller.so", OiipgBootstrap.getNativeLibraryFileName());
    assertEquals("oraInstaller", OiipgBootstrap.getSharedLibraryName());
    assertFalse(OiipgBootstrap.isNatLibExecNeeded());
  }

  @Test
  public void loadsNativeLibraryFromLibraryLocElseLibraryPath() throws Exception
  {
    // target/native is expected to hold the built library, so the explicit load succeeds and
    // prints nothing to standard error.
    System.setProperty("oracle.installer.library_loc", new File("target/native").getAbsolutePath());
    OiipgBootstrap.loadNativeLib();
    assertEquals("", m_err.toString());

    // A folder without the library falls back to java.library.path.
    System.setProperty("oracle.installer.library_loc", m_tmp.getRoot().getPath());
    // A folder lacking the library makes OiipuUnixOps print the UnsatisfiedLinkError and fall back
    // to loadLibrary; chmod returning 0 shows the natives still work afterwards.
    OiipuUnixOps.loadNativeLib();
    assertTrue(m_err.toString().contains("UnsatisfiedLinkError"));
    assertEquals(0, OiipuUnixOps.chmod(m_invLoc, 0700));
  }

  @Test
  public void answersForUnixAndSessionModes()
  {
    OiicPullSession session = new OiicPullSession();
    // With no mode properties set, the dialog and the group are both needed; clone or silent mode
    // turns the dialog off, and silent mode also drops the need for a group.
    assertTrue(m_bootstrap.ignoreLocChecks());
    assertTrue(m_bootstrap.isRepaintRequired());
    assertTrue(m_bootstrap.isUnixGroupNeeded());
    assertTrue(m_bootstrap.showInventoryLocationDialog(session));

    System.setProperty("oracle.installer.clone", "true");
    assertFalse(m_bootstrap.showInventoryLocationDialog(session));

    System.clearProperty("oracle.installer.clone");
    System.setProperty("oracle.installer.silent", "true");
    assertFalse(m_bootstrap.showInventoryLocationDialog(session));
    assertFalse(m_bootstrap.isUnixGroupNeeded());
  }

  @Test
  public void defaultInventoryFromPropertyElseUserHome()
  {
    // The expectations hold only while ORACLE_BASE is unset, so assumeTrue skips the test
    // otherwise.
    assumeTrue(System.getenv("ORACLE_BASE") == null);
    System.setProperty("oracle.installer.inventory_location", "/u01/inv");
    assertEquals("/u01/inv", m_bootstrap.getDefaultLocationFileLoc());

    System.clearProperty("oracle.installer.inventory_location");
    // The trailing slash is expected to be dropped: "/home/oii/" gives "/home/oii/oraInventory".
    System.setProperty("user.home", "/home/oii/");
    assertEquals("/home/oii/oraInventory", m_bootstrap.getDefaultLocationFileLoc());
  }

  @Test
  public void cleanMachineUntilPointerFileExists() throws IOException
  {
    // An absent pointer file counts as a clean machine, and writing it through setInventoryLoc
    // ends that.
    assertTrue(m_bootstrap.isCleanMachine());
    m_bootstrap.setInventoryLoc(m_invLoc);
    assertFalse(m_bootstrap.isCleanMachine());
  }

  @Test
  public void recordsInventoryAndGroupInPointerFile() throws IOException
  {
    // The padded group " dba " is expected to be stored trimmed, as dba.
    OiipgBootstrap.setUnixGroup(" dba ");
    m_bootstrap.setInventoryLoc(m_invLoc);
    Properties props = load(m_ptrFile);
    assertEquals(m_invLoc, props.get("inventory_loc"));
    assertEquals("dba", props.get("inst_group"));

    // No location and no group: the default location and this process's group.
    OiipgBootstrap.setUnixGroup(null);
    System.setProperty("oracle.installer.inventory_location", "/u01/inv");
    String otherPtr = m_tmp.getRoot() + "/other/ptr.loc";
    // An empty location and a null group are expected to fall back to the property's location and
    // this process's group, written into a folder that doesn't exist yet.
    m_bootstrap.modifyUnixInstallFile("", otherPtr);
    props = load(otherPtr);
    assertEquals("/u01/inv", props.get("inventory_loc"));
    assertEquals(m_group, props.get("inst_group"));
  }

  @Test
  public void updatesPointerFileOnlyWhenItDiffers() throws IOException
  {
    // Any rewrite would drop the marker line, so an unchanged file proves nothing was written; the
    // empty group on the second call also counts as no change.
    String same = "inventory_loc=" + m_invLoc + "\ninst_group=" + m_group + "\nmarker=kept\n";
    writePointerFile(same);
    m_bootstrap.updateInventoryLoc(null, m_invLoc, m_group);
    m_bootstrap.updateInventoryLoc(null, m_invLoc, "");
    assertEquals(same, read(m_ptrFile));

    writePointerFile("inventory_loc=" + m_invLoc + "\ninst_group=other\n");
    // A different group alone triggers a rewrite, as does a different location below.
    m_bootstrap.updateInventoryLoc(null, m_invLoc, m_group);
    assertEquals(m_group, load(m_ptrFile).get("inst_group"));

    String otherInv = m_tmp.newFolder("inv2").getPath();
    m_bootstrap.updateInventoryLoc(null, otherInv, m_group);
    assertEquals(otherInv, load(m_ptrFile).get("inventory_loc"));
  }

  @Test
  public void writeInvLocDirectlyWritesPointerAndPlatformFiles() throws IOException
  {
    // With no session manager and no root command, the setup takes the direct route: a pointer
    // file with mode 644, platform.loc with id 46 and no root script left in the inventory.
    m_bootstrap.writeInvLoc(null, m_invLoc, m_group, null);
    Properties props = load(m_ptrFile);
    assertEquals(m_invLoc, props.get("inventory_loc"));
    assertEquals(m_group, props.get("inst_group"));
    assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(new File(m_ptrFile).toPath())));
    assertTrue(read(m_invLoc + "/platform.loc").contains("platform_id=46"));
    assertFalse(new File(m_invLoc, "orainstRoot.sh").exists());
  }

  @Test
  public void writeInvLocRunsRootScriptThroughSessionManager() throws IOException
  {
    new File(m_ptrFile).getParentFile().mkdirs();
    // With "sh" as the root command, the script runs through the session manager, and its
    // completion text reaches the captured output.
    m_bootstrap.writeInvLoc(new OiicSessionInterfaceManager(), m_invLoc, m_group, new String[] {"sh"});
    assertEquals(m_invLoc, load(m_ptrFile).get("inventory_loc"));
    assertTrue(m_out.toString().contains("The execution of the script is complete."));
    assertTrue(new File(m_invLoc, "platform.loc").exists());

    // A root command that fails aborts the setup with the root script message.
    new File(m_invLoc, "platform.loc").delete();
    try
    {
      // false exits with 1, so performInvSetupRootOperations prints the root script message and
      // writeInvLoc is expected to throw IOException.
      m_bootstrap.writeInvLoc(new OiicSessionInterfaceManager(), m_invLoc, m_group, new String[] {"false"});
      fail();
    }
    catch (IOException ioExc)
    {
      assertTrue(m_out.toString().contains("Run the script " + m_invLoc + "/orainstRoot.sh as root"));
      assertFalse(new File(m_invLoc, "platform.loc").exists());
    }
  }

  @Test
  public void writeInvLocWithoutSessionManagerNamesRootScript()
  {
    try
    {
      // A root command with no session manager can't run the script, so the exception names the
      // script and no pointer file is written.
      m_bootstrap.writeInvLoc(null, m_invLoc, m_group, new String[] {"sudo"});
      fail();
    }
    catch (IOException ioExc)
    {
      assertTrue(ioExc.getMessage().contains("Run the script " + m_invLoc + "/orainstRoot.sh as root"));
      assertFalse(new File(m_ptrFile).exists());
    }
  }

  @Test
  public void writeInvLocAlertsAndLogsWhenGroupCantBeSet() throws IOException
  {
    // Silent mode sends the group alert to the console, where the test can read it.
    System.setProperty("oracle.installer.silent", "true");
    // The unknown group still goes into the pointer file; the failed chgrp is expected in the
    // installActions log and as a Caution alert.
    m_bootstrap.writeInvLoc(null, m_invLoc, "nosuchgrp_oii", null);
    assertTrue(m_out.toString().contains("Caution: The inventory can't be set to the group nosuchgrp_oii. Run the script "
                                         + m_invLoc + "/orainstRoot.sh as root to set it."));
    assertEquals("nosuchgrp_oii", load(m_ptrFile).get("inst_group"));
    // The log is found by prefix because its name carries the session timestamp.
    File[] logs = m_tmp.getRoot().listFiles((dir, name) -> name.startsWith("installActions"));
    assertTrue(read(logs[0].getPath()).contains("Can't chgrp " + m_invLoc + " to nosuchgrp_oii"));
  }

  @Test
  public void rootScriptRunByShCreatesPointerFileAndInventory() throws Exception
  {
    OiipgBootstrap.setUnixGroup(m_group);
    String invLoc = m_invLoc + "/new";
    // The script is expected in the inventory folder, with the group and path single-quoted in its
    // chgrp line.
    String script = m_bootstrap.writeRootScript(m_ptrFile, invLoc);
    assertEquals(invLoc + "/orainstRoot.sh", script);
    assertTrue(read(script).contains("chgrp '" + m_group + "' '" + invLoc + "';"));

    // Without the copy of the pointer file in the inventory, the script makes both itself.
    File moved = new File(m_tmp.getRoot(), "orainstRoot.sh");
    new File(script).renameTo(moved);
    // File.delete removes only an empty folder, so the pointer file copy goes first and the folder
    // can then be removed.
    new File(invLoc, "oraInst.loc").delete();
    new File(invLoc).delete();
    // Plain sh is enough because every target lies in the temporary folder; the merged output lets
    // the check see the script's errors too.
    Process sh = new ProcessBuilder("sh", moved.getPath()).redirectErrorStream(true).start();
    String output = new String(sh.getInputStream().readAllBytes());
    // The output serves as the assertion message, so a failing exit shows what the script printed.
    assertEquals(output, 0, sh.waitFor());
    assertTrue(output.contains("Creating the inventory folder (" + invLoc + ")"));
    assertTrue(new File(invLoc).isDirectory());
    Properties props = load(m_ptrFile);
    assertEquals(invLoc, props.get("inventory_loc"));
    assertEquals(m_group, props.get("inst_group"));
  }

  @Test
  public void userGroupsNameThisProcessGroup()
  {
    // Both the primary and the effective group are expected to equal the group of a newly made
    // file.
    assertEquals(m_group, m_bootstrap.getCurrentUserGroupName());
    assertEquals(m_group, m_bootstrap.getCurrentActiveUserGroupName());
  }

  @Test
  public void setsPermissionsAndGroupOfFiles() throws IOException
  {
    File file = m_tmp.newFile("f");
    // 0640 is an octal literal, read back as rw-r-----.
    OiipgBootstrap.setUnixPermissions(file.getPath(), 0640);
    assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));

    // A missing file is reported on standard error with the octal mode and the system's text, not
    // thrown.
    OiipgBootstrap.setUnixPermissions(file.getPath() + "x", 0640);
    assertTrue(m_err.toString().contains("Can't set the permissions of " + file.getPath() + "x to 640: No such file"));

    OiipgBootstrap.setUnixGroup(m_group);
    // A usable group gives true and an unknown one false; an empty group is expected to give true
    // even for a missing file.
    assertTrue(OiipgBootstrap.changeGroup(file.getPath()));
    OiipgBootstrap.setUnixGroup("nosuchgrp_oii");
    assertFalse(OiipgBootstrap.changeGroup(file.getPath()));
    OiipgBootstrap.setUnixGroup("");
    assertTrue(OiipgBootstrap.changeGroup(file.getPath() + "x"));
  }

  @Test
  public void writePermissionsOfNearestExistingFolder()
  {
    // A path whose nearest existing ancestor is writable is expected to count as writable.
    assertTrue(OiipgBootstrap.hasWritePermissions(m_invLoc + "/a/b/c"));
    assertFalse(OiipgBootstrap.hasWritePermissions("missing_oii"));
  }

  @Test
  public void rootScriptMessageForClusterOrNot()
  {
    // The message is built from the static script name, so it is set directly.
    OiipgBootstrap.S_UNIX_ROOT_SCRIPT_NAME = "/inv/orainstRoot.sh";
    assertEquals("Run the script /inv/orainstRoot.sh as root, then continue.", OiipgBootstrap.getInstRootSHNeededMsg());
    // Cluster mode switches to the message that asks for a run on each node.
    System.setProperty("oracle.installer.cluster", "true");
    assertEquals("Run the script /inv/orainstRoot.sh as root on each node of the cluster, then continue.",
                 OiipgBootstrap.getInstRootSHNeededMsg());
  }

  @Test
  public void groupAlertGoesToConsoleWhenSilent()
  {
    System.setProperty("oracle.installer.silent", "true");
    OiipgBootstrap.S_UNIX_ROOT_SCRIPT_NAME = "/inv/orainstRoot.sh";
    m_bootstrap.showGroupAlert("dba");
    assertEquals("Caution: The inventory can't be set to the group dba. Run the script /inv/orainstRoot.sh as root to set it.",
                 m_out.toString().trim());
  }

  @Test
  public void scratchFolderIsNewEachCall() throws IOException
  {
    System.clearProperty("oracle.installer.scratchPath");
    // With the scratch path property cleared, two calls with the same prefix are expected to make
    // two distinct folders, which are removed afterwards.
    String first = OiipgBootstrap.initScratchLoc("oiiTest");
    String second = OiipgBootstrap.initScratchLoc("oiiTest");
    assertNotEquals(first, second);
    assertTrue(new File(first).isDirectory() && new File(second).isDirectory());
    new File(second).delete();
    new File(first).delete();

    // A scratch path that can't be made names itself.
    System.setProperty("oracle.installer.scratchPath", m_tmp.newFile("plain").getPath() + "/sub");
    // A path below a regular file can't become a folder, so initScratchLoc is expected to throw
    // with the S_SCRATCHPATH_ERROR text.
    try
    {
      OiipgBootstrap.initScratchLoc("oiiTest");
      fail();
    }
    catch (IOException ioExc)
    {
      assertEquals("The scratch path " + m_tmp.getRoot() + "/plain/sub is not a writable folder.", ioExc.getMessage());
    }
  }
}
