package net.renvozo.sableflow;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/** Rate limiter for log output so a misbehaving object cannot flood the log. */
final class LogThrottle {

    private static final ConcurrentMap<String, Long> LAST_LOGGED_AT_MILLIS = new ConcurrentHashMap<>();

    private LogThrottle() {}

    /**
     * Returns {@code true} if {@code key} has not been logged within the configured
     * throttle window (see {@link SableFlowCompatConfig#WARN_THROTTLE_SECONDS}), and
     * records the current time for it as a side effect. Returns {@code false} either
     * when the window has not yet elapsed or when logging
     * ({@link SableFlowCompatConfig#WARN_LOGGING_ENABLED}) is disabled entirely.
     */
    static boolean shouldLog(String key) {
        if (!SableFlowCompatConfig.WARN_LOGGING_ENABLED.get()) return false;

        int throttleSeconds = SableFlowCompatConfig.WARN_THROTTLE_SECONDS.get();
        // A zero or negative window turns throttling off; every call logs and nothing is recorded.
        if (throttleSeconds <= 0) return true;

        long now = System.currentTimeMillis();
        // Multiplying by a long keeps large second counts from overflowing int; 30 gives 30000.
        long throttleMillis = throttleSeconds * 1000L;
        Long lastLoggedAt = LAST_LOGGED_AT_MILLIS.get(key);
        if (lastLoggedAt != null && now - lastLoggedAt < throttleMillis) {
            return false;
        }
        LAST_LOGGED_AT_MILLIS.put(key, now);
        return true;
    }
}
