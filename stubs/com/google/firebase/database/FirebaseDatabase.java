// Small replacement for the Firebase Realtime Database client: the real one talks to a Firebase
// server, which this host does not have and no registry serves the client. One in-memory tree is
// shared by the whole process; value listeners get their snapshots posted on the main looper, and a
// removed listener gets none of those still waiting in the queue.
// All state (tree, listeners, push counter) lives in the singleton held by the static field
// "instance", so a test can start from an empty database by setting that field to null.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private static final String PUSH_CHARS =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /** Children order: integer keys first by numeric value, then the others in string order. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    /** A node is a leaf value (String, Long, Double, Boolean, Date) or a map of children. */
    private Map<String, Object> root = newNode();
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushTime;
    private long pushCounter;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    // ---- used by DatabaseReference ----

    synchronized String nextPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        lastPushTime = now;
        pushCounter++;
        return "-" + base62(now, 8) + base62(pushCounter, 6);
    }

    synchronized DataSnapshot snapshot(DatabaseReference ref) {
        return new DataSnapshot(ref, copy(valueAt(ref.path)));
    }

    /** Puts the (already converted) node at path; null removes it, and empty parents with it. */
    synchronized void write(List<String> path, Object node) {
        Object old = valueAt(path);
        if (equalNodes(old, node)) return;

        if (path.isEmpty()) {
            root = node instanceof Map ? castNode(node) : newNode();
        } else {
            List<Map<String, Object>> parents = new ArrayList<>();
            Map<String, Object> current = root;
            for (int i = 0; i < path.size() - 1; i++) {
                parents.add(current);
                Object next = current.get(path.get(i));
                if (!(next instanceof Map)) {
                    if (node == null) break;
                    next = newNode();
                    current.put(path.get(i), next);
                }
                current = castNode(next);
            }
            if (parents.size() == path.size() - 1) {
                String last = path.get(path.size() - 1);
                if (node == null) current.remove(last);
                else current.put(last, node);
                // a node whose children all vanished is removed
                for (int i = parents.size() - 1; i >= 0 && current.isEmpty(); i--) {
                    parents.get(i).remove(path.get(i));
                    current = parents.get(i);
                }
            }
        }

        for (Registration registration : registrations) {
            List<String> at = registration.ref.path;
            boolean fire;
            if (isPrefix(at, path)) {
                fire = true;
            } else if (isPrefix(path, at)) {
                List<String> rest = at.subList(path.size(), at.size());
                fire = !equalNodes(find(old, rest), find(node, rest));
            } else {
                fire = false;
            }
            if (fire) deliver(registration, snapshot(registration.ref));
        }
    }

    synchronized void listen(DatabaseReference ref, ValueEventListener listener, boolean once) {
        if (once) {
            deliver(new Registration(ref, listener), snapshot(ref));
        } else {
            Registration registration = new Registration(ref, listener);
            registrations.add(registration);
            deliver(registration, snapshot(ref));
        }
    }

    synchronized void unlisten(DatabaseReference ref, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration registration = registrations.get(i);
            if (registration.listener == listener && registration.ref.path.equals(ref.path)) {
                registration.removed = true;
                registrations.remove(i);
            }
        }
    }

    // ---- tree helpers ----

    static Map<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castNode(Object node) {
        return (Map<String, Object>) node;
    }

    /** As the real client, refuses a key holding '.', '#', '$', '[' or ']'. */
    static List<String> splitPath(String path) {
        if (path.matches(".*[.#$\\[\\]].*")) {
            throw new DatabaseException("Invalid Firebase Database path: " + path
                    + ". Keys must not contain '.', '#', '$', '[' or ']'");
        }
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) parts.add(part);
        }
        return parts;
    }

    /** The node at path; the root with no children counts as absent. */
    private Object valueAt(List<String> path) {
        return path.isEmpty() && root.isEmpty() ? null : find(root, path);
    }

    private static Object find(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = castNode(node).get(key);
        }
        return node;
    }

    private static Object copy(Object node) {
        if (node instanceof Map) {
            Map<String, Object> copy = newNode();
            for (Map.Entry<String, Object> entry : castNode(node).entrySet()) {
                copy.put(entry.getKey(), copy(entry.getValue()));
            }
            return copy;
        }
        if (node instanceof Date) return new Date(((Date) node).getTime());
        return node;
    }

    private static boolean equalNodes(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && prefix.equals(path.subList(0, prefix.size()));
    }

    private static void deliver(final Registration registration, final DataSnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!registration.removed) registration.listener.onDataChange(snapshot);
            }
        });
    }

    private static Integer asInt(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long value = Long.parseLong(key);
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) return null;
        return (int) value;
    }

    private static String base62(long value, int width) {
        char[] chars = new char[width];
        Arrays.fill(chars, '0');
        for (int i = width - 1; i >= 0 && value > 0; i--) {
            chars[i] = PUSH_CHARS.charAt((int) (value % PUSH_CHARS.length()));
            value /= PUSH_CHARS.length();
        }
        return new String(chars);
    }

    private static class Registration {
        final DatabaseReference ref;
        final ValueEventListener listener;
        boolean removed;

        Registration(DatabaseReference ref, ValueEventListener listener) {
            this.ref = ref;
            this.listener = listener;
        }
    }
}
