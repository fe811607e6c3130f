package com.sap.aii.ib.bom.docu;

/**
 * How the texts of one label are translated: not at all, as a technical text, or fully.
 */
public enum TranslationSettings {
  /**
   * Declaration order fixes ordinal(); reordering changes any value kept by ordinal.
   */
  NO_TRANSLATION,
  TECHNICAL_TEXT,
  FULL_TRANSLATION
}
