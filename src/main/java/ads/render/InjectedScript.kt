package ads.render

/** A script injected into the ad's web view: its name and its source. */
class InjectedScript(val name: String, val source: String)
