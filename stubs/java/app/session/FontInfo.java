// Stand-in for Firebase Sessions' DataCollectionStatus (not in the build; renamed
// app.session.FontInfo in the recovered code): SessionInfo only holds it.
package app.session;

public final class FontInfo {
}
