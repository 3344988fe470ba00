/*
 * One Function1 runs one of several unrelated actions, chosen by caseIndex, which is fixed at
 * construction. Each action uses three captured objects whose types depend on that index. Case 0
 * turns an HttpURLConnection into a ResponseData holding the status, a body channel and lowercased
 * non-blank headers. Cases 1 to 3 forward the captured values and the argument to static handlers.
 * Any other index, including the session constructor's 4, records a client ID as the active
 * session in a preference map and evicts one stored string when the counter reaches the limit. Any
 * Throwable leaves invoke unchanged through rethrow.
 */
package app.http;

import android.app.Activity;

import adapters.StreamAdapters;

import call.CallInfo;

import channels.InputStreamChannel;

import com.google.android.ump.ConsentForm;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiNative;
import com.inmobi.media.Fa;
import com.inmobi.media.Pc;
import com.inmobi.media.je_2;
import com.velsavio.baconandroidsdk.internal.ump.UmpConsentManager;

import errors.Checks;

import http.HeaderMap;
import http.HttpStatusCode;
import http.ProtocolVersion;

import io.ktor.utils.io.s_2;
import io.ktor.utils.io.t_2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import kotlinx.coroutines.Job;

import preferences.PreferenceKey;
import preferences.PreferenceMap;

import prefs.PreferenceReader;

import request.RequestData;
import app.http.attribute.ResponseAdapterAttributeKeys;
import request.ResponseData;

import sessions.SessionStore;

import sources.StreamSource;

import state.SessionState;

public final class HttpResponseLambda implements Function1 {
    /**
     * Picks the branch in invoke: 0 to 3 select explicit cases, and every other value falls to the
     * session branch.
     */
    public final int caseIndex;

    /**
     * The captures are cast differently in each branch, so a constructor must store the types its
     * branch expects, or invoke throws ClassCastException.
     */
    public final Object captureC;

    public final Object captureD;

    public final Object captureE;

    /**
     * Constructor for case 0: it captures the coroutine context, the request and the call info.
     */
    public HttpResponseLambda(CoroutineContext coroutineContext, RequestData request, SessionState sessionState, CallInfo response) {
        this.caseIndex = 0;
        this.captureC = coroutineContext;
        this.captureD = request;
        this.captureE = response;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            int responseCode;
            HttpStatusCode httpStatusCode;
            t_2 body;
            switch (this.caseIndex) {
                case 0:
                    HttpURLConnection httpURLConnection = (HttpURLConnection) obj;
                    httpURLConnection.getClass();
                    // getResponseCode connects if needed and can throw IOException, which the
                    // outer catch rethrows unchanged.
                    responseCode = httpURLConnection.getResponseCode();
                    String responseMessage = httpURLConnection.getResponseMessage();
                    // A reason phrase from the server wins. Otherwise the code is looked up in
                    // byValue, and a code missing there, say 299, becomes a new status labelled
                    // Unknown Status Code.
                    if (responseMessage != null) {
                        httpStatusCode = new HttpStatusCode(responseCode, responseMessage);
                    } else {
                        HttpStatusCode knownStatusCode = (HttpStatusCode) HttpStatusCode.byValue.get(responseCode);
                        if (knownStatusCode == null) {
                            knownStatusCode = new HttpStatusCode(responseCode, "Unknown Status Code");
                        }
                        httpStatusCode = knownStatusCode;
                    }
                    CoroutineContext coroutineContext = (CoroutineContext) this.captureC;
                    // Codes equal to emptyBodyStatus or otherEmptyBodyStatus skip stream reading
                    // entirely and get s_2.b as the body.
                    boolean hasNoBody = CollectionsKt.listOf((Object[]) new Integer[]{Integer.valueOf(HttpStatusCode.emptyBodyStatus.value), Integer.valueOf(HttpStatusCode.otherEmptyBodyStatus.value)}).contains(responseCode);
                    CallInfo callInfo = (CallInfo) this.captureE;
                    if (hasNoBody) {
                        t_2.a.getClass();
                        body = s_2.b;
                    } else {
                        BufferedInputStream inputStream = null;
                        // HttpURLConnection throws IOException from getInputStream for error
                        // status codes, so the catch turns to the error stream for those
                        // responses.
                        try {
                            InputStream rawStream = httpURLConnection.getInputStream();
                            if (rawStream != null) {
                                // An already buffered stream is used as is; any other stream is
                                // wrapped with an 8192-byte buffer.
                                inputStream = rawStream instanceof BufferedInputStream ? (BufferedInputStream) rawStream : new BufferedInputStream(rawStream, 8192);
                            }
                        } catch (IOException e) {
                            // Fall back to the error stream when the regular body cannot be read
                            InputStream errorStream = httpURLConnection.getErrorStream();
                            if (errorStream != null) {
                                inputStream = errorStream instanceof BufferedInputStream ? (BufferedInputStream) errorStream : new BufferedInputStream(errorStream, 8192);
                            }
                        }
                        // If neither stream is available, the body falls back to s_2.b, the same
                        // as for an empty-body status.
                        if (inputStream != null) {
                            StreamAdapters.INSTANCE.getClass();
                            body = new InputStreamChannel(new StreamSource(inputStream), coroutineContext);
                        } else {
                            t_2.a.getClass();
                            body = s_2.b;
                        }
                    }
                    Map<String, List<String>> headerFields = httpURLConnection.getHeaderFields();
                    headerFields.getClass();
                    // LinkedHashMap keeps the connection's header order, and mapCapacity sizes it
                    // for the entry count.
                    Map lowerCaseHeaders = new LinkedHashMap(MapsKt.mapCapacity(headerFields.size()));
                    for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                        String key = entry.getKey();
                        // HttpURLConnection reports the status line under a null key, which
                        // becomes an empty key here so the next loop drops it. Other keys are
                        // lowercased with the default locale, for example Content-Type to
                        // content-type. Keys that differ only in case collapse, and the later one
                        // wins.
                        if (key != null) {
                            Locale locale = Locale.getDefault();
                            locale.getClass();
                            String lowerCaseKey = key.toLowerCase(locale);
                            lowerCaseKey.getClass();
                            key = lowerCaseKey;
                        } else {
                            key = "";
                        }
                        lowerCaseHeaders.put(key, entry.getValue());
                    }
                    Map nonBlankHeaders = new LinkedHashMap();
                    for (Map.Entry entry2 : (Set<Map.Entry>) lowerCaseHeaders.entrySet()) {
                        // Only keys with a non-whitespace character are kept, which removes the
                        // empty key made from the status line.
                        if (!StringsKt.isBlank((CharSequence) entry2.getKey())) {
                            nonBlankHeaders.put(entry2.getKey(), entry2.getValue());
                        }
                    }
                    HeaderMap headers = new HeaderMap(nonBlankHeaders);
                    // ResponseData is built only when the request lacks the
                    // ResponseAdapterAttributeKey attribute, and this branch sets the protocol to
                    // ProtocolVersion.DEFAULT.
                    if (((RequestData) this.captureD).attributes.getOrNull(ResponseAdapterAttributeKeys.ResponseAdapterAttributeKey) == null) {
                        return new ResponseData(httpStatusCode, callInfo, headers, ProtocolVersion.DEFAULT, body, coroutineContext);
                    }
                    // With that attribute present, the branch calls Checks.unexpected and yields
                    // null if that call returns.
                    Checks.unexpected();
                    return null;
                case 1:
                    // Forwards the captured Activity and callbacks together with the incoming
                    // ConsentForm, and returns the call's result.
                    return UmpConsentManager.showConsentForm((Activity) this.captureC, (ConsentForm) obj, (Function0) this.captureD, (Function1) this.captureE);
                case 2:
                    // Cases 2 and 3 likewise pass the three captured values, with the argument
                    // last, and return whatever the handler returns.
                    return Fa.a((Fa) this.captureC, (String) this.captureD, (Job) this.captureE, (Throwable) obj);
                case 3:
                    return Pc.a((Pc) this.captureC, (je_2) this.captureD, (AdMetaInfo) this.captureE, (InMobiNative) obj);
                default:
                    // Session branch: obj is the preference map, captureC is the client ID,
                    // captureD is a session item name and captureE is the key of the set of
                    // recorded client IDs.
                    PreferenceMap store = (PreferenceMap) obj;
                    PreferenceKey counterKey = SessionStore.SESSION_COUNT_KEY;
                    String clientId = (String) this.captureC;
                    String sessionItem = (String) this.captureD;
                    PreferenceKey sessionsKey = (PreferenceKey) this.captureE;
                    PreferenceKey activeKey = SessionStore.ACTIVE_SESSION_KEY;
                    String evictedKeyName = "";
                    String activeClientId = (String) PreferenceReader.getOrDefault(store, activeKey, "");
                    activeClientId.getClass();
                    // Already active: the old session is removed and the ID re-added to the set
                    // only when the client's stored key exists under a name other than
                    // sessionItem. The counter and the active key are left unchanged.
                    if (activeClientId.equals(clientId)) {
                        PreferenceKey existingKey = SessionStore.findSessionKey(store, clientId);
                        if (existingKey != null && !existingKey.name.equals(sessionItem)) {
                            SessionStore.removeSession(store, clientId);
                            // Copies the stored set, adds to the copy and writes the copy back, so
                            // the set read from the store is never modified.
                            Set set = new HashSet<String>((Collection) PreferenceReader.getOrDefault(store, sessionsKey, new HashSet()));
                            set.add(clientId);
                            store.set(sessionsKey, set);
                        }
                    } else {
                        // New client: the counter reads as 0 when absent.
                        Long l = (Long) PreferenceReader.getOrDefault(store, counterKey, 0L);
                        l.getClass();
                        long count = l.longValue();
                        long j = 1 + count;
                        // Eviction runs only when the counter is exactly 29 before this add. For
                        // example, 29 gives j = 30, one string is removed and the counter is
                        // written as 28, then raised back to 29 below. A counter of 5 simply
                        // becomes 6.
                        if (j == 30) {
                            // Limit reached: drop the smallest stored entry before adding a new one
                            Long l2 = (Long) PreferenceReader.getOrDefault(store, counterKey, 0L);
                            l2.getClass();
                            long storedCount = l2.longValue();
                            Set smallestSet = new HashSet<String>();
                            String smallest = null;
                            // Scans every Set-valued preference, not only sessionsKey, for the
                            // string that sorts first by String.compareTo. The strict greater-than
                            // keeps the first string found on a tie, and the loop remembers that
                            // string's key name and set.
                            for (Map.Entry prefEntry : (Set<Map.Entry>) store.asMap().entrySet()) {
                                Object value = prefEntry.getValue();
                                if (value instanceof Set) {
                                    Iterator it = ((Set) value).iterator();
                                    while (true) {
                                        if (!it.hasNext()) {
                                            break;
                                        }
                                        Object next = it.next();
                                        String candidate = (String) next;
                                        if (smallest == null || smallest.compareTo(candidate) > 0) {
                                            smallest = (String) next;
                                            evictedKeyName = ((PreferenceKey) prefEntry.getKey()).name;
                                            smallestSet = (Set) value;
                                        }
                                    }
                                }
                            }
                            // Removes that string from a copy of its set and stores the copy under
                            // a key rebuilt from the remembered name.
                            Set remaining = new HashSet<String>(smallestSet);
                            remaining.remove(smallest);
                            store.set(new PreferenceKey(evictedKeyName), remaining);
                            count = storedCount - 1;
                            store.set(counterKey, Long.valueOf(count));
                        }
                        // Adds the client to the recorded set, stores the counter plus one and
                        // marks the client active, all in the same map.
                        Set sessions = new HashSet<String>((Collection) PreferenceReader.getOrDefault(store, sessionsKey, new HashSet()));
                        sessions.add(clientId);
                        store.set(sessionsKey, sessions);
                        store.set(counterKey, Long.valueOf(count + 1));
                        store.set(activeKey, clientId);
                    }
                    return null;
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw here only tells the compiler that this path ends.
            throw rethrow(thrown);
        }
    }

    /**
     * General constructor: it accepts any index, and the caller decides what the three captures
     * mean.
     */
    public HttpResponseLambda(Object obj, Object obj2, Object obj3, int i) {
        this.caseIndex = i;
        this.captureC = obj;
        this.captureD = obj2;
        this.captureE = obj3;
    }

    /**
     * Session constructor: it fixes the index at 4, which reaches the default branch of invoke.
     */
    public HttpResponseLambda(SessionStore activeSessionItem, String clientId, String sessionItem, PreferenceKey PREF_ACTIVE_SESSION_ITEM) {
        this.caseIndex = 4;
        this.captureC = clientId;
        this.captureD = sessionItem;
        this.captureE = PREF_ACTIVE_SESSION_ITEM;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and unchecked, so the original Throwable, checked or not, is
        // thrown as is; at the call site T is inferred as RuntimeException.
        throw (T) thrown;
    }
}
