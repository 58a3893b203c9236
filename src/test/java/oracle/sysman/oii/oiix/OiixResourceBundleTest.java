/*
 * Checks that OiixResourceBundle.getString finds keys in either bundle, fills placeholders from
 * the argument array, and throws MissingResourceException for an unknown key.
 */
package oracle.sysman.oii.oiix;

import static org.junit.Assert.assertEquals;

import java.util.MissingResourceException;

import org.junit.Test;

/**
 * Messages of both bundles, formatted through OiixResourceBundle.
 */
public class OiixResourceBundleTest
{
  @Test
  public void formatsLogAndRuntimeMessages()
  {
    // The double space before "could" is part of the stored message, not of the formatting.
    assertEquals("The Oracle home '/oh'  could not be detached as it does not exist.",
                 OiixResourceBundle.getString("S_ERROR_INCORRECT_ORACLE_HOME_LOG", new Object[] {"/oh"}));
    // Without arguments the text is returned unformatted, so the doubled quotes and {0} stay as
    // stored.
    assertEquals("Attribute ''{0}'' has invalid value.", OiixResourceBundle.getString("S_INVALID_VALUE_FOR_ATTRIB"));
    assertEquals("Can't set the permissions of /f to 644: denied",
                 OiixResourceBundle.getString("S_PERMISSIONS_NOT_SET", new Object[] {"/f", "644", "denied"}));
  }

  @Test(expected = MissingResourceException.class)
  public void unknownKeyThrows()
  {
    OiixResourceBundle.getString("S_NO_SUCH_KEY");
  }
}
