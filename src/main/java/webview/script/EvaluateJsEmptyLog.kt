package webview.script

/** Message for when the JS is empty. */
private object EvaluateJsEmptyLog : () -> String {
    /**
     * Supplies the text only when invoked, so nothing is built unless logged.
     */
    override fun invoke(): String = "can't evaluate js: js is empty"
}
