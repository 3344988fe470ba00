package com.velsavio.madsandroidsdk.mediation

import com.velsavio.madsandroidsdk.base.manager.AMediationManager
import com.velsavio.madsandroidsdk.mediation.factory.MediationManagerNames

internal object MediationManagerFactory {
    /**
     * The adapter is found by reflection through its static INSTANCE field. A missing class, a
     * missing field or a wrong type all give null.
     */
    fun create(mediation: Mediation): AMediationManager? = try {
        Class.forName(MediationManagerNames.managerClassName(mediation)).getDeclaredField("INSTANCE").get(null) as? AMediationManager
    } catch (e: Exception) {
        null
    }
}
