/*
 * Declares a single mapping from one X509 certificate to another.
 */
package unnamed;

import java.security.cert.X509Certificate;

public interface CertificateMapper {
    X509Certificate wrapCertificate(X509Certificate certificate);
}
