/*
 * Helpers shared by the AdMob classes. They hash a device id into the form used for test devices,
 * format an AdError as one line of text, and turn an AdMob ResponseInfo into the SDK's
 * MediationAdInfo.
 */
package com.velsavio.madsandroidsdk.mediations.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.ResponseInfo;
import com.velsavio.madsandroidsdk.base.MediationAdInfo;
import com.velsavio.madsandroidsdk.base.interfaces.ABaseMediationAd;
import com.velsavio.madsandroidsdk.utils.MediationUtils;
import com.velsavio.oneringandroid.logger.LogLevel;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public abstract class AdMobUtils {
  // Upper-case hex MD5 of the device id, as AdMob expects for test devices
  public static String hashTestDeviceId(String builtInId, String rawUdid) {
    // builtInId takes precedence. rawUdid is used only when builtInId is null, not when it is
    // empty, so an empty builtInId gives null.
    if (builtInId == null) {
      builtInId = rawUdid;
    }
    if (builtInId == null || builtInId.length() == 0) {
      return null;
    }
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      byte[] inputBytes = builtInId.getBytes(Charsets.UTF_8);
      inputBytes.getClass();
      digest.update(inputBytes, 0, inputBytes.length);
      byte[] hash = digest.digest();
      hash.getClass();
      // With an empty separator, prefix and postfix and a limit of -1, every byte's two-digit hex
      // is concatenated. For example, bytes 0x0A and 0xFF give "0aff", which then becomes "0AFF".
      String hexDigest =
          ArraysKt.joinToString(hash, "", "", "", -1, "...", (Function1<Byte, CharSequence>) AdMobUtils::toHex);
      Locale locale = Locale.ROOT;
      locale.getClass();
      String hexDigest2 = hexDigest.toUpperCase(locale);
      hexDigest2.getClass();
      return hexDigest2;
    } catch (Exception err) {
      MediationUtils.INSTANCE.log(
          LogLevel.ERROR, "MAds SDK - AdMob - Failed to obtain Test Device ID: " + err.getMessage());
      return null;
    }
  }

  public static final CharSequence toHex(byte b) {
    // Gives lower-case, zero-padded pairs of digits. A negative byte such as -1 formats as "ff",
    // not "-1".
    String format = String.format("%02x", Arrays.copyOf(new Object[] {Byte.valueOf(b)}, 1));
    format.getClass();
    return format;
  }

  public static String describeError(AdError error) {
    error.getClass();
    // Yields, for example, "Domain: d - Code: 3 - Error: m - Cause: null" when the error has no
    // cause.
    StringBuilder builder = new StringBuilder("Domain: ");
    builder.append(error.getDomain());
    builder.append(" - Code: ");
    builder.append(error.getCode());
    builder.append(" - Error: ");
    builder.append(error.getMessage());
    builder.append(" - Cause: ");
    builder.append(error.getCause());
    return builder.toString();
  }

  public static MediationAdInfo createAdInfo(
      ABaseMediationAd ad, ResponseInfo responseInfo) {
    ad.getClass();
    if (responseInfo != null) {
      String adapterClassName = responseInfo.getMediationAdapterClassName();
      // An adapter name that contains "amazon" in any letter case has each lower-case "admob"
      // removed, so "a.amazon.admob.X" becomes "a.amazon..X". Other names, null and empty names
      // are kept as they are.
      String networkName = adapterClassName != null && adapterClassName.length() != 0
          && StringsKt.contains(adapterClassName, "amazon", true)
          ? StringsKt.replace(adapterClassName, "admob", "", false) : adapterClassName;
      // The ad source id comes from the adapter that served the ad, and is null when there is
      // none.
      AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
      return new MediationAdInfo(ad, networkName,
          loadedAdapterResponseInfo != null ? loadedAdapterResponseInfo.getAdSourceId() : null);
    }
    // Without response info, only the ad itself is recorded.
    return new MediationAdInfo(ad);
  }
}
