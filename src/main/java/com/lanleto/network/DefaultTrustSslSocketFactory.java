/*
 * Apache HttpClient socket factory for https that makes its sockets from its own TLS SSLContext.
 * The context's only trust manager is a DefaultTrustManager that delegates to the platform's
 * default checks, while the base class's hostname verifier is kept.
 */
package com.lanleto.network;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class DefaultTrustSslSocketFactory extends SSLSocketFactory {
  SSLContext sslContext = SSLContext.getInstance("TLS");
  
  public DefaultTrustSslSocketFactory(KeyStore keyStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
    super(keyStore);
    TrustManager tm = new DefaultTrustManager(this);
    // No key managers are supplied, so no client certificate is offered; a null random source
    // selects the default one.
    this.sslContext.init(null, new TrustManager[]{tm}, null);
  }
  
  @Override
  public final Socket createSocket(Socket socket, String host, int port, boolean close) throws IOException {
    SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, close);
    // Layered sockets bypass the base class check, so verify the host name here
    getHostnameVerifier().verify(host, sslSocket);
    return sslSocket;
  }
  
  @Override
  public final Socket createSocket() throws IOException {
    // Returns an unconnected socket from the same context; connecting it is left to the caller.
    return this.sslContext.getSocketFactory().createSocket();
  }
}
