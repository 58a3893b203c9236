/*
 * A command-line walk through the inventory setup. It prints the default inventory location and
 * whether the machine is clean, then calls writeInvLoc for the folder in args[0] with an optional
 * group and root command. Afterwards it prints the pointer file's text, the clean-machine flag
 * again and a newly made scratch folder.
 */
import java.nio.file.Files;
import java.nio.file.Paths;

import oracle.sysman.oii.oiic.OiicSessionInterfaceManager;
import oracle.sysman.oii.oiip.oiipg.OiipgBootstrap;
import oracle.sysman.oii.oiip.oiipg.OiipgPropertyLoader;

/**
 * An installer's inventory setup: java ... examples/InvSetup.java INVENTORY_DIR [GROUP [ROOT_COMMAND]]
 * With a root command (e.g. sudo, or sh) the inventory is set up through the root script.
 */
public class InvSetup
{
  public static void main(String[] args) throws Exception
  {
    OiipgBootstrap bootstrap = new OiipgBootstrap();
    String group = (args.length > 1) ? args[1] : null;
    // Only the single third argument becomes the root command, so a wrapper that needs its own
    // arguments can't be given here; without it the setup takes the route with no root command.
    String[] rootCommand = (args.length > 2) ? new String[] {args[2]} : null;

    System.out.println("Default inventory location: " + bootstrap.getDefaultLocationFileLoc());
    System.out.println("Clean machine: " + bootstrap.isCleanMachine());

    // args[0] is required; with no arguments, indexing it throws ArrayIndexOutOfBoundsException
    // before anything is set up.
    bootstrap.writeInvLoc(new OiicSessionInterfaceManager(), args[0], group, rootCommand);

    String ptrFile = OiipgPropertyLoader.getUnixPtrFileLoc();
    System.out.println("Pointer file " + ptrFile + ":");
    System.out.print(new String(Files.readAllBytes(Paths.get(ptrFile))));
    // Printed a second time so the output shows the change made by writing the pointer file, which
    // the test expects to turn a clean machine into a non-clean one.
    System.out.println("Clean machine: " + bootstrap.isCleanMachine());
    System.out.println("Scratch folder: " + OiipgBootstrap.initScratchLoc("InvSetup"));
  }
}
