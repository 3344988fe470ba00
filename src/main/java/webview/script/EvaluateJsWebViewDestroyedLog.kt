package webview.script

/** Message for when the WebView is destroyed. */
private object EvaluateJsWebViewDestroyedLog : () -> String {
    /**
     * Supplies the text only when invoked; it holds no WebView reference.
     */
    override fun invoke(): String = "can't evaluate js: WebView is destroyed"
}
