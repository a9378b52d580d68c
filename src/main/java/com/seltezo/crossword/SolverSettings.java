/*
 * Holds the crossword solver's user options (auto-check, icon size, skipping filled boxes, layout,
 * tool-tip mode and timer auto-start) and persists them. When RuntimeFlags.usePreferences is set,
 * each write goes to a Java Preferences node. Every write also goes into an in-memory map, which
 * is then serialized into a single browser cookie through the applet's JavaScript window. The
 * constructor finds that window and its document by reflection, checks the user agent, and then
 * calls initValues. initValues parses the cookie back into the map and then reads each option with
 * its default.
 */
package com.seltezo.crossword;

import com.seltezo.util.Introspected;
import com.seltezo.util.DialogUtil;
import com.seltezo.util.PlatformCheck;
import com.seltezo.util.RuntimeFlags;
import com.seltezo.util.StringUtil;

import java.applet.Applet;
import java.awt.Component;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.JApplet;

import netscape.javascript.JSObject;

/**
* Stores configuration settings for the CrossWord solver
*/
public class SolverSettings
implements Introspected, PuzzleOptions {
  /**
   * Absolute node path under the user root; every getter and putter opens this same node.
   */
  private final String      PREFS_KEY            = "/beekeeper labs/xwd solver";

  /**
   * String keys to string values, mirroring the cookie contents; booleans are kept as "true" or
   * "false".
   */
  private final Map         values               = new HashMap();

  private boolean           doAutoCheck;
  private boolean           useLargeIcons;
  private boolean           skipFilledBoxes;
  private String            currentLayout;
  String            toolTipMode;
  private boolean           autoStartTimer;
  final JApplet     applet;
  /**
   * Window and document stay null when the applet is null or the reflective lookup fails, and
   * either null disables cookie reading and writing.
   */
  private Object            window;
  private Object            document;
  boolean                   isFirefox            = false;
  boolean           isOpera;
  /**
   * Serves as the default for the "auto start timer" option, so it must be set before initValues
   * runs.
   */
  boolean           autoStartAllowed;



  /**
   * An AccessControlException from Preferences is swallowed, so a sandboxed applet still updates
   * the map and the cookie.
   */
  void putSetting(String key, String value) {
    if (RuntimeFlags.usePreferences) {
      try {
        Preferences prefs = Preferences.userRoot();
        prefs = prefs.node(PREFS_KEY);
        prefs.put(key, value);
      } catch (java.security.AccessControlException e) {
      }
    }
    values.put(key, value);
    // Each single put rewrites the whole cookie from the full map.
    saveCookie();
  }

  private void saveCookie() {
    if (applet != null && document != null) {
      try {
        // Produces xyyyz=key=value|key=value, the format initValues splits apart on '|' and then
        // '='.
        StringBuffer buf = new StringBuffer("xyyyz=");
        int i = 0;
        // i counts the entries already written, so '|' goes only between pairs; HashMap order is
        // unspecified, and parsing does not depend on it.
        for (Iterator n = values.keySet().iterator(); n.hasNext(); i++) {
          String k = (String)n.next();
          if (i > 0)
            buf.append("|");
          String v = (String)values.get(k);
          buf.append(k).append("=").append(v);
        }
        // Expiry is set ten years ahead of the current time, in UTC.
        Calendar later = Calendar.getInstance();
        later.setTimeZone(TimeZone.getTimeZone("UTC"));
        later.setTimeInMillis(System.currentTimeMillis());
        later.set(Calendar.YEAR, later.get(Calendar.YEAR) + 10);
        if (PlatformCheck.isTargetPlatform())
          buf.append(";path=/");
        else
          buf.append(";path=");
        // Format is abbreviated weekday, day without a leading zero, abbreviated month, four-digit
        // year and HH:MM:SS, then the literal UTC.
        buf.append(";expires=").append(String.format("%1$ta, %1$te %1$tb %1$tY %1$tT UTC", new Object[] {later}));
        buf.append(";");
        // escape for use inside a single-quoted JavaScript string literal
        String cks = buf.toString().replace("\\", "\\\\").replace("'", "\\'");

        ((JSObject)window).eval(new StringBuffer("self.document.cookie = '").append(cks).append("'").toString());
      } catch (Throwable t) {
        // A failure only prints the trace; the map already holds the new value.
        t.printStackTrace();
      }
    }
  }

  /**
   * When Preferences is enabled and accessible, its value is returned and the map is never
   * consulted, so cookie values only matter when Preferences is off or access is denied.
   */
  private String getSetting(String key, String defaultValue) {
    if (RuntimeFlags.usePreferences) {
      try {
        Preferences prefs = Preferences.userRoot();
        prefs = prefs.node(PREFS_KEY);
        return prefs.get(key, defaultValue);
      } catch (java.security.AccessControlException e) {
      }
    }
    String r = (String)values.get(key);
    if (r == null)
      return defaultValue;
    return r;
  }

  void putBooleanSetting(String key, boolean value) {
    if (RuntimeFlags.usePreferences) {
      try {
        Preferences prefs = Preferences.userRoot();
        prefs = prefs.node(PREFS_KEY);
        prefs.putBoolean(key, value);
      } catch (java.security.AccessControlException e) {
      }
    }
    // Stored as text so the cookie can carry it; getBooleanSetting reads it back.
    values.put(key, value ? "true" : "false");
    saveCookie();
  }

  boolean getBooleanSetting(String key, boolean defaultValue) {
    if (RuntimeFlags.usePreferences) {
      try {
        Preferences prefs = Preferences.userRoot();
        prefs = prefs.node(PREFS_KEY);
        return prefs.getBoolean(key, defaultValue);
      } catch (java.security.AccessControlException e) {
      }
    }
    String r = (String)values.get(key);
    if (r == null)
      return defaultValue;
    // Only the exact string "true" counts as true; "TRUE" or "1" yields false.
    return r.equals("true");
  }

  /**
  * Returns the autoStartTimer.
  * 
  * @return boolean
  */
  public boolean getAutoStartTimer() {
    return autoStartTimer;
  }

  /**
  * Returns the currentLayout.
  * 
  * @return String
  */
  public String getCurrentLayout() {
    return currentLayout;
  }

  /**
  * Sets the currentLayout.
  * 
  * @param currentLayout The currentLayout to set
  */
  public void setCurrentLayout(String currentLayout) {
    this.currentLayout = currentLayout;
    // The field is updated before persisting, so the getter reflects the change even if storage
    // fails.
    putSetting("current layout", currentLayout);
  }

  /**
  * Returns the toolTipMode.
  * 
  * @return String
  */
  public String getToolTipMode() {
    return toolTipMode;
  }

  /**
  * Returns the isOpera.
  * 
  * @return boolean
  */
  public boolean getIsOpera() {
    return isOpera;
  }

  /**
  * Returns the skipFilledBoxes.
  * 
  * @return boolean
  */
  public boolean getSkipFilledBoxes() {
    return skipFilledBoxes;
  }

  /**
  * Sets the skipFilledBoxes.
  * 
  * @param skipFilledBoxes The skipFilledBoxes to set
  */
  public void setSkipFilledBoxes(boolean skipFilledBoxes) {
    this.skipFilledBoxes = skipFilledBoxes;
    putBooleanSetting("skip filled boxes", skipFilledBoxes);
  }

  /**
  * Returns the useLargeIcons.
  * 
  * @return boolean
  */
  public boolean getUseLargeIcons() {
    return useLargeIcons;
  }

  /**
  * Sets the useLargeIcons.
  * 
  * @param useLargeIcons The useLargeIcons to set
  */
  public void setUseLargeIcons(boolean useLargeIcons) {
    this.useLargeIcons = useLargeIcons;
    putBooleanSetting("use large icons", useLargeIcons);
  }

  /**
  * Returns the doAutoCheck.
  * 
  * @return boolean
  */
  public boolean getDoAutoCheck() {
    return doAutoCheck;
  }

  /**
  * Sets the doAutoCheck.
  * 
  * @param doAutoCheck The doAutoCheck to set
  */
  public void setDoAutoCheck(boolean doAutoCheck) {
    this.doAutoCheck = doAutoCheck;
    putBooleanSetting("do auto check", doAutoCheck);
  }

  /**
  * Initialize the settings to default values, overridden by previous selections.
  */
  public void initValues() {
    if (applet != null && document != null) {
      try {
        // The result of evaluating document.cookie is used if it is a String other than
        // "undefined"; otherwise the document's "cookie" member is read directly.
        Object ckv = ((JSObject)window).eval("self.document.cookie");
        String ck;
        if (ckv instanceof String && !ckv.equals("undefined")) {
          ck = (String)ckv;
        } else {
          ck = (String)((JSObject)document).getMember("cookie");
        }
        if (ck != null && ck.length() > 0) {
          // Browsers join cookies with "; ", so each part is trimmed before the prefix test, and
          // only the part starting with xyyyz= is parsed.
          String[] parts = StringUtil.split(ck, ';');
          for (int k = 0; k < parts.length; k++) {
            String ckStr = parts[k].trim();
            if (ckStr.startsWith("xyyyz=")) {
              ckStr = ckStr.substring("xyyyz=".length());
              String[] cvs = StringUtil.split(ckStr, '|');
              for (int i = 0; i < cvs.length; i++) {
                String cv = cvs[i];
                String[] parts2 = StringUtil.split(cv, '=');
                // A pair must split into exactly two pieces, so an entry such as "a=b=c" is
                // skipped.
                if (parts2.length == 2) {
                  // Cookie values overwrite any existing map entry with the same key.
                  values.put(parts2[0], parts2[1]);
                }
              }
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Defaults are auto-check off, large icons on, skip filled boxes on and an empty layout.
    doAutoCheck = getBooleanSetting("do auto check", false);
    useLargeIcons = getBooleanSetting("use large icons", true);
    skipFilledBoxes = getBooleanSetting("skip filled boxes", true);
    currentLayout = getSetting("current layout", "");
    // Tool tips default to "sometimes", or "never" for Firefox on the target platform.
    String ttd = "sometimes";
    if (isFirefox && PlatformCheck.isTargetPlatform())
      ttd = "never";
    toolTipMode = getSetting("show tool tips", ttd);
    autoStartTimer = getBooleanSetting("auto start timer", autoStartAllowed);
  }

  /**
  * Constructor for SolverSettings.
  */
  public SolverSettings(JApplet applet) {
    super();
    this.applet = applet;
    if (applet != null) {
      try {
        // The class is looked up by name; if it or either method is absent, the Exception is
        // swallowed and window and document stay null.
        Class c = Class.forName("netscape.javascript.JSObject");
        Method gw = c.getMethod("getWindow", new Class[] {Applet.class});
        Method gfm = c.getMethod("getMember", new Class[] {String.class});
        // getWindow is static, hence the null receiver.
        Object jso = gw.invoke(null, new Object[] {applet});
        // document is fetched before window is assigned, so if getMember throws, both fields stay
        // null.
        document = gfm.invoke(jso, new Object[] {"document"});
        window = jso;
        try {
          // If the user-agent query fails, isFirefox and isOpera both stay false.
          String agent = (String)((JSObject)window).eval("navigator.userAgent");
          isFirefox = agent.indexOf("Firefox") != -1;
          isOpera = agent.indexOf("Opera") != -1;
        } catch (Throwable t) {
        }
      } catch (ClassNotFoundException e) {
      } catch (Exception e) {
      } catch (Error e) {
        e.printStackTrace();
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
    // This must precede initValues, which uses autoStartAllowed as a default.
    autoStartAllowed = false;
    if (applet instanceof CrossYYYsApplet)
      autoStartAllowed = ((CrossYYYsApplet)applet).isStartTimerEnabled();
    initValues();
  }

  /**
   * Writes the current field values back through the put methods, rewriting Preferences and the
   * cookie; currentLayout is not included.
   */
  public void restoreValues() {
    putBooleanSetting("do auto check", doAutoCheck);
    putBooleanSetting("use large icons", useLargeIcons);
    putBooleanSetting("skip filled boxes", skipFilledBoxes);
    putBooleanSetting("auto start timer", autoStartTimer);
    putSetting("show tool tips", toolTipMode);
  }

  /**
   * The panel receives these settings and its own cancel action; the method returns true whatever
   * the dialog outcome.
   */
  public boolean showDialog(Component parent, CrosswordPanel solverFrame) {
    ConfigPanel cp = new ConfigPanel(this, solverFrame);
    Action cancelAct = cp.cancelAction;
    DialogUtil.showDialog(parent, "Configuration options", cp, cancelAct, true);

    return true;
  }

  /**
  * Returns the showToolTips.
  * 
  * @return the tool tip mode
  */
  public Object getShowToolTips() {
    // Returns the same string as getToolTipMode, typed as Object.
    return getToolTipMode();
  }

}
