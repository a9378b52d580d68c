/*
 * Applet that reads its page parameters and loads the puzzle named by "puzzle", resolved against
 * the document base. It wraps a CrosswordPanel and a footer line in its content pane, then sizes
 * grid cells and clue pane dividers to fit the applet's current size in the chosen layout mode.
 * start and stop carry the solving timer across page visits through autoStart. The static
 * activeApplet lets only the applet the mouse last entered keep its panel updating. If init
 * returns early or throws, puzzleView stays null and start, stop and mouse activation do nothing.
 */
package com.seltezo.crossword;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.im.InputContext;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

import com.seltezo.util.DialogUtil;
import com.seltezo.util.LayoutBuilder;
import com.seltezo.util.RuntimeFlags;

public class CrossYYYsApplet extends JApplet {
    public CrossYYYsApplet() {
	}

    public void init() {
        try {
            // The NoSuchMethodError is swallowed, so init goes on when the runtime lacks this
            // method.
            try {
                setFocusTraversalPolicyProvider(false);
            }
            catch (NoSuchMethodError e) {
            }

            addFocusListener(new FocusGainHandler(this));

            blendBackground = getParameterOr("blendBackground", null);
            // Boolean parameters here are on for any value other than "false" in any letter case:
            // an absent parameter or "FALSE" is off, while "no" or "0" is on. Giving
            // blendBackground also forces the generic look.
            genericGui = blendBackground != null || !getParameterOr("genericGUI", "false").equalsIgnoreCase("false");

            if (!genericGui) {
                DialogUtil.applyDefaultLook();
            }
            else {
                DialogUtil.applyGenericLook();
            }

            startTimerEnabled = !getParameterOr("defaultStartTimer", "false").equalsIgnoreCase("false");

            PuzzleState puzzle;
            String url = getParameter("puzzle");

            // Without a puzzle URL nothing is built, so puzzleView stays null for the applet's
            // lifetime.
            if (url == null) {
                JOptionPane.showMessageDialog(this, "Applet must specify 'puzzle' parameter", "Missing parameter", JOptionPane.ERROR_MESSAGE);
                return;
            }

            final String urlString;
            try {
                // Only the resolved string is used for loading; the raw value is kept for messages
                // and for setPuzzle.
                urlString = new URL(getDocumentBase(), url).toString();
            }
            catch (MalformedURLException e) {
                JOptionPane.showMessageDialog(this, "'puzzle' parameter has invalid value: " + url, "Bad parameter", JOptionPane.ERROR_MESSAGE);
                return;
            }

            try {
                // Any exception while loading ends init after one dialog.
                puzzle = CrosswordPanel.loadPuzzle(urlString, true);
            }
            catch (Exception e) {
                JOptionPane.showMessageDialog(this, "Couldn't load " + url, "Couldn't load", JOptionPane.ERROR_MESSAGE);
                return;
            }

            String gridFontName = getParameterOr("gridFont", null);
            Font gridFont = null;
            if (gridFontName != null) {
                gridFont = new Font(gridFontName, Font.BOLD, 24);
                // An unknown font name yields the logical Dialog family. That result counts as a
                // miss unless Dialog was asked for, and then SansSerif bold 24 is used instead.
                if (gridFont.getFamily().equals("Dialog") && !gridFontName.equals("Dialog")) {
                    gridFont = null;
                }
            }

            if (gridFont == null) {
                gridFont = new Font("SansSerif", Font.BOLD, 24);
            }

            Color errorColor = CrosswordPanel.errorColor;
            String errorColorString = getParameterOr("errorColor", null);
            if (errorColorString != null) {
                try {
                    // Long.decode accepts forms such as "0xFF0000", "#FF0000" or plain decimal,
                    // and only the low 24 bits become the RGB value, so "0x80FF0000" still gives
                    // pure red. A value that fails to parse keeps the default color and shows a
                    // message.
                    long errorColorLong = Long.decode(errorColorString);
                    errorColor = new Color((int)(errorColorLong & 0xffffffL));
                }
                catch (NumberFormatException e) {
                    JOptionPane.showMessageDialog(this, "Could not decode error color: " + errorColorString);
                }
            }

            Color highlightColor = CrosswordPanel.selectionColor;
            String highlightColorString = getParameterOr("highlightColor", null);
            if (highlightColorString != null) {
                try {
                    long highlightColorLong = Long.decode(highlightColorString);
                    // Decoded the same way as the error color, with the same fallback.
                    highlightColor = new Color((int)(highlightColorLong & 0xffffffL));
                }
                catch (NumberFormatException e) {
                    JOptionPane.showMessageDialog(this, "Could not decode highlight color: " + highlightColorString);
                }
            }

            puzzleView = new CrosswordPanel(this, gridFont, highlightColor, errorColor);

            // The panel starts inactive; activate turns updating on for whichever applet the mouse
            // enters.
            puzzleView.setUpdating(false);

            // When the config's browser flag is set, the shared tooltip manager switches to
            // heavyweight popups for every component.
            if (puzzleView.getConfig().getIsOpera()) {
                ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
            }
            puzzleView.setPuzzle(puzzle, url);

            boolean largeIcons = !getParameterOr("largeIcons", "false").equalsIgnoreCase("false");

            // The config is written only when its stored choice differs from the parameter.
            if (puzzleView.getConfig().getUseLargeIcons() != largeIcons) {
                puzzleView.getConfig().setUseLargeIcons(largeIcons);
            }

            puzzleView.setLargeIcons(largeIcons);

            // The divider arithmetic below subtracts this width once per clue pane.
            int dividerSize = puzzleView.getMainSplit().getDividerSize();

            boolean singleClueColumn = !getParameterOr("singleClueColumn", "false").equalsIgnoreCase("false");
            boolean bottomClueColumn = !getParameterOr("bottomClueColumn", "false").equalsIgnoreCase("false");

            // Bottom clues win over a single column: mode 2 is bottom, 1 is a single side column,
            // 0 is two side columns.
            puzzleView.setLayoutMode((bottomClueColumn) ? 2 : (singleClueColumn) ? 1 : 0);
            // Read by start() to launch the timer; stop() later overwrites it with the timer's
            // running state.
            autoStart = puzzleView.getConfig().getAutoStartTimer();

            puzzleView.getGridView().setDefaultCellSize(30);

            puzzleView.addToolBarItems();
            puzzleView.setAutoCheck(puzzleView.getConfig().getDoAutoCheck());

            boolean hideAnswerButtons = !getParameterOr("hideAnswerButtons", "false").equalsIgnoreCase("false");

            if (hideAnswerButtons) {
                puzzleView.hideToolItems(false);
            }

            String logoImage = getParameterOr("logoImageURL", null);
            // A failed logo load or placement, caught as any Throwable, only shows a dialog and
            // init continues. Unlike the image URL, the link URL is parsed without the document
            // base.
            if (logoImage != null) {
                try {
                    URL logoImageUrl = new URL(getDocumentBase(), logoImage);
                    Image image = RuntimeFlags.loadImage(logoImageUrl);
                    JLabel jLabel = puzzleView.setLogo(image);
                    String linkUrl = getParameterOr("logoLinkURL", null);
                    if (linkUrl != null) {
                        try {
                            URL logoLinkUrl = new URL(linkUrl);
                            jLabel.addMouseListener(new UrlClickListener(this, logoLinkUrl));
                        }
                        catch (MalformedURLException e) {
                            JOptionPane.showMessageDialog(this, "Bad logo link URL: " + linkUrl);
                        }
                    }
                }
                catch (Throwable e) {
                    JOptionPane.showMessageDialog(this, "Couldn't load logo URL: " + logoImage + "; " + e);
                }
            }

            JPanel jPanel = new JPanel(new BorderLayout());

            if (blendBackground != null) {
                // Color.decode throws NumberFormatException on a bad value, which reaches the
                // outer catch and ends init with an error dialog. A blended background also drops
                // the panel border; otherwise a one-pixel black line frames the panel.
                jPanel.setBackground(Color.decode(blendBackground));
                puzzleView.setBorderless(true);
            }
            else {
                jPanel.setBorder(BorderFactory.createLineBorder(Color.black, 1));
            }

            jPanel.add("Center", puzzleView);

            JLabel start = new JLabel("Solving applet (v1.03) \u00a9 2009 by ");

            Font font = start.getFont();
            font = font.deriveFont(9.0f);
            // The middle part of the footer is an underlined label whose clicks go to
            // InfoLinkListener; all three parts share a 9-point form of the label font.
            UnderlinedLabel middle = new UnderlinedLabel(this, "Meadowlark Games", font);
            middle.addMouseListener(new InfoLinkListener(this));
            JLabel end = new JLabel(".");

            LayoutBuilder footerBuilder = new LayoutBuilder();

            start.setFont(font);
            middle.setFont(font);
            end.setFont(font);

            footerBuilder.nextRow().add(start).add(middle).add(end);
            JPanel footerPanel = (JPanel)footerBuilder.getContainer();

            jPanel.add("South", footerPanel);
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add("Center", jPanel);

            // All sizing below starts from the size the applet has at this point.
            Dimension targetSize = getSize();

            Dimension gridSize = puzzleView.getGridView().getPreferredSize();
            // The grid panel gets 4 pixels more than the grid's preferred width and a maximum
            // height of 100000, so only its width is pinned.
            puzzleView.getGridPanel().setPreferredSize(new Dimension(gridSize.width + 4, gridSize.height));
            puzzleView.getGridPanel().setMaximumSize(new Dimension(gridSize.width + 4, 100000));

            Insets pbInsets = jPanel.getInsets();
            Insets appInsets = getInsets();
            Insets pInsets = puzzleView.getInsets();
            Insets pcInsets = puzzleView.getContentInsets();

            // Horizontal chrome is counted in two groups: the wrapper panel plus the applet
            // insets, and the puzzle panel plus its content insets. The vertical pair is built the
            // same way.
            final int panelBorderX = pbInsets.left + pbInsets.right + appInsets.left + appInsets.right;
            final int puzzleBorderX = pcInsets.left + pcInsets.right + pInsets.left + pInsets.right;

            final int panelBorderY = pbInsets.top + pbInsets.bottom + appInsets.top + appInsets.bottom;
            final int puzzleBorderY = pcInsets.top + pcInsets.bottom + pInsets.top + pInsets.bottom;

            int w = targetSize.width;
            int h = targetSize.height;
            Dimension titleSize = puzzleView.getTitlePanel().getPreferredSize();
            // The footer's height is measured to take it off the space left for the puzzle.
            int footerSize = footerBuilder.getContainer().getPreferredSize().height;
            int toolSize;

            h -= footerSize + panelBorderY;
            w -= panelBorderX;
            // gridH is the height left for the grid and any bottom clue pane once the puzzle
            // insets and the title height are removed.
            int gridH = h - puzzleBorderY - titleSize.height;

            int maxCellSize;

            // space left for the grid once the clue columns are taken off
            int availH = gridH;
            if (bottomClueColumn) {
                // Bottom mode reserves 90 pixels of height, and side mode 130 pixels per clue
                // column, before the cell size is chosen.
                availH -= 90;
            }

            int availW = targetSize.width - panelBorderX - puzzleBorderX;

            if (!bottomClueColumn) {
                availW -= 130 * (singleClueColumn ? 1 : 2);
            }

            // Picks the largest whole cell size that fits both ways. For example availH 400 and
            // availW 500 with a 15 by 15 grid give min(399/15, 499/15) = min(26, 33) = 26.
            maxCellSize = Math.min((availH-1)/puzzle.getGrid().getHeight(), (availW-1)/puzzle.getGrid().getWidth());

            String reqSize = getParameterOr("squareSize", null);
            // A numeric squareSize replaces the fitted size and pins default, minimum and maximum
            // cell size to it; a non-numeric value is ignored.
            if (reqSize != null) {
                try {
                    int s = Integer.parseInt(reqSize);

                    maxCellSize = s;

                    puzzleView.getGridView().setDefaultCellSize(s);
                    puzzleView.getGridView().setMinCellSize(s);
                    puzzleView.getGridView().setMaxCellSize(s);
                }
                catch (NumberFormatException e) {
                }
            }

            // dd becomes the clue pane size. In bottom mode it is the height left under the grid
            // rows minus one divider, at least 90. In side mode it is the width left beside the
            // grid, split across the columns, minus one divider, at least 130.
            int dd = 0;

            if (bottomClueColumn) {
                dd = gridH - maxCellSize * puzzle.getGrid().getHeight() - 1;
                dd -= dividerSize;
                if (dd < 90) {
                    dd = 90;
                }
            }
            else {
                int clueW = targetSize.width - (maxCellSize * puzzle.getGrid().getWidth() + 1);

                clueW -= panelBorderX + puzzleBorderX;

                // For example a 700-pixel-wide applet with 10 pixels of chrome and 15 columns of
                // 26-pixel cells leaves 700 - 391 - 10 = 299, so two columns get 149 each, or 144
                // after a 5-pixel divider.
                dd = clueW / (singleClueColumn ? 1 : 2);

                dd -= dividerSize;

                if (dd < 130) {
                    dd = 130;
                }
            }

            try {
                // clueWidth replaces the computed dd only if the applet still has room for two
                // cells plus one divider, and in side mode a vertical scrollbar too. Otherwise, or
                // if the value is not a number, dd stays as computed.
                int d = Integer.parseInt(getParameterOr("clueWidth", Integer.toString(dd)));

                // This scroll pane only serves to measure a vertical scrollbar's width including
                // its insets.
                JScrollPane scrollPane = new JScrollPane();
                final Insets sbI = scrollPane.getInsets();
                int sbX = scrollPane.getVerticalScrollBar().getPreferredSize().width + sbI.left + sbI.right;

                if (bottomClueColumn) {
                    if (d + dividerSize + maxCellSize * 2 <= targetSize.height) {
                        dd = d;
                    }
                }
                else {
                    if (d * (singleClueColumn ? 1 : 2) + dividerSize + maxCellSize * 2 + sbX <= targetSize.width) {
                        dd = d;
                    }
                }
            }
            catch (NumberFormatException e) {
            }

            puzzleView.setCluePaneDivider(dd);
            // In single-column mode the across divider is set to 0. The down divider gets the
            // height h minus the toolbar's preferred height.
            puzzleView.setAcrossDivider(singleClueColumn ? 0 : dd, w);
            toolSize = puzzleView.getToolBar().getPreferredSize().height;
            puzzleView.setDownDivider(dd, h - toolSize);
        }
        catch (Throwable e) {
            DialogUtil.showError(this, e);
        }
    }

    public void destroy() {
    }

    /**
     * Each visit refreshes the title panel and shows the tooltip. It also requests focus for the
     * panel and resumes the timer if autoStart is set.
     */
    public void start() {
        try {
            if (puzzleView != null) {
                puzzleView.getTitlePanel().revalidate();
                puzzleView.getTitlePanel().repaint();
                puzzleView.showToolTip(true);

                // Queued so the focus request runs on the event dispatch thread after the events
                // already pending.
                EventQueue.invokeLater(new FocusRequester(this));

                if (autoStart) {
                    puzzleView.getTimerPanel().start();
                }
            }
        }
        catch (Throwable e) {
            DialogUtil.showError(this, e);
        }
    }

    public void stop() {
        if (puzzleView != null) {
            // The running state is saved before stopping, so the next start() resumes a timer that
            // was running.
            autoStart = puzzleView.getTimerPanel().isRunning();
            puzzleView.getTimerPanel().stop();
        }
    }

    public final boolean isStartTimerEnabled() {
        return startTimerEnabled;
    }

    /**
     * One applet per class loader is active at a time: the previous one, if different, stops
     * updating and the given one starts. The given applet must have a puzzleView, which
     * onMouseEntered checks before calling.
     */
    static void activate(CrossYYYsApplet applet) {
        if (activeApplet != null) {
            if (activeApplet != applet) {
                activeApplet.puzzleView.setUpdating(false);
            }
        }

        activeApplet = applet;
        applet.puzzleView.setUpdating(true);
    }

    /**
     * Falls back to defaultValue only when the parameter is absent; any present value is returned
     * unchanged, even one that fails to parse later.
     */
    private String getParameterOr(String key, String defaultValue) {
        String value = getParameter(key);
        if (value == null) {
            return defaultValue;
        }
        else {
            return value;
        }
    }

    static java.awt.Component getFocusTarget(CrossYYYsApplet applet) {
        // Without a puzzle view (init failed) the applet keeps the focus itself.
        return applet.puzzleView != null ? applet.puzzleView : applet;
    }

    static void onMouseEntered(CrossYYYsApplet applet) {
        if (applet.puzzleView != null) {
            activate(applet);
        }
    }

    /**
     * Returns the InputDispatcher built when the applet is constructed, in place of the default
     * input context.
     */
    public InputContext getInputContext() {
        return inputContext;
    }

    private InputContext inputContext = new InputDispatcher(this);

    private CrosswordPanel puzzleView;
    private String blendBackground;
    private boolean genericGui;
    private boolean autoStart;
    private boolean startTimerEnabled = false;
    /**
     * Shared by all instances; holds the applet whose panel is currently updating.
     */
    private static CrossYYYsApplet activeApplet;
}
