package webview.script

import ads.render.InjectedScript

/** Reference to a script's source. */
private val scriptSource = InjectedScript::source
