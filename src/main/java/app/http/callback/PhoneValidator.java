/*
 * Matches the whole string, so null, spaces or a twelfth digit all fail.
 */
package app.http.callback;

/** A mainland mobile number: 11 digits starting with 1. */
public class PhoneValidator {

  public static boolean isValid(String mobile) {
    return mobile != null && mobile.matches("1\\d{10}");
  }
}
