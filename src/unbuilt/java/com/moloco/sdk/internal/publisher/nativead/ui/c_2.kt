/*
 * Builds a layout with an image filling the whole view and a second child view pinned to its
 * bottom-start corner. All setup runs in init. The image gets its URI and the optional click
 * callback. The corner view gets padding, alignment rules and a rendered listener wrapping
 * buttonTracker. The watermark is passed the image view, and the image is added before the corner
 * view, so the corner view draws on top.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.t
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.m
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.b_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.h_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.j

class c_2(
    context: Context,
    imageUri: Uri,
    watermark: t,
    onClick: (() -> Unit)?,
    externalLinkHandler: m = com.moloco.sdk.service_locator.a_2.h_2.a_5.d(),
    buttonTracker: h_2 = j.a(),
) : RelativeLayout(context) {

    companion object {
        const val b = 16
    }

    init {
        val imageView = ImageView(context).apply {
            setImageURI(imageUri)
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
            setOnClickListener { onClick?.invoke() }
        }
        val externalButton = b_2(externalLinkHandler, context)
        val externalButtonLayoutParams =
            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(ALIGN_PARENT_BOTTOM)
                addRule(ALIGN_PARENT_START)
            }
        // setPadding takes left, top, right and bottom in pixels, so b pads only the left and
        // bottom sides.
        externalButton.setPadding(b, 0, 0, b)
        externalButton.setOnButtonRenderedListener(`c_2$a`(buttonTracker))
        externalButton.layoutParams = externalButtonLayoutParams
        watermark.a(imageView)
        addView(imageView)
        addView(externalButton)
    }
}
