package keys;

/** An enum constant with the string key it is written as. */
public interface Keyed {
    String getKey();
}
