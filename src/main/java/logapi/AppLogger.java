package logapi;

/** A logger; NoOpLogger is one. No built file calls a logger through this type. */
public interface AppLogger {
}
