/*
 * Packs a target, an info object and two arguments as untyped fields into a no-argument function,
 * and casts them by selector when invoked. Selector 0 presents a consent form. Selector 1 and any
 * other value call two ABaseAdHandler.a overloads, which differ only in the type of the third
 * argument. Callers must pass objects of the types the chosen branch casts to, or invoke throws
 * ClassCastException.
 */
package com.velsavio.baconandroidsdk.internal.ump;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.velsavio.madsandroidsdk.base.ImpressionData;
import com.velsavio.madsandroidsdk.base.MediationAdInfo;
import com.velsavio.madsandroidsdk.base.interfaces.ABaseAdHandler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ConsentActionFunction implements Function0 {
    public final int selector;
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;
    public final Object info;

    public ConsentActionFunction(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.selector = i;
        this.target = obj;
        // The constructor order differs from the field order: the second argument becomes info,
        // and the third and fourth become firstArg and secondArg.
        this.info = obj2;
        this.firstArg = obj3;
        this.secondArg = obj4;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                ConsentForm consentForm = (ConsentForm) target;
                // Here info must be an Activity, firstArg a Function0 and secondArg a Function1.
                return UmpConsentManager.presentConsentForm((Activity) info, consentForm, (Function0) firstArg, (Function1) secondArg);
            case 1:
                return ABaseAdHandler.a((ABaseAdHandler) target, (MediationAdInfo) info, (String) firstArg, (String) secondArg);
            default:
                return ABaseAdHandler.a((ABaseAdHandler) target, (MediationAdInfo) info, (ImpressionData) firstArg, (String) secondArg);
        }
    }
}
