// Stand-in for Coil's SuccessResult (not in the build; renamed request.LoadedResult in the recovered
// code): app.painter.SuccessResult only holds it.
package request;

public final class LoadedResult {
}
