// Stand-in for the BidMachine SDK's version value (not in the build; renamed versioning.Version in
// the recovered code): VersionMilestone only holds it.
package versioning;

public final class Version {
}
