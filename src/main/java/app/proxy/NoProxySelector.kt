/*
 * ProxySelector that sends every connection direct and ignores connection failures.
 */
package app.proxy

import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

object NoProxySelector: ProxySelector() {
    override fun connectFailed(uri: URI?, address: SocketAddress?, e: IOException?) {
    }

    override fun select(uri: URI?): List<Proxy> {
        // A null uri throws IllegalArgumentException; otherwise the only answer is Proxy.NO_PROXY.
        require(uri != null, {"uri must not be null"})
        return listOf(Proxy.NO_PROXY)
    }
}
