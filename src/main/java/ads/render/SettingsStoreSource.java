package ads.render;

/** A source the settings store can read a value from; TextResource is one. */
public interface SettingsStoreSource {
}
