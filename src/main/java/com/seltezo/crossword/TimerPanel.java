/*
 * Solving timer made of a toolbar toggle button and an elapsed-time display. start schedules a
 * fresh TimerTickTask every second on a daemon Timer, and stop cancels it. Each of them swaps the
 * toggle's icon between stop and play, scaled to iconSize, and all state changes synchronize on
 * the panel. The play and stop images load once when the class initializes. updateTimeWidth sizes
 * the clock font from the icon size and caches the text width until setIconSize clears it.
 */
package com.seltezo.crossword;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import com.seltezo.util.DialogUtil;
import com.seltezo.util.LayoutBuilder;
import com.seltezo.util.RuntimeFlags;
import com.seltezo.util.StreamUtil;

public final class TimerPanel extends JPanel {
    private static final Image playIcon;
    private static final Image stopIcon;

    static {
        try {
            playIcon = loadIcon(TimerPanel.class.getResource("resources/yy-icon-play.png"));
            stopIcon = loadIcon(TimerPanel.class.getResource("resources/yy-icon-stop.png"));
        }
        catch (IOException e) {
            // Wrapping the IOException makes class initialization fail rather than leave the icons
            // unset.
            throw new RuntimeException(e);
        }
    }

    private static Image loadIcon(URL url) throws IOException {
        // On a legacy runtime the bytes are read in full and decoded with ImageIO; otherwise
        // ImageIcon loads the URL.
        if (RuntimeFlags.legacyRuntime) {
            byte[] bytes = StreamUtil.readBytes(url);
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            BufferedImage image = ImageIO.read(in);
            in.close();
            return image;
        }
        else {
            return new ImageIcon(url).getImage();
        }
    }

    public TimerPanel(int iconSize) {
        super(new BorderLayout());
        setOpaque(false);

        setIconSize(16);

        LayoutBuilder layoutBuilder = new LayoutBuilder(this)
            .setHGap(13)
            .setVGap(0);

        JToolBar toolBar = new JToolBar();
        if (!DialogUtil.isMacLook()) {
            toolBar.setOpaque(false);
        }
        toolBar.setFloatable(false);
        JButton button = (JButton)toolBar.add(toggleAction);
        if (RuntimeFlags.legacyRuntime) {
            toolBar.setRollover(true);
            toolBar.setBorderPainted(false);
        }
        else {
            toolBar.setBorderPainted(false);
	        button.setMargin(new Insets(0, 2, 0, 2));
        }

        // If the runtime lacks large-icon support, the button gets the icon directly and shows no
        // text. An IconChangeListener then copies later icon changes to the button.
        if (!RuntimeFlags.hasLargeIcons) {
            button.setIcon((Icon)toggleAction.getValue(Action.LARGE_ICON_KEY));
            button.setText(null);
            toggleAction.addPropertyChangeListener(new IconChangeListener(this, button));
            button.putClientProperty("hideActionText", Boolean.TRUE);
        }

        layoutBuilder.add(toolBar)
            .add(new ElapsedTimeComponent(this))
            .padding(5);

        if (RuntimeFlags.legacyRuntime) {
            button.setFocusable(false);
        }
    }

    public final synchronized void start() {
        if (!running) {
            // A cancelled TimerTask cannot be scheduled again, so each start makes a new one; the
            // first tick comes one second after starting.
            tickTask = new TimerTickTask(this);
            timer.scheduleAtFixedRate(tickTask, 1000, 1000);

            running = true;

            toggleAction.putValue(Action.LARGE_ICON_KEY, new ImageIcon(stopIcon.getScaledInstance(iconSize, iconSize, Image.SCALE_AREA_AVERAGING)));

            repaint();
        }
    }

    public final synchronized void stop() {
        if (running) {
            // Only the task is cancelled; the Timer and its thread stay for the next start.
            tickTask.cancel();
            running = false;

            toggleAction.putValue(Action.LARGE_ICON_KEY, new ImageIcon(playIcon.getScaledInstance(iconSize, iconSize, Image.SCALE_AREA_AVERAGING)));

            repaint();
        }
    }

    public final synchronized boolean isRunning() {
        return running;
    }

    public final synchronized void reset() {
        // The running state is saved first, so a running timer restarts from zero and a stopped
        // one stays stopped at zero.
        boolean r = running;

        if (running) {
            stop();
        }

        tickCount = 0;

        if (r) {
            start();
        }
    }

    public final synchronized void setIconSize(int s) {
        iconSize = s;
        // Setting size to -1 makes the next updateTimeWidth measure again with the new icon size.
        size = -1;
        toggleAction.putValue(Action.LARGE_ICON_KEY,
                              new ImageIcon((running ? stopIcon : playIcon).getScaledInstance(iconSize, iconSize,
                                                                                              Image.SCALE_AREA_AVERAGING)));
    }

    // Scales the clock font so the digits fit the icon size, then measures the clock text once.
    final void updateTimeWidth(Graphics graphics) {
        if (size != -1) {
            return;
        }
        // Without graphics, size stays -1 and a later call does the measurement.
        if (graphics == null) {
            return;
        }
        float digitsHeight = DialogUtil.textHeight(DialogUtil.toGraphics2D(graphics), monoFont, "0123456789");
        // Scale factor that makes the digits as tall as the icons; for example a 16px icon with
        // 9px-tall digits gives a 21.3pt font.
        float scale = iconSize / digitsHeight;
        scaledFont = monoFont.deriveFont(12.0F * scale);
        // Monospaced digits make "0:00:00" as wide as any time of that shape; 5 pixels are added.
        size = 5 + graphics.getFontMetrics(scaledFont).stringWidth("0:00:00");
    }

    boolean running;
    int size = -1;
    int iconSize;
    int tickCount = 0;
    private TimerTask tickTask;
    // A daemon thread, so an idle timer keeps no program from ending.
    private final Timer timer = new Timer(true);
    private final Action toggleAction = new TimerToggleAction(this);
    private Font monoFont = new Font("Monospaced", Font.BOLD, 12);
    Font scaledFont;
}
