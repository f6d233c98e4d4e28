/*
 * Plain stand-in for the Agora RTC SDK (a device/service SDK that can't run here): settings of a
 * last-mile network probe, as the app fills them in.
 */
package io.agora.rtc.internal;

public class LastmileProbeConfig {
    public boolean probeUplink;
    public boolean probeDownlink;
    public int expectedUplinkBitrate;
    public int expectedDownlinkBitrate;

    public LastmileProbeConfig() {
    }
}
