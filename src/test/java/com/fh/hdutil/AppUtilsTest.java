/*
 * Feeds Wi-Fi gateway addresses through a shadowed WifiManager and checks the address string
 * AppUtils returns for the gateway. It also checks how is_rx and ishd classify that string, and
 * the name check is52.
 */
package com.fh.hdutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {

    private String linkAddress(int a, int b, int c, int d) {
        Context context = RuntimeEnvironment.getApplication();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = a | (b << 8) | (c << 16) | (d << 24);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        return AppUtils.getConnectedWifiMacAddress(context);
    }

    @Test
    public void classifiesTheWifiGatewayAsMainActivityExpects() {
        String hd = linkAddress(192, 168, 8, 1);
        assertEquals("192.168.8.1", hd);
        assertTrue(AppUtils.is_rx(hd));
        assertTrue(AppUtils.ishd(hd));

        String hisi = linkAddress(192, 168, 100, 1);
        assertEquals("192.168.100.1", hisi);
        assertTrue(AppUtils.is_rx(hisi));
        assertFalse(AppUtils.ishd(hisi));

        String rx = linkAddress(192, 168, 80, 1);
        assertTrue(AppUtils.is_rx(rx));
        assertFalse(AppUtils.ishd(rx));

        String router = linkAddress(192, 168, 1, 1);
        assertFalse(AppUtils.is_rx(router));
        assertFalse(AppUtils.ishd(router));

        // A zero gateway yields an empty string, which is_rx rejects.
        String none = linkAddress(0, 0, 0, 0);
        assertEquals("", none);
        assertFalse(AppUtils.is_rx(none));

        assertTrue(AppUtils.is52("wifi_camera"));
        assertFalse(AppUtils.is52("XY-GPS-580"));
    }
}
