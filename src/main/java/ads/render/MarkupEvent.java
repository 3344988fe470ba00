/*
 * Four markup events: document start, document end, inline tag and runtime.
 */
package ads.render;

public enum MarkupEvent {
   DocumentStart,
   DocumentEnd,
   InlineTag,
   Runtime;
}
