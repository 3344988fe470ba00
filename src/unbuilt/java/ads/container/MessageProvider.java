/*
 * Supplies a value chosen by kind on each invoke. Kinds 0 to 11 return fixed log message strings,
 * 12 and 13 return fresh empty lists, 14 and 15 return named enum serializers built over the
 * DayOfWeek and MonthOfYear values, 16 returns a new DefaultState, and any other kind returns a
 * new DefaultConfig. For kinds 12 and up each call builds a new object, so results are not shared
 * between callers.
 */
package ads.container;

import java.util.ArrayList;

import config.DefaultConfig;
import dates.DayOfWeek;
import dates.MonthOfYear;
import kotlin.jvm.functions.Function0;
import serialization.NamedEnumSerializer;
import state.DefaultState;

public final class MessageProvider implements Function0 {
    public final int kind;

    public MessageProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                int containerCount = FontThreadFactory.instanceCount;
                return "Callback - can't parse privacy sheet";
            case 1:
                return "Callback - onClose";
            case 2:
                return "Callback - onLoaded";
            case 3:
                return "handleJsCommand not found";
            case 4:
                return "Can't open url because webView wasn't clicked";
            case 5:
                return "url is null or empty";
            case 6:
                return "mraid.resize is not supported";
            case 7:
                return "data is null or empty";
            case 8:
                return "data must be base64 encoded json";
            case 9: {
                int clientCount = MraidWebViewClient.instanceCount;
                return "onPageFinished";
            }
            case 10: {
                int clientCount = MraidWebViewClient.instanceCount;
                return "onRenderProcessGone";
            }
            case 11: {
                int clientCount = MraidWebViewClient.instanceCount;
                return "onPageStarted";
            }
            case 12:
                return new ArrayList();
            case 13:
                return new ArrayList();
            case 14:
                DayOfWeek[] weekDays = DayOfWeek.values();
                // getClass acts as a null check on the values array before it is handed to the
                // serializer.
                weekDays.getClass();
                return new NamedEnumSerializer("io.ktor.util.date.WeekDay", weekDays);
            case 15:
                MonthOfYear[] months = MonthOfYear.values();
                months.getClass();
                return new NamedEnumSerializer("io.ktor.util.date.Month", months);
            case 16:
                return new DefaultState();
            // Any kind outside 0 to 16, including negatives, falls through to a new DefaultConfig.
            default:
                return new DefaultConfig();
        }
    }
}
