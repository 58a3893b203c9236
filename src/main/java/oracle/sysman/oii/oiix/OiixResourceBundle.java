/*
 * Looks up message patterns by key, first in the runtime bundle and then in the log bundle, and
 * can format them with MessageFormat.
 */
package oracle.sysman.oii.oiix;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the installer's messages: a key is looked up in OiirRuntimeRes, then in OiirLogRuntimeRes.
 */
public class OiixResourceBundle
{
  private static final String RUNTIME_RES = "oracle.sysman.oii.oiir.OiirRuntimeRes";
  private static final String LOG_RUNTIME_RES = "oracle.sysman.oii.oiir.OiirLogRuntimeRes";

  /**
   * The message pattern as stored.
   *
   * @throws MissingResourceException when neither bundle holds the key
   */
  public static String getString(String key)
  {
    try
    {
      // getBundle uses the default locale and caches loaded bundles, so repeated lookups don't
      // reload the classes.
      return ResourceBundle.getBundle(RUNTIME_RES).getString(key);
    }
    catch (MissingResourceException missingExc)
    {
      // Any miss in the first bundle, including the bundle itself being absent, falls through to
      // the second; a miss there throws MissingResourceException to the caller.
      return ResourceBundle.getBundle(LOG_RUNTIME_RES).getString(key);
    }
  }

  /**
   * The message pattern formatted by MessageFormat with the given arguments.
   */
  public static String getString(String key, Object[] args)
  {
    // Quotes follow MessageFormat rules, so '' yields one quote; S_UNIX_SCRIPT_ERR with
    // {"/inv/x.sh"} gives "Unable to write the script /inv/x.sh."
    return MessageFormat.format(getString(key), args);
  }
}
