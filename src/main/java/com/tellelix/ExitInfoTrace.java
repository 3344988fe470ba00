/*
 * Builds JSON describing the newest ANR exit record of the app, or a JSON array of thread
 * callstacks from any thread-dump text. getReport picks the record, parseTrace splits its trace
 * into per-thread TInfo entries with frames shortened by normFrame, selectThreads chooses which
 * threads to emit, and appendCallstacks writes them with esc guarding every string. The JSON is
 * assembled by hand. All methods are static with no shared state, and both public entry points
 * catch every Throwable and return null instead.
 */
package com.tellelix;

import android.content.Context;

import com.google.android.gms.internal.ads.b_2;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.StringOps;

public class ExitInfoTrace
{
    /**
     * Shortens an exit description to a one-line reason, e.g. "user request after error: Input
     * dispatching timed out (details)" becomes "Input dispatching timed out"; null, empty or
     * nothing-left input gives null.
     */
    private static String anrReason(String s)
    {
        if (s == null || s.isEmpty())
            return null;
        final String p = "user request after error: ";
        String d = s.trim();
        if (d.startsWith(p))
            d = d.substring(p.length());
        int stopidx = d.length();
        // Cuts at whichever of '(' or '{' comes first, so "a {x} (y)" keeps "a".
        char[] stopchars = {'(', '{'};
        for (char c : stopchars)
        {
            int idx = d.indexOf(c);
            if (idx >= 0 && idx < stopidx)
                stopidx = idx;
        }
        d = d.substring(0, stopidx).trim();
        // Limits the reason to its first 64 characters after trimming.
        if (d.length() > 64)
            d = d.substring(0, 64);
        return d.isEmpty() ? null : d;
    }

    /**
     * Writes a JSON array with one object per selected thread; a maxdepth of zero or less means 64
     * frames.
     */
    private static void appendCallstacks(StringBuilder b, List<TInfo> ti, int maxannr, int maxdepth)
    {
        if (maxdepth <= 0) {
            maxdepth = 64;
        }

        b.append("[");
        boolean first = true;
        for (TInfo t : selectThreads(ti, maxannr))
        {
            if (!first) {
              b.append(",");
            }
            b.append("{\"name\":\"").append(esc(t.name)).append("\"");
            b.append(",\"state\":\"").append(esc(t.state)).append("\"");

            b.append(",\"callstack\":[");
            // Only the first maxdepth frames (the top of the stack) are written, so a 100-frame
            // thread with maxdepth 20 gets 20 entries.
            int framecount = t.frames.size() < maxdepth ? t.frames.size() : maxdepth;
            for (int i = 0; i < framecount; i++)
            {
                if (i != 0)
                    b.append(",");
                b.append("{\"func\":\"").append(esc(t.frames.get(i))).append("\"}");
            }

            b.append("]}");
            first = false;
        }
        b.append("]");
    }

    /**
     * Parses thread-dump text from the reader and returns the callstack array alone, or null when
     * no thread header was found or anything fails; the reader is not closed here.
     */
    public static String buildCallstacks(Reader r, int maxannr, int maxdepth)
    {
        try
        {
            List<TInfo> ti = parseTrace(new BufferedReader(r));
            if (ti == null || ti.isEmpty())
                return null;
            StringBuilder b = new StringBuilder(4096);
            appendCallstacks(b, ti, maxannr, maxdepth);
            return b.toString();
        }
        catch (Throwable ex) { }
        return null;
    }

    /**
     * Produces the full report object: version, timestamp, optional age and awake values, fixed
     * placeholder fields, the shortened reason as "msg" when there is one, and the callstacks.
     * version must be non-null, since esc reads its length.
     */
    private static String buildReport(android.app.ApplicationExitInfo anr, List<TInfo> ti,
      int maxannr, int maxdepth, int cpu, String version,
      long ts_prev_anr, long ts_prev_awake)
    {
        StringBuilder b = new StringBuilder(8192);

        b.append("{\"title\":\"ANR Report\"")
            .append(",\"ver\":\"").append(esc(version)).append("\"")
            .append(",\"time\":").append(anr.getTimestamp());

        // Age is written only when a previous ANR time is given and is not later than this one,
        // e.g. 125000 ms against 5000 ms gives 120; "awake" is written only together with age and
        // only when ts_prev_awake is not negative.
        if (ts_prev_anr > 0)
            // seconds elapsed since the previous ANR
            if (anr.getTimestamp() >= ts_prev_anr)
            {
                b.append(",\"age\":").append((anr.getTimestamp() - ts_prev_anr)/1000);
                if (ts_prev_awake >= 0)
                    b.append(",\"awake\":").append(ts_prev_awake);
            }


        b.append(",\"device\":\"").append("X").append("\"")
        .append(",\"retry\":").append(cpu)
        .append(",\"cpu\":\"").append("X").append("\"");

        b.append(",\"type\":\"EXITINFO\",\"info\":\"\"");

        String r = anrReason(anr.getDescription());
        if (r != null)
            b.append(",\"msg\":\"").append(esc(r)).append("\"");

        // Without a parsed trace the report still carries "callstacks":[].
        if (ti == null)
            ti = new ArrayList<>();
        b.append(",\"callstacks\":");
        appendCallstacks(b, ti, maxannr, maxdepth);
        b.append("}");

        return b.toString();
    }

    /**
     * Keeps strings inside JSON quotes by replacing rather than escaping: '"' and '\' become '`'
     * and every control character below space becomes a space, so length never changes.
     */
    private static String esc(String s)
    {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\"' || c == '\\')
                b.append('`');
            else if (c < ' ')
                b.append(' ');
            else
                b.append(c);
        }
        return b.toString();
    }

    /**
     * Returns the first thread with that exact name, or null.
     */
    private static TInfo findByName(List<TInfo> l, String name)
    {
        for (TInfo t : l)
            if (t.name.equals(name))
                return t;
        return null;
    }

    /**
     * Returns the report for the newest ANR exit record whose timestamp is greater than maxts, so
     * passing the time of an already reported ANR skips it; returns null below Android 11, when no
     * such record exists, or on any failure.
     */
    public static String getReport(long maxts, int maxannr,
      int maxdepth, int cpu, String version,
      long ts_prev_anr, long ts_prev_awake)
    {
        try
        {
            // ApplicationExitInfo exists only from API level 30 (R).
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R)
                return null;

            // Needs a current Unity activity; if there is none the resulting exception is caught
            // below and null is returned.
            Context context = UnityPlayer.currentActivity.getApplicationContext();

            android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
            if (activityManager == null)
                return null;

            android.app.ApplicationExitInfo anr = null;
            // Each element returned by b_2.n is cast to ApplicationExitInfo and kept only if it is
            // an ANR newer than both maxts and the best match so far.
            for (Object o : b_2.n(activityManager, context.getPackageName()))
            {
                android.app.ApplicationExitInfo ei = (android.app.ApplicationExitInfo) o;
                // compared by wall-clock timestamp, not by awake time
                if (ei.getReason() != android.app.ApplicationExitInfo.REASON_ANR)
                    continue;
                if (ei.getTimestamp() <= maxts)
                    continue;
                // Strictly greater, so of two records with the same timestamp the one met first is
                // kept.
                if (anr != null)
                    if (!(ei.getTimestamp() > anr.getTimestamp()))
                        continue;
                anr = ei;
            }
            if (anr == null)
                return null;

            // A record may have no trace; the report is then built with an empty callstack list,
            // and the stream is closed even if parsing throws.
            java.io.InputStream s = anr.getTraceInputStream();
            List<TInfo> ti = null;
            if (s != null)
                try
                {
                    ti = parseTrace(new BufferedReader(new java.io.InputStreamReader(s, "UTF-8")));
                }
                finally
                {
                    try { s.close(); } catch (Exception ex) { }
                }
            return buildReport(anr, ti, maxannr, maxdepth, cpu, version, ts_prev_anr, ts_prev_awake);
        }
        catch (Throwable ex) { }
        return null;
    }

    /**
     * Turns one trimmed "at ..." or "native: ..." line into a short frame name; a native line that
     * does not split into "#NN pc ADDRESS rest" is returned unchanged.
     */
    private static String normFrame(String line)
    {
        if (line.startsWith("at "))
        {
            String fr = line.substring(3);
            // Java frame: the text in the last parentheses is the source location
            int pr = fr.lastIndexOf('(');
            if (pr > 0 && fr.endsWith(")"))
            {
                String filename = StringOps.slice(1, pr + 1, fr);
                if (filename.equalsIgnoreCase("Native method"))
                    filename = "native";
                fr = fr.substring(0, pr) + " [" + filename + "]";
            }

            return fr;
        }
        else
        {
            // Native frame: "#NN pc ADDRESS PATH (SYMBOL) ..."
            String[] pr = line.substring(8).trim().split("\\s+", 4);
            // substring(8) drops "native: "; the split keeps everything after the address in
            // pr[3], so "#00 pc 0001a2b0 /system/lib64/libc.so (abort+164) (BuildId: 12ab)" gives
            // pr[2] = "0001a2b0" and pr[3] = "/system/lib64/libc.so (abort+164) (BuildId: 12ab)".
            if (pr.length == 4 && pr[1].equals("pc"))
            {
                String filename = pr[3];

                String buildid = null;
                // Scans only the first " (" group, tracking nesting so a symbol such as "f(int)"
                // is read whole; in the example the text taken is "abort+164".
                int k = filename.indexOf(" (");
                if (k >= 0)
                {
                    int btr_depth = 0;
                    int btr_start = k + 2;
                    for (k = k + 2; k < filename.length() && btr_depth >= 0; k++)
                        if (filename.charAt(k) == '(')
                            btr_depth++;
                        else if (filename.charAt(k) == ')')
                            btr_depth--;

                    // A depth below zero means the matching ')' was found and k stands one past
                    // it; an unclosed group keeps buildid null.
                    if (btr_depth < 0)
                    {
                        String b = filename.substring(btr_start, k - 1);
                        if (!b.startsWith("BuildId") && !b.equals("???"))
                            buildid = b.replace(" ", "");
                    }
                    // Keeps only the path before " (", e.g. "/system/lib64/libc.so".
                    filename = filename.substring(0, btr_start - 2);
                }

                // Reduces the path to its last segment, so the example yields "abort+164 [libc.so
                // pc 0001a2b0]".
                k = filename.lastIndexOf('/');
                if (k >= 0)
                    filename = filename.substring(k + 1);

                if (buildid != null)
                    return buildid + " [" + filename + " pc " + pr[2] + "]";


                // With no usable symbol the example would read "libc.so [pc 0001a2b0]".
                line = filename + " [pc " + pr[2] + "]";
            }
        }
        return line;
    }

    /**
     * Reads the dump line by line, starting a TInfo at each thread header and collecting its frame
     * lines until a blank line; returns every thread in dump order, possibly an empty list.
     */
    private static List<TInfo> parseTrace(BufferedReader r) throws Exception
    {
        // Matches an unindented header such as "\"main\" prio=5 tid=1 Blocked", capturing name,
        // numeric tid and state; the state is upper-cased below to "BLOCKED".
        String thr_re = "^\"(.+)\"(?: daemon)? prio=\\d+ tid=(\\d+) (\\S+)";

        Pattern thr_pat = Pattern.compile(thr_re);

        TInfo ti = null;
        List<TInfo> ilist = new ArrayList<>();

        for (;;)
        {
            String line = r.readLine();
            if (line == null)
                break;
            Matcher thr_mtch = thr_pat.matcher(line);
            if (thr_mtch.find())
            {
                ti = new TInfo();
                ti.name = thr_mtch.group(1);
                ti.tid = Integer.parseInt(thr_mtch.group(2));
                ti.state = thr_mtch.group(3).toUpperCase();
                ilist.add(ti);
                continue;
            }
            // Lines before the first header or after a thread's blank line are skipped until the
            // next header.
            if (ti == null)
                continue;
            line = line.trim();
            // Only trimmed lines starting with "at " or "native: " become frames; lock and other
            // detail lines are dropped.
            if (line.isEmpty())
                ti = null;
            else if (line.startsWith("at ") || line.startsWith("native: "))
                ti.frames.add(normFrame(line));
        }

        return ilist;
    }

    /**
     * Picks "main" first, then "UnityMain", then BLOCKED threads in dump order; main and UnityMain
     * are added whatever maxcount is, so with both present and maxcount 3 at most one BLOCKED
     * thread follows.
     */
    private static List<TInfo> selectThreads(List<TInfo> tset, int maxcount)
    {
        List<TInfo> l = new ArrayList<>();
        if (tset == null)
            return l;

        TInfo main_ti = findByName(tset, "main");
        if (main_ti != null)
            l.add(main_ti);

        TInfo unitymain_ti = findByName(tset, "UnityMain");
        if (unitymain_ti != null && unitymain_ti != main_ti)
            l.add(unitymain_ti);

        for (TInfo t : tset)
        {
            if (l.size() >= maxcount)
                break;
            if (t == main_ti || t == unitymain_ti)
                continue;
            if (t.state.equals("BLOCKED"))
                l.add(t);
        }

        return l;
    }

    /**
     * One thread of a parsed dump; the defaults stand until parseTrace fills them from the header.
     */
    public static class TInfo
    {
        String name;
        int tid;
        String state;
        List<String> frames;

        public TInfo()
        {
            name = "";
            tid = -1;
            state = "";
            frames = new ArrayList<>();
        }
    }

}
