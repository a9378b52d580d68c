/*
 * Grid panel whose tooltip lists the across and down clues through the hovered cell as HTML,
 * showing the selected clue in a distinct color. The text is rebuilt only when the hovered cell
 * changes. dirtyIndex caches the last cell, and onSelectionChanged clears it so the highlight
 * follows a new selection.
 */
package com.seltezo.crossword;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;

final class CrosswordToolTipGrid extends CrosswordGridPanel {
    public CrosswordToolTipGrid(CrosswordPanel owner, Font solutionFont, Color cursorColor, Color highlightColor) {
        super(solutionFont, cursorColor, highlightColor);
        this.owner = owner;
    }

    /**
     * Returns null unless outlines are enabled and the owning panel is updating, so only the
     * active applet's grid shows clue tooltips.
     */
    public final synchronized String getToolTipText(MouseEvent event) {
        if (outlineEnabled) {
            if (owner.updating) {
                int index = cellAt(event.getPoint());
                if ((index < 0) || (index >= getPuzzle().getCells().length) || (getPuzzle().getCells()[index] == '\u007f')) {
                    dirtyIndex = -1;
                    return null;
                }
                final int si = getSelectedWordNumber();
                if (index != dirtyIndex) {
                    dirtyIndex = index;
                    StringBuffer buffer = new StringBuffer("<html>");
                    CrosswordGrid g = getPuzzle().getGrid();
                    // Direction 0 is written as the across entry and 1 as the down entry; a
                    // horizontal rule separates them only when both clues exist.
                    final Clue ca = g.findClue(index, 0, true);
                    boolean needsDivider = false;
                    if (ca != null) {
                        needsDivider = true;
                        buffer.append("<span color=\"#000000\">");
                        buffer.append("<b>").append(ca.getNumber()).append(" <u>A</u>CROSS</b><br>");
                        String d = owner.puzzle.getClueText(ca.getIndex());
                        // The clue whose index equals the selected word number is wrapped in an
                        // extra colored span.
                        if (ca.getIndex() == si) {
                            d = "<span color=\"#9933aa\">" + d + "</span>";
                        }
                        buffer.append("&nbsp;&nbsp;<b>").append(d).append("</b>");
                        buffer.append("</span>");
                    }
                    final Clue cd = g.findClue(index, 1, true);
                    if (cd != null) {
                        if (needsDivider) {
                            buffer.append("<hr>");
                        }
                        buffer.append("<span color=\"#000000\">");
                        buffer.append("<b>").append(cd.getNumber()).append(" <u>D</u>OWN</b><br>");
                        String d = owner.puzzle.getClueText(cd.getIndex());
                        if (cd.getIndex() == si) {
                            d = "<span color=\"#9933aa\">" + d + "</span>";
                        }
                        buffer.append("&nbsp;&nbsp;<b>").append(d).append("</b>");
                        buffer.append("</span>");
                    }
                    buffer.append("</html>");
                    pendingText = buffer.toString();
                }
                return pendingText;
            }
        }
        return null;
    }

    /**
     * Overridden with an empty body.
     */
    protected final synchronized void scheduleRefresh() {
    }

    protected final synchronized void onSelectionChanged() {
        super.onSelectionChanged();
        dirtyIndex = -1;
    }

    private CrosswordPanel owner;
}
