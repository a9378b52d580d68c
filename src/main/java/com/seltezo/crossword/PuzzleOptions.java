/*
 * Contract for user preferences such as timer start, icon size, tooltips, filled-box skipping and
 * auto-check, plus an options dialog.
 */
package com.seltezo.crossword;

import java.awt.Component;

public interface PuzzleOptions {
   boolean getAutoStartTimer();

   boolean showDialog(Component parent, CrosswordPanel panel);

   boolean getUseLargeIcons();

   Object getShowToolTips();

   boolean getSkipFilledBoxes();

   boolean getDoAutoCheck();

   void setDoAutoCheck(boolean doAutoCheck);

   void setUseLargeIcons(boolean useLargeIcons);

   boolean getIsOpera();
}
