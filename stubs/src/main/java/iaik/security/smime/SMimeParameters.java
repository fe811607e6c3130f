// Stands in for the S/MIME settings of the outside crypto toolkit (iaik.security.smime.SMimeParameters).
package iaik.security.smime;

public final class SMimeParameters {

  private static volatile boolean newContentTypes = true;

  private SMimeParameters() {
  }

  /** With true the content types application/pkcs7-mime and application/pkcs7-signature are used, else the x- forms. */
  public static void useNewContentTypes(boolean useNew) {
    newContentTypes = useNew;
  }

  static String pkcs7Mime() {
    return newContentTypes ? "application/pkcs7-mime" : "application/x-pkcs7-mime";
  }

  static String pkcs7Signature() {
    return newContentTypes ? "application/pkcs7-signature" : "application/x-pkcs7-signature";
  }
}
