/*
 * Returns true only for a non-empty string made solely of digits; null and "" fail.
 */
package common.validation;

import org.apache.commons.lang3.math.NumberUtils;

/** The SMS code: digits only (callers check its length of 4). */
public class VerifyCodeValidator {

  public static boolean validate(String code) {
    return NumberUtils.isDigits(code);
  }
}
