/*
 * Sets os.name and os.arch, then checks the platform ids from OiixPlatform, how those ids group,
 * and how OiixPathOps shapes paths for the detected platform. Every test changes global system
 * properties, so the full set is cloned when JUnit builds the instance before each test and put
 * back in tearDown.
 */
package oracle.sysman.oii.oiix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.After;
import org.junit.Test;

/**
 * Platform ids from os.name and os.arch, their groups, and the paths that follow them.
 */
public class OiixPlatformTest
{
  private final Properties m_savedProps = (Properties) System.getProperties().clone();

  @After
  public void tearDown()
  {
    System.setProperties(m_savedProps);
  }

  private static int platform(String osName, String osArch)
  {
    System.setProperty("os.name", osName);
    System.setProperty("os.arch", osArch);
    // getCurrentPlatform is called after both properties are set, so the result reflects this
    // pair.
    return OiixPlatform.getCurrentPlatform();
  }

  @Test
  public void platformIdsAndGroups()
  {
    assertEquals(233, platform("Windows Server 2019", "x86_64"));
    assertEquals(208, platform("Windows 10", "ia64"));
    assertEquals(912, platform("Windows 10", "x86"));
    assertEquals(46, platform("Linux", "aarch64"));
    assertEquals(453, platform("SunOS", "sparcv9"));
    // This name and arch pair gives 0, and 0 is its own group.
    assertEquals(0, platform("Mac OS X", "aarch64"));
    assertTrue(OiixPlatform.isPlatInGroup(-3, 912));
    assertTrue(OiixPlatform.isPlatInGroup(-1, 453));
    assertEquals(0, OiixPlatform.getPlatGroup(0));
  }

  @Test
  public void pathFormsFollowPlatformGroup()
  {
    platform("Windows 10", "amd64");
    // The trailing slash on the base is not doubled when joining, and the Windows native form
    // turns every slash into a backslash.
    assertEquals("C:\\base\\Inventory", OiixPathOps.getNativeForm(OiixPathOps.concatPath("C:/base/", "Inventory")));
    platform("Linux", "amd64");
    assertEquals("/base/inv", OiixPathOps.getNativeForm("\\base\\inv"));
    // A trailing double slash collapses to a single one.
    assertEquals("/home/u/", OiixPathOps.directorify("/home/u//"));
  }
}
