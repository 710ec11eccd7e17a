/*
 * Keeps an in-memory, process-wide map from random 16-character keys to sessions holding an access
 * level, an expiry time and a creator label. create drops expired entries first, then stores a new
 * key. resolve looks a key up and deletes it if it has expired. clear empties the map.
 */
package com.example.createtickcontroller.web;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebSessions {

    public enum Access { VIEWER, ADMIN }
    public record Session(Access access, long expiresAtMs, String createdFor) {}

    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] ALPHABET =
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();

    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms.
     */
    public static final long DEFAULT_DURATION_MS = 60L * 60L * 1000L;

    public static String create(Access access, long durationMs, String createdFor) {
        purgeExpired();
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            // Each character is drawn uniformly from the 62 letters and digits.
            sb.append(ALPHABET[RANDOM.nextInt(ALPHABET.length)]);
        }
        String key = sb.toString();
        sessions.put(key, new Session(access, System.currentTimeMillis() + durationMs, createdFor));
        return key;
    }

    public static Access resolve(String key) {
        // A null result means no access: the key is null, empty, unknown or expired.
        if (key == null || key.isEmpty()) return null;
        Session session = sessions.get(key);
        if (session == null) return null;
        // The comparison is strict, so a session still resolves in the exact millisecond of its
        // expiry.
        if (System.currentTimeMillis() > session.expiresAtMs()) {
            sessions.remove(key);
            return null;
        }
        return session.access();
    }

    private static void purgeExpired() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Session>> it = sessions.entrySet().iterator();
        while (it.hasNext()) if (now > it.next().getValue().expiresAtMs()) it.remove();
    }

    public static void clear() {
        sessions.clear();
    }
}
