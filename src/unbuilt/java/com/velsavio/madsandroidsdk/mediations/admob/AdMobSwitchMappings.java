/*
 * Builds two static tables, indexed by enum ordinal, that map a Network or DataProtection constant
 * to a small case number. Numbers start at 1 and follow the order of the assignments below, and an
 * entry left at 0 matches no case. Each assignment is guarded on its own, so a constant that is
 * missing at run time leaves its slot at 0 instead of failing class initialization.
 */
package com.velsavio.madsandroidsdk.mediations.admob;

import com.velsavio.madsandroidsdk.mediation.Network;
import com.velsavio.madsandroidsdk.privacy.DataProtection;

// Ordinal lookup tables for switches over Network and DataProtection
public abstract class AdMobSwitchMappings {
  /**
   * Indexed by Network.ordinal(). Values 1 to 28 follow the assignment order in the static block,
   * not the enum's declaration order.
   */
  public static final int[] $EnumSwitchMapping$0;
  /**
   * Indexed by DataProtection.ordinal(). GDPR maps to 1, DoNotSell maps to 2 and any other
   * constant maps to 0.
   */
  public static final int[] $EnumSwitchMapping$1;

  static {
    // Sized from values().length, so every ordinal is a valid index. For example, Amazon gets 1
    // wherever it sits in the enum.
    int[] networks = new int[Network.values().length];
    // NoSuchFieldError is caught per constant, so one absent constant does not stop the rest of
    // the table from being filled.
    try {
      networks[Network.Amazon.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.AppLovin.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.BidMachine.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.Chartboost.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.Fyber.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.InMobi.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.IronSource.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.Facebook.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.Mintegral.ordinal()] = 9;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.Velsavio.ordinal()] = 10;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.Moloco.ordinal()] = 11;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.Pangle.ordinal()] = 12;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.Unity.ordinal()] = 13;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.Vungle.ordinal()] = 14;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.AdMob.ordinal()] = 15;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.GoogleAdManager.ordinal()] = 16;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.Bigo.ordinal()] = 17;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.HyprMX.ordinal()] = 18;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.Line.ordinal()] = 19;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.Kidoz.ordinal()] = 20;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.MobileFuse.ordinal()] = 21;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.Ogury.ordinal()] = 22;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.PubMatic.ordinal()] = 23;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.Smaato.ordinal()] = 24;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.Superawesome.ordinal()] = 25;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.Verve.ordinal()] = 26;
    } catch (NoSuchFieldError e) {}
    try {
      networks[Network.zMaticoo.ordinal()] = 27;
    } catch (NoSuchFieldError e) {}
    try {
      // Unknown gets its own case, 28, so a switch can match it explicitly instead of treating it
      // as 0.
      networks[Network.Unknown.ordinal()] = 28;
    } catch (NoSuchFieldError e) {}
    // The table is published only after every slot has been filled.
    $EnumSwitchMapping$0 = networks;
    // Sized the same way, so every DataProtection ordinal has a slot.
    int[] protections = new int[DataProtection.values().length];
    try {
      protections[DataProtection.GDPR.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      protections[DataProtection.DoNotSell.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    $EnumSwitchMapping$1 = protections;
  }
}
