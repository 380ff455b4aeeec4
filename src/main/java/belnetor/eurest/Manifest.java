/*
 * Holds the app's custom permission name for cloud-to-device messages.
 */
package belnetor.eurest;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="belnetor.eurest.permission.C2D_MESSAGE";
  }
}
