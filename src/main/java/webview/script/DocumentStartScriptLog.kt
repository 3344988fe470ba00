/*
 * Builds a log line naming an injected script: mode 0 says it was skipped as unsupported, any
 * other mode says injected.
 */
package webview.script

import ads.render.InjectedScript

/** Message about a document-start script. */
private class DocumentStartScriptLog(
    private val mode: Int,
    private val script: InjectedScript,
) : () -> String {
    override fun invoke(): String = when (mode) {
        0 -> "DOCUMENT_START_SCRIPT not supported, skipping: ${script.name}"
        else -> "injected document-start script: ${script.name}"
    }
}
