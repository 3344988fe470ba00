package webview.script

/** Message for when evaluation completes. */
private object EvaluateJsCompleteLog : () -> String {
    /**
     * Supplies the text only when invoked, so nothing is built unless logged.
     */
    override fun invoke(): String = "evaluate js complete"
}
