package com.sap.aii.ib.bom.text;

import com.sap.aii.utilxi.core.strings.Language;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Represents a multi-language text: a header and, per language, a map of labels to texts.
 * Additionally the set of languages modified since creation is tracked.
 */
public class TextObject implements Serializable {
  
  private static final long serialVersionUID = 42;

  /** Header of the text object. */
  private TextHeader header;
  /** Hash map with the content of the text object. */
  private final Map<Language, Map<String, String>> content;
  
  /** Languages this text object has been changed for. This is the set of all languages for which something might
   * have changed since creation (or set to non-modified).
   */
  private final Set<Language> modifiedLanguages;

  /**
   * Constructor: An empty text object with the given header.
   * @param head header of the multi language text
   * @see #content
   * @see #header
   */
  public TextObject(TextHeader head) {
    content = new HashMap<Language, Map<String, String>>();
    modifiedLanguages = new HashSet<Language>();
    header = head;
  }

  /**
   * Gets the header of the text object.
   * @see TextHeader
   * @return  the header
   */
  public TextHeader getTextHeader() {
    return header;
  }

// content management (set) --------------------------------------------------------------

  /**
   * Gets all languages of the text object.
   * @return set of languages AS RETURNED BY THE KEYSET VIEW OF THE TEXTS LOOKUP MAP - be aware of the Map default
   *     implementation - NOT SORTED
   */
  public Set<Language> getLanguages() {
     return Collections.unmodifiableSet(content.keySet());
   }

  /**
   * Gets all labels of all languages in the text object.
   * @return new Set with all labels of all languages
   */
  public Set<String> getLabels() {
    final Set<String> labels = new HashSet<String>();
    for (final Map<String, String> map: this.content.values()) {
      labels.addAll(map.keySet());
    }
    return labels;
  }

  /**
   * Gets the texts of one language.
   * @param lang Langage of the texts
   * @return unmodifiable Map of the texts, or an empty map if lang has not been defined
   */
  public Map<String, String> getTexts(final Language lang) {
    final Map<String, String> map = content.get(lang);
    if (map == null) {
      return Collections.emptyMap();
    } else {
      return Collections.unmodifiableMap(map);
    }
  }

  /**
   * Overwrites existing texts for a language unless they are equal to the given ones.
   * The given map is stored by reference.
   * @param lang Language for which to store the texts
   * @param texts Texts to be stored
   */
  public void setTexts(final Language lang, final Map<String, String> texts) {
    // Comparison is fuzzy, so a map differing only by whitespace or empty texts keeps the old map
    // and leaves the modified flag untouched.
    if (!equalsTextMaps(texts, content.get(lang))) {
      content.put(lang, texts);
      setModified(lang, true);
    }
  }

  /**
   * Clears all texts of one language.
   * @param lang Language for which to clear all texts
   */
  public void removeTexts(final Language lang) {
    final Map<String, String> map = content.get(lang);
    if (map != null) {
      // records a change only if there had been texts before
      if (!map.isEmpty()) {
        this.setModified(lang, true);
      }
      // The emptied map stays in content, so the language is still returned by getLanguages.
      map.clear();
    }
  }

  /**
    * Removes a language with all its texts.
    */
  public void removeLanguage(final Language lang) {
    content.remove(lang);
    // The language is marked modified even if it had no texts, so a later save can delete it.
    this.setModified(lang, true);
  }

  /**
   * Gets one content part with the labels being the key.
   * @param lang Language of the text
   * @param label label of the text
   * @return the text, null when no text for the language or label
   */
  public String getText(final Language lang, final String label) {
    final Map<String, String> texts = this.content.get(lang);
    if (texts == null) {
      return null;
    } else {
      return texts.get(label);
    }
  }

  /**
   * Sets one content part with the labels being the key. The language is only marked as modified
   * when the text has changed.
   * @param lang Language of the text
   * @param label label of the text
   * @param text text (content), string could be empty but not null in any case
   */
  public void setText(final Language lang, final String label, final String text) {
    Map<String, String> texts = content.get(lang);
    if (texts == null) {
      texts = new HashMap<String, String>();
      content.put(lang, texts);
    }
    final String oldText = texts.put(label, text);
    // text can't be null -> so this returns a change indeed
    if (text != oldText && !text.equals(oldText)) {
      this.setModified(lang, true);
    }
  }

  /**
   * Removes one content part.
   * @param lang Language of the text
   * @param label label of the text
   * @return the removed text; null if not present
   */
  public String removeText(final Language lang, final String label) {
    String oldText = null;
    final Map<String, String> texts = content.get(lang);
    if (texts != null) {
      oldText = texts.remove(label);
      // avoid handling nulls
      if (oldText != null) {
        this.setModified(lang, true);
      }
    }
    return oldText;
  }


// content management (ADD, MERGING) --------------------------------------------------------------

  /**
   * Adds a new Text to this TextObject. Well merges the new text with the current text,
   * replacing single parts if replace is specified. Extreme caution recommended.
   * @param other new text for the current one
   * @param replace whether the existing texts of a language should be cleared before adding
   */
  public void add(final TextObject other, final boolean replace) {
    if (other == null) {
      return;
    }
    for (Language lang: other.getLanguages()) {
      final Map<String, String> otherTexts = other.content.get(lang);
      if (otherTexts == null) {
        // nothing to add for this language
      } else {
      final Map<String, String> thisTexts = content.get(lang);
      if (thisTexts == null) {
        // The copied map is passed through setTexts so that later changes to the other object do
        // not leak into this one.
        this.setTexts(lang, new HashMap<String, String>(otherTexts)); // need to clone! 
      } else {
        if (replace) {
          // With replace, the existing labels of the language are dropped before merging;
          // otherwise labels present only here survive and shared labels take the other object's
          // text.
          thisTexts.clear();
        }
        thisTexts.putAll(otherTexts);   
      }
      }
      // every language of the other text is marked as modified
      this.setModified(lang, true);
    }
  }

// Misc (equals, hash, modified) --------------------------------------------------------------

  /**
   * Determines content equality (headers and modification not being considered). 
   * @param other text obejct to compare with
   * @return true for same
   */
  public boolean equalsContent(final TextObject other) {
    if (other == null) {
      return false;
    }
    final Set<Language> langs = new HashSet<Language>();
    // The union of languages is compared, so a language missing on one side equals the other only
    // if that side's map is also missing; an empty map and a missing one differ.
    langs.addAll(this.content.keySet());
    langs.addAll(other.content.keySet());
    for (Iterator i = langs.iterator(); i.hasNext();) {
      final Object key = i.next();
      // get takes caution about null already
      if (!TextObject.equalsTextMaps(this.content.get(key), other.content.get(key))) {
        return false;
      }
    }
    return true; 
  }

  /**
   * Semantic equals comparing two maps of texts.
   * @param map1 first map
   * @param map2 second map
   * @return true when equal as of semantic reasons
   */
  private static boolean equalsTextMaps(final Map<String, String> map1, final Map<String, String> map2) {
    if (map1 == null) {
      return map2 == null;
    }
    if (map2 == null) {
      return false;
    }
    final Set<String> labels = new HashSet<String>();
    labels.addAll(map1.keySet());
    labels.addAll(map2.keySet());
    final Iterator i = labels.iterator();
    while (i.hasNext()) {
      final Object key = i.next();
      if (!TextObject.equalsTexts(map1.get(key), map2.get(key))) {
        return false;
      }
    }
    return true;
  }
  /**
   * "Fuzzy" equality of texts. null and "" and " " being treated as equal, trimmed.
   * @param text1 first text
   * @param text2 second text
   * @return true when being "equal" treating null and surrounding white space as irrelevant
   */
  private static boolean equalsTexts(String text1, String text2) {
    // Null and whitespace-only are normalised to "", e.g. null, "" and "  " all compare equal, and
    // " a " equals "a".
    if (text1 == null) { 
      text1 = ""; 
    } else {
      text1 = text1.trim();
    }
    if (text2 == null) { 
      text2 = ""; 
    } else {
      text2 = text2.trim();
    }
    return (text1.equals(text2));
  }

  /**
   * Equality based on headers and contents. NOT COMPARING MODIFICATION STATE!!
   * @param obj instance to compare with
   * @return true when being equal
   */
  public boolean equals(final Object obj) {
    if ((obj == null) || !(obj instanceof TextObject)) {
      return false;
    } 
    final TextObject other = (TextObject) obj;
    // header must be non-null here, otherwise NullPointerException.
    if (!header.equals(other.header)) {
      return false;
    } 
    return this.equalsContent(other);
  }

  /**
   * Hashcode. 
   * @return hash code
   */
  public int hashCode() {
    return header.hashCode();
  }
  
  /**
   * Checks whether the text object is empty. A text object is empty
   * iff all maps are not existing or all maps are empty or have only empty strings.
   * @return True if the text object is empty
   */
  public boolean isEmpty() {
    for (final Iterator i = content.values().iterator(); i.hasNext();) {
      if (!TextObject.isTextMapEmpty((Map) i.next())) {
        return false;
      }   
    }
    return true;
  }

  /**
   * Checks whether a text map is empty. A text map is empty iff it is empty or its only elements are empty strings.
   * @param map Map to be checked
   * @return True if the text map is empty
   */
  public static boolean isTextMapEmpty(final Map map) {
    if (map.isEmpty()) {
      return true;
    }
    for (final Iterator i = map.values().iterator(); i.hasNext();) {
      String s = (String) i.next();
      // Unlike equalsTexts, whitespace is not trimmed, so a map holding " " is not empty; a null
      // value throws NullPointerException.
      if (s.length() > 0) {
        return false;
      } 
    }
    return true;
  }

  
// modified state management (set, get, whether) --------------------------------------------------------------

  /**
   * Whether the text object has been modified for any language since creation.
   * @return true when at least one language is marked as modified
   */
  public boolean isModified() {
    return this.modifiedLanguages.size() > 0;
  }

  /**
   * Whether the text is modified since load with a specific language.
   * @param pLanguage Language to be asked for
   * @return true when already modified, initially false before any changes happened
   */
  public boolean isModified(final Language pLanguage) {
    // cheap support for the even faster test
    if (modifiedLanguages.size() == 0) {
      return false;
    } 
    return this.modifiedLanguages.contains(pLanguage);
  }

  /**
   * Sets whether this is modified. Handles internal changelog which stores a set of all languages for which a
   * modification has happened.
   * @param pLanguage Language to be modified
   * @param pIsModified whether to mark is as modified as of now
   */
  public void setModified(final Language pLanguage, final boolean pIsModified) {
    // Null languages are ignored, so setTexts with a null language stores content but never
    // records it as modified.
    if (pLanguage == null) {
      // avoid NPE or null storage in HashSet -> just do nothing
      return;
    }
    if (pIsModified) {
      this.modifiedLanguages.add(pLanguage);
    } else {
      // although not having been present this is no problem and we only showed interest whether indeed it had been in the set
      // this is semantically also ok if someone wants to "clear the modified flag"
      this.modifiedLanguages.remove(pLanguage);
    }

  }

  /**
   * Gets the modified languages of this TO instance.
   * The set must not be modified, therefore unmodifiable.
   * @return set of modified languages, so the ones for which an update would be necessary. Can obviously be empty but not null.
   */
  public Set<Language> getModifiedLanguages() {
    // defensive copy to avoid modifications by caller to have additional effect in here
    final Set<Language> modified = new HashSet<Language>(this.modifiedLanguages);
    return Collections.unmodifiableSet(modified);
  }
  
}
