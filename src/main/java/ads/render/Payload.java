/*
 * Memberless marker type shared by the list, string and text payload holders.
 */
package ads.render;

public abstract interface Payload {
}
