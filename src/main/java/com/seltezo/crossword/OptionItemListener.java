/*
 * Keeps a setting in step with its check box: every item state change writes the box's current
 * selection into the config under the stored key.
 */
package com.seltezo.crossword;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OptionItemListener implements ItemListener {
   private ConfigCheckBox checkBox;
   private final String key;

   OptionItemListener(ConfigCheckBox configCheckBox, String key) {
      this.checkBox = configCheckBox;
      this.key = key;
   }

   public final void itemStateChanged(ItemEvent event) {
      this.checkBox.config.putBooleanSetting(this.key, this.checkBox.isSelected());
   }
}
