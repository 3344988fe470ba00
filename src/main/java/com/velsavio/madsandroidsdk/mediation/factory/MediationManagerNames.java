/*
 * Derives the fully qualified manager class name for a Mediation constant from its package name
 * and its own name. For example, a constant AdMob with package p gives
 * p.admob.AdMobMediationManager.
 */
package com.velsavio.madsandroidsdk.mediation.factory;

import com.velsavio.madsandroidsdk.mediation.Mediation;

import java.util.Locale;

public abstract class MediationManagerNames {
  // Builds "<package>.<lower-case name>.<Name>MediationManager" for the given mediation
  public static String managerClassName(Mediation mediation) {
    String packageName = mediation.getPackageName$MAdsAndroidSdk_release();
    String name = mediation.name();
    Locale locale = Locale.ROOT;
    locale.getClass();
    // Locale.ROOT keeps the lower-casing independent of the device locale, so the package segment
    // is the same on every device.
    String lowerCase = name.toLowerCase(locale);
    lowerCase.getClass();
    return packageName + "." + lowerCase + "." + mediation.name() + "MediationManager";
  }
}
