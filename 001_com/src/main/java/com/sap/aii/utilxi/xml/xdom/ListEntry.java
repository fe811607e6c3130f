package com.sap.aii.utilxi.xml.xdom;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <p> 
 * <B>Class description.</B>
 *
 * Class <code>ListEntry</code> is class representing the simple linked list element
 * with value, that can hold reference to next element.
 * 
 * </p> 
 *
 */
public final class ListEntry implements XCloneable, Serializable  {

    private static final long serialVersionUID = 420L;

    /** value hold in the entry. */
    private Object content;

    /** Reference to next <code>ListEntry</code>. */
    private ListEntry next;

    /**
     * Constructor of <code>ListEntry</code>.
     * 
     * @param content
     *            of the entry.
     */
    public ListEntry(Object content) {
        // A single entry ends the list.
        this(content, null);
    }

    /**
     * Constructor of <code>ListEntry</code>.
     * 
     * @param next
     *            reference to next entry
     * @param content
     *            of the entry.
     */
    public ListEntry(Object content, ListEntry next) {
        setContent(content);
        setNext(next);
    }

    /**
     * Returns the content.
     * 
     * @return the content.
     */
    public Object getContent() {
        return content;
    }

    /**
     * Sets the next entry in the list.
     * 
     * @param next
     *            The next to set.
     */
    public void setNext(ListEntry next) {
        this.next = next;
    }

    /**
     * Returns the reference to next <code>ListEntry</code> in the list.
     * 
     * @return the reference to next <code>ListEntry</code> in the list.
     */
    public ListEntry getNext() {
        return next;
    }

    /**
     * Sets the content.
     * 
     * @param content
     *            The content to set.
     */
    public void setContent(Object content) {
        // Null content is rejected, so getContent() on any entry never returns null.
        if (content == null) {
            throw new NullPointerException("Content shouldn't be null");
        }
        this.content = content;
    }

    /**
     * Adds new entry to the end of the list.
     * 
     * @param content
     *            which should be added to the list.
     */
    public void addAtEnd(Object content) {
        ListEntry cur;
        // Walks the whole list, so each call costs time in proportion to the list length.
        for (cur = this; cur.getNext() != null; cur = cur.getNext()) {
        }
        cur.next = new ListEntry(content);
    }

    /**
     * Appends the list represented by <code>e</code> to the end of current.
     * 
     * @param e
     *            root of the appended list.
     */
    public void appendList(ListEntry e) {
        if (next != null) {
            // Recurses once per entry, so stack depth grows with the list length.
            next.appendList(e);
        } else {
            next = e;
        }
    }

    /**
     * Removes all elements in a list that have content equal to obj (equals is
     * used). The root of the new list is returned.
     * 
     * @param obj 
     *            object whose entries should be removed.
     * @return root of the new list, or <code>null</code> if no element
     *         remains in the list.
     */
    public ListEntry remove(Object obj) {
        // A matching head is dropped and removal continues on the rest; the caller must use the
        // returned root. An all-matching list yields null.
        if (getContent().equals(obj)) {
            if (next != null) {
                return next.remove(obj);
            } else {
                return null;
            }
        }

        ListEntry cur = this;
        while (cur.next != null) {
            if (!cur.next.getContent().equals(obj)) {
                cur = cur.next;
                continue;
            }
            // After unlinking, cur stays put so the newly linked next entry is tested too.
            // Adjacent matches are all removed.
            cur.next = cur.next.next;
            if (cur.next == null) {
                break;
            }
        }
        return this;
    }

    /** @see XCloneable#clone() */
    public Object clone() {
        // Contents that are XCloneable are cloned; all other contents are shared with the copy.
        // The entry chain itself is always new.
        ListEntry cur = this;
        Object cntnt = content;
        if (cntnt instanceof XCloneable) {
            cntnt = ((XCloneable) cntnt).clone();
        }

        ListEntry res = new ListEntry(cntnt);
        ListEntry curRes = res;
        while (cur.next != null) {
            cntnt = cur.next.content;
            if (cntnt instanceof XCloneable) {
                cntnt = ((XCloneable) cntnt).clone();
            }
            ListEntry nxt = new ListEntry(cntnt);
            curRes.next = nxt;
            curRes = nxt;
            cur = cur.next;
        }

        return res;
    }

    private final static int getLength(ListEntry e) {
        int res = 0;
        while (e != null) {
            e = e.getNext();
            res++;
        }
        return res;
    }

    /**
     * Serialized the list starting with root node.
     * 
     * @param s
     *            Output stream to which the list is serialized.
     * @param e
     *            root node of the list.
     * @throws IOException
     *             if the write can't be performed on <code>s</code>.
     */
    public static void serializeList(ObjectOutputStream s, ListEntry e)
            throws IOException {
        // Writes a count first, then each content. A null e writes count 0.
        int len = getLength(e);
        s.writeInt(len);
        for (int i = 0; i < len; i++) {
            s.writeObject(e.getContent());
            e = e.getNext();
        }
    }

    /**
     * Deserialized the list from input stream.
     * 
     * @param s
     *            Input stream from which the list is deserialized.
     * @return root node of the list.
     * @throws IOException
     *             if the read can't be performed on <code>s</code>.
     * @throws ClassNotFoundException
     */
    public static ListEntry deserializeList(ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        ListEntry current, parent, root;
        int len = 0;

        root = null;
        len = s.readInt();

        // A count of zero or below yields a null list.
        if (len > 0) {
            parent = null;
            for (int i = 0; i < len; i++) {
                // A null object read from the stream fails in setContent with
                // NullPointerException.
                current = new ListEntry(s.readObject());
                if (parent == null) {
                    root = current;
                } else {
                    parent.setNext(current);
                }
                parent = current;
            }
        }

        return root;
    }

}
