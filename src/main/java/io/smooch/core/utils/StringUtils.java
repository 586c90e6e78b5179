/*
 * Static string helpers: null-safe emptiness and equality checks, plus two encoders that make
 * values safe for file names and URL path segments. normalize builds on encode, so both use UTF-8
 * form encoding.
 */
package io.smooch.core.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class StringUtils
{
  public static boolean isEmpty(String value)
  {
    return value == null || value.isEmpty();
  }

  public static boolean equals(String a, String b)
  {
    // Null-safe: two nulls are equal, but null and any string are not.
    return a == null ? b == null : a.equals(b);
  }

  /**
   * Makes a value safe as part of a preferences file name: "a/b" gives "a%2Fb".
   */
  public static String encode(String value)
  {
    try
    {
      return URLEncoder.encode(value, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      // Every Java platform must support UTF-8, so this branch only satisfies the checked
      // exception.
      throw new IllegalStateException(e);
    }
  }

  /**
   * Makes an id safe as one segment of a URL path: "a b/c" gives "a%20b%2Fc". Null stays null.
   */
  public static String normalize(String value)
  {
    // Form encoding writes a space as "+" and a literal "+" as "%2B". Swapping "+" afterwards
    // therefore changes only spaces: "a+b c" gives "a%2Bb%20c".
    return value == null ? null : encode(value).replace("+", "%20");
  }
}
