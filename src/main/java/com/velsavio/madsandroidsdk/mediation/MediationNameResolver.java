/*
 * Maps a server bidder name to the name of the first Network whose regex matches its lower-case
 * form, checked in enum order; null, empty or blank input gives "Unknown".
 */
package com.velsavio.madsandroidsdk.mediation;

import java.util.Locale;

import kotlin.text.StringsKt;

public final class MediationNameResolver {

	public static String resolveNetworkName(String bidderNameFromServer) {
	    if (bidderNameFromServer == null || bidderNameFromServer.length() == 0 || StringsKt.trim((CharSequence) bidderNameFromServer).toString().length() == 0) {
	        return "Unknown";
	    }

        String lowerCaseName = bidderNameFromServer.toLowerCase(Locale.ROOT);
	    for (Network network : (Iterable<Network>) Network.getEntries()) {
            if (network.regex.containsMatchIn(lowerCaseName)) {
                return network.name();
            }
        }
	    // No match keeps the original case: "Some Bidder" becomes "Some_Bidder".
	    return StringsKt.replace(bidderNameFromServer, " ", "_", false);
	}
}
