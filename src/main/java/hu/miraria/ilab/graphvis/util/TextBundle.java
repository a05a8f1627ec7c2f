/*
 * Lazily loads one localized resource bundle, chosen by the Version.isEnglish flag when first
 * requested, and looks up texts by key from it.
 */
package hu.miraria.ilab.graphvis.util;

import hu.miraria.ilab.graphvis.Version;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class TextBundle {
  private static TextBundle textBundle = null;
  private String bundleName;
  private ResourceBundle resourceBundle;

  private TextBundle() {
    // The flag is read only once, so later changes to it do not switch the language.
    if (Version.isEnglish) {
      bundleName = "text_en";
    } else {
      bundleName = "text_hu";
    }
    resourceBundle = ResourceBundle.getBundle(bundleName);
  }

  public static TextBundle get() {
    if (null == textBundle) {
      textBundle = new TextBundle();
    }

    return textBundle;
  }

  public String string(String str) {
    try {
      return resourceBundle.getString(str);
    } catch (MissingResourceException me) {
      me.printStackTrace();
      System.err.println("TextBundle, " + bundleName + " not found:" + str);
      // A missing key comes back visible in the interface, for example "title" becomes "!title!".
      return "" + '!' + str + '!';
    }
  }
}
