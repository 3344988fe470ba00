// Stand-in for Coil's ErrorResult (not in the build; renamed request.FailedResult in the recovered
// code): app.painter.ErrorResult only holds it.
package request;

public final class FailedResult {
}
