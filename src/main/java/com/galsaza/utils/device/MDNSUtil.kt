package com.galsaza.utils.device

import com.galsaza.app.WAApplication
import com.galsaza.cpconnect.R
import com.galsaza.model.DeviceItem
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import javax.jmdns.JmDNS
import javax.jmdns.ServiceEvent
import javax.jmdns.ServiceListener

/**
 * Finds the speakers on the network by mDNS, on the discovery address and service type of the
 * app's settings. Each speaker found is kept in devices and handed to the app.
 */
class MDNSUtil {
    companion object {
        @JvmField
        val devices: MutableList<DeviceItem> = CopyOnWriteArrayList()
        private var jmdns: JmDNS? = null

        /** Starts listening once, on a background thread; later calls ask the network again. */
        fun search() {
            Thread { listen() }.start()
        }

        @Synchronized
        private fun listen() {
            val app = WAApplication.instance
            val type = app.getString(R.string.discovery_service_type)
            jmdns?.let {
                devices.forEach { device -> app.updateDevice(device) }
                it.list(type)
                return
            }
            val address = InetAddress.getByName(app.getString(R.string.discovery_address))
            val dns = JmDNS.create(address)
            jmdns = dns
            dns.addServiceListener(type, object : ServiceListener {
                override fun serviceAdded(event: ServiceEvent) {
                    dns.requestServiceInfo(event.type, event.name)
                }

                override fun serviceRemoved(event: ServiceEvent) {
                    devices.removeAll { it.name == event.name }
                }

                override fun serviceResolved(event: ServiceEvent) {
                    val info = event.info
                    val host = info.inet4Addresses.firstOrNull()?.hostAddress ?: return
                    if (devices.any { it.host == host && it.port == info.port }) return
                    val device = DeviceItem(info.name, host, info.port)
                    devices.add(device)
                    WAApplication.instance.updateDevice(device)
                }
            })
        }
    }
}
