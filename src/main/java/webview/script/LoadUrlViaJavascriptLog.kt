package webview.script

/** Message for when a URL is loaded via JavaScript. */
private object LoadUrlViaJavascriptLog : () -> String {
    /**
     * The text ends at the colon and carries no URL itself.
     */
    override fun invoke(): String = "loading url via javascript:"
}
