/*
 * Trust manager that hands every client and server certificate check to the platform's default
 * X509 trust manager, which is looked up once at construction. If that lookup fails, the checks
 * reject all chains with a CertificateException and no accepted issuers are reported.
 */
package com.lanleto.network;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class DefaultTrustManager implements X509TrustManager {
	final DefaultTrustSslSocketFactory owner;
	// Platform trust manager that performs the actual certificate checks
	private final X509TrustManager platformManager;

	DefaultTrustManager(DefaultTrustSslSocketFactory factory) {
		owner = factory;
		platformManager = findPlatformManager();
	}

	/**
	 * Initialising the factory with a null KeyStore makes it use the platform's default trust
	 * store, and the first X509TrustManager it offers is kept. A GeneralSecurityException is only
	 * printed and yields null, which the check methods below treat as failure.
	 */
	private static X509TrustManager findPlatformManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		if (platformManager == null) {
			throw new CertificateException("No platform trust manager available");
		}
		platformManager.checkClientTrusted(certificates, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		if (platformManager == null) {
			throw new CertificateException("No platform trust manager available");
		}
		platformManager.checkServerTrusted(certificates, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		// An empty array rather than null when no platform manager was found.
		return platformManager != null ? platformManager.getAcceptedIssuers() : new X509Certificate[0];
	}
}
