/*
 * Holds six string constants, each set once, when the class first initializes, to the result of
 * StringFog.decrypt on a literal.
 */
package sdk.config;

import com.ixriza.sdk.user.base.StringFog;

/**
 * 加密的字符串标识
 */
public class EncryptedStrings {
  public static final String encryptedValue1 = StringFog.decrypt("");
  public static final String encryptedValue2 = StringFog.decrypt("");
  public static final String encryptedValue3 = StringFog.decrypt("");
  public static final String encryptedValue4 = StringFog.decrypt("");
  public static final String encryptedValue5 = StringFog.decrypt("");
  public static final String encryptedValue6 = StringFog.decrypt("");
}
