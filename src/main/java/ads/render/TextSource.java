/*
 * A Payload holding one text string that must not be null.
 */
package ads.render;

public final class TextSource implements Payload {
    public final String text;

    public TextSource(String text) {
        text.getClass();
        this.text = text;
    }
}
