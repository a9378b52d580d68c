/*
 * Builds and drives a crossword-solving panel: a toolbar of check, reveal, print, notepad, config
 * and help actions next to a timer, a grid view, across and down clue lists held in nested split
 * panes, and a title block. setPuzzle keeps the answer state in `puzzle`, while the grid view
 * holds a separate PuzzleState with the solver's letters. Checking, revealing, auto-check and the
 * solved test compare these two cell arrays index by index and record results in the wrongCells
 * and erasedCells maps, which are pushed to the grid as named highlights. Keyboard and word
 * navigation run through findNextCell, advanceCell, selectWord and moveToNextWord, using a sorted
 * word order. addToolBarItems must run before setLogo, and setPuzzle before setAutoCheck,
 * eraseCell or checkSolved, because those read the buttons and the puzzle it creates.
 */
package com.seltezo.crossword;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;

import org.xml.sax.SAXException;

import com.seltezo.util.DialogUtil;
import com.seltezo.util.LayoutBuilder;
import com.seltezo.util.PlatformCheck;
import com.seltezo.util.RuntimeFlags;
import com.seltezo.util.TextLabel;

public final class CrosswordPanel extends JPanel {
	public static final Color selectionColor      = new Color(0x618CFF);
	public static final Color errorColor          = new Color(255, 64, 64, 255);
	/**
	 * Outline colour of the "wrong" highlight; erasedColor is the same RGB with its alpha scaled
	 * by 50/255 in the constructor, so 255 becomes 50 and 128 becomes 25.
	 */
	protected Color   wrongColor;
	protected Color   erasedColor;

	/**
	 * Fills the unused colour slot of each highlight: the "wrong" highlight passes it second and
	 * the "erased" highlight passes it first.
	 */
	protected static final Color transparentColor = new Color(0, 0, 0, 0);

	private final JToolBar toolBar;

	/**
	 * The two clue panels are built with direction 0 for across and 1 for down.
	 */
	private final ClueListPanel acrossCluePanel;   private final ClueListPanel downCluePanel;
	private final CrosswordGridPanel gridView;

	private final JLabel  copyrightLabel;
	private final TextLabel titleLabel;
	private final TextLabel authorLabel;

	/**
	 * Answer state set by setPuzzle(PuzzleState, String) and null until then; the solver's entries
	 * live in gridView.getPuzzle(), and check, reveal and the solved test compare both getCells()
	 * arrays at the same index.
	 */
	PuzzleState puzzle = null;

	/**
	 * Grid-relative point used by showToolTip to re-trigger the tooltip; starts at (-1, -1) and
	 * afterwards holds the last point showToolTip used.
	 */
	Point lastMousePoint = new Point(-1, -1);
	/**
	 * While false, showToolTip returns at once without touching the tooltip or the pointer.
	 */
	boolean updating = true;
	/**
	 * Stays null when creating the Robot fails in the constructor, and showToolTip then feeds
	 * mouse events to ToolTipManager instead of moving the real pointer.
	 */
	private Robot robot = null;

	// Toolbar Actions
	private final Action showNotepadAction = new ShowNotepadAction(this, "Show notepad");
	private       Action printAction       = new PrintAction(this, "Print");
	private       Action loadGridAction    = new LoadGridAction(this, "Load grid");	
	private       Action configAction      = new ConfigAction(this, "Config");	
	private       Action helpAction        = new HelpAction(this, "Help");
	/**
	 * Both maps use Integer cell indices as keys; wrongCells keeps the wrong letter the solver
	 * entered, erasedCells keeps a space. setPuzzle replaces both with new maps.
	 */
	HashMap erasedCells = new HashMap();
	HashMap wrongCells  = new HashMap();

	private final Action checkLetterAction;
	private final Action checkWordAction;
	private final Action checkGridAction;
	/**
	 * While true, the three check actions are disabled and eraseCell marks a wrong entry as soon
	 * as the cell changes.
	 */
	boolean autoCheckEnabled;
	private JButton autoCheckButton;
	private Border autoCheckNormalBorder;
	private Border autoCheckBorder;
	private final Action autoCheckAction;

	private final Action revealLetterAction;
	private final Action showWordAction;
	private final Action showGridAction;

	private final Action chooseAcrossAction;
	private final Action chooseAcrossNextAction;
	private final Action chooseDownAction;
	private final Action showDownAction;

	protected final TimerPanel      timerPanel;

	String puzzleTitle;

	protected final PuzzleOptions config;
	private JButton notepadButton;

	/**
	 * Filled by setPuzzle: rebusMap maps each rebus input char to its lowercased display char;
	 * validChars holds a to z, other non-digit answer characters, rebus display chars and all ten
	 * digits when any digit appears.
	 */
	public HashMap rebusMap;
	public BitSet validChars;

	final JApplet applet;
	private final JPanel leftPanel;
	private final JPanel rightPanel;
	private final TextLabel  bylineLabel;
	private Insets contentInsets;
	private boolean borderless;
	private final JPanel bottomPanel;
	private final JSplitPane outerSplit;
	/**
	 * Current title arrangement; updateTitleLayout rebuilds the title panel only when this differs
	 * from the newly measured need or the panel is empty.
	 */
	private boolean titleStacked = true;

	/**
	 * Only the check and reveal buttons and the two separators around them go in here, so
	 * hideToolItems hides those and leaves print, notepad, config and help visible.
	 */
	private Set toolItems = new HashSet();
	private JLabel logoLabel = null;
	private Image logo = null;
	/**
	 * Word indices in Clue's sort order, rebuilt by buildWordOrder on each setPuzzle; Tab and
	 * Shift+Tab move through it.
	 */
	private int[] wordOrder;
	private final JPanel gridPanel;
	private final JPanel titlePanel;
	/**
	 * Captured after the look-and-feel tweak in the constructor, so setLayoutMode can restore the
	 * divider width after hiding a divider by setting it to 0.
	 */
	private final int dividerSize;
	private final JSplitPane mainSplit;
	private final JSplitPane middleSplit;
	private final Font titleFont;
	private final JPanel contentPanel;
	private final JPanel toolBarPanel;

	public final void setUpdating(boolean flag) {
		this.updating = flag;
	}

	/**
	 * Walks up the parent chain to the enclosing Window and returns "" when there is none. Each
	 * divider uses its last location and falls back to the current one when that is 0 or less.
	 * Example: an 800x600 window at (10, 20) with dividers at 150 and 620 gives
	 * "800,600,150,620,10,20".
	 */
	public final String getLayoutState() {
		Container topLevel = getParent();
		while (topLevel != null && !(topLevel instanceof Window)) {
			topLevel = topLevel.getParent();
		}
		if (topLevel == null) {
			return "";
		} else {
			Rectangle bounds = topLevel.getBounds();
			int leftWidth = mainSplit.getLastDividerLocation();
			if (leftWidth <= 0) {
				leftWidth = mainSplit.getDividerLocation();
			}
			int rightWidth = middleSplit.getLastDividerLocation();
			if (rightWidth <= 0) {
				rightWidth = middleSplit.getDividerLocation();
			}
			return String.format("%d,%d,%d,%d,%d,%d", new Object[] {Integer.valueOf(bounds.width),
					Integer.valueOf(bounds.height), Integer.valueOf(leftWidth), Integer.valueOf(rightWidth),
					Integer.valueOf(bounds.x), Integer.valueOf(bounds.y)});
		}
	}

	/**
	 * Loads the icon relative to this class and scales it to the given height, keeping its aspect
	 * ratio; a 32x16 image at size 24 becomes 48x24. The icon is stored on the action, so buttons
	 * made later by createButton read it from there.
	 */
	private void setActionIcon(int size, Action action, String base) {
		URL url = getClass().getResource("resources/yy-" + base + ".png");
		Image image = RuntimeFlags.loadImage(url);
		int width = (int)((double)image.getWidth(null) / image.getHeight(null) * size);
		action.putValue(Action.LARGE_ICON_KEY, new ImageIcon(image.getScaledInstance(width, size, Image.SCALE_AREA_AVERAGING)));
	}

	/**
	 * Refreshes every action icon at the given height; loadGridAction is only skipped when it is
	 * null. The timer is resized to match.
	 */
	private void updateIcons(int size) {
		setActionIcon(size, autoCheckAction, "icon-check-auto");
		setActionIcon(size, checkLetterAction, "icon-check-letter");
		setActionIcon(size, checkWordAction, "icon-check-word");
		setActionIcon(size, checkGridAction, "icon-check-grid");
		setActionIcon(size, revealLetterAction, "icon-show-letter");
		setActionIcon(size, showWordAction, "icon-show-word");
		setActionIcon(size, showGridAction, "icon-show-grid");

		if (loadGridAction != null) {
			setActionIcon(size, loadGridAction, "icon-load");
		}
		setActionIcon(size, configAction, "icon-config");
		setActionIcon(size, helpAction, "icon-help");
		setActionIcon(size, printAction, "icon-print");
		setActionIcon(size, showNotepadAction, "icon-note");
		timerPanel.setIconSize(size);

		// The logo follows the auto-check button's preferred height instead of size; logo is only
		// set through setLogo, which already needs that button to exist.
		if (logo != null) {
			int height = autoCheckButton.getPreferredSize().height;
			int width = (int)((double)logo.getWidth(null) / logo.getHeight(null) * height);
			logoLabel.setIcon(new ImageIcon(logo.getScaledInstance(width, height, Image.SCALE_AREA_AVERAGING)));
		}
	}

	/**
	 * Large mode uses 24-pixel icons and normal mode uses 16-pixel icons, the size the constructor
	 * starts with.
	 */
	public final void setLargeIcons(boolean large) {
		if (large) {
			updateIcons(24);
		} else {
			updateIcons(16);
		}
	}

	/**
	 * Builds the actions, the derived colours, the settings object and the component tree, then
	 * wires listeners and key bindings. mainColor sets the grid and clue tints, and wrongColor
	 * sets both mark colours.
	 */
	public CrosswordPanel(JApplet applet, Font font, Color mainColor, Color wrongColor) {
		// Any Throwable from Robot creation is ignored, leaving robot null so showToolTip uses
		// synthetic events.
		try {
			robot = new Robot();
		} catch (Throwable t) {
		}

		this.checkLetterAction = new CheckLetterAction(this, "Check letter");
		this.checkWordAction = new CheckWordAction(this, "Check word");
		this.checkGridAction = new CheckGridAction(this, "Check grid");
		this.autoCheckAction = new AutoCheckAction(this, "Auto check");
		this.revealLetterAction = new RevealLetterAction(this, "Show letter");
		this.showWordAction = new ShowWordAction(this, "Show word");
		this.showGridAction = new ShowGridAction(this, "Show grid");
		this.chooseAcrossAction = new ChooseAcrossWordAction(this, "Choose across word");
		this.chooseAcrossNextAction = new ShowAcrossWordAction(this, "Choose across word");
		this.chooseDownAction = new ChooseDownWordAction(this, "Choose down word");
		this.showDownAction = new ShowDownWordAction(this, "Choose down word");
		this.applet = applet;
		this.wrongColor = wrongColor;
		this.erasedColor = new Color(wrongColor.getRed(), wrongColor.getGreen(), wrongColor.getBlue(), (wrongColor.getAlpha() * 50) / 255);
		setOpaque(false);
		// Derives three tints of mainColor's hue for cells, background and clues: saturation is
		// scaled by 0.45, 0.29 and 0.16, and brightness is 1 minus the same fraction of (1 -
		// brightness). For brightness 0.6 this gives 0.82, 0.884 and 0.936.
		float[] hsb = Color.RGBtoHSB(mainColor.getRed(), mainColor.getGreen(), mainColor.getBlue(), null);
		float hue = hsb[0];
		float saturation = hsb[1];
		float brightness = hsb[2];
		float cellLighter = 1.0F;
		cellLighter -= (1.0F - brightness) * 0.45F;
		float bkgLight = 1.0F;
		bkgLight -= (1.0F - brightness) * 0.29F;
		float clueLight = 1.0F;
		clueLight -= (1.0F - brightness) * 0.16F;
		Color cellbg = Color.getHSBColor(hue, 0.45F * saturation, cellLighter);
		Color bkgColor = Color.getHSBColor(hue, 0.29F * saturation, bkgLight);
		Color clueBase = Color.getHSBColor(hue, 0.16F * saturation, clueLight);
		this.toolBar = new JToolBar(JToolBar.HORIZONTAL);
		if (!DialogUtil.isSystemLook()) {
			this.toolBar.setOpaque(false);
		}
		// Only under this flag is the panel made focusable with focus traversal keys disabled,
		// which lets Tab key events reach processKeyEvent instead of moving focus.
		if (RuntimeFlags.rolloverToolBar) {
			setFocusCycleRoot(false);
			setFocusable(true);
			setFocusTraversalKeysEnabled(false);
			this.toolBar.setRollover(true);
		}
		this.toolBar.setBorderPainted(false);
		ToolTipManager.sharedInstance().setLightWeightPopupEnabled(true);
		this.toolBar.setFloatable(false);
		this.timerPanel = new TimerPanel(16);
		// config is final and must be set on every path. With an applet, SolverSettings is loaded
		// by name and built with the applet; without one it is built directly with null. Any
		// failure is rethrown as a RuntimeException with the original as its cause, so the panel
		// is never built without settings.
		if (applet != null) {
			try {
				this.config = (PuzzleOptions) Class.forName("com.seltezo.crossword.SolverSettings").
				getConstructor(new Class[] {JApplet.class}).newInstance(new Object[] {applet});
			} catch (Throwable t) {
				RuntimeException e = new RuntimeException(t.getMessage());
				e.initCause(t);
				throw e;
			}
		} else {
			try {
				this.config = new SolverSettings(null);
			} catch (Throwable t) {
				RuntimeException e = new RuntimeException(t.getMessage());
				e.initCause(t);
				throw e;
			}
		}
		// Runs before any button exists: the icons go onto the actions, which createButton reads
		// later. The logo branch is skipped here because logo is still null.
		updateIcons(16);

		this.toolBarPanel = new JPanel();
		this.toolBarPanel.setOpaque(false);
		LayoutBuilder layout = new LayoutBuilder(this.toolBarPanel).weights(0.0D, 0.0D);
		layout.add(this.toolBar).fill().add(this.timerPanel);
		this.gridView = new CrosswordToolTipGrid(this, font, mainColor, cellbg);
		GridMouseListener mouseAdapter = new GridMouseListener(this);
		this.gridView.addMouseListener(mouseAdapter);
		this.gridView.addMouseMotionListener(mouseAdapter);
		// The tooltip setting "never" turns off the cell outline; "always" makes the dismiss delay
		// Integer.MAX_VALUE, and any other value uses 3000 ms.
		this.gridView.setOutlineEnabled(!this.config.getShowToolTips().equals("never"));
		this.gridView.setDismissDelay(this.config.getShowToolTips().equals("always") ? Integer.MAX_VALUE : 3000);
		this.gridView.disablePainting(false);
		this.gridView.setOpaque(false);
		addFocusListener(new EmptyFocusListener(this));
		// These bindings fire while focus is anywhere inside this panel. Ctrl-A and Shift-Left
		// both run chooseAcrossAction, and Ctrl-D and Shift-Up both run chooseDownAction. Tab is
		// handled separately in processKeyEvent.
		registerKeyboardAction(this.chooseAcrossAction, PlatformCheck.keyStroke("control A"), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this.chooseDownAction, PlatformCheck.keyStroke("control D"), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this.chooseAcrossAction, PlatformCheck.keyStroke("shift LEFT"), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this.chooseAcrossNextAction, PlatformCheck.keyStroke("shift RIGHT"), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this.chooseDownAction, PlatformCheck.keyStroke("shift UP"), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this.showDownAction, PlatformCheck.keyStroke("shift DOWN"), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(this.helpAction, PlatformCheck.keyStroke("F1"), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		this.acrossCluePanel = new ClueListPanel(this, 0, bkgColor, clueBase);
		this.downCluePanel = new ClueListPanel(this, 1, bkgColor, clueBase);
		// A 150-pixel preferred width sets the first clue column width; the height of 10 is small
		// so the layout weights decide the real height.
		this.acrossCluePanel.setPreferredSize(new Dimension(150, 10));
		this.downCluePanel.setPreferredSize(new Dimension(150, 10));
		this.titleLabel = new TextLabel("Puzzle Title", SwingConstants.LEFT);
		this.titleFont = new Font("SansSerif", Font.BOLD, (int)(titleLabel.getFont().getSize() * 1.4F));
		this.titleLabel.setFont(this.titleFont);
		this.authorLabel = new TextLabel("Author", SwingConstants.RIGHT);
		this.authorLabel.setFont(this.titleFont);
		this.bylineLabel = new TextLabel("Author", SwingConstants.LEFT);
		this.bylineLabel.setFont(this.titleFont);
		this.copyrightLabel = new JLabel("copyright");
		Font copyrightFont = new Font("SansSerif", Font.BOLD, (int)(titleLabel.getFont().getSize() / 1.4F));
		this.copyrightLabel.setFont(copyrightFont);

		this.titlePanel = new JPanel();
		this.titlePanel.setOpaque(false);
		this.titlePanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		// The title panel has no width yet, so this first call cannot measure and builds the
		// one-row layout because the panel is still empty.
		updateTitleLayout();
		this.titlePanel.addComponentListener(new ResizeListener(this));
		this.gridPanel = new JPanel();
		this.gridPanel.setOpaque(false);
		// borderless can still be changed later: setBorderless swaps this border and the content
		// border and recomputes the insets.
		if (!borderless) {
			this.gridPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));
		}

		LayoutBuilder layout2 = new LayoutBuilder(this.gridPanel);
		layout2.fill().nextRow();
		layout2.add(this.titlePanel).nextRow();
		layout2.add(this.gridView).weight(0, 1.0D);

		this.leftPanel = new JPanel();
		LayoutBuilder layout3 = new LayoutBuilder(this.leftPanel);
		layout3.fill().nextRow();
		layout3.add(this.acrossCluePanel).weight(0, 1.0D);

		this.rightPanel = new JPanel();
		LayoutBuilder layout4 = new LayoutBuilder(this.rightPanel);
		layout4.fill().nextRow();
		layout4.add(this.downCluePanel).weight(0, 1.0D);

		this.bottomPanel = new JPanel();
		Border empty = BorderFactory.createEmptyBorder();
		// mainSplit puts the across clues left of the grid, and middleSplit puts the down clues
		// right of mainSplit. Resize weights 0 and 1 send extra width to the grid, so both clue
		// columns keep their widths. outerSplit adds a bottom panel, which is hidden with a
		// zero-size divider until layout mode 2.
		this.mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, this.leftPanel, this.gridPanel);
		this.mainSplit.setResizeWeight(0.0D);
		this.mainSplit.setBorder(empty);
		this.middleSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, this.mainSplit, this.rightPanel);
		this.middleSplit.setResizeWeight(1.0D);
		this.middleSplit.setBorder(empty);
		this.outerSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, this.middleSplit, this.bottomPanel);
		this.outerSplit.setDividerSize(0);
		this.outerSplit.setBorder(empty);
		this.bottomPanel.setVisible(false);
		// Thin 3-pixel dividers are used only when the system look is off; dividerSize below
		// records whichever width is in effect.
		if (!DialogUtil.isSystemLook()) {
			this.mainSplit.setDividerSize(3);
			this.middleSplit.setDividerSize(3);
		}
		this.mainSplit.setOpaque(false);
		this.middleSplit.setOpaque(false);
		this.outerSplit.setOpaque(false);
		this.dividerSize = this.mainSplit.getDividerSize();
		this.contentPanel = new JPanel(new BorderLayout());
		this.contentPanel.setOpaque(false);
		this.contentPanel.add(this.outerSplit, "Center");
		if (!borderless) {
			this.contentPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		}
		LayoutBuilder layout5 = new LayoutBuilder(this);
		layout5.fill().nextRow();
		layout5.add(this.toolBarPanel).nextRow();
		layout5.add(this.contentPanel).weight(0, 1.0D);
		// updateInsets must come last, because it reads the final borders of the content and grid
		// panels and the toolbar panel's height.
		addKeyListener(new GridKeyListener(this));
		updateInsets();
	}

	/**
	 * Adds the content panel border, the grid panel border and, on top, the toolbar panel's
	 * preferred height. Example: with a 2-pixel content border, a grid border of (0, 2, 2, 2) and
	 * a 30-pixel toolbar, top is 32, left is 4 and bottom is 4.
	 */
	private void updateInsets() {
		Insets mainInsets = this.contentPanel.getInsets();
		Insets gridInsets = this.gridPanel.getInsets();
		Dimension size = this.toolBarPanel.getPreferredSize();
		this.contentInsets = new Insets(mainInsets.top + gridInsets.top + size.height, mainInsets.left + gridInsets.left,
				mainInsets.bottom + gridInsets.bottom, mainInsets.right + gridInsets.left);
	}

	/**
	 * Returns a copy, so callers cannot change the stored insets.
	 */
	public final Insets getContentInsets() {
		return (Insets)this.contentInsets.clone();
	}

	synchronized void updateTitleLayout() {
		if (this.titlePanel == null) {
			return;
		}
		boolean stacked = false;
		// Outside a visible component getGraphics returns null, so a 10x10 offscreen image
		// supplies Graphics for font metrics.
		Graphics graphics = getGraphics();
		if (graphics == null) {
			graphics = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).createGraphics();
		}
		Graphics2D g2 = DialogUtil.toGraphics2D(graphics);
		if (this.titlePanel.getWidth() > 0) {
			FontMetrics fm = g2.getFontMetrics(this.titleFont);
			if (fm.stringWidth(this.authorLabel.getLabelText()) + fm.stringWidth(this.titleLabel.getLabelText()) + 10 > this.titlePanel.getWidth()) {
				stacked = true;
			}
		}
		// Both kinds of Graphics are created just for this measurement, so they are disposed here.
		graphics.dispose();
		if (this.titlePanel.getComponentCount() <= 0 || stacked != this.titleStacked) {
			this.titlePanel.removeAll();
			LayoutBuilder layout = new LayoutBuilder(this.titlePanel);
			if (stacked) {
				this.titleStacked = true;
				layout.fill().nextRow();
				layout.add(this.titleLabel).nextRow();
				layout.add(this.bylineLabel).nextRow();
				layout.add(this.copyrightLabel).nextRow();
				layout.padding(3);
				// The author label is not added in stacked mode, because the byline shows the same
				// text under the title.
				this.authorLabel.setSize(0, 0);
			} else {
				this.titleStacked = false;
				this.authorLabel.setSize(0, 0);
				layout.span(3, 1).fill().nextRow();
				layout.weights(1.0D, 0.0D).add(this.titleLabel).gap(5).add(this.authorLabel).nextRow();
				layout.span(3, 1).add(this.copyrightLabel).nextRow();
				layout.padding(3);
			}
			this.titleLabel.revalidate();
			this.titlePanel.repaint();
		}
	}

    /**
     * Adds buttons in the order print, notepad, separator, four check buttons, separator, three
     * reveal buttons, separator, config and help. It sets notepadButton and autoCheckButton, which
     * setPuzzle, setLogo, setAutoCheck and eraseCell read. Print is disabled when
     * config.getIsOpera() is true.
     */
    public final void addToolBarItems() {
    	createButton(this.printAction);
    	if (this.config.getIsOpera()) {
    		this.printAction.setEnabled(false);
    	}
        this.notepadButton = createButton(this.showNotepadAction);
		if (this.puzzle != null && this.puzzle.getDescription().length() == 0) {
			this.notepadButton.setVisible(false);
		}
		// toolBar.add returns the component it added, so separators can also be recorded for
		// hideToolItems.
		this.toolItems.add(this.toolBar.add(new JToolBar.Separator(null)));
		this.toolItems.add(createButton(this.checkLetterAction));
		this.toolItems.add(createButton(this.checkWordAction));
		this.toolItems.add(createButton(this.checkGridAction));
		this.toolItems.add(this.autoCheckButton = createButton(this.autoCheckAction));
		this.toolItems.add(this.toolBar.add(new JToolBar.Separator(null)));
		this.toolItems.add(createButton(this.revealLetterAction));
		this.toolItems.add(createButton(this.showWordAction));
		this.toolItems.add(createButton(this.showGridAction));
    	this.toolBar.addSeparator();
		createButton(this.configAction);
		createButton(this.helpAction);
    }

	/**
	 * Hides each component recorded in toolItems; hiding the auto-check button also stops
	 * eraseCell's automatic marking, which checks that button's visibility.
	 */
	public final void hideToolItems(boolean alsoSidebar) {
		for (Component c: (Set<Component>) this.toolItems) {
			c.setVisible(false);
		}
	}

	/**
	 * Copy-on-write reveal. When cells is null, the grid's cells are read, and a copy is made only
	 * if the cell actually changes; later calls reuse that copy in place. It returns unchanged
	 * input for -1, a black square or an already correct cell, so a caller starting with null gets
	 * null back when nothing changed. Example over a three-cell word where only the second letter
	 * is wrong: null, then a new copy, then that same copy.
	 */
	protected final char[] revealCell(int cellIndex, char[] cells) {
		if (cellIndex == -1) {
			return cells;
		}
		char[] filledGridCells = cells != null ? cells : gridView.getPuzzle().getCells();
		if (filledGridCells[cellIndex] == '\u007f') {
			return cells;
		}
		char[] gridCells = this.puzzle.getCells();
		if (filledGridCells[cellIndex] == gridCells[cellIndex]) {
			return cells;
		}
		// The copy happens only here, so the grid's own array is never written by this method.
		if (cells == null) {
			cells = new char[filledGridCells.length];
			System.arraycopy(filledGridCells, 0, cells, 0, filledGridCells.length);
		}
		cells[cellIndex] = gridCells[cellIndex];
		this.erasedCells.put(Integer.valueOf(cellIndex), Character.valueOf(' '));
		this.wrongCells.remove(Integer.valueOf(cellIndex));
		return cells;
	}

	/**
	 * Sets wrongFound only when a new entry is recorded and otherwise returns it unchanged, so a
	 * caller can fold it across many cells. Skips -1, cells already marked, black squares, empty
	 * cells and correct cells, and stores the solver's wrong letter.
	 */
	protected final boolean markWrong(int cellIndex, boolean wrongFound) {
		if (cellIndex == -1) {
			return wrongFound;
		}
		if (this.wrongCells.containsKey(Integer.valueOf(cellIndex))) {
			return wrongFound;
		}
		char[] filledGridCells = this.gridView.getPuzzle().getCells();
		if (filledGridCells[cellIndex] == '\u007f') {
			return wrongFound;
		}
		if (filledGridCells[cellIndex] == 0) {
			return wrongFound;
		}
		char[] gridCells = this.puzzle.getCells();
		if (filledGridCells[cellIndex] == gridCells[cellIndex]) {
			return wrongFound;
		}
		wrongFound = true;
		this.wrongCells.put(Integer.valueOf(cellIndex), Character.valueOf(filledGridCells[cellIndex]));
		return wrongFound;
	}

	/**
	 * Needs autoCheckButton from addToolBarItems, whose height sets the logo height; a 200x50 logo
	 * beside a 26-pixel button becomes 104x26. The first call inserts the label at toolbar index
	 * 0, and later calls only replace its icon.
	 */
	public final JLabel setLogo(Image logo) {
		this.logo = logo;
		int height = this.autoCheckButton.getPreferredSize().height;
		int width = (int)((double)this.logo.getWidth(null) / this.logo.getHeight(null) * height);
		ImageIcon icon = new ImageIcon(this.logo.getScaledInstance(width, height, Image.SCALE_AREA_AVERAGING));
		if (this.logoLabel == null) {
			this.logoLabel = new JLabel(icon);
			this.logoLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			this.logoLabel.setVerticalAlignment(SwingConstants.TOP);
			this.toolBar.add(this.logoLabel, 0);
		} else {
			this.logoLabel.setIcon(icon);
		}
		return this.logoLabel;
	}

	/**
	 * JToolBar.add(Action) creates the button bound to the action; margins are narrowed to 2
	 * pixels left and right except in rollover mode.
	 */
	private JButton createButton(Action action) {
	  JButton button = this.toolBar.add(action);
	  if (!RuntimeFlags.rolloverToolBar) {
		  button.setMargin(new Insets(0, 2, 0, 2));
	  }
	  // Unless text-only buttons are requested, only the icon is shown: the text is cleared,
	  // hideActionText keeps the action's name from coming back, and IconUpdateListener follows
	  // the action's property changes.
	  if (!RuntimeFlags.textOnlyButtons) {
		  button.setIcon((Icon)action.getValue(Action.LARGE_ICON_KEY));
		  button.setText(null);
		  action.addPropertyChangeListener(new IconUpdateListener(this, button));
	      button.putClientProperty("hideActionText", Boolean.TRUE);
	  }
	  return button;
	}

	/**
	 * Load a new crossword puzzle into the panel.
	 *
	 * @param puzzle The puzzle state
	 * @param puzzleId The identifier for the current puzzle being solved
	 */
	public final void setPuzzle(PuzzleState puzzle, String puzzleId) {
		// Title labels are updated before the puzzle is stored, since updateTitleLayout only reads
		// label texts.
		this.puzzleTitle = puzzleId;
		this.titleLabel.setLabelText(puzzle.getTitle());
		String byString = puzzle.getAuthor();
		// The test ignores case, so "By X. Setter" stays as it is while "X. Setter" becomes "by X.
		// Setter".
		if (!byString.toLowerCase().startsWith("by ")) {
			byString = "by " + byString;
		}
		this.authorLabel.setLabelText(byString);
		this.bylineLabel.setLabelText(byString);
		// All three labels are hidden only when both title and author are empty; the byline then
		// still holds "by " but is not shown.
		boolean titlePresent = (puzzle.getTitle().length() > 0) || (puzzle.getAuthor().length() > 0);
		this.titleLabel.setVisible(titlePresent);
		this.authorLabel.setVisible(titlePresent);
		this.bylineLabel.setVisible(titlePresent);
		updateTitleLayout();

		this.puzzle = puzzle;
		// Starts from a to z and adds each non-empty, non-black answer character after
		// lowercasing; digits only set a flag. Example: answers with '&' and '7' add '&' here and
		// all ten digits after the rebus loop.
		this.validChars = new BitSet();
		for (char c = 'a'; c <= 'z'; ++c) {
		  this.validChars.set(c);
		}
		boolean hasNumbers = false;
		char[] chars = this.puzzle.getCells();
		for (int i = 0; i < chars.length; ++i) {
		  char ch = Character.toLowerCase(chars[i]);
		  if (ch == '\0' || ch == '\u007f')
			  continue;
		  if (ch >= '0' && ch <= '9') {
			  hasNumbers = true;
		  }	else if (ch < 'a' || ch > 'z') {
		    this.validChars.set(ch);
		  }
		}

		// The grid view gets null rather than an empty rebus list; every rebus display char is
		// lowercased, added to validChars and can also trigger the digit range.
		RebusList list = puzzle.getRebuses();
		this.gridView.setRebuses(list.count() == 0 ? null : list);
		this.rebusMap = new HashMap();
		Iterator iter = list.getItems().iterator();
		while (iter.hasNext()) {
		  RebusEntry entry = (RebusEntry)iter.next();
		  char display = entry.display;
		  char ch = Character.toLowerCase(display);
		  if (ch >= '0' && ch <= '9') {
			  hasNumbers = true;
		  }
		  this.rebusMap.put(Character.valueOf(entry.input), Character.valueOf(ch));
		  this.validChars.set(ch);
		}
		if (hasNumbers) {
		  for (char c = '0'; c <= '9'; ++c) {
			  this.validChars.set(c);
		  }
		}
	    // The grid view gets its own PuzzleState built from the puzzle and its grid cells, kept
	    // apart from this.puzzle, which holds the answers the checks compare against.
	    PuzzleState displayState = new PuzzleState(puzzle, puzzle.getGrid().getCells());
	    String copyright = puzzle.getCopyright();
	    if (copyright.length() > 0 && copyright.indexOf('\u00a9') == -1) {
	    	copyright = "\u00a9 " + copyright;
	    }
	    this.copyrightLabel.setText(copyright);
	    this.copyrightLabel.setVisible(puzzle.getCopyright().length() > 0);
		this.gridView.setPuzzle(displayState);
		this.acrossCluePanel.setPuzzle(puzzle);
		this.downCluePanel.setPuzzle(puzzle);
		// buildWordOrder must run before wordOrder[0] is read, so the puzzle needs at least one
		// word; the first word in sorted order starts selected.
		buildWordOrder(puzzle);
		this.gridView.selectWordAt(this.wordOrder[0]);
		// New maps and removed highlights drop every mark from the previous puzzle, and the timer
		// restarts from zero on the next start.
		this.erasedCells = new HashMap();
		this.wrongCells = new HashMap();

		gridView.removeHighlight("erased");
		gridView.removeHighlight("wrong");
		this.timerPanel.stop();
		this.timerPanel.reset();
		// Scrambled puzzles disable reveal, check and auto-check; the check actions also stay off
		// while auto-check is on.
		this.revealLetterAction.setEnabled(!this.puzzle.isScrambled());
		this.showWordAction.setEnabled(!this.puzzle.isScrambled());
		this.showGridAction.setEnabled(!this.puzzle.isScrambled());
		this.checkLetterAction.setEnabled(!this.puzzle.isScrambled() && !this.autoCheckEnabled);
		this.checkWordAction.setEnabled(!this.puzzle.isScrambled() && !this.autoCheckEnabled);
		this.checkGridAction.setEnabled(!this.puzzle.isScrambled() && !this.autoCheckEnabled);
		this.autoCheckAction.setEnabled(!this.puzzle.isScrambled());
		if (notepadButton != null) {
			this.notepadButton.setVisible(this.puzzle.getDescription().length() > 0);
		}
	}

	/**
	 * Updates the erased and wrong markings of the given cell after its content changed.
	 */
	public final void eraseCell(int cellIndex) {
		// Cells at -1 are ignored. A wrong mark on the changed cell moves it to erasedCells. With
		// auto-check on, the puzzle unscrambled and its button visible, a new wrong letter is
		// marked again. Example: a cell marked wrong with 'x' receives 'y' where 'b' is right: it
		// ends in erasedCells and in wrongCells with 'y'. Highlights are re-sent only if something
		// changed.
		if (cellIndex == -1) {
			return;
		}
		boolean updateErasedWrong = false;
		if (this.wrongCells.containsKey(Integer.valueOf(cellIndex))) {
			updateErasedWrong = true;
			this.wrongCells.remove(Integer.valueOf(cellIndex));
			this.erasedCells.put(Integer.valueOf(cellIndex), Character.valueOf(' '));
		}
		// autoCheckButton is read here, so auto-check needs addToolBarItems to have run.
		if (this.autoCheckEnabled && !this.puzzle.isScrambled()) {
			if (this.autoCheckButton.isVisible()) {
			      char[] gridCells = this.gridView.getPuzzle().getCells();
			      char[] cells = this.puzzle.getCells();
			      char c = gridCells[cellIndex];
				  if (c != '\0' && c != '\u007f' && c != cells[cellIndex]) {
					  updateErasedWrong = true;
					  this.wrongCells.put(Integer.valueOf(cellIndex), Character.valueOf(gridCells[cellIndex]));
				  }
			}
		}
		if (updateErasedWrong) {
			gridView.addHighlight("erased", this.erasedCells, 5, transparentColor, this.erasedColor, null);
			gridView.addHighlight("wrong", this.wrongCells, 5, this.wrongColor, transparentColor, null);
		}
	}

	/**
	 * Tab moves to the next word and Shift+Tab to the previous one; the event is consumed so no
	 * focus traversal follows, and every other event gets normal handling.
	 */
	protected final void processKeyEvent(KeyEvent ev) {
		if (ev.getID() == KeyEvent.KEY_PRESSED && ev.getKeyCode() == KeyEvent.VK_TAB) {
			ev.consume();
			moveToNextWord(!ev.isShiftDown());
			return;
		}
		super.processKeyEvent(ev);
	}

	/**
	 * Check if the puzzle is completely and correctly solved.
	 */
	public final void checkSolved() {
	  // Any index whose answer and entry differ ends the check silently; only a full match stops
	  // the timer and shows the dialog. The grid's array is read at each answer index, so it must
	  // be at least as long.
	  char[] answers = this.puzzle.getCells();
	  char[] cells = this.gridView.getPuzzle().getCells();
	  for (int i = 0; i < answers.length; ++i) {
	    if (answers[i] != cells[i]) {
	      return;
	    }
	  }
	  this.timerPanel.stop();
	  JOptionPane.showMessageDialog(this.gridView, "Congratulations.  You have "
				       + "correctly solved the puzzle.",
				       "Puzzle Solved",
				       JOptionPane.INFORMATION_MESSAGE);
	}


	// Sorts the puzzle's words and records their indices in that order
	private void buildWordOrder(PuzzleState puzzle) {
		// getWordCount gives the number of words; each word is fetched by index and sorted by
		// Clue's natural order.
		int wordCount = puzzle.getWordCount();
		// Words are fetched by index into an array so they can be sorted; wordOrder[k] then holds
		// the word index of the k-th word in that order.
		Clue[] words = new Clue[wordCount];
		for (int i = 0; i < wordCount; ++i) {
		  words[i] = puzzle.getWordAt(i);
		}
		Arrays.sort(words);
		this.wordOrder = new int[words.length];
		for (int i = 0; i < words.length; ++i) {
		  this.wordOrder[i] = words[i].getIndex();
		}
	}

	/* Select the next or previous word in the sorted word order */
	public final void moveToNextWord(boolean forward) {
	  // With no selected word (-1) nothing happens, not even the tooltip update.
	  int idx = this.gridView.getSelectedWordNumber();
	  if (idx == -1) {
	    return;
	  }
	  for (int i = 0; i < this.wordOrder.length; ++i) {
	    if (this.wordOrder[i] == idx) {
	      int dir = forward ? 1 : -1;
	      // Java's % keeps the sign, so stepping back from position 0 gives -1 and is wrapped by
	      // adding the length; forward from the last of 5 gives 5 % 5 = 0.
	      int next = (i + dir) % this.wordOrder.length;
	      if (next < 0) {
	        next += this.wordOrder.length;
	      }
			selectWord(this.gridView.getPuzzle().getWordAt(this.wordOrder[next]), false);
	    }
	  }
	  showToolTip(true);
	}

	// Steps from startCell by (dx, dy) and selects the first suitable cell.  Stops at the grid edge,
	// and at a black square unless passBlack is set.  With onlyEmpty and the skip-filled-boxes option,
	// only empty cells are suitable; otherwise any cell that is not black.
	void findNextCell(int startCell, PuzzleState puzzle, int dx, int dy, boolean passBlack, boolean onlyEmpty, boolean skipFilled) {
	  // The start index splits into column and row; with width 15, cell 47 is column 2, row 3.
	  // Leaving the grid on either axis returns without selecting anything.
	  int width = puzzle.getGrid().getWidth();
	  int height = puzzle.getGrid().getHeight();
	  int cell_xindex = startCell % width;
	  int cell_yindex = startCell / width;
	  char[] values = puzzle.getCells();
	  // Skipping filled cells takes effect only when the caller asks for it and the
	  // skip-filled-boxes option is on.
	  skipFilled = skipFilled && this.config.getSkipFilledBoxes();
	  while (true) {
	    cell_xindex += dx;
	    if (cell_xindex < 0 || (cell_xindex == width)) {
	      return;
	    }
	    cell_yindex += dy;
	    if (cell_yindex < 0 || (cell_yindex == height)) {
	      return;
	    }
	    int currcell = cell_xindex + width * cell_yindex;
	    // In skip mode, filled letters are passed over and only '\0' is selected; otherwise the
	    // first cell that is not black is selected.
	    if ((onlyEmpty && skipFilled) ? values[currcell] == '\0' : values[currcell] != '\u007f') {
	      this.gridView.selectCell(currcell);
	      return;
	    }
	    if (values[currcell] == '\u007f' && !passBlack) {
	      return;
	    }
	  }
	}

	// Moves from startCell to the next cell in the grid view's current direction
	void advanceCell(int startCell, PuzzleState puzzle, boolean skipFilled) {
		// Steps one cell across (1, 0) or down (0, 1) following the grid's direction, never passes
		// a black square, and uses onlyEmpty so the skipFilled argument decides whether filled
		// cells are skipped.
		boolean vertical = this.gridView.isDown();
		findNextCell(startCell, puzzle, vertical ? 0 : 1, vertical ? 1 : 0, false, true, skipFilled);
	}

	/**
	 * Shows the given puzzle state in the grid view.
	 *
	 * @param puzzle The new PuzzleState for the grid view.
	 */
	public final synchronized void setPuzzle(PuzzleState puzzle) {
		// Replaces only the grid view's state; the answers in this.puzzle and the wrong and erased
		// marks stay as they are.
		this.gridView.setPuzzle(puzzle);
	}

	/**
	 * Return a reference to the current crossword grid viewer.
	 *
	 * @return The current CrosswordGridPanel
	 */
	public final CrosswordGridPanel getGridView() {
		return this.gridView;
	}

	/**
	 * Display the tooltip for the selected cell.
	 */
	public final void showToolTip(boolean move) {
	    // Works only while the panel is showing, which getLocationOnScreen needs, and while
	    // updating is true. With no selected cell the tooltip is dismissed. Otherwise the tooltip
	    // is re-triggered either at the last mouse point or at the grid's cursor point, and
	    // lastMousePoint is set to the point used.
	    if (isShowing() && this.updating) {
	      int selectedCell = this.gridView.getSelectedCell();
	      if (selectedCell == -1) {
	        this.gridView.dismissTooltip();
	      } else {
	        boolean isAlwaysDisplayed = this.config.getShowToolTips().equals("always");

	        Point lastPoint = this.lastMousePoint;
	        Point gridLoc = this.gridView.getLocationOnScreen();
	        if (lastPoint != null) {
	          // With tooltips always shown, the last mouse point is reused when it lies over the
	          // selected cell or when move is false.
	          if (isAlwaysDisplayed && ((this.gridView.cellAt(lastPoint) == selectedCell) || !move)) {
	            int xloc = lastPoint.x + gridLoc.x;
	            int yloc = lastPoint.y + gridLoc.y;
	            // The pointer is moved 1 pixel left and then back, so a movement registers even
	            // when it already rests on the point; Robot needs screen coordinates, hence adding
	            // the grid's screen location.
	            if (this.robot != null) {
	              this.robot.mouseMove(xloc - 1, yloc);
	              this.robot.mouseMove(xloc, yloc);
	            } else {
	              ToolTipManager.sharedInstance().mouseMoved(new MouseEvent(this.gridView, 1, System.currentTimeMillis(), 0, lastPoint.x - 1, lastPoint.y, 0, false));
	              ToolTipManager.sharedInstance().mouseMoved(new MouseEvent(this.gridView, 1, System.currentTimeMillis(), 0, lastPoint.x, lastPoint.y, 0, false));
	            }
	            this.lastMousePoint = new Point(lastPoint.x, lastPoint.y);
	            this.gridView.setTooltipsEnabled(true);
	            return;
	          }
	        }

	        // Without a reusable mouse point, the grid's cursor point for the selected cell is
	        // used; the pointer is only moved there when tooltips are always shown.
	        Point p = this.gridView.getCursorPoint();
	        if (isAlwaysDisplayed) {
	          int xloc = p.x + gridLoc.x;
	          int yloc = p.y + gridLoc.y;
	          if (this.robot != null) {
	            this.robot.mouseMove(xloc, yloc);
	          } else {
	            ToolTipManager.sharedInstance().mouseMoved(new MouseEvent(this.gridView, 1, System.currentTimeMillis(), 0, p.x, p.y, 0, false));
	          }
	        }
	        this.lastMousePoint = new Point(p.x, p.y);
	        this.gridView.setTooltipsEnabled(true);
	      }
	    }
	  }

	// Selects the first empty cell of the word, searching from its end when scanBackwards is set;
	// without an empty cell, the word's last (backwards) or first cell is selected
    void selectWord(Clue word, boolean scanBackwards) {
		// A null word is ignored. Direction 1 selects down, the same value the down clue panel is
		// built with. Example for cells 10, 11, 12 with only 11 empty: both scans pick 11; with
		// all filled, forward picks 10 and backward picks 12.
		PuzzleState newPuzzle = this.gridView.getPuzzle();
		if (word == null) {
	        return;
	      }
		char[] puzzleValues = newPuzzle.getCells();
	      // The tooltip is refreshed on every path, including the fallback selection.
	      if (scanBackwards) {
	        for (int i = word.cellIndices.length - 1; i >= 0; --i) {
	          if (puzzleValues[word.cellIndices[i]] == '\0') {
	            this.gridView.selectCellAndDirection(word.cellIndices[i], word.getDirection() == 1);
	            showToolTip(true);
	            return;
	          }
	        }
	        this.gridView.selectCellAndDirection(word.cellIndices[(word.cellIndices.length - 1)], word.getDirection() == 1);
	      } else {
	        for (int i = 0; i < word.cellIndices.length; ++i) {
	          if (puzzleValues[word.cellIndices[i]] == '\0') {
	            this.gridView.selectCellAndDirection(word.cellIndices[i], word.getDirection() == 1);
	            showToolTip(true);
	            return;
	          }
	        }
	        this.gridView.selectCellAndDirection(word.cellIndices[0], word.getDirection() == 1);
	      }
	      showToolTip(true);
	}

    /**
     * Does nothing before a puzzle is loaded. markWrong runs on every grid cell, and the highlight
     * is re-sent only when a new wrong cell was found; existing marks are kept.
     */
    void refreshWrongCells() {
        if (this.puzzle == null) {
            return;
          }
        boolean updateErasedWrong = false;
        char[] cells = this.gridView.getPuzzle().getCells();
        for (int i = 0; i < cells.length; ++i) {
        	updateErasedWrong = markWrong(i, updateErasedWrong);
        }
        if (updateErasedWrong) {
            this.gridView.addHighlight("wrong", this.wrongCells, 5, this.wrongColor, transparentColor, null);
        }
    }

    /**
     * Writes to config only when the value differs. Turning auto-check on marks all current wrong
     * entries through refreshWrongCells, while turning it off only restores the button border and
     * leaves marks in place. this.puzzle is read at the end, so a puzzle must be loaded first.
     */
    public final void setAutoCheck(boolean autoCheck) {
        this.autoCheckEnabled = autoCheck;
        if (this.config.getDoAutoCheck() != autoCheck) {
        	this.config.setDoAutoCheck(autoCheck);
        }
        if (!this.autoCheckEnabled) {
        	if (this.autoCheckNormalBorder != null && this.autoCheckButton != null) {
        		this.autoCheckButton.setBorder(this.autoCheckNormalBorder);
        	}
        } else {
        	if (this.autoCheckButton != null) {
	        	// The button's normal border is saved once, before it is first replaced, so
	        	// turning auto-check off can restore it.
	        	if (this.autoCheckNormalBorder == null) {
	        		this.autoCheckNormalBorder = this.autoCheckButton.getBorder();
	        	}
	        	// The lowered bevel is set briefly so its insets can be measured; an empty border
	        	// pads the difference so the button keeps its size. Example: normal insets of 4
	        	// and bevel insets of 2 give 2 pixels of padding on each side.
	        	if (this.autoCheckBorder == null) {
	        		Insets normalInsets = this.autoCheckButton.getInsets();
	        		Border loweredBorder = BorderFactory.createLoweredBevelBorder();
	        		this.autoCheckButton.setBorder(loweredBorder);
	        		Insets loweredInsets = this.autoCheckButton.getInsets();
	        		this.autoCheckBorder = BorderFactory.createCompoundBorder(loweredBorder, BorderFactory.createEmptyBorder(normalInsets.top - loweredInsets.top, normalInsets.left - loweredInsets.left, normalInsets.bottom - loweredInsets.bottom, normalInsets.right - loweredInsets.right));
	        	}
	        	this.autoCheckButton.setBorder(this.autoCheckBorder);
        	}
        	refreshWrongCells();
        }
        this.checkLetterAction.setEnabled(!this.puzzle.isScrambled() && !this.autoCheckEnabled);
        this.checkWordAction.setEnabled(!this.puzzle.isScrambled() && !this.autoCheckEnabled);
        this.checkGridAction.setEnabled(!this.puzzle.isScrambled() && !this.autoCheckEnabled);
    }

	public final JPanel getTitlePanel() {
		return this.titlePanel;
	}

	public final JPanel getGridPanel() {
		return this.gridPanel;
	}

	public final JSplitPane getMainSplit() {
		return this.mainSplit;
	}

	/**
	 * All three clue containers are emptied first. Mode 0 puts across on the left and down on the
	 * right; mode 1 stacks both in the left panel and hides the right; mode 2 puts both in the
	 * bottom panel and shows only the vertical divider. Any other value leaves the three panels
	 * empty with their visibility unchanged.
	 */
	public final void setLayoutMode(int mode) {
		this.leftPanel.removeAll();
		this.rightPanel.removeAll();
		this.bottomPanel.removeAll();
		switch (mode) {
			case 0:
				this.leftPanel.setVisible(true);
				this.mainSplit.setDividerSize(this.dividerSize);
				this.rightPanel.setVisible(true);
				this.middleSplit.setDividerSize(this.dividerSize);
				this.bottomPanel.setVisible(false);
				this.outerSplit.setDividerSize(0);
				LayoutBuilder layout1 = new LayoutBuilder(this.leftPanel);
				layout1.fill().nextRow();
				layout1.add(this.acrossCluePanel).weight(0, 1.0D);
				LayoutBuilder layout2 = new LayoutBuilder(this.rightPanel);
				layout2.fill().nextRow();
				layout2.add(this.downCluePanel).weight(0, 1.0D);
				break;
			case 1:
				this.leftPanel.setVisible(true);
				this.mainSplit.setDividerSize(this.dividerSize);
				this.rightPanel.setVisible(false);
				this.middleSplit.setDividerSize(0);
				this.bottomPanel.setVisible(false);
				this.outerSplit.setDividerSize(0);
				LayoutBuilder layout3 = new LayoutBuilder(this.leftPanel);
				layout3.fill().nextRow();
				layout3.add(this.acrossCluePanel).weight(0, 1.0D);
				layout3.add(this.downCluePanel).weight(0, 1.0D);
				break;
			case 2:
				this.leftPanel.setVisible(false);
				this.mainSplit.setDividerSize(0);
				this.rightPanel.setVisible(false);
				this.middleSplit.setDividerSize(0);
				this.bottomPanel.setVisible(true);
				this.outerSplit.setDividerSize(this.dividerSize);
				LayoutBuilder layout4 = new LayoutBuilder(this.bottomPanel);
				layout4.fill().fill().nextRow();
				layout4.add(this.acrossCluePanel);
				layout4.add(this.downCluePanel).weight(0, 1.0D);

		}
	}

	/**
	 * Sets the left divider, then narrows the across clue width by the insets and vertical
	 * scrollbar width of a new JScrollPane; a divider at 200 with a 17-pixel bar and no insets
	 * gives 183.
	 */
	public final void setCluePaneDivider(int newDivider)
	{
		this.mainSplit.setDividerLocation(newDivider);
		JScrollPane scrollPane = new JScrollPane();
		Insets insets = scrollPane.getInsets();
		int vbarSize = insets.left + scrollPane.getVerticalScrollBar().getPreferredSize().width + insets.right;
		this.acrossCluePanel.setClueWidth(newDivider - vbarSize);
	}

	/**
	 * divider is the bottom panel's height and becomes a location from the top. Example: height
	 * 600, divider 150, content insets 2 + 2 and divider size 3 give 600 - 150 - 4 - 3 = 443.
	 */
	public final void setDownDivider(int divider, int appletHeight) {
		Insets bottomInsets = this.contentPanel.getInsets();
		int dividerSize = this.outerSplit.getDividerSize();
		int bottomHeight = appletHeight - divider - bottomInsets.bottom - bottomInsets.top - dividerSize;
		this.outerSplit.setDividerLocation(bottomHeight);
	}

	/**
	 * divider is the width of the down clue column, turned into a location from the left. Example:
	 * width 900, divider 200, divider size 3 and content insets 2 + 2 give 693. The down clue
	 * width is then divider minus the scrollbar width.
	 */
	public final void setAcrossDivider(int divider, int appletWidth) {
		int dividerSize = this.middleSplit.getDividerSize();
		JScrollPane scrollPane = new JScrollPane();
		Insets insets = this.contentPanel.getInsets();
		int bottomHeight = appletWidth - divider - dividerSize - insets.left - insets.right;
		this.middleSplit.setDividerLocation(bottomHeight);
		insets = scrollPane.getInsets();
		int vbarSize = insets.left + scrollPane.getVerticalScrollBar().getPreferredSize().width + insets.right;
		this.downCluePanel.setClueWidth(divider - vbarSize);
	}

	/**
	 * Swaps both borders between empty and the default padding plus lowered bevel, then recomputes
	 * the content insets that depend on them.
	 */
	public final void setBorderless(boolean flag)
	{
		this.borderless = flag;
		if (this.gridPanel == null) {
			return;
		}
		if (this.borderless) {
			this.gridPanel.setBorder(BorderFactory.createEmptyBorder());
			this.contentPanel.setBorder(BorderFactory.createEmptyBorder());
		} else {
			this.gridPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));
			this.contentPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		}
		updateInsets();
	}

	public final TimerPanel getTimerPanel() {
		return this.timerPanel;
	}

	public final JToolBar getToolBar() {
		return this.toolBar;
	}

	public final PuzzleOptions getConfig() {
		return this.config;
	}

	/**
	 * Picks the parser from the file extension, chooses the PuzzleState constructor that fits the
	 * result, and wraps it; parse and I/O exceptions reach the caller.
	 */
	public static PuzzleState loadPuzzle(String location, boolean isLocal)
			throws IOException, CloneNotSupportedException, SAXException
	{
		PuzzleState puzzleState;
		String filename = location.toLowerCase();
		// The text after the last '.' is taken in lower case, so ".../daily.PUZ" gives "puz"; a
		// location with no dot yields the whole string and falls to PuzzleParser.
		String extension = filename.substring(filename.lastIndexOf('.') + 1);
		// The location must be a full URL; the stream is closed after reading, or on failure.
		InputStream stream = new URL(location).openStream();
		// Text files are read as UTF-8, and only "jpz" uses the PuzzleReader constructor with the
		// extra true flag.
		try {
			if (extension.equals("grid")) {
				puzzleState = new PuzzleState(CrosswordGrid.load(stream));
			} else if (extension.equals("txt")) {
				puzzleState = new PuzzleState(AcrossLitePuzzle.parseText(new InputStreamReader(stream, "UTF-8")));
			} else if (extension.equals("puz")) {
				puzzleState = new PuzzleState(AcrossLitePuzzle.parsePuz(stream));
			} else if (extension.equals("jpz")) {
				puzzleState = new PuzzleState(new PuzzleReader(stream), true);
			} else {
				puzzleState = new PuzzleState(PuzzleParser.parse(stream));
			}
		} finally {
			stream.close();
		}
		return puzzleState;
	}
}
