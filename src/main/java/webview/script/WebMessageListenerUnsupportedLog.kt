package webview.script

/** Message for when WEB_MESSAGE_LISTENER is not supported. */
private object WebMessageListenerUnsupportedLog : () -> String {
    /**
     * Supplies the text only when invoked, so nothing is built unless logged.
     */
    override fun invoke(): String = "WEB_MESSAGE_LISTENER not supported, skipping"
}
