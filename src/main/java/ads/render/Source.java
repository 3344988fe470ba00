/*
 * Memberless marker type shared by the code and image source holders.
 */
package ads.render;

public abstract interface Source {
}
