/*
 * Supplies English message templates for inventory, runlevel and prerequisite-check logging, keyed
 * by identifier strings. ListResourceBundle calls getContents to build its key lookup, and the
 * static array is returned as is.
 */
package oracle.sysman.oii.oiir;

import java.util.ListResourceBundle;

public class OiirLogRuntimeRes extends ListResourceBundle
{
   public Object[][] getContents()
   {
      return contents;
   }

   /**
    * Each entry is a key-value pair; {0} and {1} are MessageFormat arguments, and a doubled single
    * quote renders as one quote when the text is formatted with MessageFormat.
    */
   static final Object[][] contents = {{"S_ERROR_INCORRECT_ORACLE_HOME_LOG", "The Oracle home ''{0}''  could not be detached as it does not exist."},{"S_CLEAN_MACHINE_WITH_EXISTING_DEFAULT_CENTRAL_INVENTORY", "Unable to create a new central inventory at location {0}. A non empty inventory already exists at this location. Please select another location or clean the inventory at {1}."},{"S_NO_EXPECTED_RUNLEVEL", "The expected {0} not found to perform the runlevel check."},{"S_CHECK_DEFAULT_RUNLEVEL", "Checking default runlevel."},{"S_CHECK_DEFAULT_RUNLEVEL_DESCRIPTION", "This is a prerequisite condition to test whether the default runlevel value is set as required."},{"S_CHECK_DEFAULT_RUNLEVEL_ERROR", "The default runlevel is not set as required."},{"S_CHECK_DEFAULT_RUNLEVEL_ACTION", "Perform operating system specific instructions to update the default runlevel."},{"S_CHECK_CURRENT_RUNLEVEL", "Checking current runlevel."},{"S_CHECK_CURRENT_RUNLEVEL_DESCRIPTION", "This is a prerequisite condition to test whether the current runlevel value is set as required."},{"S_CHECK_CURRENT_RUNLEVEL_ERROR", "The current runlevel is not set as required."},{"S_CHECK_CURRENT_RUNLEVEL_ACTION", "Perform operating system specific instructions to update the current runlevel."},{"S_INVALID_VALUE_FOR_ATTRIB", "Attribute ''{0}'' has invalid value."},{"S_OPTIONAL_DEPS", "Optional"},};
}
