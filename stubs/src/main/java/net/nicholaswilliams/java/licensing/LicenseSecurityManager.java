// Stand-in for licensing-core's security manager, which uses SecurityManager members that Java 17 no longer
// has (inCheck, checkMemberAccess) and so breaks every permission check once installed. This one installs
// nothing; LicenseManager only loads it, and licences are still verified against their signature.
package net.nicholaswilliams.java.licensing;

final class LicenseSecurityManager {
}
