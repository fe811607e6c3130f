// Part of the application-server stand-in (see EngineHost): the one in-process lock table behind
// the engine's server-internal, administrative and logical locking. A lock is a (name, argument)
// pair held by owners in a mode: 'S' shared (any number of shared owners), 'E' exclusive
// cumulative (one owner, who may take it again), 'X' exclusive non-cumulative (one owner, once),
// 'O'/'R' optimistic (treated like shared / exclusive cumulative).
package com.sap.engine.boot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LockTable {

    public static final LockTable INSTANCE = new LockTable();

    /** one held lock */
    public static final class Held {
        public final String owner;
        public final String name;
        public final String argument;
        public final char mode;
        int count;

        Held(String owner, String name, String argument, char mode) {
            this.owner = owner;
            this.name = name;
            this.argument = argument;
            this.mode = mode;
        }
    }

    /** key "name\0argument" -> owner+mode -> held lock */
    private final Map<String, Map<String, Held>> locks = new HashMap<>();
    private long counter = System.currentTimeMillis();

    private LockTable() {
    }

    private static String key(String name, String argument) {
        return name + '\0' + argument;
    }

    private static boolean shared(char mode) {
        return mode == 'S' || mode == 'O';
    }

    /** the owner of a colliding lock, or null when the lock can be taken */
    private String collision(Map<String, Held> held, String owner, char mode) {
        if (held == null) {
            return null;
        }
        for (Held h : held.values()) {
            boolean sameOwner = h.owner.equals(owner);
            if (shared(mode) && shared(h.mode)) {
                continue;
            }
            if (sameOwner && mode == 'E' && h.mode == 'E') {
                continue;
            }
            if (sameOwner && mode != 'X' && h.mode != 'X' && (shared(mode) || shared(h.mode))) {
                continue;
            }
            return h.owner;
        }
        return null;
    }

    /**
     * Takes the lock, waiting up to timeoutMillis (0: no wait) for others to release it.
     * @return null when taken, else the owner holding a colliding lock
     */
    public synchronized String lock(String owner, String name, String argument, char mode, long timeoutMillis) {
        String k = key(name, argument);
        long end = System.currentTimeMillis() + Math.max(0, timeoutMillis);
        String other;
        while ((other = collision(locks.get(k), owner, mode)) != null) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return other;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return other;
            }
        }
        Held h = locks.computeIfAbsent(k, x -> new LinkedHashMap<>())
                .computeIfAbsent(owner + '\0' + mode, x -> new Held(owner, name, argument, mode));
        h.count++;
        return null;
    }

    /** releases one hold of the lock; false when the owner held none */
    public synchronized boolean unlock(String owner, String name, String argument, char mode) {
        String k = key(name, argument);
        Map<String, Held> held = locks.get(k);
        Held h = held == null ? null : held.get(owner + '\0' + mode);
        if (h == null) {
            return false;
        }
        if (--h.count <= 0) {
            held.remove(owner + '\0' + mode);
            if (held.isEmpty()) {
                locks.remove(k);
            }
        }
        notifyAll();
        return true;
    }

    /** releases every lock of an owner */
    public synchronized void unlockAll(String owner) {
        unlockAll(owner, "");
    }

    /** releases every lock of an owner whose name starts with the prefix */
    public synchronized void unlockAll(String owner, String namePrefix) {
        for (Map<String, Held> held : locks.values()) {
            held.values().removeIf(h -> h.owner.equals(owner) && h.name.startsWith(namePrefix));
        }
        locks.values().removeIf(Map::isEmpty);
        notifyAll();
    }

    /** the locks whose name and argument match the patterns ('*' any text, '%' one character) */
    public synchronized List<Held> find(String namePattern, String argumentPattern) {
        List<Held> out = new ArrayList<>();
        for (Map<String, Held> held : locks.values()) {
            for (Held h : held.values()) {
                if (matches(namePattern, h.name) && matches(argumentPattern, h.argument)) {
                    out.add(h);
                }
            }
        }
        return out;
    }

    private static boolean matches(String pattern, String s) {
        if (pattern == null) {
            return true;
        }
        StringBuilder re = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '*') {
                re.append(".*");
            } else if (c == '%') {
                re.append('.');
            } else {
                re.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        return s.matches(re.toString());
    }

    public synchronized long nextNumber() {
        return ++counter;
    }
}
