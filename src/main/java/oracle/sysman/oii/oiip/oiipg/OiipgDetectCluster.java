/*
 * Hands out one shared instance whose isClusterMode reads oracle.installer.cluster on each call,
 * so the answer follows changes to the property.
 */
package oracle.sysman.oii.oiip.oiipg;

/**
 * Tells whether the installer runs for a cluster.
 */
public class OiipgDetectCluster
{
  private static final OiipgDetectCluster s_detectCluster = new OiipgDetectCluster();

  public static OiipgDetectCluster getDetectCluster()
  {
    return s_detectCluster;
  }

  /**
   * @return true when the oracle.installer.cluster property is "true"
   */
  public boolean isClusterMode()
  {
    return "true".equals(System.getProperty("oracle.installer.cluster"));
  }
}
