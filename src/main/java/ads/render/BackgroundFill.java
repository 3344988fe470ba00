package ads.render;

/** A background fill; PlayerSource is one. */
public interface BackgroundFill {
}
