/*
 * Defines a language-change event and the listener that receives it; the outer class only groups
 * the two and cannot be instantiated, so sources create Changed events and pass them to
 * IListener.notifyLanguageChanged.
 */
package com.sap.aii.utilxi.swing.toolkit;

import java.util.EventListener;
import java.util.EventObject;

import com.sap.aii.utilxi.core.strings.Language;

/** Events about the language a component shows. */
public final class LanguageEvent {

    private LanguageEvent() {
    }

    /** The shown language changes from the old to the new one. */
    public static class Changed extends EventObject {
        private final Language oldLanguage;
        private final Language newLanguage;

        public Changed(Object source, Language oldLanguage, Language newLanguage) {
            super(source);
            this.oldLanguage = oldLanguage;
            this.newLanguage = newLanguage;
        }

        public Language getOldLanguage() {
            return oldLanguage;
        }

        public Language getNewLanguage() {
            return newLanguage;
        }

        public boolean isChanged() {
            // Compares with equals and handles null: null to null gives false, null to a language
            // gives true, and two equal languages give false, so listeners can skip events that
            // change nothing.
            return oldLanguage == null ? newLanguage != null : !oldLanguage.equals(newLanguage);
        }

        public String toString() {
            return getClass().getName() + "[" + oldLanguage + " -> " + newLanguage + "]";
        }
    }

    /** Listens to language changes. */
    public interface IListener extends EventListener {
        void notifyLanguageChanged(Changed pEvent);
    }
}
