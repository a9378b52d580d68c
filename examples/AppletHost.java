/*
 * Example host for CrossYYYsApplet, standing in for a browser's applet plug-in, and no more: the
 * applet's parameters are the name=value arguments, its document base is the current folder, and
 * its applet context stands in for the browser: showDocument only prints the page and target it
 * was asked to open. The applet is sized by the width and height parameters, shown in a window,
 * and gets init() and start(); stop() when the window is iconified and start() when it comes back,
 * as a browser does when its page is hidden; stop() and destroy() when the window closes.
 *
 * Run: java -cp target/classes examples/AppletHost.java puzzle=examples/sample.txt width=800 height=600
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import com.seltezo.crossword.CrossYYYsApplet;

@SuppressWarnings("removal")
public class AppletHost implements AppletStub, AppletContext {
    private final Map<String, String> parameters = new HashMap<>();
    private final CrossYYYsApplet applet = new CrossYYYsApplet();

    public static void main(String[] args) throws Exception {
        AppletHost host = new AppletHost();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            // An argument without '=' makes substring(0, -1) throw. Only the first '=' splits, so
            // a value may hold more of them. A repeated name keeps its last value.
            host.parameters.put(arg.substring(0, eq), arg.substring(eq + 1));
        }
        // show runs on the event dispatch thread, and main waits until it returns.
        EventQueue.invokeAndWait(host::show);
    }

    private void show() {
        JFrame frame = new JFrame("CrossYYYs applet");
        // Closing is left to windowClosing, which stops and destroys the applet before exiting.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // The stub goes in before init, since Applet's getParameter and getDocumentBase read
        // through it.
        applet.setStub(this);
        // width and height must parse as integers, or parseInt throws NumberFormatException; the
        // defaults are 800 by 600.
        applet.setPreferredSize(new Dimension(Integer.parseInt(parameters.getOrDefault("width", "800")),
            Integer.parseInt(parameters.getOrDefault("height", "600"))));
        frame.getContentPane().add(applet);
        frame.pack();
        applet.init();
        // init runs after pack, so validate lays out anything init added before the window shows.
        frame.validate();
        frame.setVisible(true);
        applet.start();
        frame.addWindowListener(new WindowAdapter() {
            public void windowIconified(WindowEvent e) { applet.stop(); }
            public void windowDeiconified(WindowEvent e) { applet.start(); }
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() {
        try {
            return new File(".").getAbsoluteFile().toURI().toURL();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
    public URL getCodeBase() { return getDocumentBase(); }
    public String getParameter(String name) { return parameters.get(name); }
    public AppletContext getAppletContext() { return this; }
    /**
     * Resize requests are ignored; the window keeps the size from the parameters.
     */
    public void appletResize(int width, int height) { }

    // AppletContext: the browser's part, reduced to reporting the pages asked for
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
    public void showStatus(String status) { System.out.println("status " + status); }
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return null; }
    public Applet getApplet(String name) { return null; }
    /**
     * This applet is the only one listed; getApplet returns null for any name.
     */
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.<Applet>singletonList(applet)); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.<String>emptyIterator(); }
}
