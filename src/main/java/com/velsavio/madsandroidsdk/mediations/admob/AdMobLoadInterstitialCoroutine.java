/*
 * Coroutine body that builds an AdMob ad request for an interstitial and starts the load. A
 * restricted-data-processing flag goes into the AdMob network extras, and an optional Amazon
 * companion ad may supply the builder. The result is delivered later to the owner's loadCallback.
 * create and invoke each build a new instance bound to the same owner and context.
 */
package com.velsavio.madsandroidsdk.mediations.admob;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.velsavio.madsandroidsdk.base.adapters.amazon.IAdMobAmazonBaseAd;


import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AdMobLoadInterstitialCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
  public final AdMobInterstitialAd owner;
  public final Context context;

  public AdMobLoadInterstitialCoroutine(AdMobInterstitialAd adMobInterstitialAd, Context context, kotlin.coroutines.Continuation continuation) {
    super(2, continuation);
    this.owner = adMobInterstitialAd;
    this.context = context;
  }

  @Override
  public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
    return new AdMobLoadInterstitialCoroutine(this.owner, this.context, continuation);
  }

  @Override
  public final Object invoke(Object obj, Object continuation) {
    return new AdMobLoadInterstitialCoroutine(this.owner, this.context, (kotlin.coroutines.Continuation) continuation).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    // Rethrows if the coroutine was resumed with a failure result.
    kotlin.ResultKt.throwOnFailure(obj);
    Bundle bundle = new Bundle();
    // rdpEnabled is a nullable Boolean. Both null and false leave the extras bundle empty, and
    // only true adds rdp=1.
    Boolean bool = AdMobPrivacy.rdpEnabled;
    // Restricted data processing requested
    if (bool != null && bool.booleanValue()) {
      bundle.putInt("rdp", 1);
    }
    AdRequest.Builder addNetworkExtrasBundle = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle);
    addNetworkExtrasBundle.getClass();
    // If the owner has an Amazon ad, it is handed the builder and may return one to use. A missing
    // Amazon ad, a null return or any result that is not an AdRequest.Builder falls back to the
    // builder that carries only the extras.
    IAdMobAmazonBaseAd iAdMobAmazonBaseAd = this.owner.amazonAd;
    AdRequest.Builder builder = null;
    Object adMobRequest = iAdMobAmazonBaseAd != null ? iAdMobAmazonBaseAd.setAdMobRequest(addNetworkExtrasBundle) : null;
    if (adMobRequest instanceof AdRequest.Builder) {
      builder = (AdRequest.Builder) adMobRequest;
    }
    if (builder == null) {
      builder = addNetworkExtrasBundle;
    }
    // The load outcome arrives later through loadCallback. This method returns Unit as soon
    // as the request is issued.
    InterstitialAd.load(this.context, this.owner.getAdUnitId(), builder.build(), this.owner.loadCallback);
    return Unit.INSTANCE;
  }
}
