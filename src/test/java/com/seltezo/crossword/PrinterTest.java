/*
 * Renders CrosswordPrinter pages of the bundled example puzzle into white images and judges the
 * layout by ink alone. page builds each image and returns null past the last page. grid finds the
 * grid from its long horizontal lines, and darkPixels counts ink in a region. Each test sets the
 * grid, clue and two-page flags, then checks where clue text falls relative to the grid and how
 * many pages exist.
 */
package com.seltezo.crossword;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.jupiter.api.Test;

/**
 * Renders the printer's pages of the example puzzle into images and looks for the grid (its long
 * lines), the title at the top, and clue text where no grid is.
 */
class PrinterTest {
    /**
     * Every image is sized to this default format, and every page is printed with it.
     */
    private static final PageFormat FORMAT = new PageFormat();

    private static BufferedImage page(CrosswordPrinter printer, int index) {
        BufferedImage image = new BufferedImage((int)FORMAT.getWidth(), (int)FORMAT.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // The white fill means any dark pixel afterwards is ink the printer drew.
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        int result = printer.print(g, FORMAT, index);
        return result == Printable.PAGE_EXISTS ? image : null;
    }

    private static boolean dark(BufferedImage image, int x, int y) {
        // Only the low byte, the blue channel, is compared with mid-grey; black ink and white
        // paper fall on opposite sides.
        return (image.getRGB(x, y) & 0xff) < 128;
    }

    /** The box of the rows holding a dark run of 60 pixels or more, or null. */
    private static Rectangle grid(BufferedImage image) {
        Rectangle box = null;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0, run = 0; x < image.getWidth(); x++) {
                run = dark(image, x, y) ? run + 1 : 0;
                // Matching exactly 60 adds one segment per run, however long the run gets. The
                // union then spans from the first to the last row holding such a line.
                if (run == 60) {
                    Rectangle line = new Rectangle(x - 59, y, 60, 1);
                    box = box == null ? line : box.union(line);
                }
            }
        }
        return box;
    }

    private static int darkPixels(BufferedImage image, Rectangle area) {
        int count = 0;
        for (int y = area.y; y < area.y + area.height; y++) {
            for (int x = area.x; x < area.x + area.width; x++) {
                count += dark(image, x, y) ? 1 : 0;
            }
        }
        return count;
    }

    private static CrosswordPrinter printer(boolean grid, boolean clues, boolean twoPage) throws Exception {
        // The relative path resolves against the working directory.
        return new CrosswordPrinter(CrosswordPanel.loadPuzzle(new java.io.File("examples/sample.txt").toURI().toString(), true),
            grid, clues, twoPage);
    }

    /**
     * Asserts the title at the top and the grid; returns the ink left of the grid, where the
     * first clue column goes.
     */
    private static int besideGrid(BufferedImage page) {
        assertTrue(darkPixels(page, new Rectangle(0, 0, page.getWidth(), 90)) > 100, "title and author at the top");
        Rectangle grid = grid(page);
        assertNotNull(grid);
        // The 5-pixel gap keeps the grid's own left edge out of the count, so a page with nothing
        // beside the grid gives 0.
        return darkPixels(page, new Rectangle(0, grid.y, grid.x - 5, grid.height));
    }

    private static Rectangle below(int y) {
        return new Rectangle(0, y, (int)FORMAT.getWidth(), (int)FORMAT.getHeight() - y);
    }

    @Test
    void normalPagePutsCluesBesideTheGrid() throws Exception {
        CrosswordPrinter printer = printer(true, true, false);
        assertTrue(besideGrid(page(printer, 0)) > 200, "clues left of the grid");
        // The clues fit beside the grid, so there is no second page.
        assertNull(page(printer, 1));
    }

    @Test
    void twoPagePutsTheGridFirstAndTheCluesSecond() throws Exception {
        CrosswordPrinter printer = printer(true, true, true);
        // In two-page mode nothing may sit left of the grid, and the second page must hold clue
        // ink but no grid lines.
        assertEquals(0, besideGrid(page(printer, 0)), "no clues beside the grid");
        BufferedImage second = page(printer, 1);
        assertNull(grid(second));
        assertTrue(darkPixels(second, below(0)) > 200);
        assertNull(page(printer, 2));
    }

    @Test
    void gridOnlyAndCluesOnly() throws Exception {
        CrosswordPrinter gridOnly = printer(true, false, false);
        assertEquals(0, besideGrid(page(gridOnly, 0)));
        assertNull(page(gridOnly, 1));
        CrosswordPrinter cluesOnly = printer(false, true, false);
        BufferedImage page = page(cluesOnly, 0);
        assertTrue(darkPixels(page, new Rectangle(0, 0, page.getWidth(), 90)) > 100, "title and author at the top");
        assertNull(grid(page));
        // Without a grid, clue text is looked for below the 90-pixel title band.
        assertTrue(darkPixels(page, below(90)) > 200, "clue text");
        assertNull(page(cluesOnly, 1));
    }
}
