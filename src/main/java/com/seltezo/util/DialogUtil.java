package com.seltezo.util;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.MenuComponent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.text.AttributedString;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Look and feel, dialogs, and text measuring and drawing.
 */
public final class DialogUtil
{
    public static void applyDefaultLook()
    {
        setLook(UIManager.getSystemLookAndFeelClassName());
    }

    public static void applyGenericLook()
    {
        setLook(UIManager.getCrossPlatformLookAndFeelClassName());
    }

    private static void setLook(String className)
    {
        // A failure is printed and not rethrown, so callers go on with whatever look was already
        // set.
        try
        {
            UIManager.setLookAndFeel(className);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * True while a native look (Windows, GTK, Aqua) is in use.
     */
    public static boolean isSystemLook()
    {
        return UIManager.getLookAndFeel().isNativeLookAndFeel();
    }

    public static boolean isMacLook()
    {
        // "Aqua" is the ID of the Mac look and feel.
        return UIManager.getLookAndFeel().getID().equals("Aqua");
    }

    public static void showError(Component parent, Throwable t)
    {
        // The trace is printed as well, since the dialog shows only the exception's string.
        t.printStackTrace();
        JOptionPane.showMessageDialog(parent, t.toString(), "Error", JOptionPane.ERROR_MESSAGE);
    }

    public static void group(AbstractButton[] buttons)
    {
        // The group need not be kept: adding a button stores the group in the button's model.
        ButtonGroup group = new ButtonGroup();
        for(int i = 0; i < buttons.length; i++)
        {
            group.add(buttons[i]);
        }
    }

    /**
     * The buttons side by side, all of one width.
     */
    public static JPanel buttonRow(JButton[] buttons)
    {
        // One row with a column per button and a 5 pixel gap; GridLayout gives every cell the same
        // width.
        JPanel row = new JPanel(new GridLayout(1, buttons.length, 5, 0));
        // Not opaque, so the parent's background shows between the buttons.
        row.setOpaque(false);
        for(int i = 0; i < buttons.length; i++)
        {
            row.add(buttons[i]);
        }
        return row;
    }

    /**
     * Shows the panel with the title and returns once the panel is hidden, when modal. Inside an
     * applet it is an internal frame over the applet, whose other parts take no input meanwhile;
     * elsewhere a dialog. Closing either invokes cancel.
     */
    public static void showDialog(Component parent, String title, JPanel panel, Action cancel, boolean modal)
    {
        JRootPane root = SwingUtilities.getRootPane(parent);
        Container top = (root == null) ? null : root.getParent();
        // A root pane inside a container that is not a Window, such as an applet, gets an internal
        // frame rather than a dialog.
        if(top instanceof RootPaneContainer && !(top instanceof Window))
        {
            showInternalFrame((RootPaneContainer)top, title, panel, cancel, modal);
            return;
        }
        JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(parent), title,
            modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        // Closing must not hide the dialog by itself; the close listener runs cancel instead.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowCloseListener(cancel));
        panel.addComponentListener(new DialogDisposeListener(dialog));
        dialog.getContentPane().add(panel);
        // Packed before it is placed, so its real size is known when it is centred on the parent.
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        // For a modal dialog this call blocks until the dialog is hidden.
        dialog.setVisible(true);
    }

    private static void showInternalFrame(RootPaneContainer pane, String title, JPanel panel, Action cancel, boolean modal)
    {
        // Not resizable, but closable.
        JInternalFrame frame = new JInternalFrame(title, false, true);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addInternalFrameListener(new FrameCloseListener(cancel));
        frame.getContentPane().add(panel);
        frame.pack();

        // The frame sits on a new glass pane, which swallows the input meant for the applet.
        JPanel glassPane = new JPanel(null);
        glassPane.setOpaque(false);
        glassPane.addMouseListener(new MouseEventConsumer());
        glassPane.addMouseMotionListener(new MouseMotionConsumer());
        glassPane.addKeyListener(new KeyEventConsumer());
        // The glass pane has no layout manager, so the frame keeps the location set below.
        glassPane.add(frame);
        Dimension size = pane.getRootPane().getSize();
        // Centred on the root pane, but never at a negative position. A 400 pixel frame on a 300
        // pixel pane gives (300 - 400) / 2 = -50, clamped to 0, so the title bar stays on the
        // pane.
        frame.setLocation(Math.max(0, (size.width - frame.getWidth()) / 2),
            Math.max(0, (size.height - frame.getHeight()) / 2));

        PublicEventQueue queue = modal ? new PublicEventQueue() : null;
        Object lock = new Object();
        // The current glass pane is read here, before it is replaced just below.
        panel.addComponentListener(new FrameHideHandler(frame, pane, pane.getGlassPane(), queue, lock));
        pane.setGlassPane(glassPane);
        glassPane.setVisible(true);
        frame.setVisible(true);
        try
        {
            // A vetoed selection is ignored; the frame is still shown, just not selected.
            frame.setSelected(true);
        }
        catch(PropertyVetoException e)
        {
        }
        // A modeless frame returns at once and leaves the glass pane in place.
        if(!modal)
        {
            return;
        }

        // The hide handler pops the queue and notifies the lock once the panel is hidden.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(queue);
        try
        {
            // Waiting here would block the very events that hide the frame, so this thread pumps
            // the queue itself.
            if(EventQueue.isDispatchThread())
            {
                // This thread dispatches the events itself until the frame is gone.
                while(frame.isVisible())
                {
                    // Blocks until an event arrives.
                    AWTEvent event = queue.getNextEvent();
                    Object source = event.getSource();
                    // ActiveEvents, such as those posted by invokeLater, dispatch themselves;
                    // others go to their source.
                    if(event instanceof ActiveEvent)
                    {
                        ((ActiveEvent)event).dispatch();
                    }
                    else if(source instanceof Component)
                    {
                        ((Component)source).dispatchEvent(event);
                    }
                    else if(source instanceof MenuComponent)
                    {
                        ((MenuComponent)source).dispatchEvent(event);
                    }
                }
            }
            else
            {
                synchronized(lock)
                {
                    // The loop re-checks visibility after each wake-up, so a spurious or early
                    // notify does not end the wait.
                    while(frame.isVisible())
                    {
                        lock.wait();
                    }
                }
            }
        }
        catch(InterruptedException e)
        {
            // The interrupt flag is restored and the method returns, even if the frame is still
            // visible.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The Graphics2D behind g, or one of a scratch image when there is none.
     */
    public static Graphics2D toGraphics2D(Graphics g)
    {
        if(g == null)
        {
            // The scratch graphics only supplies a font render context and metrics; the caller
            // disposes it.
            return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        }
        // A non-null g that is not a Graphics2D throws ClassCastException.
        return (Graphics2D)g;
    }

    /**
     * The height of the ink of the text.
     */
    public static float textHeight(Graphics2D g, Font font, String text)
    {
        // Visual bounds cover only the ink, not ascent plus descent, so "a" is shorter than "A".
        return (float)font.createGlyphVector(g.getFontRenderContext(), text).getVisualBounds().getHeight();
    }

    public static float letterHeight(Graphics2D g, Font font)
    {
        // Capitals alone give the cap height, without any descenders.
        return textHeight(g, font, "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }

    public static int getLineHeight(Font font, Graphics2D g, FontMetrics metrics)
    {
        // Metrics that are passed in win; g is used only when they are null.
        return ((metrics != null) ? metrics : g.getFontMetrics(font)).getHeight();
    }

    /**
     * The height the text needs when wrapped at word breaks to the width.
     */
    public static int measureText(Graphics2D g, Font font, String text, int width,
        FontRenderContext context, FontMetrics metrics, int lineHeight)
    {
        return layoutText(g, font, text, width, context, metrics, lineHeight, 0, 0, SwingConstants.LEFT, false);
    }

    /**
     * Draws the text wrapped to the width with its top at y; returns the height used.
     */
    public static int drawText(int x, int y, Graphics2D g, Font font, String text, int width,
        FontRenderContext context, FontMetrics metrics, int lineHeight)
    {
        return layoutText(g, font, text, width, context, metrics, lineHeight, x, y, SwingConstants.LEFT, true);
    }

    /**
     * Wraps the text and, when draw is set, draws each line aligned LEFT or RIGHT. A line height
     * below zero means the font's own; empty text takes one line.
     */
    static int layoutText(Graphics2D g, Font font, String text, int width, FontRenderContext context,
        FontMetrics metrics, int lineHeight, int x, int y, int alignment, boolean draw)
    {
        if(metrics == null)
        {
            metrics = g.getFontMetrics(font);
        }
        if(lineHeight < 0)
        {
            lineHeight = metrics.getHeight();
        }
        // Empty text still takes one line, so an empty label keeps its height.
        if(text.length() == 0)
        {
            return lineHeight;
        }
        AttributedString string = new AttributedString(text);
        string.addAttribute(TextAttribute.FONT, font);
        LineBreakMeasurer measurer = new LineBreakMeasurer(string.getIterator(), new WordBreakIterator(), context);
        // Set before drawString, which draws in the graphics' current font.
        g.setFont(font);
        int height = 0;
        while(measurer.getPosition() < text.length())
        {
            int start = measurer.getPosition();
            // The width is at least 1, so a zero or negative width wraps rather than failing.
            measurer.setPosition(measurer.nextOffset(Math.max(width, 1)));
            if(draw)
            {
                // Trimmed so the space at a break does not push a right-aligned line off the edge.
                String line = text.substring(start, measurer.getPosition()).trim();
                // For RIGHT, the line ends at x + width: a 60 pixel line in a 100 pixel width
                // starts at x + 40.
                int lineX = (alignment == SwingConstants.RIGHT) ? x + width - metrics.stringWidth(line) : x;
                // drawString takes the baseline, so adding the ascent puts the top of the line at
                // y + height.
                g.drawString(line, lineX, y + height + metrics.getAscent());
            }
            // Every line takes the same line height, so three lines of 15 give 45.
            height += lineHeight;
        }
        return height;
    }
}
