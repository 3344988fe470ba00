// Stand-in for androidx.media2 (not served from the registries reached here): a class of its
// player package named p_2 in the recovered code; cache.CacheBinding only holds one.
package androidx.media2.player;

public class p_2 {
}
