package com.tellelix.vkquality;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.internal.ads.b_2;
import com.tellelix.ANRWatchCat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Tracks incidents (native crash / java crash / ANR) in Vulkan sessions and keeps a cooldown
 * that holds the following boots on GLES once enough incidents were counted.
 *
 * <ul>
 *   <li>Incidents arrive through {@link ANRWatchCat#incidentListener} or are found on the next
 *       boot by scanning crash report files and, on API 30+, the app exit reasons.</li>
 *   <li>Also resolves a user API override and caches the result of the Vulkan probe.</li>
 * </ul>
 */
public class VkQualityHealth {

    private static final String TAG = "VKQ";
    private static final String PREFS_NAME = "vkq_health";

    public static final int INCIDENT_NATIVE = 1;
    public static final int INCIDENT_JAVA = 2;
    public static final int INCIDENT_ANR = 3;

    /** Window within which crash/AEI timestamps are treated as the same event. */
    private static final long REPORT_MATCH_WINDOW_MS = 120_000L;
    private static final long AEI_DEDUP_WINDOW_MS = 120_000L;
    private static final int DEFAULT_BOOT_BUDGET_MS = 2000;

    /**
     * User override API values (u_api pref).
     */
    public static final int OVERRIDE_NONE = 0;
    public static final int OVERRIDE_GLES = 1;
    public static final int OVERRIDE_VULKAN = 2;

    /** Max bytes of a report file to inspect for classification. */
    private static final int REPORT_READ_MAX = 65_536;

    // ── Crash report class tags ──────────────────────────────────────────────
    // g=glAttributed, v=vkAttributed, u=unknown/unreadable
    private static final String CLS_GLES = "g";
    private static final String CLS_VULKAN = "v";
    private static final String CLS_UNKNOWN = "u";

    private static final String DEFAULT_VK_PATTERNS = "vulkan.,libvulkan";
    private static final String DEFAULT_GL_PATTERNS = "libGLES,libEGL";

    private static final long PROBE_CACHE_TTL_MS = 7L * 24L * 60L * 60L * 1000L;

    /** Staged data file whose size and CRC key the probe cache. */
    private static final String STAGED_LIST_NAME = "vkqualitydata.vkq";

    private static volatile Context appContext;

    public static volatile String bootInfo = "";

    public static void install(Context context) {
        appContext = context.getApplicationContext();
        try {
            ANRWatchCat.incidentListener = new ANRWatchCat.IncidentListener() {
                @Override
                public void onIncident(int incidentType) {
                    recordIncident(incidentType);
                }
            };
        } catch (Throwable ignore) {
        }
    }

    /**
     * One-call boot gate: scans crash records into the incident count, then consumes it.
     *
     * @return 1 while a cooldown is active, 0 otherwise
     */
    public static int applyBootGate(Context context) {
        // The scan runs first so that incidents of the previous session can trip the gate on this
        // boot.
        scanBootGate(context);
        return consumeBootGate(context);
    }

    /**
     * Starts a cooldown once the incident threshold is reached.
     *
     * @return 1 while a cooldown is active, 0 otherwise
     */
    public static int consumeBootGate(Context context) {
        try {
            SharedPreferences p = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // A wipe also removes the policy keys, so p_en reads 0 until setPolicy runs again in
            // this build.
            if (ensureVersionGuard(context, p)) return 0; // fresh state this build — don't carry over state
            int enabled = p.getInt("p_en", 0);
            if (enabled != 1) return 0; // rollout not active
            int sessionIncidents = p.getInt("s_count", 0);
            long now = System.currentTimeMillis();
            long until = p.getLong("s_until", 0L);
            int threshold = Math.max(1, p.getInt("p_n", 1));

            // Threshold reached: start a cooldown whose length escalates with each trip
            if (sessionIncidents >= threshold && now >= until) {
                int trips = p.getInt("s_trips", 0);
                float baseHours = p.getFloat("p_h", 24f);
                float esc = Math.max(1f, p.getFloat("p_esc", 1f));
                float hMax = p.getFloat("p_hmax", 168f);
                // Hours grow geometrically with the trip count and are capped before converting to
                // ms. For example, p_h 24, p_esc 2 and s_trips 2 give 24·2² = 96 h, which is
                // 345,600,000 ms. With s_trips 3 the result is 192 h, capped to 168 h.
                long dur = (long) ((float) Math.min(baseHours * Math.pow(esc, trips), hMax) * 3_600_000f);
                until = now + dur;
                // One edit starts the cooldown, bumps the trip count and zeroes s_count. Without
                // the reset, the same incidents would trip again as soon as this cooldown expires.
                // The probe cache is dropped so the first boot after the cooldown probes again.
                clearProbeCache(p.edit().putLong("s_until", until).putInt("s_trips", trips + 1).putInt("s_count", 0)).apply();
            }

            if(now < until) {
                // Cooling down
                return 1;
            }
            boolean systemWasTripped = until != 0L;

            if(systemWasTripped) {
                // Cooldown expired: clear it; s_trips keeps the escalation
                p.edit().putLong("s_until", 0L).apply();
            }
            return 0;
        } catch (Throwable ignore) {
            return 0;
        }
    }

    /**
     * Returns the user-chosen API if user overrides are enabled, else 0. A Vulkan override is
     * dropped when a crash of a user-forced Vulkan session is found.
     */
    public static int resolveUserOverride(Context context) {
        try {
            SharedPreferences p = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (ensureVersionGuard(context, p)) return 0; // stale override from previous build — ignore
            if (p.getInt("p_uo", 0) != 1) return 0;
            int api = p.getInt("u_api", OVERRIDE_NONE);
            if (api == OVERRIDE_NONE) return 0;
            if (api == OVERRIDE_VULKAN && scanUserForcedVulkanCrash(context, p)) {
                p.edit().putInt("u_api", OVERRIDE_NONE)
                        .putLong("u_clearedTs", System.currentTimeMillis())
                        .apply();
                return 0;
            }
            return api;
        } catch (Throwable ignore) {
        }
        return 0;
    }

    /**
     * Stores the user override API and resets the cleared marker.
     */
    public static void setUserOverride(Context context, int api) {
        try {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putInt("u_api", api)
                    .putLong("u_setTs", System.currentTimeMillis())
                    .putLong("u_clearedTs", 0L)
                    .commit();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Records the API chosen for this session.
     *
     * @param decidedVulkan true if Vulkan is used
     * @param userForced    true if user override forced the decision
     */
    public static void recordBootDecision(Context context, boolean decidedVulkan, boolean userForced) {
        try {
            // The tag is one of "vk", "gl", "vku" or "glu". The scans compare it exactly, so a
            // user-forced "vku" session never counts toward the boot gate.
            String api = (decidedVulkan ? "vk" : "gl") + (userForced ? "u" : "");
            SharedPreferences p = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            p.edit().putString("s_sessionApi", api)
                    .putLong("s_sessionStart", System.currentTimeMillis())
                    .apply();
            // Tag the process summary so the next boot's AEI scan can attribute this session.
            if (Build.VERSION.SDK_INT >= 30) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null)
                    am.setProcessStateSummary(api.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Adds incidents of the previous Vulkan session found in crash report files and, if
     * enabled, in the app exit reasons to the incident count.
     */
    public static void scanBootGate(Context context) {
        try {
            SharedPreferences p = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (ensureVersionGuard(context, p)) return; // fresh state this build — don't carry over state
            if (p.getInt("p_en", 0) != 1) return;
            int session = p.getInt("s_count", 0);
            // Native reports are scanned before exit reasons on purpose. scanNativeReports writes
            // s_lastIncidentTs, and scanExitReasons reads it to skip the exit of the same crash.
            // apply() updates the in-memory values at once, so the second scan sees the new value.
            session += scanNativeReports(context, p);
            if (p.getInt("p_aei", 1) == 1)
                session += scanExitReasons(context, p);
            // This re-reads the stored count, so nothing is written when neither scan added
            // anything.
            if (session != p.getInt("s_count", 0)) {
                p.edit().putInt("s_count", session).apply();
            }
        } catch (Throwable ignore) {
        }
    }

    public static void markSessionHealthy(Context context) {
        try {
            SharedPreferences p = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // The incident count restarts after every healthy session, so the threshold counts
            // only incidents since the last healthy session.
            SharedPreferences.Editor ed = p.edit().putInt("s_count", 0);
            // Trips reset only after a healthy Vulkan session with no cooldown pending
            if (p.getLong("s_until", 0L) == 0L && "vk".equals(p.getString("s_sessionApi", ""))) {
                ed.putInt("s_trips", 0);
            }
            ed.apply();
        } catch (Throwable ignore) {
        }
    }

    public static void recordIncident(int incidentType) {
        // Native crashes are picked up from crash reports on the next boot.
        if (incidentType == INCIDENT_NATIVE) return;
        try {
            Context c = appContext;
            if (c == null) return;
            SharedPreferences p = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            // A non-ANR incident in a user-forced Vulkan session drops the override
            if (incidentType != INCIDENT_ANR
                    && "vku".equals(p.getString("s_sessionApi", ""))
                    && p.getInt("u_api", OVERRIDE_NONE) == OVERRIDE_VULKAN) {
                // commit() writes to disk before returning, while apply() may not finish if the
                // process ends right after the incident.
                p.edit().putInt("u_api", OVERRIDE_NONE)
                        .putLong("u_clearedTs", System.currentTimeMillis())
                        .commit();
            }

            if (p.getInt("p_en", 0) != 1) return;
            if (!"vk".equals(p.getString("s_sessionApi", ""))) return;
            if (!typeCounts(p, incidentType)) return;
            long now = System.currentTimeMillis();
            int win = p.getInt("p_win", 0);
            // p_win is in seconds from session start, and 0 disables the check. With p_win 60, an
            // incident 61,000 ms after start is ignored.
            if (win > 0 && now - p.getLong("s_sessionStart", 0L) > win * 1000L) return;
            p.edit()
                    .putInt("s_count", p.getInt("s_count", 0) + 1)
                    .putLong("s_lastIncidentTs", now)
                    .commit();
        } catch (Throwable ignore) {
        }
    }

    private static int scanNativeReports(Context context, SharedPreferences p) {
        int added = 0;
        try {
            if (!"vk".equals(p.getString("s_sessionApi", ""))) return 0;
            long sessionStart = p.getLong("s_sessionStart", 0L);
            long lastUeTs = p.getLong("s_lastUeTs", 0L);
            int win = p.getInt("p_win", 0);
            long maxSeen = lastUeTs;
            for (File f : listCrashReports(context)) {
                long mtime = f.lastModified();
                // This skips reports already seen in an earlier scan or written before this
                // session started.
                if (mtime <= lastUeTs || mtime < sessionStart) continue;
                // The high-water mark advances before the window check, so out-of-window reports
                // are not examined again next boot.
                if (mtime > maxSeen) maxSeen = mtime;
                // The p_win window is applied to the report's mtime rather than to the current
                // time.
                if (win > 0 && mtime - sessionStart > win * 1000L) continue;
                boolean count;
                if (p.getInt("p_rf", 0) == 1) {
                    String pre = classifyReport(p, f);
                    count = classCounts(p, pre);
                    // The last class is kept only for getStateInfo.
                    p.edit().putString("s_lastCls", pre).apply();
                } else {
                    // When the report filter is off, p_cn alone decides whether every report in
                    // the window counts.
                    count = p.getInt("p_cn", 1) == 1;
                }
                if (count) {
                    added++;
                    // This mtime becomes the reference point for deduplicating exit reasons in
                    // scanExitReasons.
                    p.edit().putLong("s_lastIncidentTs", mtime).apply();
                }
            }
            if (maxSeen != lastUeTs) {
                p.edit().putLong("s_lastUeTs", maxSeen).apply();
            }
        } catch (Throwable ignore) {
        }
        return added;
    }

    /**
     * Whether a crash report newer than both the override time and the last seen report
     * exists after a user-forced Vulkan session.
     */
    private static boolean scanForcedVulkanReports(Context context, SharedPreferences p) {
        try {
            if (!"vku".equals(p.getString("s_sessionApi", ""))) return false;
            long setTs = p.getLong("u_setTs", 0L);
            long lastUeTs = p.getLong("u_lastUeTs", 0L);
            boolean found = false;
            long maxSeen = lastUeTs;
            for (File f : listCrashReports(context)) {
                long mtime = f.lastModified();
                if (mtime > maxSeen) maxSeen = mtime;
                // A report must be newer than both the override time and the last scan. Unlike
                // scanNativeReports, there is no session-start or window bound. The mark advances
                // over every file seen.
                if (mtime > lastUeTs && mtime > setTs) found = true;
            }
            if (maxSeen != lastUeTs) {
                p.edit().putLong("u_lastUeTs", maxSeen).apply();
            }
            return found;
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * Whether a user-forced Vulkan session crashed, from crash reports or, on API 30+,
     * from crash exit reasons tagged "vku".
     */
    private static boolean scanUserForcedVulkanCrash(Context context, SharedPreferences p) {
        boolean found = scanForcedVulkanReports(context, p);
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    long setTs = p.getLong("u_setTs", 0L);
                    long lastAeiTs = p.getLong("u_lastAeiTs", 0L);
                    long newestSeen = lastAeiTs;
                    for (Object o : b_2.n(am, context.getPackageName())) {
                        ApplicationExitInfo info = (ApplicationExitInfo) o;
                        long ts = info.getTimestamp();
                        if (ts > newestSeen) newestSeen = ts;
                        // Exits from before the user set the override, or already scanned, are
                        // ignored. newestSeen is updated first so they are not scanned again.
                        if (ts <= lastAeiTs || ts <= setTs) continue;
                        int reason = info.getReason();
                        if (reason != ApplicationExitInfo.REASON_CRASH
                                && reason != ApplicationExitInfo.REASON_CRASH_NATIVE) continue;
                        byte[] summary = info.getProcessStateSummary();
                        // Only sessions tagged "vku" by recordBootDecision match. Plain "vk"
                        // sessions leave the override alone.
                        if (summary != null && "vku".equals(new String(summary, StandardCharsets.UTF_8))) {
                            found = true;
                        }
                    }
                    if (newestSeen != lastAeiTs) {
                        p.edit().putLong("u_lastAeiTs", newestSeen).apply();
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        return found;
    }

    /**
     * Counts exit reasons (API 30+) of Vulkan sessions newer than the last scan. Exits close to
     * an incident already counted in-session are skipped.
     */
    private static int scanExitReasons(Context context, SharedPreferences p) {
        int added = 0;
        if (Build.VERSION.SDK_INT < 30) return 0;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) return 0;
            long dedup = p.getLong("s_lastAeiTs", 0L);
            long newestSeen = dedup;
            long lastKilled = p.getLong("s_lastIncidentTs", 0L);
            for (Object o : b_2.n(am, context.getPackageName())) {
                ApplicationExitInfo info = (ApplicationExitInfo) o;
                long ts = info.getTimestamp();
                // Exits at or before the stored mark were handled by an earlier boot.
                if (ts <= dedup) continue;
                if (ts > newestSeen) newestSeen = ts;

                int type;
                switch (info.getReason()) {
                    case ApplicationExitInfo.REASON_CRASH_NATIVE:
                        type = INCIDENT_NATIVE;
                        break;
                    case ApplicationExitInfo.REASON_CRASH:
                        type = INCIDENT_JAVA;
                        break;
                    case ApplicationExitInfo.REASON_ANR:
                        type = INCIDENT_ANR;
                        break;
                    default:
                        continue;
                }
                byte[] summary = info.getProcessStateSummary();
                // Exits with no summary, or with any tag other than "vk", never count. That covers
                // GLES and user-forced sessions.
                if (summary == null) continue; // untagged session
                if (!"vk".equals(new String(summary, StandardCharsets.UTF_8))) continue;
                // Same event as an incident already counted
                if (lastKilled != 0L && Math.abs(ts - lastKilled) < AEI_DEDUP_WINDOW_MS) continue;
                boolean count;
                // Native exits are counted through the report matched by timestamp only when the
                // report filter is on. Otherwise p_cn decides. Java and ANR exits follow
                // typeCounts.
                if (type == INCIDENT_NATIVE && p.getInt("p_rf", 0) == 1) {
                    String pre = classifyCrashReport(context, p, ts);
                    count = classCounts(p, pre);
                    p.edit().putString("s_lastCls", pre).apply();
                } else if (type == INCIDENT_NATIVE) {
                    count = p.getInt("p_cn", 1) == 1;
                } else {
                    count = typeCounts(p, type);
                }
                if (count) added++;
            }
            if (newestSeen != dedup) {
                p.edit().putLong("s_lastAeiTs", newestSeen).apply();
            }
        } catch (Throwable ignore) {
        }
        return added;
    }

    /**
     * Java counts by default and ANR does not. Native always returns false here, because native
     * crashes are counted only from reports and exit reasons.
     */
    private static boolean typeCounts(SharedPreferences p, int type) {
        switch (type) {
            case INCIDENT_JAVA:
                return p.getInt("p_cj", 1) == 1;
            case INCIDENT_ANR:
                return p.getInt("p_ca", 0) == 1;
            default:
                return false;
        }
    }

    public static void setPolicy(Context c, int enabled, int countNative, int countJava, int countAnr,
                                 int requireWindowed, int threshold, int windowSec,
                                 float initialHours, float escalation, float maxHours,
                                 int useExitInfo, int reportFilter, int countGles,
                                 int countUnknown, int guardDepth,
                                 String vkPatterns, String glPatterns, int userOverride, int bootBudget) {
        try {
            c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putInt("p_en", enabled)
                    .putInt("p_cn", countNative)
                    .putInt("p_cj", countJava)
                    .putInt("p_ca", countAnr)
                    .putInt("p_cw", requireWindowed)
                    .putInt("p_n", threshold)
                    .putInt("p_win", windowSec)
                    .putFloat("p_h", initialHours)
                    .putFloat("p_esc", escalation)
                    .putFloat("p_hmax", maxHours)
                    .putInt("p_aei", useExitInfo)
                    .putInt("p_rf", reportFilter)
                    .putInt("p_rgl", countGles)
                    .putInt("p_ru", countUnknown)
                    .putInt("p_rd", guardDepth)
                    .putString("p_rlv", vkPatterns != null && !vkPatterns.isEmpty() ? vkPatterns : DEFAULT_VK_PATTERNS)
                    .putString("p_rlg", glPatterns != null && !glPatterns.isEmpty() ? glPatterns : DEFAULT_GL_PATTERNS)
                    .putInt("p_uo", userOverride)
                    .putInt("p_bms", bootBudget)
                    .putInt("s_vc", getVersionCode(c))
                    .apply();
        } catch (Throwable ignore) {
        }
    }

    public static String getStateInfo(Context c) {
        try {
            SharedPreferences p = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            long until = p.getLong("s_until", 0L);
            long now = System.currentTimeMillis();
            boolean cooling = now < until;
            // The format is "cooling,minutesLeft,trips,count,lastClass". For example, 5,400,000 ms
            // left gives 90.
            return (cooling ? "1" : "0") + ","
                    + (cooling ? (until - now) / 60000L : 0L) + ","
                    + p.getInt("s_trips", 0) + ","
                    + p.getInt("s_count", 0) + ","
                    + p.getString("s_lastCls", "-");
        } catch (Throwable ignore) {
            return "0,0,0,0,-";
        }
    }

    // ── Classification ───────────────────────────────────────────────────────

    /**
     * Whether a class should count under the current filter settings.
     */
    private static boolean classCounts(SharedPreferences p, String pre) {
        // A Vulkan class always counts. GLES counts only with p_rgl=1, and every other class,
        // including unknown, only with p_ru=1.
        if (CLS_VULKAN.equals(pre)) return true;
        if (CLS_GLES.equals(pre)) return p.getInt("p_rgl", 0) == 1;
        return p.getInt("p_ru", 0) == 1;
    }

    /**
     * Classifies a report by the library patterns found in its head.
     */
    private static String classifyReport(SharedPreferences p, File f) {
        try {
            String c = readHead(f, REPORT_READ_MAX).toLowerCase(Locale.US);
            // Only look at frames above the configured depth
            int depth = p.getInt("p_rd", 8);
            if (depth > 0) {
                int end = c.indexOf(String.format(Locale.US, "#%02d pc", depth));
                // The end > 0 check means a marker at index 0 leaves the text uncut rather than
                // empty.
                if (end > 0) c = c.substring(0, end);
            }
            // Vulkan patterns are checked first, so a head matching both lists is classed as
            // Vulkan.
            if (matchesAny(c, p.getString("p_rlv", DEFAULT_VK_PATTERNS))) return CLS_VULKAN;
            if (matchesAny(c, p.getString("p_rlg", DEFAULT_GL_PATTERNS))) return CLS_GLES;
        } catch (Throwable ignore) {
        }
        return CLS_UNKNOWN;
    }

    /**
     * Classifies the report matching an AEI timestamp.
     */
    private static String classifyCrashReport(Context context, SharedPreferences p, long ts) {
        File f = findCrashReport(context, ts);
        if (f == null) return CLS_UNKNOWN;
        return classifyReport(p, f);
    }

    /**
     * Newest crash report whose mtime is within ±REPORT_MATCH_WINDOW_MS.
     */
    private static File findCrashReport(Context context, long ts) {
        File best = null;
        for (File f : listCrashReports(context)) {
            long off = Math.abs(f.lastModified() - ts);
            if (off <= REPORT_MATCH_WINDOW_MS
                    && (best == null || f.lastModified() > best.lastModified()))
                best = f;
        }
        return best;
    }

    private static List<File> listCrashReports(Context context) {
        List<File> out = new ArrayList<>();
        // getExternalFilesDir can return null, for example when storage is unavailable. Both
        // directories are searched for "ue_*.dat".
        File[] dirs = {context.getExternalFilesDir(null), context.getFilesDir()};
        for (File dir : dirs) {
            if (dir == null) continue;
            File[] fs = dir.listFiles();
            if (fs == null) continue;
            for (File f : fs) {
                String n = f.getName();
                if (n.startsWith("ue_") && n.endsWith(".dat"))
                    out.add(f);
            }
        }
        return out;
    }

    private static boolean matchesAny(String textLower, String patterns) {
        if (patterns == null || patterns.isEmpty()) return false;
        for (String pat : patterns.split(",")) {
            // Entries are trimmed, lowercased and matched as substrings, and empty entries are
            // skipped. "vulkan., libvulkan" yields "vulkan." and "libvulkan".
            pat = pat.trim().toLowerCase(Locale.US);
            if (!pat.isEmpty() && textLower.contains(pat)) return true;
        }
        return false;
    }

    public static int getBootBudgetMs(Context context) {
        try {
            // The budget is clamped to 250–5000 ms. A stored 100 gives 250, and a stored 9000
            // gives 5000.
            return Math.max(250, Math.min(
                    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("p_bms", DEFAULT_BOOT_BUDGET_MS),
                    5000));
        } catch (Throwable ignore) {
            return DEFAULT_BOOT_BUDGET_MS;
        }
    }

    /**
     * Resets cooldown, incident and override state and the probe cache (testing).
     */
    public static void debugClear(Context c) {
        int vc = getVersionCode(c);
        clearProbeCache(c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong("s_until", 0L).putInt("s_count", 0).putInt("s_trips", 0)
                .putLong("s_lastIncidentTs", 0L).putLong("s_lastUeTs", 0L)
                .remove("s_lastCls")
                .putInt("u_api", OVERRIDE_NONE)
                .putLong("u_setTs", 0L).putLong("u_clearedTs", 0L)
                .putLong("u_lastAeiTs", 0L).putLong("u_lastUeTs", 0L)
                .putInt("s_vc", vc)).commit();
    }

    public static void debugForceTrip(Context c, int minutes) {
        clearProbeCache(c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong("s_until", System.currentTimeMillis() + minutes * 60_000L)).commit();
    }

    /**
     * Read-only: whether the boot gate would hold this boot on GLES.
     */
    public static boolean peekBootGateGles(Context c) {
        try {
            SharedPreferences p = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (p.getInt("p_en", 0) != 1) return false;
            if (System.currentTimeMillis() < p.getLong("s_until", 0L)) return true;
            // This reads only and does not run the version guard or the scans. It returns true
            // once the count has reached the threshold, before consumeBootGate starts the
            // cooldown.
            return p.getInt("s_count", 0) >= Math.max(1, p.getInt("p_n", 1));
        } catch (Throwable ignore) {
        }
        return false;
    }

    // ── Staged probe result cache ────────────────────────────────────────────

    /**
     * Whether PackageManager reports the Vulkan hardware feature.
     *
     * @return true if the feature is present or PackageManager can't answer
     */
    public static boolean deviceSupportsVulkan(Context c) {
        try {
            return c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_VULKAN_HARDWARE_VERSION);
        } catch (Throwable ignore) {
        }
        // If PackageManager throws, Vulkan is reported as supported.
        return true; // fail open if PackageManager can't answer
    }

    /**
     * Stamp of the staged data file: "size:crc32", "-" if missing, "-err" on read failure.
     */
    private static String stagedListStamp(Context c) {
        File f = new File(c.getFilesDir(), STAGED_LIST_NAME);
        if (!f.exists()) return "-";
        FileInputStream in = null;
        try {
            CRC32 crc = new CRC32();
            byte[] buf = new byte[8192];
            in = new FileInputStream(f);
            int n;
            while ((n = in.read(buf)) > 0) crc.update(buf, 0, n);
            // Any change to the file's size or bytes changes the stamp and so invalidates the
            // probe cache.
            return f.length() + ":" + crc.getValue();
        } catch (Throwable ignore) {
            return "-err";
        } finally {
            try { if (in != null) in.close(); } catch (Throwable ignore) {}
        }
    }

    /**
     * Persists the probe result keyed by build fingerprint, staged-data stamp and time.
     */
    public static void saveProbeCache(Context c, int api, String info) {
        try {
            c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putInt("c_api", api)
                    .putString("c_info", info)
                    .putString("c_fp", String.valueOf(Build.FINGERPRINT))
                    .putString("c_list", stagedListStamp(c))
                    .putLong("c_ts", System.currentTimeMillis())
                    .apply();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Loads the cached probe result if it was made on the same build fingerprint, with the same
     * staged data and is not older than PROBE_CACHE_TTL_MS.
     */
    public static boolean loadProbeCache(Context c, int[] api, String[] reason) {
        try {
            SharedPreferences p = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            int cachedApi = p.getInt("c_api", 0);
            String cachedInfo = p.getString("c_info", null);
            // A cached API of 0 means nothing was saved, or the cache was cleared by a trip or
            // debug call.
            if (cachedApi == 0 || cachedInfo == null) return false;
            if (!String.valueOf(Build.FINGERPRINT).equals(p.getString("c_fp", null))) return false;
            if (!stagedListStamp(c).equals(p.getString("c_list", null))) return false;
            // The TTL is 7 days, which is 604,800,000 ms.
            if (System.currentTimeMillis() - p.getLong("c_ts", 0L) > PROBE_CACHE_TTL_MS) return false;
            api[0] = cachedApi;
            reason[0] = cachedInfo;
            return true;
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * Removes the five persisted probe cache fields.
     */
    private static SharedPreferences.Editor clearProbeCache(SharedPreferences.Editor ed) {
        return ed.remove("c_api").remove("c_info").remove("c_fp").remove("c_list").remove("c_ts");
    }

    // ── Guard: wipe on versionCode bump ──────────────────────────────────

    /**
     * Wipes all persisted state when the app's versionCode differs from the stored one.
     *
     * @return true if the state was wiped
     */
    private static boolean ensureVersionGuard(Context c, SharedPreferences p) {
        int cur = getVersionCode(c);
        if (p.getInt("s_vc", 0) != cur) {
            // clear() is applied before the put, regardless of call order. Every key except s_vc
            // is removed, including policy, override and cache.
            p.edit().clear().putInt("s_vc", cur).apply();
            return true; // wiped
        }
        return false;
    }

    private static int getVersionCode(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (Throwable ignore) {
            // On failure this returns 0, which matches the s_vc default, so a failing lookup never
            // triggers a wipe.
            return 0;
        }
    }

    /**
     * Diagnostic: current override state. Returns "overrideApi,clearedFlag".
     */
    public static String getUserOverrideState(Context c) {
        try {
            SharedPreferences p = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            return p.getInt("u_api", OVERRIDE_NONE) + "," + (p.getLong("u_clearedTs", 0L) != 0L ? "1" : "0");
        } catch (Throwable ignore) {
            return "0,0";
        }
    }

    /**
     * Reads at most {@code max} bytes from the head of a file.
     */
    private static String readHead(File f, int max) throws IOException {
        // cap is at most 65,536, so the int cast cannot overflow. An empty file gives "".
        int cap = (int) Math.min(f.length(), max);
        byte[] buf = new byte[cap];
        int got = 0;
        FileInputStream in = new FileInputStream(f);
        try {
            while (got < cap) {
                int n = in.read(buf, got, cap - got);
                if (n <= 0) break; // EOF
                got += n;
            }
        } finally {
            in.close();
        }
        // A multibyte character cut at the cap boundary decodes as a replacement character, which
        // does not affect the ASCII pattern match.
        return new String(buf, 0, got, StandardCharsets.UTF_8);
    }

}
