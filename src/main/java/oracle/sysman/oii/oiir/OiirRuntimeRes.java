/*
 * The message table behind OiixResourceBundle, holding both user-facing errors and the text the
 * root script echoes. Because MessageFormat treats a single quote as an escape,
 * S_INV_SETUP_API_ERR formatted with /inv/orainstRoot.sh reads "The inventory can't be set up by
 * this process. Run the script /inv/orainstRoot.sh as root to set it up." Keys without arguments,
 * such as S_CAUTION, can also be read raw, where their text appears exactly as stored.
 */
package oracle.sysman.oii.oiir;

import java.util.ListResourceBundle;

/**
 * Runtime message bundle of the installer's bootstrap; each key maps to a MessageFormat pattern
 * that callers fill through {0}, {1} and {2}.
 */
public class OiirRuntimeRes extends ListResourceBundle
{
   /**
    * Returns the shared static table itself; ListResourceBundle reads it when building its lookup,
    * so its keys must stay unique.
    */
   public Object[][] getContents()
   {
      return contents;
   }

   /**
    * A quote in a pattern with arguments is doubled. The S_ROOTSH_* texts are written into the root
    * script as they are: the _COM ones are whole comment lines, and S_ROOTSH_INV_LOC, S_ROOTSH_INV_DIR
    * and S_ROOTSH_COMPLETE stand inside double quotes, so they hold no quote, $, backquote or
    * backslash.
    */
   static final Object[][] contents = {
      {"S_ERR_REG_ACCESS", "Error accessing the registry."},
      {"S_UNIX_SCRIPT_ERR", "Unable to write the script {0}."},
      {"S_INV_SETUP_API_ERR", "The inventory can''t be set up by this process. Run the script {0} as root to set it up."},
      {"S_UNIX_GROUP_ERR", "The inventory can''t be set to the group {0}. Run the script {1} as root to set it."},
      {"S_PERMISSIONS_NOT_SET", "Can''t set the permissions of {0} to {1}: {2}"},
      {"S_ROOTSH_NEEDED", "Run the script {0} as root, then continue."},
      {"S_ROOTSH_NEEDED_CLUSTER", "Run the script {0} as root on each node of the cluster, then continue."},
      {"S_SCRATCHPATH_ERROR", "The scratch path {0} is not a writable folder."},
      {"S_CAUTION", "Caution"},
      {"S_ROOTSH_INV_LOC_COM", "# Create the inventory pointer file"},
      {"S_ROOTSH_INV_LOC", "Creating the inventory pointer file "},
      {"S_ROOTSH_INV_DIR_COM", "# Create the inventory folder"},
      {"S_ROOTSH_INV_DIR", "Creating the inventory folder "},
      {"S_ROOTSH_CHMOD", "Changing permissions of "},
      {"S_ROOTSH_CHMOD_ERR", "Error: changing permissions of "},
      {"S_ROOTSH_CHGRP", "Changing groupname of "},
      {"S_ROOTSH_CHGRP_ERR", "Error: changing groupname of "},
      {"S_ROOTSH_TO", " to "},
      {"S_ROOTSH_FAILED", " failed."},
      {"S_ROOTSH_COMPLETE", "The execution of the script is complete."},
   };
}
